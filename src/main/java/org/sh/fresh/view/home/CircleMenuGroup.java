/*
 * Builds a white horizontal row with one CircleMenu per data item, each given a fixed width of one
 * fifth of the screen width after the side padding is subtracted.
 */
package org.sh.fresh.view.home;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

import org.sh.fresh.bean.home.CircleButtonData;

public class CircleMenuGroup extends LinearLayout {

    public CircleMenuGroup(Context context, List<CircleButtonData> datas) {
        super(context);
        this.circleButtonDatas = datas;
        if(circleButtonDatas != null) {
            this.init();
        }
    }

    public CircleMenuGroup(Context context) {
        super(context);
        // With no list yet, init only sets the look; the loop below is skipped.
        this.init();
    }
    /**
     * The attribute constructors skip init entirely, so no background, orientation, padding or
     * menus are set.
     */
    public CircleMenuGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleMenuGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null list leaves the row with only its styling and no menus.
     */
    List<CircleButtonData> circleButtonDatas;

    private void init() {
        this.setBackgroundColor(Color.parseColor("#ffffff"));
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setPadding(10,0,10,0);
        // five menus per screen width, minus the horizontal padding
        int w = (this.getContext().getResources().getDisplayMetrics().widthPixels - 20)/5;
        if (circleButtonDatas == null) return;
        for (CircleButtonData circleButtonData : circleButtonDatas) {
            CircleMenu menu = new CircleMenu(this.getContext(), circleButtonData);
            // Every menu gets the same fixed width. For example, a 1080 px wide screen gives (1080
            // - 20) / 5 = 212 px per menu, where the 20 matches the 10 px of padding on each side.
            this.addView(menu, new LayoutParams(w,LayoutParams.WRAP_CONTENT));
        }
    }
}
