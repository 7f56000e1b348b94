/*
 * A clickable row for the user-center list: it shows a left-aligned label, draws a gray chevron on
 * the right and optionally a bottom divider, and on click opens a page chosen by the integer type.
 * The type/text/state constructor stores its fields before calling init, because init reads text.
 * Types 1 and 3 check DataBase.hasLogin and open the login page instead when it is false; types 2
 * and 4 open their page without checking.
 */
package org.sh.fresh.view.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.sh.fresh.AddressDetailActivity;
import org.sh.fresh.CartActivity;
import org.sh.fresh.MyLoginActivity;
import org.sh.fresh.OrderListActivity;
import org.sh.fresh.SearchResultActivity;
import org.sh.fresh.enums.ColorEnum;
import org.sh.fresh.utils.DataBase;
import org.sh.fresh.utils.Util;

public class MineHandleButton extends RelativeLayout implements View.OnClickListener {
    /**
     * 1 opens the order list, 2 the cart, 3 the address detail page and 4 the search result page;
     * any other value, including the default 0, makes a click do nothing.
     */
    int type=0;//不同的类型实现不同的跳转
    String text="测试";//显示文字
    /**
     * Only the value 1 draws the bottom border; the chevron is drawn for any value.
     */
    int state=0;//状态，有底部边框和没有底部边框

    //获取类型设置显示文字居中
    public MineHandleButton(Context context,int type,String text,int state) {
        super(context);
        this.type=type;
        this.text=text;
        this.state=state;
        init();
    }

    //不实现
    public MineHandleButton(Context context, AttributeSet attrs) {
        // These constructors skip init, so no label is added and no click listener is set.
        super(context, attrs);
    }
    //不实现
    public MineHandleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(){
        // A ViewGroup skips onDraw by default; without this call neither the chevron nor the
        // border would appear.
        setWillNotDraw(false);
        setOnClickListener(this);
        TextView textView=new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(16f);
        textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        textView.setPadding(20,0,0,0);
        addView(textView,Util.matchParam);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint=new Paint();
        paint.setColor(Color.parseColor(ColorEnum.BG_GRAY.getColor()));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        if(state==1){//有底部边框
            // The line sits at getHeight()-1 so that it falls on the last pixel row inside the
            // view.
            canvas.drawLine(0,getHeight()-1,getWidth(),getHeight()-1,paint);
        }
        // The two segments meet at (width-20, height/2); for a 500x100 row the chevron runs from
        // (470,40) to (480,50) to (470,60).
        canvas.drawLine(getWidth()-30,getHeight()/2-10,getWidth()-20,getHeight()/2,paint);
        canvas.drawLine(getWidth()-20,getHeight()/2,getWidth()-30,getHeight()/2+10,paint);

    }

    @Override
    public void onClick(View v) {
        //跳转不同页面
        if(type==4){
            Intent intent=new Intent();
            intent.setClass(getContext(),SearchResultActivity.class);
            Bundle bundle=new Bundle();
            // The search page receives type 2 here, not this button's own type 4.
            bundle.putInt("type",2);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        }else if(type==3){
            if(!DataBase.hasLogin){
                gotoLoginPage();
            }else{
                Intent intent=new Intent();
                intent.setClass(getContext(),AddressDetailActivity.class);
                Bundle bundle=new Bundle();
                // Both extras are fixed at 0 for this entry point.
                bundle.putInt("orderID",0);
                bundle.putInt("type",0);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
            }
        }else if(type==1){
            if(!DataBase.hasLogin){
                gotoLoginPage();
            }else{
                Intent intent=new Intent();
                intent.setClass(getContext(),OrderListActivity.class);
                getContext().startActivity(intent);
            }
        }else if(type==2){
            Intent intent=new Intent();
            intent.setClass(getContext(),CartActivity.class);
            getContext().startActivity(intent);
        }

    }

    /**
     * Shared by types 1 and 3 when no user is logged in.
     */
    private void gotoLoginPage(){
        Intent intent=new Intent();
        intent.setClass(getContext(),MyLoginActivity.class);
        getContext().startActivity(intent);
    }
}
