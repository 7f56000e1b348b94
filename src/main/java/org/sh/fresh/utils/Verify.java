/*
 * Checks and parses strings coming from the backend and user input, treating null, "" and the
 * literal "null" as missing. The parse helpers never throw on bad text and fall back to 0, -1 or
 * 0.0; the clamped variants build on the plain ones, and the double parsers round through
 * MediaUtil formats.
 */
package org.sh.fresh.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于各种数据校验的类
 */
public class Verify {
    /**
     * 判空条件包括判断""及"null"
     * 因为通常都是String类型,后台返回值为null时会是"null"
     */
    public static boolean verifyData(Object a) {
        // Only null, "" and "null" fail; any other object, including non-String ones, passes.
        if (a != null && !"".equals(a) && !"null".equals(a)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 当String数组同时为非空时返回真,否则返回假
     */
    public static boolean verifyData(String[] args) {
        // An empty array yields true and a null array throws; the loop stops at the first missing
        // element.
        boolean flag = true;
        int _len = args.length;
        for (int i = 0; i < _len; i++) {
            if (!verifyData(args[i])) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * 用于Integer的类型转换，对于异常的返回一般值为0
     *
     * @return 正常的返回整型Value 异常的返回0
     */
    public static Integer myParsInt(String a) {
        Integer parsInt = 0;
        if (!verifyData(a)) {
            return parsInt;
        }
        // Text such as "abc" or a value beyond int range lands in the catch, keeping 0.
        try {
            parsInt = Integer.valueOf(a);
        } catch (Exception e) {

        }
        return parsInt;
    }

    /**
     * 用于Integer的类型转换，对于异常的返回一般值为-1
     *
     * @return 正常的返回整型Value 异常的返回-1
     */
    public static Integer myParsInt2(String a) {
        Integer parsInt = -1;
        if (!verifyData(a)) {
            return parsInt;
        }
        try {
            // Same as myParsInt but the fallback is -1, so "x" gives -1 while "0" gives 0.
            parsInt = Integer.valueOf(a);
        } catch (Exception e) {

        }
        return parsInt;
    }

    /**
     * 专用于价格数量等不能为负值的数的转化
     */
    public static Integer myParsInt3(String a) {
        // Negatives, e.g. "-3", become 0; missing or bad text already gives 0.
        Integer finalParsInt = myParsInt(a) < 0 ? 0 : myParsInt(a);
        return finalParsInt;
    }

    /**
     * 专用于相差数量的不能低于-1的数的转化
     */
    public static Integer myParsInt4(String a) {
        // Values below -1 clamp to -1, e.g. "-7" -> -1; bad text already gives -1 via myParsInt2.
        Integer finalParsInt = myParsInt2(a) < -1 ? -1 : myParsInt2(a);
        return finalParsInt;
    }

    /**
     * 对于Double的类型的转换，对于异常的返回一般值为0.0
     */

    public static Double myParsDouble(String a) {
        Double parsDouble = 0.0;
        if (!verifyData(a)) {
            return parsDouble;
        }
        try {
            // Rounds to two decimals through text, e.g. "3.14159" -> 3.14; negatives such as "-2"
            // end as 0.0.
            parsDouble = Double.valueOf(MediaUtil.getDf().format(Double.valueOf(a)));
            if (parsDouble < 0) {
                parsDouble = 0.0;
            }
        } catch (Exception e) {

        }
        return parsDouble;
    }

    public static Double myParsDouble2(String a) {
        Double parsDouble = 0.0;
        if (!verifyData(a)) {
            return parsDouble;
        }
        try {
            // Same as myParsDouble but keeps four decimals, e.g. "1.234567" -> 1.2346.
            parsDouble = Double.valueOf(MediaUtil.getDf("0.0000").format(Double.valueOf(a)));
            if (parsDouble < 0) {
                parsDouble = 0.0;
            }
        } catch (Exception e) {

        }
        return parsDouble;
    }


    /**
     * 手机号码验证
     */
    public static Boolean verifyTelNumber(String str) {
        Boolean result = false;
        if (!verifyData(str)) {
            return result;
        }
        // Requires exactly 11 ASCII digits starting with 13 to 19, e.g. "13000000000" passes and
        // "12000000000" fails.
        if (str.length() != 11) {
            return result;
        }
        if (!isNumeric(str)) {
            return result;
        }
        String perfixStr = str.substring(0, 2);
        if ("13".equals(perfixStr) || "14".equals(perfixStr) || "15".equals(perfixStr)
                || "16".equals(perfixStr) || "17".equals(perfixStr) || "18".equals(perfixStr) || "19".equals(perfixStr))
            result = true;

        return result;
    }

    public static boolean isNumeric(String str) {
        // The pattern allows zero digits, so "" matches; only ASCII 0-9 count, and null throws.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

}
