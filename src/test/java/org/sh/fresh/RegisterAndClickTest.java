/*
 * Runs two checks against a running server. Sending WeChat's refresh broadcast to the application
 * must reach the WeChat SDK; with WeChat absent, this is proven by the SDK's own log lines.
 * Clicking the 测试 button must start SecondActivity, whose views include the text 这是测试页面.
 */
package org.sh.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.sh.fresh.server.ShopServer;

/** Job 15 (AppRegister gets WeChat's refresh broadcast) and job 16 (the 测试 button opens SecondActivity). */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndClickTest {

    private ShopServer server;

    @Before
    public void startBackend() throws Exception {
        server = Backend.start();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void weChatRefreshBroadcastRegistersApp() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Runs the queued broadcast delivery on the main looper before the logs are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sdk = new ArrayList<>();
        // Keeps only the WeChat SDK's tags, in order, so the first and last entries bracket the
        // register call.
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) if (l.tag.startsWith("MicroMsg.")) sdk.add(l.tag + ": " + l.msg);
        // createWXAPI(context, null) checks WeChat's signature, so registerApp, WeChat not being installed,
        // logs this and answers false (the only path that logs it)
        assertEquals("MicroMsg.PaySdk.WXFactory: createWXAPI, appId = null, checkSignature = true", sdk.get(0));
        assertEquals("MicroMsg.SDK.WXApiImplV10: register app failed for wechat app signature check failed",
                sdk.get(sdk.size() - 1));
    }

    @Test
    public void clickedOpensSecondActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.test_button).performClick();
        // Robolectric records started activities instead of launching them, so the Intent is built
        // into SecondActivity by hand.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), next.getComponent().getClassName());
        SecondActivity second = Robolectric.buildActivity(SecondActivity.class, next).setup().get();
        assertTrue(Backend.views(second.getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(t -> t.getText().toString().equals("这是测试页面")));
    }
}
