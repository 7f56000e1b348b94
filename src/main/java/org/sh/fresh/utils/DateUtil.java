/*
 * Supplies the current time in milliseconds since the epoch; ServiceUtil stamps each request with
 * it.
 */
package org.sh.fresh.utils;

import java.util.Date;

/**
 * 时间工具类，用于获取当前的时间戳。
 */
public final class DateUtil {
    /**
     * 获取当前时间戳
     *
     * @return 毫秒格式的时间戳
     */
    public static Long myTime() {
        return (new Date()).getTime();
    }


}
