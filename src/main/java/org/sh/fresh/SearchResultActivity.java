/*
 * Shows a list of wares for one of three queries chosen by the "type" extra: keyword search,
 * category search or the user's collection. The layout is built in code: a vertical container
 * holding a 50dp title and a scroll view that takes the remaining height. Types 0 and 1 use the
 * activity itself as the response callback, which stores the bean and fills the list through
 * initData(). Type 2 uses an inline callback that feeds initData with the collection entries. The
 * request is made once in onCreate, so the list isn't refreshed on resume.
 */
package org.sh.fresh;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.sh.fresh.bean.CollectionBean;
import org.sh.fresh.bean.SearchResultBean;
import org.sh.fresh.bean.collection.CollectionDataBean;
import org.sh.fresh.bean.ware.WareData;
import org.sh.fresh.service.MyHttpService;
import org.sh.fresh.utils.DataBase;
import org.sh.fresh.utils.ServiceUtil;
import org.sh.fresh.utils.Util;
import org.sh.fresh.view.scroll.VerticalScrollView;
import org.sh.fresh.view.title.NormalTitle;
import org.sh.fresh.view.ware.AllSizeHorizontalWare;

import static org.sh.fresh.utils.Util.Dp2Px;
import static org.sh.fresh.utils.Util.matchParam;

public class SearchResultActivity extends Activity implements MyHttpService.ResultData<SearchResultBean> {

    private Integer type = 0;//0,关键字，1，分类,2,我的收藏
    private String key = "";
    private Integer classifyID = 0;

    private LinearLayout container;

    private SearchResultBean bean;
    private VerticalScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt("type", 0);
        // The defaults apply only when a key is absent from the extras.
        key = bundle.getString("key", "");
        classifyID = bundle.getInt("classifyID", 0);

        container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        // addContentView adds the container alongside the inflated layout rather than replacing
        // it.
        addContentView(container, matchParam);
        container.addView(new NormalTitle(this, "搜索结果", 1), new LinearLayout.LayoutParams(Util.matchParent, Dp2Px(this, 50)));

        scrollView = new VerticalScrollView(this);
        // Height 0 with weight 1 lets the scroll view fill whatever height the 50dp title leaves.
        container.addView(scrollView, new LinearLayout.LayoutParams(Util.matchParent, 0, 1));


        initContent();
    }


    private void initContent() {

        // Types 0 and 1 hit the same endpoint and differ only in sending key or categoryID. Any
        // type other than 0, 1 or 2 sends no request and leaves the list empty.
        Map<String, String> map = new HashMap<>();
        if (type == 0) {
            map.put("key", key);
            map.put("cityID", DataBase.cityID.toString());
            map.put("first", "0");
            map.put("count", "30");

            String sendUrl = "api/ware/search.do?" + ServiceUtil.autoUrl(map);

            ServiceUtil.httpGet(this, sendUrl, SearchResultBean.class);
        } else if (type == 1) {
            map.put("categoryID", classifyID.toString());
            map.put("cityID", DataBase.cityID.toString());
            map.put("first", "0");
            map.put("count", "30");

            String sendUrl = "api/ware/search.do?" + ServiceUtil.autoUrl(map);

            ServiceUtil.httpGet(this, sendUrl, SearchResultBean.class);
        } else if (type == 2) {// 搜索收藏
            map.put("type", "0");
            map.put("cityID", DataBase.cityID.toString());
            map.put("first", "0");
            map.put("count", "30");

            String sendUrl = "api/client/collection/search.do?" + ServiceUtil.autoUrl(map);

            ServiceUtil.httpGet(new MyHttpService.ResultData<CollectionBean>() {
                @Override
                public void resultBean(CollectionBean bean) {
                    if (bean != null) {
                        initData(bean.getData());
                    }
                }
            }, sendUrl, CollectionBean.class);
        }
    }

    /**
     * Receives only the type 0 and 1 searches; a null response leaves the list empty.
     */
    @Override
    public void resultBean(SearchResultBean bean) {
        if (bean != null) {
            this.bean = bean;
            initData();
        }
    }

    /**
     * Appends one row per ware without clearing the scroll view. Each row is screen-width wide and
     * two fifths as tall with integer division, so 720 pixels gives 720 / 5 * 2 = 288.
     */
    private void initData() {
        List<WareData> wareDataList = bean.getData();
        if (wareDataList != null && wareDataList.size() > 0) {
            int w, h;

            w = getResources().getDisplayMetrics().widthPixels;
            h = w / 5 * 2;

            for (WareData wareData : wareDataList) {

                AllSizeHorizontalWare wareView = new AllSizeHorizontalWare(this, wareData);
                scrollView.addScrollView(wareView, new LinearLayout.LayoutParams(w, h));
            }
        }
    }

    /**
     * Uses the same row sizing as initData(), but builds each row from the collection entry's
     * ware; a null list adds nothing.
     */
    private void initData(List<CollectionDataBean> data) {

        if (data != null) {
            int w, h;

            w = getResources().getDisplayMetrics().widthPixels;
            h = w / 5 * 2;

            for (CollectionDataBean colData : data) {
                AllSizeHorizontalWare wareView = new AllSizeHorizontalWare(this, colData.getWare());
                scrollView.addScrollView(wareView, new LinearLayout.LayoutParams(w, h));

            }
        }

    }

}
