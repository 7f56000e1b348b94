/*
 * Screen for creating a delivery address: the user enters a name and phone number, picks a cabinet
 * from a spinner and submits with the footer button. The spinner's entries come from a cabinet
 * search for the current city. Spinner position 0 is a prompt entry, so position n maps to data[n
 * - 1]. selectedIndex holds the last selected position, and createAddr refuses position 0.
 * hasHandled blocks a second submit while a request is pending. A successful create closes the
 * screen.
 */
package org.sh.fresh;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.sh.fresh.bean.BaseBean;
import org.sh.fresh.bean.CabinetBean;
import org.sh.fresh.bean.address.CabinetDataBean;
import org.sh.fresh.service.MyHttpService;
import org.sh.fresh.utils.DataBase;
import org.sh.fresh.utils.DialogUtil;
import org.sh.fresh.utils.ServiceUtil;
import org.sh.fresh.utils.Util;
import org.sh.fresh.utils.Verify;
import org.sh.fresh.view.address.AddressDetailFooter;
import org.sh.fresh.view.title.NormalTitle;

/**
 * 地址新建界面
 */
public class AddressCreateActivity extends Activity {

    private Context context;
    //姓名
    TextView nameTV;
    //电话
    TextView telTV;
    //选择器
    Spinner spinner;
    //选择器适配器
    private ArrayAdapter<String> arrayAdapter;
    //选择器内容
    List<String> dataList;
    //选择器源数据
    List<CabinetDataBean> data;
    //选择器选择的index
    Integer selectedIndex = 0;
    //底部菜单
    AddressDetailFooter footer;
    //防重复点击
    Boolean hasHandled = false;

    /**
     * The views are looked up before initFooter and initSelector, since both work on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_create);
        context = this;
        addTitleView();
        nameTV = (TextView)findViewById(R.id.address_create_name);
        telTV = (TextView)findViewById(R.id.address_create_tel);
        footer = (AddressDetailFooter)findViewById(R.id.address_create_footer);

        initFooter();
        initSelector();
    }

    //添加Title
    private void addTitleView(){
        RelativeLayout _title = (RelativeLayout)findViewById(R.id.address_create_title);
        NormalTitle normalTitle = new NormalTitle(this, "新建地址",1);
        _title.addView(normalTitle, Util.matchParam);
    }

    private void initFooter(){
        // With no footer in the layout the screen has no submit button, and nothing else calls
        // createAddr.
        if(footer != null){
            footer.setType("创建", 1);
            footer.listener = new AddressDetailFooter.AddressFooterOnClickedListener() {
                @Override
                public void clicked() {
                    createAddr();
                }
            };
        }
    }

    //新建请求
    private void createAddr(){
        // selectedIndex > 0 excludes the prompt entry; until the cabinets load, the spinner holds
        // only that entry and the index stays 0.
        if(nameTV != null && telTV != null && selectedIndex > 0){
            String _name = nameTV.getText().toString();
            String _tel = telTV.getText().toString();
            String[] args = new String[]{_name, _tel};
            // Input rejected by Verify.verifyData gets the same prompt as an unchosen cabinet.
            if(!Verify.verifyData(args)){
                DialogUtil.showDialog(this, "请填写完整信息");
            } else {
                // hasHandled is reset only inside the response callback, so taps while a request
                // is pending are ignored.
                if(!hasHandled){
                    hasHandled = true;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("cityID", DataBase.cityID.toString());
                    map.put("name", _name);
                    map.put("tel", _tel);
                    // Shifts past the prompt entry: spinner position 3 sends the id of
                    // data.get(2).
                    map.put("cabinetID", data.get(selectedIndex - 1).getId().toString());
                    ServiceUtil.httpGet(new MyHttpService.ResultData<BaseBean>() {
                        @Override
                        public void resultBean(BaseBean bean) {
                            // The flag is reset before the result is handled, so the user can
                            // retry after an error dialog.
                            hasHandled = false;
                            createResult(bean);
                        }
                    }, "api/client/address/add.do?" + ServiceUtil.autoUrl(map), BaseBean.class);
                }
            }
        } else {
            DialogUtil.showDialog(this, "请填写完整信息");
        }
    }

    /**
     * A null bean gives a generic busy message, a true result closes the screen, and any other
     * result shows the server's message.
     */
    private void createResult(BaseBean bean){
        if(bean == null){
            DialogUtil.showDialog(this, "系统繁忙");
        } else if(bean.getResult()){
            finish();
        } else {
            DialogUtil.showDialog(this, bean.getMessage());
        }
    }

    //初始化选择器
    private void initSelectorData(){
        // Cabinets are searched by the same DataBase.cityID that createAddr sends, so the choices
        // match the city of the new address.
        Map<String, String> map = new HashMap<String, String>();
        map.put("cityID", DataBase.cityID.toString());
        ServiceUtil.httpGet(new MyHttpService.ResultData<CabinetBean>() {
            @Override
            public void resultBean(CabinetBean bean) {
                // A null response is ignored, and the spinner keeps only the prompt entry.
                if(bean != null){
                    data = bean.getData();
                    initSelectorDataResult();
                }
            }
        }, "api/sys/cabinet/search.do?" + ServiceUtil.autoUrl(map), CabinetBean.class);
    }

    private void initSelectorDataResult(){
        if(data != null){
            // The list is rebuilt with the prompt first, so each cabinet's position is its index
            // in data plus one.
            dataList = new ArrayList<String>();
            dataList.add("点击选择送货地址");
            Iterator<CabinetDataBean> iterator = data.iterator();
            while(iterator.hasNext()){
                CabinetDataBean cabinetDataBean = iterator.next();
                dataList.add(cabinetDataBean.getName());
            }
            arrayAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, dataList);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // A new adapter replaces the placeholder one set in initSelector.
            spinner.setAdapter(arrayAdapter);
        }
    }

    private void initSelector(){
        spinner = (Spinner)findViewById(R.id.address_create_selector);
        // The placeholder adapter is set up right away, so the spinner shows the prompt before the
        // network reply arrives.
        dataList = new ArrayList<String>();
        dataList.add("点击选择送货地址");
        arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, dataList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Stores the raw spinner position, including 0 for the prompt; createAddr
                // subtracts one.
                selectedIndex = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        initSelectorData();
    }

}
