/*
 * ScrollView that owns a single vertical LinearLayout and stacks caller-supplied views inside it,
 * optionally separated by empty spacer views, and forwards scroll positions to an optional
 * MyScrollChanged listener. Only the one-argument constructor builds the container up front. Every
 * public add or clear also calls initContainer, so the container exists on first use whichever
 * constructor ran.
 */
package org.sh.fresh.view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import org.sh.fresh.utils.Util;

public class VerticalScrollView extends ScrollView{

    /**
     * constructor
     */
    public VerticalScrollView(Context context) {
        super(context);
        init();
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * properties
     */
    private LinearLayout myContainer;

    /**
     * init
     */
    private void init() {
        initContainer();
    }

    public void addScrollView(View v, ViewGroup.LayoutParams layoutParams){
        initContainer();
        this.myContainer.addView(v, layoutParams);
    }

    public void addScrollView(View v, ViewGroup.LayoutParams layoutParams, int gap){
        initContainer();
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams containerLayout = new LinearLayout.LayoutParams(Util.matchParent, gap);
        // The spacer is an empty view gap pixels tall that sits above v.
        this.myContainer.addView(relativeLayout, containerLayout);

        this.myContainer.addView(v, layoutParams);
    }

    private void initContainer(){
        if(myContainer == null) {
            this.myContainer = new LinearLayout(getContext());
            myContainer.setOrientation(LinearLayout.VERTICAL);
            // This becomes the ScrollView's one direct child; all content goes into it instead.
            addView(myContainer, new LinearLayout.LayoutParams(Util.matchParent, Util.matchParent));
        }
    }

    public void removeAllChildren(){
        initContainer();
        // Clears the stacked views but keeps the container, so later adds reuse it.
        this.myContainer.removeAllViews();
    }

    /**
     * properties
     */
    public MyScrollChanged myScrollChanged;

    public interface MyScrollChanged {
        void onScroll(int x, int y);
    }
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // ScrollView reports new scroll offsets through onOverScrolled as it scrolls, so the
        // listener receives the current x and y on each change.
        if(myScrollChanged != null) myScrollChanged.onScroll(scrollX, scrollY);
    }
}
