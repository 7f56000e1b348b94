/*
 * Footer bar for the order detail screen: it inflates its layout and turns a tap on the pay button
 * into a call on the public myListener, passing the value 1.
 */
package org.sh.fresh.view.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.sh.fresh.R;

public class OrderDetailFooter extends LinearLayout {
    /**
     * constructor
     */
    public OrderDetailFooter(Context context) {
        super(context);
        init();
    }

    public OrderDetailFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    /**
     * properties
     */
    private View root = null;
    private TextView payButton = null;
    /**
     * Read at click time, so the listener can be set or replaced at any point after construction;
     * while it is null, taps do nothing.
     */
    public MyOnClickedListener myListener = null;

    /**
     * notified when the pay button is clicked
     */
    public interface MyOnClickedListener {
        void clicked(int value);
    }


    /**
     * init views
     */
    private void init() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        root = mInflater.inflate(R.layout.view_order_footer, this, true);

        payButton = (TextView) findViewById(R.id.order_pay_button);
        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constant 1 is the only value this footer ever sends.
                if (myListener != null) myListener.clicked(1);
            }
        });
    }
}
