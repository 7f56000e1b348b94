/*
 * Builds signed query strings for backend GET requests, parses JSON replies into beans and starts
 * requests through MyHttpService. autoUrl double-encodes each parameter value, then urlHandler
 * appends a timestamp, the device ID and a hash over the query plus DataBase.deviceCode. httpGet
 * creates one service per request and hands it the caller's callback.
 */
package org.sh.fresh.utils;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.Map;

import org.sh.fresh.service.MyHttpService;

/**
 * 用于与后台HTTP请求的工具类
 */
public final class ServiceUtil {
    /**
     * 根据规范处理的请求地址
     * 如url: aa=aa&bb=bb&
     * return : aa=aa&bb=bb&timeStr=xxx&device=x&xxxxxxxxxxx(MD5校验码)
     */
    public static String urlHandler(String url) {
        String tmpUrl = "";
        // An empty, "null" or null url becomes "", so the query then starts with the timestamp.
        if (Verify.verifyData(url)) {
            tmpUrl = url;
        }
        //追加时间戳和设备参数
        Long timeStr = DateUtil.myTime();
        // Example: "aa=1&" becomes "aa=1&timeStr=<ms>&device=1&" with the default deviceID, and
        // the hash is appended after the last "&" without a key.
        tmpUrl = tmpUrl + "timeStr=" + timeStr + "&device="
                + DataBase.deviceID + "&";
        // deviceCode takes part in the hash but is never sent itself.
        String md5Code = MD5.GetMD5Code(tmpUrl + DataBase.deviceCode);
        tmpUrl = tmpUrl + md5Code;
        return tmpUrl;
    }

    /**
     * 根据规范处理的请求url参数
     * 如param: aa
     * return : [URLEncoded]aa
     */
    public static String myEncode(String param) {
        String tmpParam = "";
        // Empty or "null" values, and encoding failures, give an empty string.
        if (Verify.verifyData(param)) {
            try {
                tmpParam = URLEncoder.encode(param, "UTF-8");
            } catch (Exception e) {
            }
        }
        return tmpParam;
    }

    /**
     * 对于Map<String, String>类型的请求参数进行规范处理
     * 返回值经过urlHandler规范处理
     * <p/>
     * 针对特殊的汉字在HTTPclient请求时的解决办法是进行两次的URLEncoder
     */
    public static String autoUrl(Map<String, String> params) {
        String result = "";
        if (params != null && params.size() > 0) {
            // Order follows the map's iteration order and keys are not encoded. Each value is
            // encoded twice, e.g. "a b" -> "a+b" -> "a%2Bb"; a missing value leaves "key=&".
            for (String key : params.keySet()) {
                result += key + "=" + myEncode(myEncode(params.get(key)))
                        + "&";
            }
            result = ServiceUtil.urlHandler(result);
        } else {
            // With no parameters the result holds only the timestamp, device and hash parts.
            result = ServiceUtil.urlHandler(result);
        }
        return result;
    }


    /**
     * 将后台传回的Json字符串解析成相应的Bean
     * 如msg (String) : {"name" : "value"}
     * bean : class Sample {private String name;}
     */
    public static <T> T getBeanFromJson(String msg, Class<T> clazz) {
        Gson gson = new Gson();
        return gson.fromJson(msg, clazz);
    }

    /**
     * 自定义后台请求的数据请求方式
     *
     * @param resultData 请求返回的数据　接口实例，需要自定义并实现
     * @param sendUrl    发送请求的地址 如 url = "api/map/addr.do"
     * @param clazz      返回数据解析成的Bean类型
     */
    public static <T> void httpGet(MyHttpService.ResultData<T> resultData,
                                   String sendUrl, Class<T> clazz) {
        MyHttpService<T> httpService = new MyHttpService<T>(clazz);
        httpService.resultData = resultData;
        httpService.sendClientGet(sendUrl);
    }


}
