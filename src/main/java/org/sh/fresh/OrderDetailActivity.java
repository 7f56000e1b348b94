/*
 * Shows one order's details and lets the user pay for it. Each onResume fetches the order named by
 * the launching intent's orderID. It stores the response in orderDetailBean and the order data in
 * dataBean, then initContent rebuilds the scroll view in a fixed order: header, address, delivery
 * time, prices, wares, then step-dependent footer state. The pay sheet and its WeChat and Alipay
 * buttons are wired once in onCreate; they read dataBean only when tapped, so they do nothing
 * until the first fetch returns. A successful Alipay payment calls initData again, which redraws
 * the screen for the order's new step.
 */
package org.sh.fresh;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.sh.fresh.bean.AlipayPreBean;
import org.sh.fresh.bean.OrderDetailBean;
import org.sh.fresh.bean.WxpayPreBean;
import org.sh.fresh.bean.order.OrderPayDataBean;
import org.sh.fresh.bean.order.OrderWareDataBean;
import org.sh.fresh.bean.pay.WxpayDataBean;
import org.sh.fresh.bean.ware.WareData;
import org.sh.fresh.service.MyHttpService;
import org.sh.fresh.utils.ServiceUtil;
import org.sh.fresh.utils.Verify;
import org.sh.fresh.utils.alipay.AlipayHandler;
import org.sh.fresh.view.order.OrderDetailFooter;
import org.sh.fresh.view.scroll.VerticalScrollView;
import org.sh.fresh.view.title.NormalTitle;
import org.sh.fresh.view.ware.AllSizeHorizontalWare;

import static org.sh.fresh.utils.MediaUtil.saveAsSecondMilli;
import static org.sh.fresh.utils.Util.Dp2Px;
import static org.sh.fresh.utils.Util.matchParam;
import static org.sh.fresh.utils.Util.matchParent;
import static org.sh.fresh.utils.Util.wrapParam;

public class OrderDetailActivity extends AppCompatActivity {

    /**
     * Order id from the launching intent's "orderID" extra; the default 0 makes initData skip the
     * request, so the screen stays empty.
     */
    private Integer orderID = 0;
    /**
     * Full detail response, kept because initDeliveryTime reads its days and times arrays, which
     * sit beside the order data rather than inside it.
     */
    private OrderDetailBean orderDetailBean;

    private VerticalScrollView scrollView;
    private OrderDetailFooter footer;
    /**
     * Order data from the latest fetch; null until the first response arrives, and both pay
     * buttons return early while it is null.
     */
    private OrderPayDataBean dataBean;

    /**
     * Set to true by initOrderMsg when the step is 1 and read by initAddress to make the address
     * tappable, so initOrderMsg must run first.
     */
    private Boolean myEditable = false;
    /**
     * Set by initStep: false when the step is 1, true for any other step.
     */
    private Boolean editable = true;


    /**
     * The pay sheet: payView is the overlay, shown from the footer and hidden by a tap or by
     * initStep; payViewButton is the panel inside it that slides in.
     */
    private LinearLayout payView;
    private LinearLayout payViewButton;
    private RelativeLayout payViewPlaceholder;

    /**
     * WeChat API handle created in payButtonClickHandle and used by the WeChat button to send the
     * payment request.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        // getInt falls back to 0 when the extras bundle has no orderID key.
        orderID = getIntent().getExtras().getInt("orderID", 0);


        scrollView = (VerticalScrollView) findViewById(R.id.order_detail_scroll);
        footer = (OrderDetailFooter) findViewById(R.id.order_detail_footer);

        // Title and pay-sheet wiring happen once here, while loading is left to onResume.
        addTitleView();
        payButtonClickHandle();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refetching on every resume means that coming back from the address screen opened by
        // gotoSelectAddr redraws the order from fresh server data.
        initData();
    }

    private void addTitleView() {
        RelativeLayout _title = (RelativeLayout) findViewById(R.id.order_detail_title);
        NormalTitle normalTitle = new NormalTitle(this, "订单详情", 1);
        _title.addView(normalTitle, matchParam);
    }

    /**
     * Requests the order detail with a single id parameter encoded by ServiceUtil.autoUrl; for
     * orderID 42 the map is {id: "42"}. A null response leaves the current content untouched,
     * while a non-null one replaces both beans and redraws everything.
     */
    private void initData() {
        if (orderID > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("id", orderID.toString());
            String sendUrl = "api/order/search/payOrder/detail.do?" + ServiceUtil.autoUrl(params);
            ServiceUtil.httpGet(new MyHttpService.ResultData<OrderDetailBean>() {
                @Override
                public void resultBean(OrderDetailBean bean) {
                    if (bean != null) {
                        orderDetailBean = bean;
                        dataBean = bean.getData();
                        initContent();
                    }
                }
            }, sendUrl, OrderDetailBean.class);
        }
    }


