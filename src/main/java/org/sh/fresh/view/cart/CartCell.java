/*
 * Renders one cart item as a horizontally scrollable row: the item view fills the cell's width and
 * a red delete button waits off-screen to the right. Releasing a swipe snaps the row open or shut,
 * tracked in offsetLeft. The checkbox and amount box report to cartFooterHandler, and quantity
 * changes and deletion both go to the cart update endpoint, with num 0 meaning delete. Children
 * are built only after the first layout because their sizes come from the cell's width and height.
 */
package org.sh.fresh.view.cart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.sh.fresh.bean.BaseBean;
import org.sh.fresh.bean.cart.CartData;
import org.sh.fresh.enums.ColorEnum;
import org.sh.fresh.service.MyHttpService;
import org.sh.fresh.utils.ServiceUtil;
import org.sh.fresh.utils.Util;
import org.sh.fresh.view.amount.AmountView;
import org.sh.fresh.view.ware.HorizontalWare;

public class CartCell extends RelativeLayout implements AmountView.OnAmountChangeListener {

    /**
     * Stays null when built from XML or given incomplete data; then init does not run and the cell
     * stays empty.
     */
    public CartData cartData;
    private HorizontalScrollView scrollView;
    private LinearLayout myContainer;
    /**
     * Makes the first-layout setup run once, since the global layout listener is never removed and
     * fires on every layout pass.
     */
    private boolean hasInit = false;
    /**
     * True while the row rests at its left edge with delete hidden, false while scrolled open.
     */
    private boolean offsetLeft = true;
    public AmountView amountView;
    public CheckBox checkBox;
    public CartFooter.CartFooterHandler cartFooterHandler;


    public CartCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CartCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CartCell(Context context, CartData cartData) {
        super(context);
        // Without a ware there is nothing to show, so the cell is left blank.
        if (cartData == null || cartData.getWare() == null)
            return;
        this.cartData = cartData;
        init();
    }


    private void init() {
        this.setBackgroundColor(Color.WHITE);
        scrollView = new HorizontalScrollView(getContext());
        addView(scrollView, new LinearLayout.LayoutParams(
                Util.wrapContent, Util.matchParent));
        myContainer = new LinearLayout(getContext());
        myContainer.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(myContainer);

        // getWidth and getHeight are still 0 here, so building waits for the first layout.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!hasInit) {
                            hasInit = true;
                            initWareView();
                            initControl();
                        }
                    }
                });
    }

    private void initWareView() {
        int w = getWidth();
        RelativeLayout wareView = new RelativeLayout(getContext());
        // Giving the item view the full cell width pushes the delete button, added later, past the
        // visible area.
        myContainer.addView(wareView, new LinearLayout.LayoutParams(w,
                Util.matchParent));
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the release decides the snap; returning false lets the scroll view handle
                // the drag itself.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (offsetLeft) {
                        // Thresholds scale with row height: with height 160, a closed row opens
                        // once scrolled past 160/8 = 20 px and an open row closes below 160/8*3 =
                        // 60 px, against a delete button 80 px wide.
                        if (scrollView.getScrollX() > getHeight() / 8) {
                            offsetLeft = false;
                            gotoRight();
                        } else {
                            gotoLeft();
                        }
                    } else if (!offsetLeft) {
                        if (scrollView.getScrollX() < (getHeight() / 8 * 3)) {
                            offsetLeft = true;
                            gotoLeft();
                        } else {
                            gotoRight();
                        }
                    }
                }
                return false;
            }
        });

        HorizontalWare ware = new HorizontalWare(getContext(), cartData.getWare());
        ware.setCartSize();
        // One pixel short of the cell height leaves room for the divider drawn in onDraw.
        wareView.addView(ware, new LinearLayout.LayoutParams(
                Util.matchParent, getHeight() - 1));


        checkBox = new CheckBox(getContext());
        //默认选中
        checkBox.setChecked(true);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Cells report type 1; the footer's select-all box reports type 0.
                if (cartFooterHandler != null)
                    cartFooterHandler.selectedChanged(b, 1);
            }
        });
        wareView.addView(checkBox, new LinearLayout.LayoutParams(
                Util.wrapContent, Util.matchParent));


        //数量框的添加
        amountView = new AmountView(getContext());
        LayoutParams ly = new RelativeLayout.LayoutParams(
                Util.wrapContent, Util.wrapContent);
        ly.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ly.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        wareView.addView(amountView, ly);
        // Starts at the saved count; later changes come back through onAmountChange.
        amountView.setAmoutText(cartData.getCount());
        amountView.setOnAmountChangeListener(this);

        // An empty 100x130 px box with 10 px margins in the same bottom-right corner as the amount
        // box.
        LayoutParams lp1 = new RelativeLayout.LayoutParams(100, 130);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp1.setMargins(10, 10, 10, 10);

        //假的，用于占位
        RelativeLayout _view = new RelativeLayout(this.getContext());
        wareView.addView(_view, lp1);
    }

    private void initControl() {
        int h = getHeight();
        // The delete button is half as wide as the row is tall and as tall as the row.
        int w = h / 2;
        TextView textView = new TextView(getContext());
        textView.setText("删除");
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.RED);
        textView.setTextColor(Color.WHITE);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteHandler();
            }
        });
        myContainer.addView(textView, new LinearLayout.LayoutParams(w, h));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor(ColorEnum.BG_GRAY.getColor()));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        // Draws a one-pixel divider along the bottom edge.
        canvas.drawLine(0, getHeight() - 1, getWidth(),
                getHeight() - 1, paint);
    }

    private void gotoLeft() {
        // Posting runs the snap after the scroll view has processed the ACTION_UP that triggered
        // it.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(LinearLayout.FOCUS_LEFT);
            }
        });
    }

    private void gotoRight() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(LinearLayout.FOCUS_RIGHT);
            }
        });
    }

    @Override
    public void onAmountChange(View view, final Integer amount) {
        // Zero or negative amounts send nothing; removal goes through deleteHandler instead.
        if (amount <= 0) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", cartData.getId().toString());
        map.put("num", amount.toString());
        ServiceUtil.httpGet(
                new MyHttpService.ResultData<BaseBean>() {
                    @Override
                    public void resultBean(BaseBean result) {
                        if (result != null && result.getResult()) {
                            // The local count changes only after the server reports success, then
                            // the footer is told to recompute.
                            cartData.setCount(amount);
                            cartFooterHandler.amountChanged();
                        }
                    }
                }, "api/client/cart/update.do?" + ServiceUtil.autoUrl(map), BaseBean.class);
    }

    private void deleteHandler() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", cartData.getId().toString());
        // A count of 0 sent to the same update endpoint removes the item.
        map.put("num", "0");
        ServiceUtil.httpGet(
                new MyHttpService.ResultData<BaseBean>() {
                    @Override
                    public void resultBean(BaseBean result) {
                        if (result != null && result.getResult()) {
                            // The cell does not remove itself; the handler rebuilds the list.
                            cartFooterHandler.refreshList();
                        }
                    }
                }, "api/client/cart/update.do?" + ServiceUtil.autoUrl(map), BaseBean.class);
    }

}
