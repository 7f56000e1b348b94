/*
 * Formats and rounds numbers to a fixed number of decimals with a dot separator, and strips single
 * quotes and percent signs from search text.
 */
package org.sh.fresh.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 用于媒体使用中的一些公用方法，处理规范保持一致，
 * 如double num 一般只保存两位小数。
 */
public class MediaUtil {

    /**
     * 将double保存为小数点后两位数（小数点总是"."，不随系统语言变化）
     */
    public static DecimalFormat getDf() {
        return getDf("0.00");
    }


    /**
     * 将double保存为自定义的格式
     * @param s
     *              小数部分的格式，如 "0.0000"
     */
    public static DecimalFormat getDf(String s) {
        // The integer part has no grouping, so 2382.1234 formats as "2382.12"; rounding follows
        // DecimalFormat's default half-even mode.
        return new DecimalFormat("######" + s, DecimalFormatSymbols.getInstance(Locale.US));
    }

    /**
     * 将double num 只保存两位小数
     * 如 2382.1234 转换保存为  2382.12
     *
     * @return 当有异常时返回0.0
     */
    public static Double saveAsSecondMilli(Double num) {
        try {
            // A null num or an unparsable result falls into the catch and yields 0.0.
            return Double.valueOf(getDf().format(num));
        } catch (Exception e) {
            return 0.0;
        }
    }

    public static String searchFilter(String test) {
        // Removes every single quote and percent sign; a null test throws.
        return test.replaceAll("'","").replaceAll("%","");
    }

}
