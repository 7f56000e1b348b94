/*
 * Builds the account page in code: a scroll view is added to the inflated root and then filled
 * with a top view sized from the screen width and three groups of labelled action buttons. Once
 * the layout exists, loginHandle refreshes the top view from the current client state. It then
 * sends a cart request whose reply triggers a second refresh, so initChildren must create the top
 * view before loginHandle runs.
 */
package org.sh.fresh.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import org.sh.fresh.R;
import org.sh.fresh.bean.BaseBean;
import org.sh.fresh.service.MyHttpService;
import org.sh.fresh.utils.DataBase;
import org.sh.fresh.utils.ServiceUtil;
import org.sh.fresh.utils.Util;
import org.sh.fresh.view.mine.MineHandleButton;
import org.sh.fresh.view.mine.MineHandleView;
import org.sh.fresh.view.mine.MineTopView;
import org.sh.fresh.view.scroll.VerticalScrollView;

public class MineFragment extends Fragment{
    public MineTopView mineTopView;
    ViewGroup rootView;
    private VerticalScrollView scrollView;
    public MineFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_mine, container, false);
        scrollView=new VerticalScrollView(getContext());
        rootView.addView(scrollView,new LinearLayout.LayoutParams(Util.matchParent,Util.matchParent));

        // Order matters: loginHandle uses mineTopView, which only initChildren creates.
        initChildren();
        loginHandle();
        return rootView;
    }

    private void initChildren() {
        int w = getContext().getResources().getDisplayMetrics().widthPixels;
        // Top view height is three fifths of the width after integer division, e.g. a 1080 px wide
        // screen gives 1080/5*3 = 648.
        int h = w/5*3;
        mineTopView =new MineTopView(getContext());
        scrollView.addScrollView(mineTopView, new RelativeLayout.LayoutParams(w,h));
        // Button height is 40 dp converted to pixels so it scales with screen density.
        int hMineHandlButton= Util.Dp2Px(getContext(),40);
        // One params object with 10 px left, top and right margins is shared by all three groups.
        RelativeLayout.LayoutParams wCParams=new RelativeLayout.LayoutParams(Util.matchParent,Util.wrapContent);
        wCParams.setMargins(10,10,10,0);
        MineHandleView m1=new MineHandleView(getContext());
        m1.myAddView(new MineHandleButton(getContext(),0,"积分系统",1),new LinearLayout.LayoutParams(Util.matchParent,hMineHandlButton));
        m1.myAddView(new MineHandleButton(getContext(),1,"我的订单",1),new LinearLayout.LayoutParams(Util.matchParent, hMineHandlButton));
        m1.myAddView(new MineHandleButton(getContext(),2,"我的购物车",1),new LinearLayout.LayoutParams(Util.matchParent,hMineHandlButton));
        m1.myAddView(new MineHandleButton(getContext(),3,"我的地址",1),new LinearLayout.LayoutParams(Util.matchParent,hMineHandlButton));
        m1.myAddView(new MineHandleButton(getContext(),4,"我的收藏",0),new LinearLayout.LayoutParams(Util.matchParent,hMineHandlButton));
        scrollView.addScrollView(m1, wCParams);
        MineHandleView m2=new MineHandleView(getContext());
        m2.myAddView(new MineHandleButton(getContext(),5,"管理",0),new LinearLayout.LayoutParams(Util.matchParent, hMineHandlButton));
        scrollView.addScrollView(m2, wCParams);
        MineHandleView m3=new MineHandleView(getContext());
        m3.myAddView(new MineHandleButton(getContext(),6,"帮助中心",0),new LinearLayout.LayoutParams(Util.matchParent, hMineHandlButton));
        scrollView.addScrollView(m3, wCParams);
    }
    //登陆部分的处理：包括联网、更新板块和按钮
    private void loginHandle(){
        // The first refresh uses whatever client state is already known, before any network reply.
        mineTopView.updateClientState();
        Map<String, String> map = new HashMap<>();
        map.put("cityID",DataBase.cityID.toString());
        map.put("first","0");
        map.put("count","30");
        // The reply bean is not read; the callback only refreshes the top view again once the cart
        // request answers.
        ServiceUtil.httpGet(new MyHttpService.ResultData<BaseBean>() {
            @Override
            public void resultBean(BaseBean bean) {
                mineTopView.updateClientState();
            }
        },"api/client/cart/search.do?" + ServiceUtil.autoUrl(map),BaseBean.class);
    }
}
