/*
 * Draws one home-screen shortcut: an icon loaded from the server's home folder and sized to a
 * square of Dp2Px(50) pixels, with the name underneath. The view is only populated and made
 * clickable when it is given a data bean. A click is routed by the bean id: ids 1 to 4 open a
 * fixed web page in MyWebActivity, id 5 does nothing, and any other id runs a search using the
 * bean's name.
 */
package org.sh.fresh.view.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.sh.fresh.MyWebActivity;
import org.sh.fresh.SearchResultActivity;
import org.sh.fresh.bean.home.CircleButtonData;
import org.sh.fresh.utils.DataBase;
import org.sh.fresh.utils.Util;

public class CircleMenu extends LinearLayout implements View.OnClickListener {

    /**
     * This is the only constructor that supplies a bean. The other constructors still call init,
     * but it adds nothing because bean is null.
     */
    public CircleMenu(Context context,CircleButtonData bean) {
        super(context);
        this.bean = bean;
        init();
    }

    public CircleMenu(Context context) {
        super(context);
        init();
    }
    public CircleMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Without a bean the view gets no children and no click listener, so onClick is only
        // reachable when a bean exists.
        if (bean != null) {
            initLayout();
            ImageView _imageView = new ImageView(getContext());
            // The same pixel value is used for both sides of the resize, so the icon is square
            // before FIT_CENTER scales it into the view.
            int wImg = Util.Dp2Px(getContext(),50);
            Picasso.with(getContext())
                    .load(DataBase.httpUrl + "home/" + bean.getImageName())
                    .resize(wImg,wImg)
                    .into(_imageView);
            _imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.addView(_imageView, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
            TextView _textView = new TextView(getContext());
            _textView.setGravity(Gravity.CENTER);
            _textView.setText(bean.getName());
            _textView.setPadding(0,5,0,0);
            this.addView(_textView, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
            this.setOnClickListener(this);
        }
    }

    private void initLayout(){
        this.setPadding(15,25,15,15);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    private CircleButtonData bean;

    @Override
    public void onClick(View view) {
        // The id alone picks the action. Id 5 ends with no navigation, and any id outside 1 to 5
        // falls to the search.
        switch (bean.getId()) {
            case 1:
                gotoWebView("tuangou.html");
                break;
            case 2:
                gotoWebView("dingcan.html");
                break;
            case 3:
                gotoWebView("pintuan.html");
                break;
            case 4:
                gotoWebView("jifen.html");
                break;
            case 5:
                break;
            default:
                gotoSearchView();
                break;
        }
    }

    /**
     * The page address is the server base followed by app/ and the given file name. The bean's
     * name is passed along as name.
     */
    private void gotoWebView(String urlName) {
        Intent intent = new Intent();
        intent.setClass(getContext(), MyWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("name", bean.getName());
        bundle.putString("url", DataBase.httpUrl + "app/" + urlName);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    private void gotoSearchView() {
        Intent intent = new Intent();
        intent.setClass(getContext(), SearchResultActivity.class);
        Bundle bundle = new Bundle();
        // The extras are type 0 with the bean's name as key; ClassifyCell instead sends type 1
        // with a classifyID.
        bundle.putInt("type", 0);
        bundle.putString("key", bean.getName());
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }
}
