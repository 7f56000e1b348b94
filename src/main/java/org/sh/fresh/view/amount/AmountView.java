/*
 * Builds a horizontal row of a minus button, an amount label and a plus button in code, all 30 dp
 * high. The view holds the amount itself. Taps change it, update the label and report the new
 * value to the listener, while setAmoutText lets the owner set it without a report.
 */
package org.sh.fresh.view.amount;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.sh.fresh.utils.Util;

/**
 * 数量选择框：减号、数量、加号，数量最小为1，改变时通知 OnAmountChangeListener
 */
public class AmountView extends LinearLayout implements View.OnClickListener {

    public interface OnAmountChangeListener {
        void onAmountChange(View view, Integer amount);
    }

    /**
     * Starts at 1; taps never take it below 1 and set no upper bound.
     */
    private Integer amount = 1;
    private TextView amountText;
    private Button minusButton;
    private Button plusButton;
    private OnAmountChangeListener listener;

    public AmountView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 30 dp in pixels, used for the button sides and the label height.
        int h = Util.Dp2Px(getContext(), 30);

        minusButton = newButton("-");
        addView(minusButton, new LinearLayout.LayoutParams(h, h));

        amountText = new TextView(getContext());
        amountText.setGravity(Gravity.CENTER);
        amountText.setTextColor(Color.BLACK);
        amountText.setText(amount.toString());
        // The label is 40 dp wide and sits between the two square buttons.
        addView(amountText, new LinearLayout.LayoutParams(Util.Dp2Px(getContext(), 40), h));

        plusButton = newButton("+");
        addView(plusButton, new LinearLayout.LayoutParams(h, h));
    }

    private Button newButton(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        // Padding and both kinds of minimum size are cleared so the button can shrink to the 30 dp
        // square; otherwise the theme's minimum size would win.
        button.setPadding(0, 0, 0, 0);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        // Both buttons share this view as listener; onClick tells them apart by reference.
        button.setOnClickListener(this);
        return button;
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 只更新显示的数量，不通知监听
     */
    public void setAmoutText(Integer amount) {
        // No lower bound is checked here, and a null amount throws at toString.
        this.amount = amount;
        amountText.setText(amount.toString());
    }

    @Override
    public void onClick(View v) {
        if (v == minusButton) {
            // At 1 a minus tap ends here and leaves the label and the listener alone; at 2 a minus
            // tap gives 1, shows "1" and reports 1.
            if (amount <= 1) return;
            amount--;
        } else if (v == plusButton) {
            amount++;
        }
        amountText.setText(amount.toString());
        // The listener gets this AmountView as its view argument, so one listener can tell several
        // rows apart.
        if (listener != null) listener.onAmountChange(this, amount);
    }
}
