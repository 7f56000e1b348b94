/*
 * Draws one filled, antialiased dot that starts gray; selected and unselected swap the paint color
 * between theme green and gray and ask for a redraw.
 */
package org.sh.fresh.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.sh.fresh.enums.ColorEnum;

/**
 * 轮播图的圆点指示器，选中与未选中使用不同颜色
 */
public class CircleView extends View {

    private Paint paint = new Paint();

    public CircleView(Context context) {
        super(context);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor(ColorEnum.BG_GRAY.getColor()));
    }

    public void selected() {
        paint.setColor(Color.parseColor(ColorEnum.THEME_GREEN.getColor()));
        // invalidate makes onDraw run again with the new color.
        invalidate();
    }

    public void unselected() {
        paint.setColor(Color.parseColor(ColorEnum.BG_GRAY.getColor()));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the shorter side, so a 20 by 10 view gets a circle of radius 5
        // centred at (10, 5).
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
