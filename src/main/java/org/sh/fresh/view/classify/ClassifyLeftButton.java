/*
 * Draws a side menu entry from an inflated layout that shows a category name and switches between
 * a selected and an unselected colour scheme. A click flips the state and then reports the button
 * to an optional handler. checkMode looks up the child views before it paints them, so colours can
 * only be applied to buttons that were built with data.
 */
package org.sh.fresh.view.classify;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.sh.fresh.R;
import org.sh.fresh.bean.classify.ClassifyData;

public class ClassifyLeftButton extends LinearLayout implements View.OnClickListener {

    /**
     * Holds the current highlight state; the no-argument checkMode flips it.
     */
    private boolean isSelected = false;

    private RelativeLayout selectedLine;

    private TextView textView;

    private RelativeLayout bgView;

    /**
     * This handler is assigned from outside the class. While it is null, a click only toggles the
     * colours.
     */
    public SelectedHandler selectedHandler;

    public ClassifyLeftButton(Context context) {
        super(context);
    }

    public ClassifyLeftButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassifyLeftButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ClassifyLeftButton(Context context,ClassifyData data) {
        super(context);
        if (data != null) {
            this.data = data;
            init();
        }
    }
    public ClassifyData data;

    private View root;

    private void init() {
        LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true adds the layout's children to this button, and root
        // receives the parent that was passed in. The later findViewById calls search those
        // children.
        root = inflater.inflate(R.layout.classify_left_button, this, true);
        // This local variable shadows the textView field, which stays null until initChildren
        // fills it.
        TextView textView = (TextView)root.findViewById(R.id.textView);
        textView.setText(data.getName());
        this.setOnClickListener(this);

        // Every button starts unselected, and this first call is also what resolves the child view
        // fields.
        checkMode(false);
    }

    public void checkMode() {
        checkMode(!isSelected);
    }

    public void checkMode(boolean isSelected) {
        this.isSelected = isSelected;
        // The fields are null until they are looked up here, so this call has to come before any
        // colouring. root is only set on buttons built with data, so checkMode needs such a
        // button.
        initChildren();
        if (isSelected) {
            this.bgView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_color));
            this.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.menu_selected));
            this.selectedLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.menu_selected));
        }
        else {
            this.bgView.setBackgroundColor(Color.WHITE);
            this.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.tintColor));
            this.selectedLine.setBackgroundColor(Color.WHITE);
        }
    }

    private void initChildren() {
        if (root != null) {
            // Each child view is looked up at most once, and later calls reuse the cached field.
            if (textView == null) textView = (TextView)root.findViewById(R.id.textView);
            if (selectedLine == null) selectedLine = (RelativeLayout)root.findViewById(R.id.selected_line);
            if (bgView == null) bgView = (RelativeLayout)root.findViewById(R.id.bg_view);
        }
    }

    @Override
    public void onClick(View view) {
        // The state is toggled before the handler is called, so the handler sees the new selected
        // state.
        this.checkMode();
        if (selectedHandler != null) selectedHandler.selected(this);
    }

    public interface SelectedHandler {
        void selected(ClassifyLeftButton button);
    }
}
