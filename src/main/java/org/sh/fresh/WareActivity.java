/*
 * Shows one ware's detail page and drives its cart and collection actions. onCreate reads the ware
 * id from the intent extras, and for a positive id calls initContent, which requests the detail.
 * That request's callback stores the WareBean, builds the page, and then asks whether the ware is
 * already in the default collection. Sections are stacked into the vertical scroll view in a fixed
 * order: swiper, title block, description, detail images. The quantity picked in the amount view
 * is kept in count for addToCart, and collectionDataBean holds the collection state that
 * collectionHandle toggles.
 */
package org.sh.fresh;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.sh.fresh.bean.BaseBean;
import org.sh.fresh.bean.HasCollectionBean;
import org.sh.fresh.bean.WareBean;
import org.sh.fresh.bean.collection.CollectionDataBean;
import org.sh.fresh.bean.ware.WareDetailImageData;
import org.sh.fresh.service.MyHttpService;
import org.sh.fresh.utils.DataBase;
import org.sh.fresh.utils.DialogUtil;
import org.sh.fresh.utils.ImageUtil;
import org.sh.fresh.utils.ServiceUtil;
import org.sh.fresh.utils.Util;
import org.sh.fresh.view.amount.AmountView;
import org.sh.fresh.view.scroll.VerticalScrollView;
import org.sh.fresh.view.wareDetail.WareFooter;
import org.sh.fresh.view.wareDetail.WareSwiper;

public class WareActivity extends Activity implements WareFooter.WareFooterHandler{
    private int lWidth = 0;

    /**
     * Taken from the intent extra "wareID" and 0 when the key is absent; the detail, cart, lookup
     * and add requests all send it as a query parameter.
     */
    public Integer wareID = 0;

    /**
     * Quantity used by addToCart; it starts at 1 and is replaced on every AmountView change.
     */
    private Integer count = 1;

    private WareBean wareBean;

    /**
     * Null means the ware is not in the default collection; otherwise it is the entry whose id the
     * remove request needs. The lookup and add callbacks set it, and the remove callback clears
     * it.
     */
    private CollectionDataBean collectionDataBean;

    private VerticalScrollView scrollView;

    /**
     * Footer whose collected button is switched on or off together with collectionDataBean.
     */
    private WareFooter wareFooter;

    // 初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ware);

        wareFooter = (WareFooter) findViewById(R.id.ware_footer);

