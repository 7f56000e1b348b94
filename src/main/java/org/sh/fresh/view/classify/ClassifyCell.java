/*
 * Shows one child category as a clickable vertical tile, with a square image fetched from the
 * server above the category name. The child views are built only after the first layout pass,
 * because the image height is taken from the tile's measured width. Tapping the tile opens
 * SearchResultActivity with the category's id.
 */
package org.sh.fresh.view.classify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.sh.fresh.SearchResultActivity;
import org.sh.fresh.bean.classify.ClassifyData;
import org.sh.fresh.utils.DataBase;
import org.sh.fresh.utils.Util;

public class ClassifyCell extends LinearLayout implements View.OnClickListener {

    /**
     * The global-layout callback fires on every layout pass, so this flag makes sure the children
     * are added only on the first pass.
     */
    private Boolean hasInit = false;
    /**
     * The tile only gets its padding, click listener and deferred children when data is non-null;
     * otherwise it stays an empty layout.
     */
    public ClassifyCell(Context context,ClassifyData data) {
        super(context);
        if (data != null) {
            this.data = data;
            init();
        }
    }
    /**
     * The constructors used by layout inflation leave data null and never call init, so these
     * tiles show nothing and cannot be clicked.
     */
    public ClassifyCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassifyCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public ClassifyData data;

    private void init() {
        this.setPadding(15,25,15,15);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setOnClickListener(this);
        // children are built once the width is known, so the image can be square
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!hasInit) {
                    hasInit = true;
                    initChildren();
                }
            }
        });
    }

    private void initChildren() {
        ImageView imageView = new ImageView(getContext());
        Picasso.with(this.getContext())
                .load(DataBase.httpUrl + "classify/" + data.getImg()).into(imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(true);
        // The image height is set to the tile's current width, which makes the image square. For
        // example, a 300 px wide tile gives a 300 by 300 image; the width is only known here
        // because the layout pass has already run.
        addView(imageView, new LayoutParams(Util.matchParent, this.getWidth()));
        TextView textView = new TextView(getContext());
        textView.setText(data.getName());
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LinearLayoutCompat.LayoutParams(Util.matchParent, Util.Dp2Px(getContext(),30)));
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(getContext(), SearchResultActivity.class);
        Bundle bundle = new Bundle();
        // The extras are type 1 plus classifyID; CircleMenu instead sends type 0 with a text key.
        bundle.putInt("type", 1);
        bundle.putInt("classifyID", data.getId());
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }
}
