/*
 * The context given to the constructor must be an Activity, since PayTask is built from it. Each
 * pay call starts its own thread, and the Handler bound to the main looper carries a success back
 * to the UI thread.
 */
package org.sh.fresh.utils.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：在子线程调起 PayTask，resultStatus 为 9000 时在主线程回调 paySuccess
 */
public class AlipayHandler {
    /**
     * 支付成功的回调
     */
    public interface AlipayResultHandler {
        void paySuccess();
    }

    private Context context;
    private AlipayResultHandler resultHandler;
    /**
     * Bound to the main looper, so paySuccess runs on the UI thread whichever thread posts it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public AlipayHandler(Context context, AlipayResultHandler resultHandler) {
        this.context = context;
        this.resultHandler = resultHandler;
    }

    /**
     * @param orderInfo 后台签好名的订单信息
     */
    public void pay(final String orderInfo) {
        // payV2 blocks until the payment ends, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cast throws ClassCastException unless the constructor got an Activity.
                PayTask payTask = new PayTask((Activity) context);
                Map<String, String> result = payTask.payV2(orderInfo, true);
                // Any other status, including a missing one, ends without a callback; the constant
                // comes first, so a null status is simply unequal.
                if ("9000".equals(result.get("resultStatus"))) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            resultHandler.paySuccess();
                        }
                    });
                }
            }
        }).start();
    }
}
