/*
 * Search-screen title bar that only inflates view_searchtitle into itself; all its visible parts
 * come from that layout.
 */
package org.sh.fresh.view.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;

import org.sh.fresh.R;

public class SearchTitle extends LinearLayout {

    /**
     * constructor
     */
    public SearchTitle(Context context) {
        super(context);
        init();
    }

    public SearchTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private View root = null;
    private SearchView searchView = null;

    public void init(){
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every constructor runs this, and attachToRoot true places the layout's views directly
        // under this LinearLayout, however the view is created.
        root = mInflater.inflate(R.layout.view_searchtitle, this, true);
    }

    public void returnClicked(View view) { }
}
