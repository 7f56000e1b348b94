/*
 * Draws the cart's bottom bar: a select-all checkbox, a total price label that takes the spare
 * width, and a checkout button, with a divider along the top. Only the Context constructor calls
 * init, and children appear after the first layout because the button width depends on the bar
 * height. setTotalPrice may be called earlier; the value is kept and applied once the label
 * exists. User actions go to cartFooterHandler.
 */
package org.sh.fresh.view.cart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.sh.fresh.enums.ColorEnum;
import org.sh.fresh.utils.MediaUtil;
import org.sh.fresh.utils.Util;

public class CartFooter extends LinearLayout {
    /**
     * Callbacks: createOrder on checkout, selectedChanged with type 0 from the footer and 1 from
     * cells, amountChanged after a quantity update, refreshList after a deletion.
     */
    public interface CartFooterHandler {
        void createOrder();

        void selectedChanged(Boolean isSelected, Integer type);

        void amountChanged();

        void refreshList();
    }

    public CartFooterHandler cartFooterHandler;

    public CartFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CartFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CartFooter(Context context) {
        super(context);
        init();
    }

    /**
     * Guards the first-layout setup, since the layout listener stays registered.
     */
    private boolean hasInit = false;


    public CheckBox checkBox;
    public TextView textView;
    // 子视图在第一次布局后才创建，之前设置的合计先记下
    private Double totalPrice;

    private void init() {
        this.setBackgroundColor(Color.parseColor("#ffffff"));
        this.setOrientation(HORIZONTAL);
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!hasInit) {
                            hasInit = true;
                            initChildren();
                        }
                    }
                });
    }


    public void initChildren() {
        checkBox = new CheckBox(getContext());
        checkBox.setText("全选");
        checkBox.setChecked(true);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cartFooterHandler != null) {
                    cartFooterHandler.selectedChanged(b, 0);
                }
            }
        });
        addView(checkBox, new LinearLayout.LayoutParams(
                Util.wrapContent, Util.matchParent));


        textView = new TextView(getContext());
        textView.setPadding(20, 0, 20, 0);
        textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        textView.setTextColor(Color.parseColor(ColorEnum.THEME_GREEN.getColor()));
        textView.setText("合计：¥ 0.00");
        textView.setTextSize(18);
        // Zero width with weight 1 gives the label all space left between checkbox and button.
        addView(textView, new LinearLayout.LayoutParams(
                0, Util.matchParent, 1));
        // Applies a total that was set before the children existed.
        if (totalPrice != null) setTotalPrice(totalPrice);

        Button button = new Button(getContext());
        button.setBackgroundColor(Color.parseColor(ColorEnum.THEME_GREEN.getColor()));
        button.setText("结算");
        button.setTextColor(Color.parseColor("#ffffff"));
        // Width is the bar height times 7/4 in integer steps: height 120 gives 120/4*7 = 210 px.
        addView(button, new LinearLayout.LayoutParams(
                this.getHeight() / 4 * 7, Util.matchParent));

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cartFooterHandler != null) {
                    cartFooterHandler.createOrder();
                }
            }
        });
    }

    public void setTotalPrice(Double d) {
        totalPrice = d;
        if (textView != null) {
            // Two decimals with a dot, e.g. 12.5 shows as 12.50.
            textView.setText("合计：¥" + MediaUtil.getDf().format(d));
        }

    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor(ColorEnum.BG_GRAY.getColor()));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        // Draws a one-pixel divider along the top edge.
        canvas.drawLine(0, 0, this.getWidth(), 0, paint);
    }
}
