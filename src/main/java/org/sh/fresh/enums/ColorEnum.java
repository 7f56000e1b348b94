/*
 * Two app colors, theme green and background gray; CircleView uses them for its selected and
 * unselected states.
 */
package org.sh.fresh.enums;

/**
 * 应用中统一使用的颜色，getColor 返回 "#rrggbb"，配合 Color.parseColor 使用
 */
public enum ColorEnum {
    THEME_GREEN("#4cb050"),
    BG_GRAY("#eeeeee");

    private String color;

    ColorEnum(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }
}
