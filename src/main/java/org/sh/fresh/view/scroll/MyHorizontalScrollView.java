/*
 * Wraps the scroll_horizontal layout and lets callers append views to its scroll_container,
 * optionally preceded by an empty spacer view. The container is looked up lazily and cached, so
 * every add goes through initContainer first.
 */
package org.sh.fresh.view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.sh.fresh.R;
import org.sh.fresh.utils.Util;

public class MyHorizontalScrollView extends RelativeLayout {

    /**
     * constructor
     */
    public MyHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private View root;
    private LinearLayout scrollContainer;

    private void init() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        root = mInflater.inflate(R.layout.scroll_horizontal, this, true);
        initContainer();
    }

    public void addScrollView(View v, ViewGroup.LayoutParams layoutParams){
        initContainer();
        this.scrollContainer.addView(v, layoutParams);
    }

    /**
     * First adds an empty RelativeLayout sized Util.matchParent by gap pixels, then v, so each
     * call leaves the spacer and the view next to each other in the container.
     */
    public void addScrollView(View v, ViewGroup.LayoutParams layoutParams, int gap){
        initContainer();
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams containerLayout = new LinearLayout.LayoutParams(Util.matchParent, gap);
        this.scrollContainer.addView(relativeLayout, containerLayout);

        this.scrollContainer.addView(v, layoutParams);
    }

    private void initContainer(){
        // Looks up the container once from the inflated root; later calls reuse the cached
        // reference.
        if(scrollContainer == null) this.scrollContainer = (LinearLayout) root.findViewById(R.id.scroll_container);
    }
}