        // getExtras() is used directly, so the activity must be started with an extras bundle; a
        // missing key gives 0.
        wareID = getIntent().getExtras().getInt("wareID", 0);
        // With no positive id nothing is fetched, scrollView stays unassigned and the footer gets
        // no handler, so the page stays empty.
        if (wareID != null && wareID > 0) {
            lWidth = this.getResources().getDisplayMetrics().widthPixels;

            scrollView = (VerticalScrollView) findViewById(R.id.ware_scroll);
            wareFooter.wareFooterHandler = this;

            initContent();
        }
    }

    private void initContent() {
        // 拼接URL
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", wareID.toString());
        String sendUrl = "api/ware/detail.do?" + ServiceUtil.autoUrl(params);

        // 获取商品详情
        ServiceUtil.httpGet(new MyHttpService.ResultData<WareBean>() {
            @Override
            public void resultBean(WareBean bean) {
                // The collection lookup starts only after a non-null detail arrives, so it is
                // skipped whenever the detail request yields null.
                if (bean != null) {
                    wareBean = bean;
                    initData();
                    searchDefaultCollection();
                }
            }
        }, sendUrl, WareBean.class);
    }

    /**
     * Each section is appended to the end of the scroll view, so this call order is the on-screen
     * order from top to bottom.
     */
    private void initData() {
        // 初始化数据
        initSwiperImage();
        initIntroduction();
        initDetail();
        initDetailImage();
    }

    // 初始化轮播图
    private void initSwiperImage() {
        // The swiper is added even when getWare() is null, unlike the three sections that follow.
        scrollView.addScrollView(new WareSwiper(this, wareBean.getSwiperimg()),
                new LinearLayout.LayoutParams(Util.wrapContent, Util.wrapContent));
    }

    // 初始化商品标题
    private void initIntroduction() {
        // Without ware data the whole title, price and quantity block is skipped, so count keeps
        // its initial 1.
        if (wareBean.getWare() != null) {
            LinearLayout _container = new LinearLayout(this);
            _container.setPadding(10, 10, 10, 10);
            _container.setBackgroundColor(Color.WHITE);
            _container.setOrientation(LinearLayout.VERTICAL);
            scrollView.addScrollView(_container, Util.wrapParam);

            // This one LayoutParams instance is shared by the name, the introduction, the price
            // row and the quantity row, giving each of them full width and 50/10 pixel margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    Util.matchParent, Util.wrapContent);
            params.setMargins(50, 10, 50, 10);

            // 商品名
            TextView textView1 = new TextView(this);
            textView1.setGravity(Gravity.CENTER);
            textView1.setText(wareBean.getWare().getName());
            textView1.setTextSize(22);
            textView1.setTextColor(Color.parseColor("#222222"));

            _container.addView(textView1, params);

            // 商品简述
            TextView textView2 = new TextView(this);
            textView2.setGravity(Gravity.CENTER);
            textView2.setText(wareBean.getWare().getIntroduction());
            textView2.setTextSize(12);
            textView2.setTextColor(Color.LTGRAY);

            _container.addView(textView2, params);

            // 商品单价
            String price = wareBean.getWare().getPrice().toString();

            if (price == null) {
                price = "";
            }

            // Splits the price text at the first dot; for example "12.50" gives "12" for the large
            // digits and ".50" for the small suffix.
            String price1 = price.substring(0, price.indexOf("."));
            String price2 = price.substring(price.indexOf("."));

            // 单价显示Layout
            LinearLayout priceContainer = new LinearLayout(this);
            priceContainer.setOrientation(LinearLayout.HORIZONTAL);
            priceContainer.setGravity(Gravity.CENTER);
            _container.addView(priceContainer, params);

            // ￥符号
            TextView ptv1 = new TextView(this);
            ptv1.setText("¥");
            ptv1.setTextColor(Color.parseColor("#dd4444"));
            ptv1.setTextSize(12);
            // The 26 px top padding, also used on the decimal part, lowers the 12sp text so it
            // sits beside the taller 32sp digits.
            ptv1.setPadding(0, 26, 0, 0);
            priceContainer.addView(ptv1, new LinearLayout.LayoutParams(
                    Util.wrapContent, Util.wrapContent));

            // 小数点以前
            TextView ptv2 = new TextView(this);
            ptv2.setText(price1);
            ptv2.setTextColor(Color.parseColor("#dd4444"));
            ptv2.setTextSize(32);

            priceContainer.addView(ptv2, new LinearLayout.LayoutParams(
                    Util.wrapContent, Util.wrapContent));

            // 小数点和小数点之后
            TextView ptv3 = new TextView(this);
            ptv3.setText(price2);
            ptv3.setTextColor(Color.parseColor("#dd4444"));
            ptv3.setTextSize(12);
            ptv3.setPadding(0, 26, 0, 0);

            priceContainer.addView(ptv3, new LinearLayout.LayoutParams(
                    Util.wrapContent, Util.wrapContent));

            // 单位
            TextView ptv4 = new TextView(this);
            ptv4.setText(" /" + wareBean.getWare().getUnit());
            ptv4.setTextColor(Color.GRAY);
            ptv4.setTextSize(16);
            ptv4.setPadding(0, 20, 0, 0);
            priceContainer.addView(ptv4, new LinearLayout.LayoutParams(
                    Util.wrapContent, Util.wrapContent));

            // 所付数目
            LinearLayout countContainer = new LinearLayout(this);
            countContainer.setOrientation(LinearLayout.HORIZONTAL);
            _container.addView(countContainer, params);

            TextView countTextView = new TextView(this);
            countTextView.setText("数量:  ");
            countTextView.setTextColor(Color.BLACK);
            countTextView.setGravity(Gravity.CENTER_VERTICAL);
            countContainer.addView(countTextView, new LinearLayout.LayoutParams(
                    Util.wrapContent, Util.Dp2Px(this, 30)));

            AmountView amountView = new AmountView(this);
            countContainer.addView(amountView, new LinearLayout.LayoutParams(
                    Util.wrapContent, Util.wrapContent));
            // The listener only stores the value; nothing is sent until addToCart reads count.
            amountView
                    .setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
                        @Override
                        public void onAmountChange(View view, Integer amount) {
                            count = amount;
                        }
                    });
        }
    }

    private void initCount() {
    }

    // 初始化商品详情
    private void initDetail() {
        if (wareBean.getWare() != null) {
            LinearLayout _container = new LinearLayout(this);
            _container.setPadding(20, 15, 20, 15);
            _container.setBackgroundColor(Color.WHITE);
            _container.setOrientation(LinearLayout.VERTICAL);
            scrollView.addScrollView(_container, Util.wrapParam, 15);

            // 商品详情标题
            TextView textView1 = new TextView(this);
            textView1.setText("商品详情");
            textView1.setTextSize(16);
            textView1.setTextColor(Color.parseColor("#222222"));

            _container.addView(textView1, Util.wrapParam);

            // 商品详情
            TextView textView2 = new TextView(this);
            textView2.setText(wareBean.getWare().getDescription());
            textView2.setTextSize(14);
            textView2.setPadding(5, 5, 5, 5);
            textView2.setTextColor(Color.GRAY);

            _container.addView(textView2, Util.wrapParam);
        }
    }

    // 初始化详情图片
    private void initDetailImage() {
        // Detail images are added only when ware data exists, even though the image list comes
        // from a separate field.
        if (wareBean.getWare() != null) {
            List<WareDetailImageData> imgs = wareBean.getDetailimg();
            if (imgs != null && imgs.size() > 0) {
                for (WareDetailImageData wd: imgs) {
                    ImageView iv = new ImageView(this);
                    // Each URL is DataBase.httpUrl + "ware/" + the image's own wareID + "/detail/"
                    // + its file name, loaded by Picasso with ImageUtil.autoHeightTF applied; the
                    // views are appended in list order.
                    Picasso.with(this)
                            .load(DataBase.httpUrl + "ware/" + wd.getWareID() + "/detail/" + wd.getImageName())
                            .transform(ImageUtil.autoHeightTF(this))
                            .into(iv);

                    scrollView.addScrollView(iv, Util.wrapParam);
                }
            }
        }
    }

    // 加入购物车
    public void addToCart() {
        // Sends wareID, plus the current count as num, and shows the response's message in a
        // dialog as is.
        if (wareID != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("wareID", wareID.toString());
            map.put("num", count.toString());

            // Inside the anonymous callback, this refers to the callback, so the activity is
            // captured in a final local for the dialog.
            final WareActivity activity = this;

            ServiceUtil.httpGet(new MyHttpService.ResultData<BaseBean>() {
                @Override
                public void resultBean(BaseBean bean) {
                    DialogUtil.showDialog(activity, bean.getMessage());
                }
            }, "api/client/cart/add.do?" + ServiceUtil.autoUrl(map), BaseBean.class);
        }
    }

    // 查询默认收藏夹里是否包含该商品
    public void searchDefaultCollection() {
        if (wareID != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("wareID", wareID.toString());

            ServiceUtil.httpGet(new MyHttpService.ResultData<HasCollectionBean>() {
                @Override
                public void resultBean(HasCollectionBean bean) {
                    // Non-null data means the ware is already collected. The entry is kept for a
                    // later removal and the footer button is switched on; null data leaves the
                    // state untouched.
                    collectionDataBean = bean.getData();
                    if (collectionDataBean != null && wareFooter != null) {
                        wareFooter.changeCollectedButton(true);
                    }
                }
            }, "api/client/collection/hasCollected.do?" + ServiceUtil.autoUrl(map), HasCollectionBean.class);
        }
    }

    // 收藏夹处理
    public void collectionHandle() {
        // Toggles by state: a null collectionDataBean sends an add by wareID, otherwise a remove
        // by the stored collection id.
        if (collectionDataBean == null) {
            if (wareID != null) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("wareID", wareID.toString());

                ServiceUtil.httpGet(new MyHttpService.ResultData<HasCollectionBean>() {
                    @Override
                    public void resultBean(HasCollectionBean bean) {
                        // The add response's data becomes the entry that a later removal uses.
                        collectionDataBean = bean.getData();
                    }
                }, "api/client/collection/add.do?" + ServiceUtil.autoUrl(map), HasCollectionBean.class);
                // The button is switched here at call time, not in the callback, so it changes
                // whatever the response contains.
                wareFooter.changeCollectedButton(true);
            }
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("collectionID", collectionDataBean.getId().toString());

            ServiceUtil.httpGet(new MyHttpService.ResultData<HasCollectionBean>() {
                @Override
                public void resultBean(HasCollectionBean bean) {
                    // Cleared in the callback, so the next call sends an add again.
                    collectionDataBean = null;
                }
            }, "api/client/collection/remove.do?" + ServiceUtil.autoUrl(map), HasCollectionBean.class);
            wareFooter.changeCollectedButton(false);
        }
    }
}
