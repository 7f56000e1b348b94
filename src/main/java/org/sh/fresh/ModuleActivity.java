/*
 * Shows one module's detail page. A full-screen RelativeLayout holds a VerticalScrollView and two
 * floating round buttons: one finishes the activity and the other opens CartActivity. init reads
 * the moduleID extra and sends an HTTP GET to api/module/detail.do with this activity as the
 * callback. resultBean stores the returned ModuleBean and, if it is non-null, initContent fills
 * the scroll view with the module's cell images, a "更多商品" header and one AllSizeHorizontalWare row
 * per ware. moduleID is set in init and reused by initContent to build image paths.
 */
package org.sh.fresh;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.sh.fresh.bean.ModuleBean;
import org.sh.fresh.bean.module.ModuleCellBean;
import org.sh.fresh.bean.ware.WareData;
import org.sh.fresh.service.MyHttpService;
import org.sh.fresh.utils.DataBase;
import org.sh.fresh.utils.ImageUtil;
import org.sh.fresh.utils.ServiceUtil;
import org.sh.fresh.utils.Util;
import org.sh.fresh.view.scroll.VerticalScrollView;
import org.sh.fresh.view.ware.AllSizeHorizontalWare;

/**
 * 模块页面
 */

public class ModuleActivity extends Activity implements MyHttpService.ResultData<ModuleBean> {

