/*
 * Implements a looping image carousel. A ViewPager holds SwiperCells padded with a copy of the
 * last item in front and a copy of the first item at the end. When a scroll settles on either
 * copy, the pager jumps without animation to the matching real page, so swiping never hits an end.
 * A row of dots over the bottom of the image has one dot per real item and lights the dot for the
 * current page. Nothing is built unless the data constructor receives a non-empty list.
 */
package org.sh.fresh.view.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.sh.fresh.UI.CircleView;
import org.sh.fresh.bean.home.SwiperData;
import org.sh.fresh.utils.Util;

public class SwiperView extends RelativeLayout implements ViewPager.OnPageChangeListener {


    public SwiperView(Context context, List<SwiperData> datas) {
        super(context);
        this.datas = datas;
        this.init();
    }

    public SwiperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwiperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Holds the pages in pager order, N + 2 of them, and is read by the adapter.
     */
    private List<ImageView> mImageViews;
    private ViewPager viewPager;
    private List<SwiperData> datas;

    private void init() {
        if (datas == null || datas.size() <= 0) return;
        int w = getContext().getResources().getDisplayMetrics().widthPixels;
        // The integer division happens before the multiplication. For example, a width of 1080
        // gives 216 * 3 = 648 px, and a width of 1081 also gives 648.
        int h = w / 5 * 3;

        viewPager = new ViewPager(getContext());
        this.addView(viewPager, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h));
        // pages: [last, 1..N, first] so the pager can loop seamlessly
        mImageViews = new ArrayList<>();
        // With items A, B, C the pages become C A B C A at indices 0 to 4. Each copy is its own
        // SwiperCell instance, so no single view ever has to appear twice in the pager.
        SwiperCell swiperCell = new SwiperCell(getContext(), datas.get(datas.size() - 1));
        mImageViews.add(swiperCell);
        for (SwiperData data : datas) {
            swiperCell = new SwiperCell(getContext(), data);
            mImageViews.add(swiperCell);
        }
        swiperCell = new SwiperCell(getContext(), datas.get(0));
        mImageViews.add(swiperCell);

        viewPager.setAdapter(new MyAdapter());
        viewPager.setOnPageChangeListener(this);
        // Starts on index 1, the first real page, without animation.
        viewPager.setCurrentItem(1, false);

        this.initCircleView(h, datas.size());
    }

    LinearLayout myCircleView;
    List<CircleView> circleViews;

    void initCircleView(int hView, int size) {
        this.myCircleView = new LinearLayout(this.getContext());
        this.myCircleView.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(Util.wrapContent, Util.wrapContent);
        params.addRule(CENTER_HORIZONTAL);
        // RelativeLayout places the dot row at the top by default. The top margin pushes it down
        // to 30 px above the pager's bottom edge, so the dots overlap the image.
        params.setMargins(0, hView - 30, 0, 0);
        this.addView(myCircleView, params);
        circleViews = new ArrayList<CircleView>();
        // Each dot is 20 by 20 px with 5 px of space on each side.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(20, 20);
        params1.setMargins(5, 0, 5, 0);
        for (int i = 0; i < size; i++) {
            CircleView circleView = new CircleView(getContext());
            myCircleView.addView(circleView, params1);
            circleViews.add(circleView);
            // The pager starts on the first real page, so its dot starts lit.
            if (i == 0) {
                circleView.selected();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The method acts only when the scroll has fully settled at offset 0, so intermediate
        // frames of a drag are ignored.
        if (positionOffset == 0.0) {
            if (position == 0 && positionOffset == 0.0) {//首位之前，跳转到末尾（N）
                // With pages C A B C A (size 5), landing on index 0 jumps to index 3, which is the
                // real C.
                viewPager.setCurrentItem(mImageViews.size() - 2, false);
                // the jump reports no scroll of its own: light the dot of the page landed on
                onPageScrolled(mImageViews.size() - 2, 0, 0);
            }else if (position ==mImageViews.size() - 1 && positionOffset == 0.0) {//末位之后，跳转到首位（1）
                // Landing on index 4, the trailing copy of A, jumps back to index 1.
                viewPager.setCurrentItem(1, false);//false:不显示跳转过程的动画
                onPageScrolled(1, 0, 0);
            }else {
                if (circleViews!=null&&circleViews.size()>0) {
                    int _size = circleViews.size();
                    // Exactly one dot ends up lit. For example, pager position 3 lights dot 2, and
                    // every other dot is cleared.
                    for (int k = 0; k < _size; k++) {
                        // Pager position maps to dot position - 1 because of the leading copy.
                        if (k == position - 1) {
                            circleViews.get(k).selected();
                            continue;
                        }
                        circleViews.get(k).unselected();
                    }
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The count includes both copy pages.
            return mImageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are never created here. The fixed view for the given position is taken from
            // the list and attached, and destroyItem detaches it again.
            View _view = mImageViews.get(position);
            container.addView(_view, 0);
            return _view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key that instantiateItem returns is the page view itself, so comparing
            // identities is enough.
            return view == object;
        }
    }
}
