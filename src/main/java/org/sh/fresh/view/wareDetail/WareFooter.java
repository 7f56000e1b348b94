/*
 * Builds a product-detail action bar across the full screen width: a cart icon that opens
 * CartActivity, a collection icon, and a green add-to-cart button. The collection icon and the
 * button only forward taps to the wareFooterHandler the owner assigns, and do nothing while it is
 * null. The owner calls changeCollectedButton to swap the icon once it knows the collected state.
 */
package org.sh.fresh.view.wareDetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.sh.fresh.CartActivity;
import org.sh.fresh.enums.ColorEnum;
import org.sh.fresh.utils.DataBase;
import org.sh.fresh.utils.Util;

public class WareFooter extends LinearLayout implements View.OnClickListener {

    private ImageView collectionView;

    public WareFooter(Context context) {
        super(context);
        init();
    }

    public WareFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WareFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(Color.parseColor("#ffffff"));

        // The screen width is split with integer division into a quarter, a quarter and a half;
        // for 1080 pixels that is 270, 270 and 540, and for 1081 pixels it is the same, leaving
        // one pixel unused.
        int w = getContext().getResources().getDisplayMetrics().widthPixels;

        ImageView cartView = new ImageView(getContext());
        cartView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        Picasso.with(getContext()).load(DataBase.httpUrl + "m/img/mark/cart_red.png").into(cartView);
        cartView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), CartActivity.class);
                getContext().startActivity(intent);
            }
        });
        addView(cartView, new LinearLayout.LayoutParams(w/4, Util.matchParent));

        collectionView = new ImageView(getContext());
        collectionView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Starts on the not-collected icon until changeCollectedButton is called.
        Picasso.with(getContext()).load(DataBase.httpUrl + "m/img/mark/uncollection.png").into(collectionView);
        collectionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(wareFooterHandler != null)
                {
                    wareFooterHandler.collectionHandle();
                }
            }
        });
        addView(collectionView, new LinearLayout.LayoutParams(w/4, Util.matchParent));

        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText("加入购物车");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(20);
        textView.setBackgroundColor(Color.parseColor(ColorEnum.THEME_GREEN.getColor()));
        // The footer itself handles this tap, so its onClick serves only the add-to-cart button.
        textView.setOnClickListener(this);
        addView(textView, new LinearLayout.LayoutParams(w/2, Util.matchParent));
    }

    @Override
    public void onClick(View v) {
        if(wareFooterHandler != null) wareFooterHandler.addToCart();
    }

    /**
     * isCollected is unboxed in the test, so a null argument throws instead of picking either
     * icon.
     */
    public void changeCollectedButton(Boolean isCollected)
    {
        if(collectionView != null)
        {
            if(isCollected)
            {
                Picasso.with(getContext()).load(DataBase.httpUrl + "m/img/mark/collection.png").into(collectionView);
            }
            else
            {
                Picasso.with(getContext()).load(DataBase.httpUrl + "m/img/mark/uncollection.png").into(collectionView);
            }
        }
    }

    public interface WareFooterHandler
    {
        void searchDefaultCollection();
        void collectionHandle();
        void addToCart();
    };

    /**
     * Read at tap time, so the owner may assign it after the footer is built or inflated from XML.
     */
    public WareFooterHandler wareFooterHandler;
}
