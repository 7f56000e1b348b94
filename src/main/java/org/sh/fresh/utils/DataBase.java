/*
 * Holds the app's process-wide mutable state as static fields: selected city, server base
 * addresses, device identity and login status. ServiceUtil.urlHandler sends deviceID as the device
 * parameter and adds deviceCode to the string it hashes.
 */
package org.sh.fresh.utils;

import org.sh.fresh.bean.client.ClientData;

/**
 * 用于存放客户端一些数据的类，如登陆状态等
 */
public final class DataBase {
    public static Integer cityID = 1;

    public static String cityName = "泸州";

    public static String httpUrl = "http://203.0.113.20/";

    public static String downloadPath = "http://203.0.113.10/download/android/";

    public static String deviceCode = "DEVICE_CODE_PLACEHOLDER";
    public static String deviceID = "1";

    public static Boolean hasLogin = false;

    public static Boolean hasAutoLogin = false;

    public static ClientData clientData = null;

}
