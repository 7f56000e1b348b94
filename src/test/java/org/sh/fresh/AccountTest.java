/*
 * Drives the real activities under Robolectric against a ShopServer that each test starts and
 * stops, finding views by their shown text and following the intents they start. The static
 * helpers are shared with the cart and order tests: until waits on a condition, tap and dialog act
 * as a user would and read back the alert, and login walks the SMS login with the code taken from
 * the server. Checks read the stored client from the "clientmsg" preferences and from DataBase,
 * and count the requests the server served per path.
 */
package org.sh.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.sh.fresh.server.ShopServer;
import org.sh.fresh.utils.DataBase;

/** Jobs 3, 11 and 12: auto sign-in, login, the mine tab; then MyHttpService's flag/login/register rules. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The phone number login() signs in with.
     */
    static final String TEL = "13800138000";
    private ShopServer server;

    @Before
    public void start() throws Exception {
        // A fresh server for every test, so sessions and SMS codes never leak between tests.
        server = Backend.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    // ------------------------------------------------------------ helpers shared by the cart and order tests

    static boolean until(BooleanSupplier c) throws InterruptedException {
        // The shared 20000 limit for every wait here; the countdown test passes its own 90000 to
        // outlast a 60 second timer.
        return Backend.waitFor(c, 20000);
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** "|text|text|...|" of the TextViews under root, in tree order. */
    static String texts(View root) {
        StringBuilder b = new StringBuilder("|");
        // Two TextViews showing "a" and "b" give "|a|b|"; the bars let contains("|a|") match whole
        // texts only, not parts of longer ones.
        for (TextView t : Backend.views(root, TextView.class)) b.append(t.getText()).append('|');
        return b.toString();
    }

    static TextView text(View root, String s) {
        // Returns the first TextView whose whole text equals s; on a miss, the error lists
        // everything shown.
        for (TextView t : Backend.views(root, TextView.class)) if (s.contentEquals(t.getText())) return t;
        throw new AssertionError("no " + s + " in " + texts(root));
    }

    /** Taps the view showing s, or its nearest ancestor that takes clicks. */
    static void tap(View root, String s) {
        View v = text(root, s);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static Intent next(Activity a) {
        // Robolectric removes the intent it returns from the queue, so each call reads the next
        // started activity once.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Runs the action and returns the message of the dialog it brings up. */
    static String dialog(Runnable action) throws InterruptedException {
        // The count is taken before the action, so a dialog shown earlier cannot satisfy the wait.
        int n = ShadowDialog.getShownDialogs().size();
        action.run();
        assertTrue(until(() -> ShadowDialog.getShownDialogs().size() > n));
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    static SharedPreferences prefs() {
        // The preferences file where the app keeps the client's guid and token.
        return RuntimeEnvironment.getApplication().getSharedPreferences("clientmsg", Context.MODE_PRIVATE);
    }

    /** MainActivity with its home tab filled from the stand-in. */
    static ActivityController<MainActivity> main() throws InterruptedException {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // setup runs the activity through create, start and resume; the home tab counts as filled
        // once "澳洲牛腱" shows.
        assertTrue(until(() -> texts(root(c.get())).contains("|澳洲牛腱|")));
        return c;
    }

    static WareActivity ware(Activity from, String name) {
        tap(root(from), name);
        // Builds the ware screen from the very intent the tap started.
        return Robolectric.buildActivity(WareActivity.class, next(from)).setup().get();
    }

    /** Opens the ware shown on the screen as the app does, adds it to the cart, and returns its screen. */
    static WareActivity addToCart(Activity from, String name) throws InterruptedException {
        WareActivity w = ware(from, name);
        assertEquals("已加入购物车", dialog(() -> tap(root(w), "加入购物车")));
        return w;
    }

    /** Logs in as TEL on the login screen the app asked for. */
    static void login(ShopServer server, Intent intent) throws InterruptedException {
        // Built from the given intent, so the screen starts as the app asked for it.
        MyLoginActivity a = Robolectric.buildActivity(MyLoginActivity.class, intent).setup().get();
        ((TextView) a.findViewById(R.id.tel)).setText(TEL);
        assertEquals("短信发送成功", dialog(() -> a.findViewById(R.id.send_tel_msg).performClick()));
        ((TextView) a.findViewById(R.id.password)).setText(server.smsCode(TEL));
        tap(root(a), "登陆");
        // A successful login closes the login screen.
        assertTrue(until(a::isFinishing));
    }

    // ------------------------------------------------------------ jobs

    @Test
    public void autoSignInRegistersThenLogsInAgainWithTheStoredClient() throws Exception {
        MainActivity a = main().get();
        String guid = prefs().getString("guid", "");
        // On a first start the app registers and stores a 32 character guid and token.
        assertEquals(32, guid.length());
        assertEquals(32, prefs().getString("token", "").length());
        assertEquals(guid, DataBase.clientData.getGuid());
        // Registering alone does not count as logged in.
        assertFalse(DataBase.hasLogin);

        // With its session gone, the next request must sign in again; the stored guid staying the
        // same shows it logged in with it instead of registering anew.
        server.forgetSessions();
        a.findViewById(R.id.menu_classify).performClick();
        assertTrue(until(() -> texts(root(a)).contains("|肉禽蛋|")));
        assertEquals(guid, prefs().getString("guid", ""));
        assertEquals(guid, DataBase.clientData.getGuid());
    }

    @Test
    public void loginSendsSmsCountsDownAndLogsInWithTheCode() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        main.findViewById(R.id.menu_mine).performClick();
        assertTrue(until(() -> texts(root(main)).contains("|游客|登陆/注册|")));
        tap(root(main), "登陆/注册");
        MyLoginActivity a = Robolectric.buildActivity(MyLoginActivity.class, next(main)).setup().get();
        TextView tel = a.findViewById(R.id.tel), code = a.findViewById(R.id.password);
        TextView send = a.findViewById(R.id.send_tel_msg);

        // A number starting with 120 is rejected before anything is sent.
        tel.setText("12012345678");
        assertEquals("请输入正确的手机号", dialog(send::performClick));
        tel.setText("17012345678"); // a 17 number is a phone number too
        assertEquals("短信发送成功", dialog(send::performClick));
        // The rejected number never got an SMS.
        assertNull(server.smsCode("12012345678"));
        String first = server.smsCode("17012345678");
        // Reads 59 or 60 depending on whether a tick has already passed.
        assertTrue(send.getText().toString(), send.getText().toString().matches("(59|60)秒之后再次发送"));
        send.performClick(); // during the countdown: nothing sent
        // A condition that never holds just makes this a 500 wait.
        Backend.waitFor(() -> false, 500);
        // The code is unchanged, so no second SMS went out.
        assertEquals(first, server.smsCode("17012345678"));
        assertTrue(Backend.waitFor(() -> send.getText().toString().equals("点击发送短信验证码"), 90000));
        tel.setText(TEL);
        assertEquals("短信发送成功", dialog(send::performClick));
        assertNotNull(server.smsCode(TEL));
        assertTrue(send.getText().toString().endsWith("秒之后再次发送"));

        // Five digits fail the format check before any request.
        code.setText("12345");
        assertEquals("短信验证码格式错误", dialog(() -> tap(root(a), "登陆")));
        String right = server.smsCode(TEL);
        // A leading 0 becomes 1 and any other leading digit becomes 0, so the code keeps its
        // format but is wrong.
        code.setText((right.startsWith("0") ? "1" : "0") + right.substring(1));
        assertEquals("验证码错误", dialog(() -> tap(root(a), "登陆")));
        code.setText(right);
        tap(root(a), "登陆");
        assertTrue(until(a::isFinishing));
        assertTrue(DataBase.hasLogin);
        assertEquals(TEL, DataBase.clientData.getTel());
        // Logging in keeps the guid the app already stored.
        assertEquals(DataBase.clientData.getGuid(), prefs().getString("guid", ""));
        // Pause then resume so the mine tab is shown again after the login; the check below needs
        // its refreshed texts.
        c.pause().resume();
        String shown = texts(root(main));
        assertTrue(shown, shown.contains("|" + TEL + "|") && !shown.contains("游客") && !shown.contains("登陆/注册"));
    }

    @Test
    public void mineTabOpensItsScreensLoginFirst() throws Exception {
        ActivityController<MainActivity> c = main();
        MainActivity main = c.get();
        WareActivity w = ware(main, "泰国山竹");
        ((ViewGroup) w.findViewById(R.id.ware_footer)).getChildAt(1).performClick();
        main.findViewById(R.id.menu_mine).performClick();
        View root = root(main);
        assertTrue(until(() -> texts(root).contains("|我的收藏|")));

        // Before login, orders and addresses lead to the login screen, while the cart opens
        // directly.
        tap(root, "我的订单");
        assertEquals(MyLoginActivity.class.getName(), next(main).getComponent().getClassName());
        tap(root, "我的地址");
        assertEquals(MyLoginActivity.class.getName(), next(main).getComponent().getClassName());
        tap(root, "我的购物车");
        assertEquals(CartActivity.class.getName(), next(main).getComponent().getClassName());

        tap(root, "登陆/注册");
        login(server, next(main));
        // Resumed so the mine tab sees the login before the same entries are tapped again.
        c.pause().resume();
        tap(root, "我的订单");
        assertEquals(OrderListActivity.class.getName(), next(main).getComponent().getClassName());
        tap(root, "我的地址");
        assertEquals(AddressDetailActivity.class.getName(), next(main).getComponent().getClassName());
        tap(root, "我的收藏");
        Intent i = next(main);
        // Favourites open SearchResultActivity with type 2.
        assertEquals(2, i.getIntExtra("type", 0));
        SearchResultActivity s = Robolectric.buildActivity(SearchResultActivity.class, i).setup().get();
        assertTrue(until(() -> texts(root(s)).contains("|泰国山竹|")));
    }

    @Test
    public void httpServiceLogsInWithTheStoredClientOrRegistersAnew() throws Exception {
        // a stored client the stand-in does not know: the login fails and the app registers
        prefs().edit().putString("guid", "feedfeed").putString("token", "beef").commit();
        MainActivity a = main().get();
        String guid = prefs().getString("guid", "");
        // The unknown guid was replaced by a new registration.
        assertNotEquals("feedfeed", guid);
        assertEquals(guid, DataBase.clientData.getGuid());
        // a stored client with a phone, after a restart and a lost session: logged in again
        login(server, new Intent(a, MyLoginActivity.class));
        // Clearing the in-memory client and the server sessions, while the preferences stay, acts
        // like a restart.
        DataBase.hasLogin = false;
        DataBase.clientData = null;
        server.forgetSessions();
        a.findViewById(R.id.menu_classify).performClick();
        assertTrue(until(() -> texts(root(a)).contains("|肉禽蛋|")));
        // Signed in again from the stored client, phone number included.
        assertTrue(DataBase.hasLogin);
        assertEquals(TEL, DataBase.clientData.getTel());
        assertEquals(guid, prefs().getString("guid", ""));
    }

    @Test
    public void httpServiceStopsSigningInForARequestAndDropsAnswersItCannotRead() throws Exception {
        // an empty register answer: dropped, nothing stored
        server.setRawAnswer("api/client/regist.do", "");
        Robolectric.buildActivity(MainActivity.class).setup();
        // A nonzero count shows the register call was made and answered.
        assertTrue(until(() -> server.served("api/client/regist.do") > 0));
        Backend.waitFor(() -> false, 500);
        // Nothing was stored from the empty answer.
        assertEquals("", prefs().getString("guid", ""));
        // null puts the normal answer back.
        server.setRawAnswer("api/client/regist.do", null);
        server.forgetSessions();
        MainActivity a = main().get();
        String guid = prefs().getString("guid", "");
        // an empty login answer: dropped, the stored client is kept (not registered anew)
        server.setRawAnswer("api/client/login.do", "");
        server.forgetSessions();
        a.findViewById(R.id.menu_classify).performClick();
        assertTrue(until(() -> server.served("api/client/login.do") > 0));
        Backend.waitFor(() -> false, 500);
        assertEquals(guid, prefs().getString("guid", ""));
        // a server that keeps no session: a few sign-ins for the request (at most 3), then no more
        server.setRawAnswer("api/client/login.do", null);
        // With no session kept, every request needs a new sign-in.
        server.setKeepSessions(false);
        a.findViewById(R.id.menu_cart).performClick();
        Backend.waitFor(() -> false, 1000);
        int logins = server.served("api/client/login.do");
        Backend.waitFor(() -> false, 1500);
        // The count after another 1500 equals the count after 1000, so the sign-ins have stopped.
        assertEquals(logins, server.served("api/client/login.do"));
    }
}