    private VerticalScrollView scrollView;
    private ModuleBean moduleBean;
    /**
     * Set from the intent in init and reused in initContent to build the cell image URLs.
     */
    private Integer moduleID;
    private RelativeLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module);
        container = new RelativeLayout(this);
        // container is added on top of the inflated layout with matchParam, so the scroll view and
        // the floating buttons fill the window.
        this.addContentView(container, Util.matchParam);
        scrollView = new VerticalScrollView(this);
        container.addView(scrollView, Util.matchParam);
        //返回按钮和购物车按钮
        initFixedButton();
        // 请求数据
        init();
    }

    private void initFixedButton(){
        // Button sizes are converted from dp so they keep their physical size across densities:
        // the return button is 30dp square and the cart button 40dp. The margins and image heights
        // below are raw pixels.
        int fixBtnWidth = Util.Dp2Px(this,30);
        int cartButtonWidth = Util.Dp2Px(this,40);
        RelativeLayout returnButton = new RelativeLayout(this);
        returnButton.setBackgroundResource(R.drawable.circle_green);
        RelativeLayout.LayoutParams returnLayoutParams = new RelativeLayout.LayoutParams(fixBtnWidth,fixBtnWidth);
        returnLayoutParams.setMargins(20,30,0,0);
        // Left and top margins of 20 and 30 px pin the return button to the top-left corner. It
        // draws over the scroll view because it is added to container after it.
        returnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        returnButton.setGravity(Gravity.TOP);
        container.addView(returnButton,returnLayoutParams);
        ImageView returnImg = new ImageView(this);
        returnImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(Util.wrapContent,45);
        imgLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The icon is fetched from the server through Picasso, so the button shows only its green
        // circle until the image loads.
        Picasso.with(this).load(DataBase.httpUrl + "m/img/menu/return_white.png").into(returnImg);
        returnButton.addView(returnImg,imgLayoutParams);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleActivity.this.finish();
            }
        });

        RelativeLayout cartButton = new RelativeLayout(this);
        cartButton.setBackgroundResource(R.drawable.circle_green);
        RelativeLayout.LayoutParams cartLayoutParams = new RelativeLayout.LayoutParams(cartButtonWidth,cartButtonWidth);
        cartLayoutParams.setMargins(20,0,0,50);
        cartButton.setGravity(Gravity.BOTTOM);
        // With a 50 px bottom margin this keeps the cart button in the lower-left corner, above
        // the scroll view.
        cartLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.addView(cartButton,cartLayoutParams);
        ImageView cartImg = new ImageView(this);
        cartImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams cartImgLayoutParams = new RelativeLayout.LayoutParams(Util.wrapContent,60);
        cartImgLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        cartImgLayoutParams.setMargins(20,20,20,20);
        Picasso.with(this).load(DataBase.httpUrl + "m/img/menu/cart_white.png").into(cartImg);
        cartButton.addView(cartImg,cartImgLayoutParams);
        // Captured so the anonymous listener can pass the activity as the Intent's context.
        final Activity activity = this;
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, CartActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 加载数据
     */
    private void init(){
        // getExtras() is dereferenced directly, so the activity must be started with an extras
        // bundle. A missing moduleID key falls back to 0, which is still sent as id.
        moduleID = this.getIntent().getExtras().getInt("moduleID", 0); //默认为0
        Map<String,String> params = new HashMap<String,String>();
        params.put("id",moduleID.toString());
        // For moduleID 7 this is api/module/detail.do? followed by ServiceUtil.autoUrl's form of
        // id=7. The response is delivered to resultBean.
        String sendUrl = "api/module/detail.do?" + ServiceUtil.autoUrl(params);
        // 开始请求
        ServiceUtil.httpGet(this,sendUrl,ModuleBean.class);
    }

    @Override
    public void resultBean(ModuleBean bean) {
        this.moduleBean = bean;
        // A null bean leaves the page empty apart from the two floating buttons.
        if(bean != null){
            initContent();
        }
    }

    /**
     * 初始化内容
     */
    private void initContent(){
        // Everything below depends on getData() being non-null; a null cell list also skips the
        // header and the ware rows.
        List<ModuleCellBean> moduleCellBeanList = moduleBean.getData();
        if(moduleCellBeanList != null){
            ModuleCellBean moduleCellBean;
            for (Iterator<ModuleCellBean> moduleCellBeanIterator = moduleCellBeanList.iterator(); moduleCellBeanIterator.hasNext(); ) {
                moduleCellBean = moduleCellBeanIterator.next();
                ImageView imgView = new ImageView(this);
                // Each URL is DataBase.httpUrl + module/<moduleID>/cell/<imageName>. The
                // ImageUtil.autoHeightTF transformation is applied before the bitmap reaches
                // imgView.
                Picasso.with(this)
                        .load(DataBase.httpUrl +"module/"+moduleID+"/cell/" + moduleCellBean.getImageName())
                        .transform(ImageUtil.autoHeightTF(this))
                        .into(imgView);
                scrollView.addScrollView(imgView, Util.wrapParam);
            }
            TextView moreText = new TextView(this);
            moreText.setText("更多商品");
            moreText.setBackgroundColor(Color.LTGRAY);
            moreText.setPadding(10,0,0,0);
            moreText.setGravity(Gravity.CENTER_VERTICAL);
            // The header is a full-width, 50 px-high grey bar separating the cell images from the
            // ware rows.
            scrollView.addScrollView(moreText,new LinearLayout.LayoutParams(Util.matchParent,50),15);
            int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
            // Integer division runs left to right. On a 1080 px screen, 1080 / 5 = 216 and 216 × 2
            // = 432 px per ware row. For widths not divisible by 5, the remainder is dropped
            // before doubling.
            int moreWareHeight = screenWidth / 5 * 2; //高是屏幕宽度的五分之二
            List<WareData> wareList = moduleBean.getWare();
            if(wareList != null){
                WareData wareData;
                for (Iterator<WareData> wareDataIterator = wareList.iterator(); wareDataIterator.hasNext(); ) {
                    wareData = wareDataIterator.next();
                    // Each ware row gets an explicit size of screen width by moreWareHeight
                    // instead of wrapping its content.
                    scrollView.addScrollView(new AllSizeHorizontalWare(this,wareData), new LinearLayout.LayoutParams(screenWidth, moreWareHeight));
                }
            }
        }
    }
}
