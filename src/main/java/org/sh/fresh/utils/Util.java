/*
 * Holds shared layout constants and converts dp to pixels using the display density.
 */
package org.sh.fresh.utils;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 布局用的公用常量和方法
 */
public final class Util {
    public static int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;

    public static int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * 宽高都填满父视图
     */
    public static ViewGroup.LayoutParams matchParam = new ViewGroup.LayoutParams(matchParent, matchParent);

    /**
     * 宽填满父视图，高随内容
     */
    public static ViewGroup.LayoutParams wrapParam = new ViewGroup.LayoutParams(matchParent, wrapContent);

    /**
     * dp 转为像素
     */
    public static int Dp2Px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 25 dp at density 1.5 gives 37.5
        // + 0.5 = 38.
        return (int) (dp * scale + 0.5f);
    }
}
