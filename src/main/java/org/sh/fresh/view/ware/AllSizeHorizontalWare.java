/*
 * Wraps one HorizontalWare in a white vertical strip with a 1-pixel light gray line beneath it,
 * and turns on the ware's larger price and image margin through setAllSize. Only the constructor
 * taking WareData builds this content; the other constructors leave the layout empty.
 */
package org.sh.fresh.view.ware;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.sh.fresh.bean.ware.WareData;
import org.sh.fresh.utils.Util;

public class AllSizeHorizontalWare extends LinearLayout {

    private WareData data;

    public AllSizeHorizontalWare(Context context, WareData data) {
        super(context);
        this.data = data;
        init();
    }

    public AllSizeHorizontalWare(Context context) {
        super(context);
    }

    public AllSizeHorizontalWare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllSizeHorizontalWare(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init()
    {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.parseColor("#ffffff"));

        HorizontalWare ware = new HorizontalWare(getContext(), data);
        ware.setAllSize();
        // Height 0 with weight 1 lets the ware take all the height left over after the 1-pixel
        // line below it.
        addView(ware, new LayoutParams(Util.matchParent, 0, 1));

        RelativeLayout _line = new RelativeLayout(getContext());
        _line.setBackgroundColor(Color.parseColor("#f0f0f0"));
        addView(_line, new LayoutParams(Util.matchParent, 1));
    }
}
