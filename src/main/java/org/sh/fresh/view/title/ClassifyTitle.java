/*
 * Title bar for the category screen: it inflates view_classifytitle, gives its search button a
 * left icon, and opens SearchActivity when that button is tapped.
 */
package org.sh.fresh.view.title;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.sh.fresh.R;
import org.sh.fresh.SearchActivity;
import org.sh.fresh.utils.Util;

public class ClassifyTitle extends LinearLayout {

    /**
     * constructor
     */
    public ClassifyTitle(Context context) {
        super(context);
        init();
    }

    public ClassifyTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClassifyTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * properties
     */
    private View root = null;

    private void init(){
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = mInflater.inflate(R.layout.view_classifytitle, this, true);

        int boundsWidth = Util.Dp2Px(getContext(), 30);
        Button searchButton = (Button) root.findViewById(R.id.searchBtn);
        Drawable d1 = root.getResources().getDrawable(R.mipmap.search);
        // setCompoundDrawables draws a drawable at its own bounds, and a drawable fresh from
        // resources has empty bounds, so without this 30dp square the icon would not be drawn.
        d1.setBounds(0, 0, boundsWidth, boundsWidth);
        searchButton.setCompoundDrawables(d1, null, null, null);
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no extras; SearchActivity is simply started.
                Intent intent = new Intent();
                intent.setClass(getContext(), SearchActivity.class);
                getContext().startActivity(intent);
            }
        });
    }
}
