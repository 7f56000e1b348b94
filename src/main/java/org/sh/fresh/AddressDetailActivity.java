/*
 * Lists the user's addresses for the current city in a scroll view and reloads them on every
 * resume, so an address added on the create page shows on return. The footer opens
 * AddressCreateActivity. When started with a nonzero type and orderID, tapping an address sets it
 * as that order's address and closes the screen. With type 0, taps do nothing. hasHandled blocks
 * repeat taps while an update request is pending.
 */
package org.sh.fresh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.sh.fresh.bean.AddressBean;
import org.sh.fresh.bean.BaseBean;
import org.sh.fresh.bean.address.AddressDataBean;
import org.sh.fresh.service.MyHttpService;
import org.sh.fresh.utils.DataBase;
import org.sh.fresh.utils.DialogUtil;
import org.sh.fresh.utils.ServiceUtil;
import org.sh.fresh.utils.Util;
import org.sh.fresh.view.address.AddressCell;
import org.sh.fresh.view.address.AddressDetailFooter;
import org.sh.fresh.view.scroll.VerticalScrollView;
import org.sh.fresh.view.title.NormalTitle;

/**
 * 地址列表和修改页
 */
public class AddressDetailActivity extends Activity implements AddressCell.MyOnClicked{

    //滑动视图
    VerticalScrollView scrollView;
    //底部视图
    AddressDetailFooter footer;

    List<AddressDataBean> dataBeanList;
    //页面类型：0：我的地址；非0：选择地址
    Integer type = 0;
    //订单ID
    Integer orderID = 0;
    //防重复点击
    Boolean hasHandled = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_detail);
        Bundle bundle = this.getIntent().getExtras();
        // Missing extras keys default to 0, which selects "my addresses" mode.
        type = bundle.getInt("type", 0);
        orderID = bundle.getInt("orderID", 0);
        addTitleView();
        scrollView = (VerticalScrollView)findViewById(R.id.address_detail_scroll);
        footer = (AddressDetailFooter)findViewById(R.id.address_footer);
        // The footer always opens the create page, whatever the mode.
        footer.listener = new AddressDetailFooter.AddressFooterOnClickedListener() {
            @Override
            public void clicked() {
                gotoCreatePage();
            }
        };
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching here replaces the list with the server's current data after returning from
        // the create page.
        initData();
    }

    //跳转创建页
    private void gotoCreatePage(){
        Intent intent = new Intent();
        intent.setClass(this, AddressCreateActivity.class);
        startActivity(intent);
    }


    //添加Title
    private void addTitleView(){
        RelativeLayout _title = (RelativeLayout)findViewById(R.id.address_detail_title);
        NormalTitle normalTitle = new NormalTitle(this, "我的地址",1);
        _title.addView(normalTitle, Util.matchParam);
    }

    //查询地址
    private void initData(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("cityID", DataBase.cityID.toString());
        String sendUrl = "api/client/address/search.do?" + ServiceUtil.autoUrl(params);
        ServiceUtil.httpGet(new MyHttpService.ResultData<AddressBean>() {
            @Override
            public void resultBean(AddressBean bean) {
                if(bean != null){
                    dataBeanList = bean.getData();
                    initContent();
                }
            }
        }, sendUrl, AddressBean.class);
    }

    //初始化内容
    private void initContent(){
        if(dataBeanList != null){
            // Old cells are cleared first, so each reload replaces the list and does not append to
            // it.
            scrollView.removeAllChildren();
            Iterator<AddressDataBean> iterator = dataBeanList.iterator();
            while(iterator.hasNext()){
                AddressDataBean dataBean = iterator.next();
                // Null entries in the server list are skipped, not drawn as empty cells.
                if(dataBean != null){
                    AddressCell cell = new AddressCell(this, dataBean);
                    // This activity is each cell's click target, so a tap reaches clicked with
                    // that cell's id.
                    cell.myOnClicked = this;
                    scrollView.addScrollView(cell, Util.wrapParam);
                }
            }
        }
    }

    @Override
    public void clicked(Integer id) {
        // With type 0 or no order id, taps are ignored.
        if(type != 0 && orderID != 0){    //如果是选择地址并且订单ID不为0
            if(!hasHandled){
                hasHandled = true;
                Map<String, String> params = new HashMap<String, String>();
                params.put("orderID", orderID.toString());
                params.put("addrID", id.toString());
                String sendUrl = "api/order/addr/update.do?" + ServiceUtil.autoUrl(params);
                ServiceUtil.httpGet(new MyHttpService.ResultData<BaseBean>() {
                    @Override
                    public void resultBean(BaseBean bean) {
                        // The flag is cleared as soon as the reply arrives, whether the update
                        // succeeded or not.
                        hasHandled = false;
                        if (bean.getResult()) {
                            // On success the screen closes and the caller returns to the order.
                            myReBack();
                        } else {
                            DialogUtil.showDialog(AddressDetailActivity.this, bean.getMessage());
                        }
                    }
                }, sendUrl, BaseBean.class);
            }
        }
    }

    //回退
    private void myReBack(){
        finish();
    }
}
