/*
 * Plain title bar built in code: a centered title text and, for type 1, a back button on the left
 * and a home button on the right. The children are created once, after the first layout pass,
 * because their sizes come from the bar's height, which getHeight reports as 0 before layout. The
 * four-argument constructor supplies name and type; the other constructors keep an empty title and
 * type 1.
 */
package org.sh.fresh.view.title;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutCompat;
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

public class NormalTitle extends LinearLayout {
    /**
     * constructor
     */
    public NormalTitle(Context context) {
        super(context);
        init();
    }

    public NormalTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NormalTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NormalTitle(Context context, String name, Integer type) {
        super(context);
        this.name = name;
        this.type = type;
        init();
    }

    /**
     * properties
     */
    private String name = "";
    private Integer type = 1;
    /**
     * Set on the first global layout so that initChildren runs once, even though the listener
     * stays registered and fires on every later layout.
     */
    private boolean hasInit = false;
    private TextView textView;



    /**
     * init
     */
    private void init(){
        this.setOrientation(HORIZONTAL);
        this.setBackgroundColor(Color.parseColor("#ffffff"));

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
                public void onGlobalLayout() {
                if(!hasInit){
                    hasInit = true;
                    initChildren();
                }
            }
        });
    }

    /**
     * initChildren
     */
    public void initChildren(){
        int padding = Util.Dp2Px(getContext(), 15);

        if(type == 1){
            ImageView returnBtn = new ImageView(getContext());
            returnBtn.setImageResource(R.mipmap.title_return1);
            returnBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
            returnBtn.setPadding(0, padding, 0, padding);
            // The cast requires the view's context to be an Activity; a tap finishes that
            // activity.
            returnBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity)getContext()).finish();
                }
            });

            // Each button is the bar height tall and 20 pixels wider than that; for example, a
            // 150px bar gives 170 by 150.
            LayoutParams backLP = new LayoutParams(getHeight() + 20, getHeight());
            addView(returnBtn, backLP);
        }

        textView = new TextView(getContext());
        textView.setText(name);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor(ColorEnum.THEME_GREEN.getColor()));
        textView.setTextSize(20);
        // Zero width with weight 1 lets the title take all the space left by the buttons.
        LayoutParams textViewLP = new LayoutParams(0, getHeight(), 1f);
        addView(textView, textViewLP);

        if(type == 1){
            ImageView homeBtn = new ImageView(getContext());
            homeBtn.setImageResource(R.mipmap.title_home);
            homeBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
            homeBtn.setPadding(0, padding, 0, padding);
            homeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    // CLEAR_TOP closes the activities above an existing MainActivity in the task
                    // and returns to it instead of stacking another one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getContext().startActivity(intent);
                }
            });

            LinearLayoutCompat.LayoutParams homeLP = new LinearLayoutCompat.LayoutParams(getHeight() + 20, getHeight());
            addView(homeBtn, homeLP);
        }
    }

    public void setTextViewName(String name) {
        // Has no effect until initChildren has created textView after the first layout.
        if(textView != null) textView.setText(name);
    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);

        Paint styleBG = new Paint();
        styleBG.setColor(Color.parseColor(ColorEnum.BG_GRAY.getColor()));
        styleBG.setStyle(Paint.Style.STROKE);
        styleBG.setStrokeWidth(1);
        // Draws a 1px gray line along the bottom row as a separator. The white background set in
        // init lets this LinearLayout draw, so onDraw runs at all.
        canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, styleBG);
    }
}
