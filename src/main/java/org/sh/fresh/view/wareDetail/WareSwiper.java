/*
 * Shows a ware's swiper images in a wrapping ViewPager with a row of dots laid over its bottom
 * edge. init builds one ImageView per image, plus a copy of the last image in front and a copy of
 * the first at the end, hands the list to MyAdapter and starts on the first real page.
 * onPageScrolled then jumps from either copy to the matching real page and lights the dot for the
 * page shown. Only the constructor taking the list builds anything, and a null or empty list
 * leaves the view empty.
 */
package org.sh.fresh.view.wareDetail;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.sh.fresh.UI.CircleView;
import org.sh.fresh.bean.ware.WareSwiperImageData;
import org.sh.fresh.utils.DataBase;
import org.sh.fresh.utils.Util;

public class WareSwiper extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager = null;
    private List<ImageView> mImageViews = null;
    private int[] imgIdArr = null;
    private List<WareSwiperImageData> wareSwiperImageDataList;

    public WareSwiper(Context context, List<WareSwiperImageData> wareSwiperImageDataList) {
        super(context);
        this.wareSwiperImageDataList = wareSwiperImageDataList;
        init();
    }

    public WareSwiper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WareSwiper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init()
    {
        if(wareSwiperImageDataList != null && wareSwiperImageDataList.size() > 0)
        {
            int lWidth = LayoutParams.MATCH_PARENT;

            int w = getContext().getResources().getDisplayMetrics().widthPixels;
            // The pager is four fifths as tall as the screen is wide, dividing first: w 1080 gives
            // 216 * 4 = 864, and w 1081 also gives 864.
            int h = w / 5 * 4;

            viewPager = new ViewPager(getContext());
            addView(viewPager, new LinearLayout.LayoutParams(lWidth, h));

            // For images A, B, C the page list is C, A, B, C, A, so page i for 1 to n holds real
            // image i - 1.
            mImageViews = new ArrayList<ImageView>();

            // The last image is repeated in front and the first one at the end, so paging can wrap around
            WareSwiperImageData wareSwiperImageData0 = wareSwiperImageDataList.get(wareSwiperImageDataList.size()-1);
            ImageView imageView0 = new ImageView(getContext());
            imageView0.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageViews.add(imageView0);
            Picasso.with(getContext()).load(DataBase.httpUrl + "ware/"+wareSwiperImageData0.getWareID()+"/swiper/"+wareSwiperImageData0.getImageName()).into(imageView0);

            for(WareSwiperImageData wareSwiperImageData : wareSwiperImageDataList)
            {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImageViews.add(imageView);
                Picasso.with(getContext()).load(DataBase.httpUrl + "ware/"+wareSwiperImageData.getWareID()+"/swiper/"+wareSwiperImageData.getImageName()).into(imageView);
            }

            WareSwiperImageData wareSwiperImageData1 = wareSwiperImageDataList.get(0);
            ImageView imageView1 = new ImageView(getContext());
            imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageViews.add(imageView1);
            Picasso.with(getContext()).load(DataBase.httpUrl + "ware/"+wareSwiperImageData1.getWareID()+"/swiper/"+wareSwiperImageData1.getImageName()).into(imageView1);


            viewPager.setAdapter(new MyAdapter());
            viewPager.setOnPageChangeListener(this);
            // Without animation, start on page 1, the first real image, not the padding copy at 0.
            viewPager.setCurrentItem(1, false);

            initCircleView(h, wareSwiperImageDataList.size());
        }
    }

    LinearLayout myCircleView;
    List<CircleView> circleViews;
    void initCircleView(int hView, int size)
    {
        myCircleView = new LinearLayout(getContext());
        myCircleView.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(Util.wrapContent, Util.wrapContent);
        params.addRule(CENTER_HORIZONTAL);

        // The top margin puts the dot row 30 pixels above the bottom of a pager of height hView.
        params.setMargins(0, hView - 30, 0, 0);
        addView(myCircleView, params);

        circleViews = new ArrayList<>();
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(20, 20);
        params1.setMargins(5, 0, 5, 0);
        // One dot per real image; the padding pages get none.
        for (int i = 0; i < size; i++) {
            CircleView circleView = new CircleView(getContext());
            myCircleView.addView(circleView, params1);
            circleViews.add(circleView);

            if (i == 0) circleView.selected(); // the first real page is shown first
        }
    }

    public class MyAdapter extends PagerAdapter
    {
        @Override
        public int getCount() {
            return mImageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The copies are separate ImageViews, so each position adds its own view. The view
            // itself is the page key, which isViewFromObject compares by identity.
            View _view = mImageViews.get(position);

            container.addView(_view, 0);
            return _view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // A zero offset means the pager rests exactly on a page, so jumps and dot updates wait
        // until a swipe settles.
        if (positionOffset == 0) {
            // Jump from the padding pages back to the real ones
            if (position == 0 && positionOffset == 0) {
                // For A, B, C the list has 5 pages: resting on 0 jumps to 3, the real C, and
                // resting on 4 jumps to 1, the real A.
                viewPager.setCurrentItem(mImageViews.size() - 2, false);
                // the jump reports no scroll of its own: light the dot of the page landed on
                onPageScrolled(mImageViews.size() - 2, 0, 0);
            } else if (position == mImageViews.size() - 1 && positionOffset == 0) {
                viewPager.setCurrentItem(1, false);
                onPageScrolled(1, 0, 0);
            } else if (circleViews != null && circleViews.size() > 0)
            {
                int _size = circleViews.size();
                for (int i = 0; i < _size; i++)
                {
                    // Pager page p shows real image p - 1, so resting on page 2 lights dot 1.
                    if (i == position - 1)
                    {
                        circleViews.get(i).selected();
                    } else
                    {
                        circleViews.get(i).unselected();
                    }
                }
            }
        }
    }

    /**
     * Left empty: the dots follow onPageScrolled instead.
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