    /**
     * Clears the scroll view first so repeated resumes don't stack duplicate sections; the call
     * order is the top-to-bottom order on screen.
     */
    private void initContent() {
        if (dataBean != null) {
            scrollView.removeAllChildren();
            initOrderMsg();
            initAddress();
            initDeliveryTime();
            initPriceView();
            initWares();
            initStep();
        }
    }

    /**
     * Any step other than 1 hides the footer, which is the only way to open the pay sheet; at step
     * 1 the footer keeps its current visibility. The pay sheet is hidden on every redraw, so it
     * closes after the reload that follows an Alipay payment.
     */
    private void initStep() {
        if (dataBean != null) {
            if (dataBean.getStep() != 1) {
                footer.setVisibility(View.GONE);
                editable = true;
            } else {
                editable = false;
            }

            if (payView != null) {
                payView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a 30dp white strip with two full-width text views stacked in one RelativeLayout. The
     * left-aligned view shows the order serial and the right-aligned view shows the step name, so
     * both read as one line. If guid or step is null the strip stays blank.
     */
    private void initOrderMsg() {
        RelativeLayout _container = new RelativeLayout(this);
        _container.setBackgroundColor(Color.WHITE);

        scrollView.addScrollView(_container, new RelativeLayout.LayoutParams(matchParent, Dp2Px(this, 30)), Dp2Px(this, 10));

        // Indexed directly by step: 0 completed, 1 awaiting payment, 2 awaiting shipment, 3
        // awaiting receipt, so step 2 shows "待发货".
        String[] stepNames = {"完成交易", "待付款", "待发货", "待收货"};

        String guid = dataBean.getGuid();
        Integer step = dataBean.getStep();

        if (guid != null && step != null) {
            if (step == 1) {
                myEditable = true;
            }
            TextView textView1 = new TextView(this);
            textView1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            textView1.setText("订单编号：" + guid);
            textView1.setTextColor(Color.LTGRAY);
            textView1.setTextSize(14f);
            textView1.setPadding(20, 0, 0, 0);
            _container.addView(textView1, matchParam);

            TextView textView2 = new TextView(this);
            textView2.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            textView2.setText(stepNames[step]);
            textView2.setTextColor(Color.RED);
            textView2.setTextSize(14f);
            textView2.setPadding(0, 0, 20, 0);
            _container.addView(textView2, matchParam);
        }

    }

    /**
     * Shows the address, then name and phone on a second line. If Verify.verifyData rejects the
     * three values together, a red prompt asks the user to choose an address instead. The view
     * gets a click handler leading to address selection only at step 1.
     */
    private void initAddress() {
        TextView textView = new TextView(this);
        textView.setBackgroundColor(Color.WHITE);
        textView.setTextColor(Color.DKGRAY);
        textView.setTextSize(16f);

        String _address = dataBean.getAddress();
        String _tel = dataBean.getTel();
        String _username = dataBean.getUsername();

        String[] args = new String[]{_address, _tel, _username};
        if (!Verify.verifyData(args)) {
            textView.setText("请选择送货地址");
            textView.setTextColor(Color.RED);
        } else {
            textView.setText(_address + "\n" + _username + " " + _tel);
        }

        textView.setPadding(50, 0, 0, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        scrollView.addScrollView(textView, new LinearLayout.LayoutParams(matchParent, Dp2Px(this, 100)), 1);

        if (myEditable) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoSelectAddr();
                }
            });
        }
    }

