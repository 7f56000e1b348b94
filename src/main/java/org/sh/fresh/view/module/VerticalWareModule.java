/*
 * A white band holding a MyHorizontalScrollView, filled through initData with one item view per
 * WareData; subclasses override initData to change the item type and size. If the list is null,
 * init never runs and scrollView stays null.
 */
package org.sh.fresh.view.module;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import org.sh.fresh.bean.ware.WareData;
import org.sh.fresh.utils.Util;
import org.sh.fresh.view.scroll.MyHorizontalScrollView;
import org.sh.fresh.view.ware.VerticalWare;

//纵向商品列表
public class VerticalWareModule extends RelativeLayout {

    protected MyHorizontalScrollView scrollView;
    /**
     * The same list passed to the constructor, read by initData in this class and in subclasses.
     */
    protected List<WareData> wareDatas;

    public VerticalWareModule(Context context, List<WareData> wareDatas) {
        super(context);
        if(wareDatas!=null){
            this.wareDatas=wareDatas;
            init();
        }

    }

    //不实现
    public VerticalWareModule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //不实现
    public VerticalWareModule(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(){
        initScrollView();
        setBackgroundColor(Color.parseColor("#ffffff"));
        // It runs last because initData adds its items to scrollView, which must already exist.
        initData();

    }

    //初始化横向滚动视图
    private void initScrollView(){
        scrollView=new MyHorizontalScrollView(getContext());
        addView(scrollView,new LinearLayout.LayoutParams(Util.matchParent,Util.matchParent));
    }

    //根据数据初始化对应位置信息
    protected void initData(){
        // For a 1080px screen: (1080-20)/7=151, times 2 gives w=302, and h=332, which leaves 30px
        // more height than width for each item.
        int w=(getContext().getResources().getDisplayMetrics().widthPixels-20)/7*2;
        int h=w+30;
        for(WareData wareData:wareDatas){
            scrollView.addScrollView(new VerticalWare(getContext(),wareData),new LinearLayout.LayoutParams(w,h));
        }
        // A height of h+20 leaves room for the 10px top and bottom padding set next.
        setLayoutParams(new LinearLayout.LayoutParams(Util.matchParent,h+20));
        setPadding(0,10,0,10);
    }

}
