/*
 * Product-detail title bar built in code after the first layout pass: a back button, a centered
 * pair of labels for the product and comments sections, and a home button. Building waits for
 * layout because the button sizes come from getHeight, and hasInit limits the build to a single
 * run. Unlike NormalTitle it takes no name or type, so this layout is fixed.
 */
package org.sh.fresh.view.title;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.sh.fresh.MainActivity;
import org.sh.fresh.R;
import org.sh.fresh.enums.ColorEnum;
import org.sh.fresh.utils.Util;

public class WareTitle extends LinearLayout {
    /**
     * constructor
     */
    public WareTitle(Context context) {
        super(context);
        init();
    }

    public WareTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WareTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * properties
     */
    private boolean hasInit = false;

    /**
     * init
     */
    private void init(){
        this.setOrientation(HORIZONTAL);
        this.setBackgroundColor(Color.parseColor("#ffffff"));

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The global layout listener is never removed, so this check is what stops later
                // layouts from adding another set of children.
                if (!hasInit) {
                    hasInit = true;
                    initChildren();
                }
            }
        });
    }

    /**
     * initChildren
     */
    private void initChildren(){
        int padding = Util.Dp2Px(getContext(), 15);
        ImageView returnBtn = new ImageView(getContext());
        returnBtn.setImageResource(R.mipmap.title_return1);
        returnBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        returnBtn.setPadding(0, padding, 0, padding);
        // Requires an Activity context; a tap finishes that activity.
        returnBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity)getContext()).finish();
            }
        });
        // Width is the bar height plus 20 pixels and height is the bar height; for example, 120px
        // gives 140 by 120. The home button uses the same size.
        LayoutParams backLP = new LayoutParams(getHeight() + 20, getHeight());
        addView(returnBtn, backLP);

        LinearLayout centerView = new LinearLayout(getContext());
        centerView.setOrientation(HORIZONTAL);
        centerView.setGravity(Gravity.CENTER);
        // Zero width with weight 1 gives the center group all the space between the two buttons,
        // and its center gravity keeps the labels in the middle.
        LayoutParams centerLP = new LayoutParams(0, Util.matchParent, 1f);
        addView(centerView, centerLP);

        TextView textView1 = new TextView(getContext());
        textView1.setText("商品");
        // Only this label is colored theme green; the second keeps TextView's default color.
        textView1.setTextColor(Color.parseColor(ColorEnum.THEME_GREEN.getColor()));
        // This padding is 20 raw pixels and is not converted from dp, unlike the buttons' padding.
        textView1.setPadding(20, 20, 20, 20);
        textView1.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textView1LP = new LinearLayout.LayoutParams(Util.wrapContent, Util.matchParent);
        centerView.addView(textView1, textView1LP);

        TextView textView2 = new TextView(getContext());
        textView2.setText("评论");
        textView2.setPadding(20, 20, 20, 20);
        textView2.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textView2LP = new LinearLayout.LayoutParams(Util.wrapContent, Util.matchParent);
        centerView.addView(textView2, textView2LP);

        ImageView homeBtn = new ImageView(getContext());
        homeBtn.setImageResource(R.mipmap.title_home);
        homeBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        homeBtn.setPadding(0, padding, 0, padding);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MainActivity.class);
                // CLEAR_TOP returns to an existing MainActivity by closing the activities above
                // it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intent);
            }
        });
        LayoutParams homeLP = new LayoutParams(getHeight() + 20, getHeight());
        addView(homeBtn, homeLP);
    }
}
