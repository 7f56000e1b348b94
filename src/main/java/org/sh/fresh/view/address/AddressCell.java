/*
 * Shows one saved address as a row with the address and a name-plus-phone line, red when it is the
 * default, and reports taps with the address ID. Data arrives only through the (Context,
 * AddressDataBean) constructor; the XML constructors inflate the layout but fill nothing.
 */
package org.sh.fresh.view.address;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.sh.fresh.R;
import org.sh.fresh.bean.address.AddressDataBean;

public class AddressCell extends LinearLayout {
    View root;
    private TextView addrTextView;
    private TextView telTextView;
    private AddressDataBean data;

    /**
     * Receives the ID of the tapped address; myOnClicked is read when the click happens, so it can
     * be assigned after construction.
     */
    public interface MyOnClicked {
        public void clicked(Integer id);
    }

    public MyOnClicked myOnClicked;

    public AddressCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddressCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AddressCell(Context context, AddressDataBean data) {
        super(context);
        this.data = data;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated into this view itself, so the layout's root becomes a child of this cell.
        root = inflater.inflate(R.layout.view_address_cell, this, true);

        addrTextView = (TextView) findViewById(R.id.address_cell_addr);
        telTextView = (TextView) findViewById(R.id.address_cell_tel);
        // 从布局文件创建时还没有数据
        if (data == null) return;
        addrTextView.setText(data.getAddress());
        telTextView.setText(data.getUsername() + " " + data.getTel());

        // Only an isDefault of exactly 1 marks the row in red.
        if (data.getIsDefault() == 1) {
            addrTextView.setTextColor(Color.RED);
            telTextView.setTextColor(Color.RED);
        }

        // Cells without data get no click listener, since init returns early above.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnClicked != null) {
                    myOnClicked.clicked(data.getId());
                }
            }
        });
    }
}
