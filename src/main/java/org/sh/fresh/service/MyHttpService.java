/*
 * Sends GET requests on a background thread and delivers the parsed JSON bean to a ResultData
 * callback on the handler's thread. Every request carries one cookie string shared by all
 * instances, and each response's first Set-Cookie header replaces it. A reply whose flag is 0
 * starts an automatic login with the stored guid and token, or a registration when those are not
 * accepted. A successful login or registration resends the last saved request URL, so the caller's
 * callback fires only after the session is set up. The handler routes each reply by message code:
 * 0 to the result path, 1 to login, 2 to registration.
 */
package org.sh.fresh.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.sh.fresh.application.MyApplication;
import org.sh.fresh.bean.BaseBean;
import org.sh.fresh.bean.LoginBean;
import org.sh.fresh.bean.RegistBean;
import org.sh.fresh.utils.DataBase;
import org.sh.fresh.utils.DateUtil;
import org.sh.fresh.utils.MD5;
import org.sh.fresh.utils.ServiceUtil;
import org.sh.fresh.utils.Verify;

public class MyHttpService<T> {
    public Class<T> beanClass;//请返回的json转bean对象的类
    private String tmpSendUrl = "";//临时储存自动登录前的请求url

    /**
     * 内部变量
     */
    private Integer checkLoginTimes = 0;

    /**
     * Static, so a cookie received by any instance is sent with every later request from all
     * instances.
     */
    private static String cookies = "";//cookies
    public interface ResultData <T>{//回掉的接口
        public void resultBean(T bean);
    }
    /**
     * May stay null; the parsed bean is then dropped.
     */
    public ResultData<T> resultData;

