/*
 * Tab-style button for order steps: a label over a line bar, inflated from view_order_step_button.
 * Callers set the text with setViewNames and switch the look with setVisisbeViews. Every
 * constructor runs init first, so both views exist before either setter can be called.
 */
package org.sh.fresh.view.order;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.sh.fresh.R;

public class OrderStepButton  extends RelativeLayout {
    /**
     * constructor
     */
    public OrderStepButton(Context context) {
        super(context);
        init();
    }

    public OrderStepButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderStepButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * properties
     */
    TextView textView;
    RelativeLayout lines;
    View root;

    /**
     * init
     */
    void init(){
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        root = mInflater.inflate(R.layout.view_order_step_button, this, true);

        textView = (TextView) findViewById(R.id.order_step_btn);
        lines = (RelativeLayout) findViewById(R.id.order_step_line);
    }

    public void setViewNames(String textViewString) {
        textView.setText(textViewString);
    }

    /**
     * When selected, both the label and the bar take menu_selected; otherwise the label uses
     * tintColor and the bar is painted white. A null argument throws on unboxing.
     */
    public void setVisisbeViews(Boolean isSelected) {
        if(isSelected){
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.menu_selected));
            lines.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.menu_selected));
        }else{
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.tintColor));
            lines.setBackgroundColor(Color.WHITE);
        }
    }
}
