/*
 * A footer holding one button whose label can be changed with setType; taps go to the listener
 * field if it is set. Each constructor inflates the same layout.
 */
package org.sh.fresh.view.address;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.sh.fresh.R;

public class AddressDetailFooter extends LinearLayout {
    View root;
    String buttonName = "新建地址";
    Integer type = 0;
    TextView textView;

    public AddressDetailFooter(Context context) {
        super(context);
        init();
    }

    public AddressDetailFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddressDetailFooter(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = inflater.inflate(R.layout.view_address_detail_footer, this, true);
        textView = (TextView) findViewById(R.id.address_new_button);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so it may be assigned after construction.
                if (listener != null) {
                    listener.clicked();
                }
            }
        });
    }

    public interface AddressFooterOnClickedListener {
        public abstract void clicked();
    }

    public AddressFooterOnClickedListener listener;


    /**
     * type is only stored here. buttonName's default is never written to the view, so the layout's
     * own text shows until setType is called.
     */
    public void setType(String name, Integer type) {
        buttonName = name;
        this.type = type;
        if (textView != null) {
            textView.setText(buttonName);
        }
    }
}
