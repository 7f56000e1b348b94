/*
 * Lists the user's orders. onCreate builds the title and five equal-width step tabs. Every
 * onResume requests the first 30 orders of all steps in the current city and replaces the scroll
 * view's children with one OrderCell per order. The tabs are labels only: no click handling is
 * attached here, and the request always asks for all steps.
 */
package org.sh.fresh;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.sh.fresh.bean.OrderBean;
import org.sh.fresh.bean.order.OrderPayDataBean;
import org.sh.fresh.service.MyHttpService;
import org.sh.fresh.utils.DataBase;
import org.sh.fresh.utils.ServiceUtil;
import org.sh.fresh.view.order.OrderCell;
import org.sh.fresh.view.order.OrderStepButton;
import org.sh.fresh.view.scroll.VerticalScrollView;
import org.sh.fresh.view.title.NormalTitle;

import static org.sh.fresh.utils.Util.matchParam;
import static org.sh.fresh.utils.Util.matchParent;
import static org.sh.fresh.utils.Util.wrapParam;

public class OrderListActivity extends AppCompatActivity {

    VerticalScrollView scrollView;
    /**
     * Orders from the latest response; null until it arrives.
     */
    List<OrderPayDataBean> data;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        scrollView = (VerticalScrollView) findViewById(R.id.order_list_scroll);

        addTitleView();
        initStepButton();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on the first show and on every return to this screen, so the list is reloaded from
        // the server each time.
        initData();
    }

    private void addTitleView() {
        RelativeLayout _title = (RelativeLayout) findViewById(R.id.order_list_title);
        NormalTitle normalTitle = new NormalTitle(this, "我的订单", 1);
        _title.addView(normalTitle, matchParam);
    }

    /**
     * Width 0 with weight 1 splits the row equally among the five tabs; only the first, "全部",
     * starts with setVisisbeViews(true).
     */
    private void initStepButton() {
        LinearLayout _steps = (LinearLayout) findViewById(R.id.order_list_step);

        OrderStepButton _btn1 = new OrderStepButton(this);
        _btn1.setViewNames("全部");
        _btn1.setVisisbeViews(true);
        _steps.addView(_btn1, new LinearLayout.LayoutParams(0, matchParent, 1));

        OrderStepButton _btn2 = new OrderStepButton(this);
        _btn2.setViewNames("待付款");
        _btn2.setVisisbeViews(false);
        _steps.addView(_btn2, new LinearLayout.LayoutParams(0, matchParent, 1));

        OrderStepButton _btn3 = new OrderStepButton(this);
        _btn3.setViewNames("待发货");
        _btn3.setVisisbeViews(false);
        _steps.addView(_btn3, new LinearLayout.LayoutParams(0, matchParent, 1));

        OrderStepButton _btn4 = new OrderStepButton(this);
        _btn4.setViewNames("待收货");
        _btn4.setVisisbeViews(false);
        _steps.addView(_btn4, new LinearLayout.LayoutParams(0, matchParent, 1));

        OrderStepButton _btn5 = new OrderStepButton(this);
        _btn5.setViewNames("完成交易");
        _btn5.setVisisbeViews(false);
        _steps.addView(_btn5, new LinearLayout.LayoutParams(0, matchParent, 1));

    }


    /**
     * Asks for one page from offset 0 with a count of 30, filtered by the city id held in
     * DataBase; a null response keeps the current list.
     */
    public void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("step", "-1");//全部
        map.put("cityID", DataBase.cityID.toString());
        map.put("first", "0");
        map.put("count", "30");

        String sendUrl = "api/order/search/payOrder.do?" + ServiceUtil.autoUrl(map);

        ServiceUtil.httpGet(new MyHttpService.ResultData<OrderBean>() {
            @Override
            public void resultBean(OrderBean bean) {
                if (bean != null) {
                    data = bean.getData();
                    initContent();
                }
            }
        }, sendUrl, OrderBean.class);

    }

    /**
     * Clears old cells first so each resume doesn't append a duplicate list; the margin is passed
     * as a raw 10, not through Dp2Px.
     */
    private void initContent() {
        if (data != null && scrollView != null) {
            scrollView.removeAllChildren();
            for (OrderPayDataBean dataBean : data) {
                OrderCell cell=new OrderCell(this,dataBean);
                scrollView.addScrollView(cell,wrapParam,10);
            }
        }
    }

}
