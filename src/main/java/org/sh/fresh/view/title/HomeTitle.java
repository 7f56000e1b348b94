/*
 * Home-screen title bar with the same search button setup as the category title, plus
 * myBackground, which lets a caller tint the bar's background according to a vertical scroll
 * offset.
 */
package org.sh.fresh.view.title;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.sh.fresh.R;
import org.sh.fresh.SearchActivity;
import org.sh.fresh.utils.Util;

public class HomeTitle extends LinearLayout implements View.OnClickListener {

    /**
     * constructor
     */
    public HomeTitle(Context context) {
        super(context);
        init();
    }

    public HomeTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * properties
     */
    private View root = null;

    private void init(){
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = mInflater.inflate(R.layout.view_hometitle, this, true);

        int boundsWidth = Util.Dp2Px(getContext(), 30);
        Button searchButton = (Button) root.findViewById(R.id.searchBtn);
        Drawable d1 = root.getResources().getDrawable(R.mipmap.search);
        d1.setBounds(0, 0, boundsWidth, boundsWidth);
        searchButton.setCompoundDrawables(d1, null, null, null);
        // Keeps the button's icon and content at its start edge, centered vertically.
        searchButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), SearchActivity.class);
                getContext().startActivity(intent);
            }
        });

    }

    /**
     * Uses the decimal digits of scrollY as the hex alpha of cce6e6: 45 becomes #45cce6e6, alpha
     * 0x45 (69 of 255), and 5 is padded to #05cce6e6, so 10 to 99 map to alpha 0x10 to 0x99. Above
     * 100 the color is fully opaque. A value of exactly 100, or a negative one, matches no branch
     * and leaves the background as it was.
     */
    public void myBackground (int scrollY){


        if(scrollY>=10&&scrollY<100){
            //两位数直接拼接为透明度设置背景色
            setBackgroundColor(Color.parseColor("#"+scrollY+"cce6e6"));
        }else  if(scrollY>=0&&scrollY<10){
            //一位数前面补0作为透明度设置背景色
            setBackgroundColor(Color.parseColor("#0"+scrollY+"cce6e6"));
        }
        else  if(scrollY>100){
            //超过100时使用不透明背景色
            setBackgroundColor(Color.parseColor("#cce6e6"));
        }




    }
    @Override
    public void onClick(View v) {

    }
}
