/*
 * The same scrolling band as VerticalWareModule, filled with HorizontalWare items in wide, short
 * cells. The parent constructor calls the overridden initData, so it runs before this class's
 * constructor body.
 */
package org.sh.fresh.view.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

import org.sh.fresh.bean.ware.WareData;
import org.sh.fresh.view.ware.HorizontalWare;

//横向表现形式的商品列表
public class HorizontalWareModule extends VerticalWareModule {

    public HorizontalWareModule(Context context,List<WareData> wareDatas) {
        super(context,wareDatas);
    }


    public HorizontalWareModule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalWareModule(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initData() {
        // Integer division truncates at each step. For a 1080px screen: (1080-20)/5=212, times 4
        // gives w=848, and h=848/5*2=338. Unlike the parent, this override sets no module height
        // or padding.
        int w=(getContext().getResources().getDisplayMetrics().widthPixels-20)/5*4;
        int h=w/5*2;
        for(WareData wareData:wareDatas){
            scrollView.addScrollView(new HorizontalWare(getContext(),wareData),new LinearLayout.LayoutParams(w,h));
        }
    }

}
