/*
 * Shows the home screen: when the view is created it sends a GET for the current city's home data,
 * and the layout is built only after the parsed bean comes back through resultBean. The fragment
 * is its own callback for three things: the HTTP result, the pull-to-refresh gesture and scroll
 * changes. Scroll offsets are passed on to the title bar. homeBean is the state that resultBean
 * and initialPage share, so initialPage must not run before resultBean has stored it.
 */
package org.sh.fresh.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.sh.fresh.R;
import org.sh.fresh.bean.HomeBean;
import org.sh.fresh.bean.module.ModuleData;
import org.sh.fresh.bean.ware.WareData;
import org.sh.fresh.service.MyHttpService;
import org.sh.fresh.utils.DataBase;
import org.sh.fresh.utils.ServiceUtil;
import org.sh.fresh.utils.Util;
import org.sh.fresh.view.home.CircleMenuGroup;
import org.sh.fresh.view.home.SwiperView;
import org.sh.fresh.view.module.HorizontalWareModule;
import org.sh.fresh.view.module.VerticalWareModule;
import org.sh.fresh.view.scroll.VerticalScrollView;
import org.sh.fresh.view.title.HomeTitle;
import org.sh.fresh.view.ware.AllSizeHorizontalWare;

public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, MyHttpService.ResultData<HomeBean>,VerticalScrollView.MyScrollChanged {

    private SwipeRefreshLayout swipeRefreshLayout;
    private VerticalScrollView myScrollView;
    private HomeTitle homeTitle;
    private HomeBean homeBean;
    public HomeFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_home, container, false);
        myScrollView=(VerticalScrollView)rootView.findViewById(R.id.myScrollView);
        // Registers for scroll callbacks before any content exists, so onScroll reaches the title
        // from the first scroll onward.
        myScrollView.myScrollChanged=this;
        homeTitle =(HomeTitle) rootView.findViewById(R.id.homeTile);
        swipeRefreshLayout=(SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_view);
        String sendUrl="api/home/search.do?";
        Map<String, String> params = new HashMap<>();
        // DataBase.cityID must already be set at this point; a null value throws before the
        // request is sent.
        params.put("cityID", DataBase.cityID.toString());
        sendUrl=sendUrl+ServiceUtil.autoUrl(params);
        // Only the request starts here; the scroll view stays empty until resultBean runs
        // initialPage with the parsed bean.
        ServiceUtil.httpGet(this,sendUrl,HomeBean.class);
        return rootView;
    }


    /**
     * Builds the whole page in one pass from homeBean, appending views in display order, and
     * attaches the refresh listener last, so it is attached only once data has arrived.
     */
    private void initialPage() {
        int lWidth=ViewGroup.LayoutParams.MATCH_PARENT;
        int lHeight=ViewGroup.LayoutParams.WRAP_CONTENT;


        //添加轮播
        myScrollView.addScrollView(new SwiperView(getContext(),homeBean.getSwiper()),new LinearLayout.LayoutParams(lWidth,lHeight));
        //添加图标入口
        if(homeBean.getHomeButton()!=null && homeBean.getHomeButton().size()==10) {
            // The buttons are split into two rows of five, and only when exactly ten arrive; a
            // null list or any other count leaves out both rows.
            myScrollView.addScrollView(new CircleMenuGroup(getContext(), homeBean.getHomeButton().subList(0,5)), new LinearLayout.LayoutParams(lWidth, lHeight));
            myScrollView.addScrollView(new CircleMenuGroup(getContext(), homeBean.getHomeButton().subList(5,10)), new LinearLayout.LayoutParams(lWidth, lHeight));
        }

        //添加模板1 2
        if (homeBean.getModule() != null && homeBean.getModule().size() > 0) {
            Iterator<ModuleData> moduleDataIterator = homeBean.getModule().iterator();
            while (moduleDataIterator.hasNext()) {
                ModuleData moduleData = moduleDataIterator.next();
                // Each module gets its own header view first; type 0 then adds a vertical ware
                // list, type 1 a horizontal one, and any other type shows the header alone.
                myScrollView.addScrollView(new org.sh.fresh.view.module.Module(getContext(), moduleData),Util.wrapParam,15);
                if(moduleData.getType()==0){
                    myScrollView.addScrollView(new VerticalWareModule(getContext(), moduleData.getModuleWare()),Util.wrapParam);
                }else if (moduleData.getType()==1){
                    myScrollView.addScrollView(new HorizontalWareModule(getContext(), moduleData.getModuleWare()),Util.wrapParam);
                }
            }
        }
        //添加热卖
        TextView hotTitle=new TextView(getContext());
        hotTitle.setText("热门商品");
        hotTitle.setBackgroundColor(Color.parseColor("#6699aa"));
        hotTitle.setPadding(10,0,0,0);
        hotTitle.setGravity(Gravity.CENTER_VERTICAL);
        myScrollView.addScrollView(hotTitle,new LinearLayout.LayoutParams(Util.matchParent,50),15);
        int w = getContext().getResources().getDisplayMetrics().widthPixels;
        // Each ware row is two fifths of the screen width tall, with the integer division done
        // first: a 1080 px wide screen gives 1080/5*2 = 432.
        int h = w/5*2;
        // getWare is iterated without a null check, so the bean must carry a ware list, even an
        // empty one.
        List<WareData> wareDatas = homeBean.getWare();
        Iterator<WareData> wareDataIterator = wareDatas.iterator();
        while (wareDataIterator.hasNext()) {
            WareData wareData  = wareDataIterator.next();
            myScrollView.addScrollView(new AllSizeHorizontalWare(getContext(),wareData), new LinearLayout.LayoutParams(w, h));
        }

        //add refresh listener
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        // The runnable only clears the refreshing indicator, 2000 ms after the pull; no data is
        // fetched here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);}}, 2000);

    }

    @Override
    public void resultBean(HomeBean bean) {
        // The bean is stored first because initialPage reads it through the field, not as an
        // argument.
        homeBean=bean;
        initialPage();
    }

    @Override
    public void onScroll(int x, int y) {
        // Skips the call when the layout has no title view; the vertical offset y is what drives
        // the title background.
        if(homeTitle!=null) {
            homeTitle.myBackground(y);
        }
    }
}
