/*
 * Handles an SMS-code login. sendTelMsg checks the phone number, requests api/client/sendMsg.do
 * and starts a 60-second countdown on the send button, and resultBean reports whether the message
 * was sent. loginHandle checks for a six-digit numeric code, swaps the form for a progress bar and
 * requests api/client/login.do. Its inline callback restores the form and, on success, stores the
 * client in DataBase and its guid and token in the clientmsg SharedPreferences before finishing.
 * sendSecond and isLoginNow block repeated sends and overlapping logins.
 */
package org.sh.fresh;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.sh.fresh.bean.BaseBean;
import org.sh.fresh.bean.LoginBean;
import org.sh.fresh.service.MyHttpService;
import org.sh.fresh.utils.DataBase;
import org.sh.fresh.utils.DialogUtil;
import org.sh.fresh.utils.ServiceUtil;
import org.sh.fresh.utils.Verify;

/**
 * 用户登陆
 */

public class MyLoginActivity extends AppCompatActivity implements MyHttpService.ResultData<BaseBean> {

    /*****************************    计时器     ************************************/
    Integer sendSecond = 0;
    /**
     * Shared countdown step. Each run posts to the UI thread, which either decrements sendSecond
     * and shows the remaining seconds, or, once sendSecond is 0, restores the label and cancels
     * timer. Starting from 60, the first tick shows 59, the sixtieth shows 0, and the sixty-first
     * resets the label. Because timer and sendButton are read at run time, timeHandler assigns
     * both before scheduling.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            MyLoginActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(sendSecond <= 0){
                        sendButton.setText("点击发送短信验证码");
                        timer.cancel();
                    }
                    else{
                        sendSecond --;
                        sendButton.setText(sendSecond + "秒之后再次发送");
                    }
                }
            });
        }
    };
    Timer timer;
    Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_login);
    }

    private void init() {
    }

    /**
     * 发送短信
     * @param view
     */
    public void sendTelMsg(View view){
        // sendSecond stays above 0 for the whole countdown, so taps during it are ignored.
        if(sendSecond > 0){
            return;
        }

        AutoCompleteTextView telTxt = (AutoCompleteTextView)findViewById(R.id.tel);
        if(telTxt != null){
            String txt = telTxt.getText().toString();
            // An invalid number only shows a dialog; the request and countdown start only after
            // Verify.verifyTelNumber passes.
            if(!Verify.verifyTelNumber(txt)){
                DialogUtil.showDialog(this,"请输入正确的手机号");
            }
            else{
                Map<String,String> param = new HashMap<String,String>();
                param.put("tel",txt);
                String sendUrl = "api/client/sendMsg.do?" + ServiceUtil.autoUrl(param);
                // 开始请求
                ServiceUtil.httpGet(this,sendUrl , BaseBean.class);
                //计时函数
                timeHandler();
            }
        }
    }

    private void timeHandler (){
        // Sixty one-second ticks.
        sendSecond = 60;
        // 计时结束时 timer 已被取消，每次发送都用新的 Timer 和 TimerTask
        timer = new Timer();
        sendButton = (Button)findViewById(R.id.send_tel_msg);
        if(sendButton != null){
            // A java.util.Timer task can be scheduled only once, so each schedule wraps the shared
            // timerTask in a new task that delegates every tick to it. Ticks start immediately and
            // repeat every 1000 ms.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timerTask.run();
                }
            }, 0, 1000);
        }
    }

    @Override
    public void resultBean(BaseBean bean) {
        // Receives only the sendMsg response; the login response goes to the inline callback in
        // loginHandle. On failure the server's message is shown as is.
        if(bean.getResult()){
            DialogUtil.showDialog(this,"短信发送成功");
        }
        else{
            DialogUtil.showDialog(this,bean.getMessage());
        }
    }


    /**
     * Blocks a second login request while one is in progress; the login callback resets it first
     * thing.
     */
    Boolean isLoginNow = false;
    /**
     * 登陆
     * @param view
     */
    public void loginHandle(final View view){
        if(isLoginNow){
            return;
        }
        // 获取输入的数据
        EditText validateText = (EditText)findViewById(R.id.password);
        if(validateText != null){
            String _code = validateText.getText().toString();
            // Accepts exactly six digits, such as 123456. Input like 12345 or 12a456 shows the
            // format error dialog instead.
            if(Verify.verifyData(_code) && _code.length() == 6 && Verify.isNumeric(_code)){
                final Map<String,String> param = new HashMap<String,String>();
                param.put("validate",_code);
                param.put("type","2");
                // 设置好提示信息
                final Button currentView = (Button)view;
                currentView.setText("正在登陆中...");
                // 隐藏布局
                isLoginNow = true;
                final ProgressBar bar = (ProgressBar)findViewById(R.id.login_progress);
                final ScrollView sv = (ScrollView)findViewById(R.id.login_form);
                // The progress bar and form are swapped only when both are found; otherwise only
                // the button text changes.
                if(bar != null && sv != null){
                    bar.setVisibility(View.VISIBLE);
                    sv.setVisibility(View.GONE);
                }
                final MyLoginActivity activity = this;
                // 开始请求数据
                ServiceUtil.httpGet(new MyHttpService.ResultData<LoginBean>() {
                    @Override
                    public void resultBean(final LoginBean bean) {
                        isLoginNow = false;
                        currentView.setText("登陆");
                        if(bar != null && sv != null){
                            bar.setVisibility(View.GONE);
                            sv.setVisibility(View.VISIBLE);
                        }
                        if (bean.getResult()) {
                            DialogUtil.showDialog(activity,"登陆成功");
                            // 更新本地个人信息
                            DataBase.hasAutoLogin = true;
                            DataBase.clientData = bean.getClient();
                            if(DataBase.clientData != null && Verify.verifyData(DataBase.clientData.getTel())){
                                DataBase.hasLogin = true;
                            }
                            // 更新本地信息
                            if(DataBase.clientData != null){
                                // commit writes the guid and token synchronously on the UI thread,
                                // so they are stored before finish runs.
                                MyLoginActivity.this
                                        .getSharedPreferences("clientmsg", Context.MODE_PRIVATE)
                                        .edit()
                                        .putString("guid",bean.getClient().getGuid())
                                        .putString("token",bean.getClient().getToken())
                                        .commit();
                            }
                            // The activity closes only on success; a failed login leaves the form
                            // visible for another try.
                            MyLoginActivity.this.finish();
                        } else {
                            // 登陆不成功
                            DialogUtil.showDialog(activity,bean.getMessage());
                        }
                    }
                },"api/client/login.do?"+ ServiceUtil.autoUrl(param),LoginBean.class);
            }
            else{
                DialogUtil.showDialog(this,"短信验证码格式错误");
            }
        }
    }
}
