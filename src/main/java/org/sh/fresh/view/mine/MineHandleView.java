/*
 * A card-style container for user-center rows: one vertical LinearLayout with a white rounded
 * background is its only direct child. Callers add rows through myAddView, which puts them into
 * that inner layout rather than directly into this view.
 */
package org.sh.fresh.view.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.sh.fresh.R;
import org.sh.fresh.utils.Util;

//客户中心中的操作视图
public class MineHandleView extends RelativeLayout {
    LinearLayout container;

    public MineHandleView(Context context) {
        super(context);
        init();
    }
    //不实现
    public MineHandleView(Context context, AttributeSet attrs) {
        // The XML constructors do not create the container; myAddView creates it on first use.
        super(context, attrs);
    }
    //不实现
    public MineHandleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //初始化视图容器
    private void initContainer(){
        // The outer padding and the container's margins add up, giving 20px of space on the top
        // and sides.
        setPadding(10,10,10,0);
        container=new LinearLayout(getContext());
        LayoutParams params=new LayoutParams(Util.matchParent,Util.wrapContent);
        params.setMargins(10,10,10,0);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundResource(R.drawable.border_corners_white);
        addView(container,params);
    }

    private void init(){
        initContainer();
    }

    //往容器中增加视图
    public void myAddView(View view,ViewGroup.LayoutParams params){
        if(container==null)initContainer();
        container.addView(view,params);
    }


}
