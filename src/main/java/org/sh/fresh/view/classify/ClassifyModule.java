/*
 * Lays out one category as a title line followed by a grid of its child categories, three
 * ClassifyCells per row. Empty slots in the last row are filled with blank spacers that carry the
 * same weight as a cell. Everything is built once, in init, from the constructor.
 */
package org.sh.fresh.view.classify;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.sh.fresh.bean.classify.ClassifyData;
import org.sh.fresh.utils.Util;

public class ClassifyModule extends LinearLayout {

    public ClassifyModule(Context context,ClassifyData data) {
        super(context);
        if (data != null) {
            this.classifyData = data;
            init();
        }
    }
    public ClassifyModule(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public ClassifyModule(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    /**
     * Only the data constructor sets this field; the attribute constructors leave it null.
     */
    private ClassifyData classifyData;

    private void init() {
        int rows = 1;
        this.setOrientation(LinearLayout.VERTICAL);
        // Built from a layout's attributes there is no category yet: nothing to show.
        if (classifyData == null) return;
        TextView textView = new TextView(getContext());
        textView.setText(classifyData.getName());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(5,3,5,3);
        this.addView(textView, Util.wrapParam);

        List<ClassifyData> classifyDataList = classifyData.getChildren();
        if (classifyDataList == null) return;
        int number = classifyDataList.size();
        // This computes the row count as number divided by three, rounded up. For example, 7
        // children give (7 - 1) / 3 + 1 = 3 rows. When there are no children, rows stays 1, which
        // produces a single row of three spacers.
        if (number != 0) rows = (number - 1) / 3 + 1;
        // three cells per row; empty slots are filled with spacers
        for (int i = 0; i < rows; i++) {
            LinearLayout _container = new LinearLayout(getContext());
            _container.setBackgroundColor(Color.parseColor("#ffffff"));
            _container.setOrientation(LinearLayout.HORIZONTAL);
            this.addView(_container, Util.wrapParam);
            for (int j = 0; j < 3; j++) {
                // Indices past the end of the list get a 10 px tall spacer with weight 1, so the
                // real cells keep their one-third width. With 7 children, the last row holds index
                // 6 followed by two spacers.
                if (i*3 + j >= number) {
                    RelativeLayout _tmp = new RelativeLayout(getContext());
                    _container.addView(_tmp, new LinearLayout.LayoutParams(0,10,1));
                    continue;
                }
                ClassifyCell cell = new ClassifyCell(getContext(), classifyDataList.get(i * 3 + j));
                // Width 0 with weight 1 makes the three slots in a row share its width equally.
                _container.addView(cell, new LinearLayout.LayoutParams(0, Util.wrapContent, 1));
            }
        }
    }

}