    public MyHttpService(Class<T> beanClass){
        this.beanClass=beanClass;
        checkLoginTimes =0;
    }
    /**
     * Built with the instance, so the Handler binds to the constructing thread's Looper and runs
     * the result methods there; construction needs a thread that has one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String response = (String)msg.obj;
            switch(msg.what){
                case 0:
                    resultHandler(response);
                    break;
                case 1:
                    loginResult(response);
                    break;
                case 2:
                    registResult(response);
                    break;
            }

        }
    };
    private void setRequestCookies(HttpMessage reqMsg) {
        //1.第一次访问cookies为空
        //2.以后访问用前一次访问返回来的cookies
        if (cookies != null && !cookies.isEmpty())
        {
            reqMsg.setHeader("Cookie", cookies);
        }
    }
    private void appendCookies(HttpMessage resMsg) {
        //1.访问完后马上把返回的cookies储存到全局变量
        Header setCookieHeader = resMsg.getFirstHeader("Set-Cookie");
        // Only a non-empty first Set-Cookie header replaces the stored value; any further
        // Set-Cookie headers in the same response are ignored.
        if(setCookieHeader!=null&&setCookieHeader.getValue()!=null&&!setCookieHeader.getValue().isEmpty()){
            cookies = setCookieHeader.getValue();
        }
    }

    public void sendClientGet(String url){
        sendClientGet(url,true,0);
    }
    /**
     * resultCode picks the handler case for the reply. Login and registration pass updateTmpUrl
     * false so that the request waiting behind them stays in tmpSendUrl for the resend.
     */
    public void sendClientGet(String url,Boolean updateTmpUrl,Integer resultCode){
        if (Verify.verifyData(url)) {
            if (updateTmpUrl)
            {
                this.tmpSendUrl = url;
            }
            new Thread(new Runnable() {

                public void run() {
                    HttpClient httpClient = new DefaultHttpClient();
                    try
                    {
                        HttpGet httpGet = new HttpGet(DataBase.httpUrl + url );
                        setRequestCookies(httpGet);
                        HttpResponse httpResponse = httpClient.execute(httpGet);
                        appendCookies(httpResponse);

                        int stateCode = httpResponse.getStatusLine().getStatusCode();
                        // Non-200 statuses and exceptions send no message, so no callback ever
                        // runs for that request.
                        if(stateCode==200) {
                            String response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");//返回参数
                            Message msg = new Message();
                            msg.what = resultCode;
                            msg.obj = response;
                            handler.sendMessage(msg);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    finally {
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            }).start();
        }
    }

    public void resultHandler(String msg){
        T bean = ServiceUtil.getBeanFromJson(msg,beanClass);
        // The cast requires T to be a BaseBean subtype; a null parse result is dropped without a
        // callback.
        BaseBean baseBean = (BaseBean) bean;
        if (baseBean!=null) {
            // Post-increment lets the counts 0, 1 and 2 through, which gives three login attempts
            // per instance; after that a flag-0 reply is dropped.
            if (baseBean.getFlag() == 0)
            {
                //每个请求最多自动登录3次（同时发出的请求会改写cookies），之后仍无客户端时不再重发
                if (checkLoginTimes++ < 3)
                {
                    autoLogin();
                }
            }
            else
            {
                if (resultData!=null)
                {
                    resultData.resultBean(bean);
                }
            }
        }
    }

    private void autoLogin() {
        SharedPreferences prefs = MyApplication.getContextObject().getSharedPreferences("clientmsg", Context.MODE_PRIVATE);
        String guid = prefs.getString("guid", "");
        String token = prefs.getString("token", "");
        String[] params = new String[]{guid, token};
        if (Verify.verifyData( params))
        {
            String random = DateUtil.myTime().toString();
            // The signature is the MD5 of the three fields in exactly this order, with the current
            // time as random, and it is sent along with them as clientSign.
            String clientSign = MD5.GetMD5Code("guid=" + guid + "&token=" + token + "&random=" + random);
            Map<String , String> map = new HashMap<>();
            map.put("guid",guid);
            map.put("token",token);
            map.put("random",random);
            map.put("clientSign",clientSign);

            sendClientGet("api/client/login.do?" + ServiceUtil.autoUrl(map),false, 1);
        }
        else
        {
            autoRegist();
        }
    }

    private void autoRegist() {
        sendClientGet("api/client/regist.do?" + ServiceUtil.autoUrl(null), false, 2);
    }

    private void loginResult(String msg) {
        LoginBean loginBean = ServiceUtil.getBeanFromJson(msg, LoginBean.class);
        if (loginBean == null)
        {
            //无法解析的应答不算登录失败，不重新注册
            return;
        }
        if (loginBean.getResult())
        {
            //登录成功,再次访问访问
            DataBase.hasAutoLogin=true;
            DataBase.clientData=loginBean.getClient();
            // hasLogin is true only when the returned client has a tel value that
            // Verify.verifyData accepts; hasAutoLogin is set either way.
            if (loginBean.getClient() != null && Verify.verifyData(loginBean.getClient().getTel()))
            {
                DataBase.hasLogin=true;
            } else {
                DataBase.hasLogin=false;
            }
            // The one-argument overload resends with code 0, so the reply passes through
            // resultHandler again and may start another login while the counter allows.
            sendClientGet(tmpSendUrl);
        }
        else
        {
            //登录失败，自动注册
            autoRegist();
        }
    }


    private void registResult(String msg) {
        RegistBean registBean = ServiceUtil.getBeanFromJson(msg, RegistBean.class);
        // A null or failed registration ends the chain here: nothing is resent and the original
        // request gets no callback.
        if (registBean != null && registBean.getResult())
        {
            //注册成功
            if (registBean.getClient() != null)
            {
                // commit writes guid and token synchronously, so the next autoLogin can read them
                // from the same preferences file.
                MyApplication.getContextObject().getSharedPreferences("clientmsg", Context.MODE_PRIVATE).edit()
                        .putString("guid",registBean.getClient().getGuid())
                        .putString("token",registBean.getClient().getToken())
                        .commit();
            }
            DataBase.clientData=registBean.getClient();
            DataBase.hasAutoLogin=true;
            if (registBean.getClient() != null && Verify.verifyData(registBean.getClient().getTel()))
            {
                DataBase.hasLogin=true;
            } else {
                DataBase.hasLogin=false;
            }
            sendClientGet(tmpSendUrl);
        }
    }
}