    /**
     * Opens AddressDetailActivity for this order, passing the id from the loaded order data rather
     * than the orderID field.
     */
    private void gotoSelectAddr() {
        Intent intent = new Intent();
        intent.setClass(this, AddressDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderID", dataBean.getId());
        bundle.putInt("type", 1);//订单添加地址
        intent.putExtras(bundle);
        startActivity(intent);

    }


    /**
     * Adds a small blue label and, under it, the first entry of the response's days and times
     * arrays joined by a space. Neither view has a click handler, so only that first pair is ever
     * shown.
     */
    private void initDeliveryTime() {
        TextView textView = new TextView(this);
        textView.setBackgroundColor(Color.WHITE);
        textView.setTextColor(Color.BLUE);
        textView.setPadding(20, 20, 10, 10);
        textView.setText("请选择送货时间");
        textView.setTextSize(12f);
        scrollView.addScrollView(textView, wrapParam, Dp2Px(this, 10));

        TextView textView1 = new TextView(this);
        textView1.setBackgroundColor(Color.WHITE);
        textView1.setTextColor(Color.DKGRAY);
        textView1.setTextSize(16f);
        textView1.setGravity(Gravity.CENTER);
        textView1.setPadding(20, 10, 20, 20);
        textView1.setText(orderDetailBean.getDays()[0] + " " + orderDetailBean.getTimes()[0]);
        scrollView.addScrollView(textView1, wrapParam, 1);
    }

    /**
     * Builds four rows. Goods total and amount paid both show dataBean.getPrice(), while shipping
     * and discount are fixed at 0.0, so the paid amount always equals the goods total. Only the
     * first row gets a 10dp gap, and only the last is drawn large and bold.
     */
    private void initPriceView() {
        normalPriceView("商品总价", dataBean.getPrice(), Dp2Px(this, 10), false);
        normalPriceView("运费", 0.0, 0, false);
        normalPriceView("优惠折扣", 0.0, 0, false);
        normalPriceView("实付金额", dataBean.getPrice(), 1, true);
    }

    /**
     * Each row holds a name label and a price label formatted through saveAsSecondMilli with a "¥"
     * prefix. bigView raises both from 14 to 18 and makes them bold after their normal styling is
     * applied.
     */
    private void normalPriceView(String name, Double price, Integer marginTops, Boolean bigView) {
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundColor(Color.WHITE);
        relativeLayout.setPadding(20, 10, 20, 10);

        scrollView.addScrollView(relativeLayout, wrapParam, marginTops);

        TextView textView1 = new TextView(this);
        textView1.setText(name);
        textView1.setTextColor(Color.GRAY);
        textView1.setTextSize(14f);
        relativeLayout.addView(textView1, wrapParam);


        TextView textView2 = new TextView(this);
        textView2.setText("¥" + saveAsSecondMilli(price).toString());
        textView2.setTextColor(Color.RED);
        textView2.setTextSize(14f);
        textView2.setGravity(Gravity.RIGHT);
        relativeLayout.addView(textView2, wrapParam);

        if (bigView) {
            textView1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView1.setTextSize(18f);
            textView2.setTextSize(18f);
        }

    }


    /**
     * The header counts every list entry, but rows are added only for entries whose ware is
     * non-null, so a list of three with one null ware reads "共3件商品" over two rows. Row height is
     * two fifths of the screen width with integer division: 1080 pixels gives 1080 / 5 * 2 = 432.
     */
    private void initWares() {
        List<OrderWareDataBean> list = dataBean.getOrderWareList();

        if (list != null) {
            TextView textView = new TextView(this);
            textView.setText("共" + list.size() + "件商品");
            textView.setPadding(20, 20, 20, 20);
            textView.setBackgroundColor(Color.WHITE);
            scrollView.addScrollView(textView, wrapParam, Dp2Px(this, 10));
            int w = getResources().getDisplayMetrics().widthPixels;
            int h = w / 5 * 2;

            for (OrderWareDataBean orderWareDataBean : list) {
                if (orderWareDataBean != null) {
                    WareData data = orderWareDataBean.getWare();
                    if (data != null) {
                        initWare(data, w, h, orderWareDataBean.getCount());
                    }
                }
            }
        }
    }


    /**
     * Layers the ware view and a grey "x" count label, both sized w by h, inside one white
     * RelativeLayout, so the count sits in the bottom-right corner over the ware.
     */
    private void initWare(WareData data, int w, int h, Integer count) {

        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundColor(Color.WHITE);
        scrollView.addScrollView(relativeLayout, new LinearLayout.LayoutParams(w, h), 1);

        AllSizeHorizontalWare wareView = new AllSizeHorizontalWare(this, data);
        relativeLayout.addView(wareView, new LinearLayout.LayoutParams(w, h));


        TextView textView = new TextView(this);
        textView.setPadding(20, 20, 20, 20);
        textView.setTextColor(Color.LTGRAY);
        textView.setText("x" + count);
        textView.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        textView.setTextSize(14f);
        relativeLayout.addView(textView, new LinearLayout.LayoutParams(w, h));

    }


    /**
     * Wires up the pay sheet. Footer flag 1 opens it and slides the buttons up from their own
     * height. Tapping the dimmed sheet closes it. Once the order has loaded, each pay button asks
     * the server for prepay data, keyed by the order guid and delivery time.
     */
    private void payButtonClickHandle() {
        // These views come from the activity layout, so this method must run after setContentView.
        payView = (LinearLayout) findViewById(R.id.pay_view);
        payViewButton = (LinearLayout) findViewById(R.id.pay_view_button);
        payViewPlaceholder = (RelativeLayout) findViewById(R.id.pay_view_placeholder);

        if (footer != null) {
            footer.myListener = new OrderDetailFooter.MyOnClickedListener() {
                @Override
                public void clicked(int flag) {
                    // Only flag 1 opens the sheet; other footer flags are ignored here.
                    if (flag == 1) {
                        if (payView != null) {
                            payView.setVisibility(View.VISIBLE);


                            AnimationSet animationSet = new AnimationSet(true);
                            TranslateAnimation translateAnimation = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF,
                                    0.0f,
                                    Animation.RELATIVE_TO_SELF,
                                    0.0f,
                                    Animation.RELATIVE_TO_SELF,
                                    1.0f,
                                    Animation.RELATIVE_TO_SELF,
                                    0.0f);


                            translateAnimation.setDuration(300);

                            animationSet.addAnimation(translateAnimation);

                            if (payViewButton != null)
                                payViewButton.startAnimation(animationSet);
                        }
                    }
                }
            };
        }

        // Any tap that reaches the overlay itself hides the whole sheet at once, with no exit
        // animation.
        payView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payView.setVisibility(View.GONE);
            }
        });


        // The same app id string is set on each PayReq below.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        TextView wxpayButton = (TextView) findViewById(R.id.wxpay_button);
        wxpayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 订单详情未返回前不能支付
                if (dataBean == null) return;
                Map<String, String> params = new HashMap<>();
                params.put("guid", dataBean.getGuid());
                params.put("deliveryTime", dataBean.getDeliveryTime());

                // The response is parsed into WxpayPreBean, whose data carries the fields copied
                // into the SDK request.
                String sendUrl = "pay/wxpay/app/prepay.do?" + ServiceUtil.autoUrl(params);
                ServiceUtil.httpGet(new MyHttpService.ResultData<WxpayPreBean>() {
                    @Override
                    public void resultBean(WxpayPreBean bean) {
                        if (bean != null) {
                            WxpayDataBean _data = bean.getData();
                            if (_data != null) {

                                // All six fields must pass Verify.verifyData; otherwise the
                                // callback ends silently, with no request and no message.
                                String[] args = new String[]{
                                        _data.getNoncestr(),
                                        _data.getPackageValue(),
                                        _data.getPartnerid(),
                                        _data.getPrepayid(),
                                        _data.getSign(),
                                        _data.getTimestamp()
                                };
                                if (Verify.verifyData(args)) {

                                    // Copies the server's prepay fields into the SDK request one
                                    // to one and hands it to WeChat with sendReq.
                                    PayReq request = new PayReq();
                                    request.appId = "YOUR_WX_APP_ID";
                                    request.partnerId = _data.getPartnerid();
                                    request.prepayId = _data.getPrepayid();
                                    request.packageValue = _data.getPackageValue();
                                    request.nonceStr = _data.getNoncestr();
                                    request.timeStamp = _data.getTimestamp();
                                    request.sign = _data.getSign();
                                    api.sendReq(request);

                                    // Shown as soon as the request is sent, before any payment
                                    // result; unlike the Alipay path, this one doesn't reload the
                                    // order.
                                    Toast.makeText(OrderDetailActivity.this, "正常调起支付", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    }
                }, sendUrl, WxpayPreBean.class);
            }
        });

        TextView alipayButton = (TextView) findViewById(R.id.alipay_button);
        alipayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 订单详情未返回前不能支付
                if (dataBean == null) return;
                Map<String, String> params = new HashMap<>();
                params.put("guid", dataBean.getGuid());
                params.put("deliveryTime", dataBean.getDeliveryTime());


                String sendUrl = "pay/alipay/app/prepay.do?" + ServiceUtil.autoUrl(params);
                // Kept in a local so the nested callbacks can give AlipayHandler the activity as
                // its context.
                Context activity = OrderDetailActivity.this;

                ServiceUtil.httpGet(new MyHttpService.ResultData<AlipayPreBean>() {
                    @Override
                    public void resultBean(AlipayPreBean bean) {
                        if (bean != null) {
                            String orderInfo = bean.getData();
                            // The response's data string is passed unchanged to AlipayHandler.pay;
                            // nothing happens if verifyData rejects it.
                            if (Verify.verifyData(orderInfo)) {
                                AlipayHandler alipayHandler=new AlipayHandler(activity,new AlipayHandler.AlipayResultHandler(){

                                    // On success the order is fetched again. If the server then
                                    // reports a step other than 1, the redraw hides the footer as
                                    // well as the pay sheet.
                                    @Override
                                    public void paySuccess() {
                                        initData();
                                    }
                                });
                                alipayHandler.pay(orderInfo);
                            }
                        }
                    }
                }, sendUrl, AlipayPreBean.class);
            }
        });

    }


}
