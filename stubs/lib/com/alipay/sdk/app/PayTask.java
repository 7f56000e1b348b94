// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing): only the members the app
// calls, PayTask(Activity) and payV2(orderInfo, showLoading). There is no Alipay here, so every
// payment answers unpaid (resultStatus 6001, the user-cancelled code) unless a test's own call
// has set another status with setResultStatus. It never answers success on its own.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** The unpaid answer: Alipay's "user cancelled" status. */
    public static final String UNPAID_STATUS = "6001";

    private static volatile String testResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only tests call this: the status the following payV2 calls answer (e.g. "9000" for paid).
     * null restores the default unpaid answer.
     */
    public static void setResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /** Answers a map with "resultStatus", "result" and "memo", like the SDK's payV2. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status = testResultStatus;
        Map<String, String> answer = new HashMap<>();
        if (status == null) {
            answer.put("resultStatus", UNPAID_STATUS);
            answer.put("result", "");
            answer.put("memo", "未支付：本机没有支付宝（用户取消）");
        } else {
            answer.put("resultStatus", status);
            answer.put("result", "");
            answer.put("memo", "status set by a test");
        }
        return answer;
    }
}
