/*
 * Drives the order flow end to end through Robolectric activities against a server started for
 * each test. Wares are added from the home tab, and the cart is checked out after a login. Each
 * following screen is reached by taking the activity's next started Intent and building that
 * activity by hand, from cart to order list, order detail, address list and address form. The
 * paying test covers WeChat's hand-over, Alipay's unpaid and paid answers, and the refusal of an
 * address once the order is paid. Login, tapping, text dumps and polling come from AccountTest's
 * statics.
 */
package org.sh.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.sh.fresh.AccountTest.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.sh.fresh.server.ShopServer;
import org.sh.fresh.view.address.AddressCell;

/** Jobs 13 and 14: the order list and detail, paying, the addresses. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * The address text shown for the cabinet at place 1 in the spinner; place 2 gives a different
     * address.
     */
    private static final String ADDR = "泸州市江阳区万达广场1号门";
    private ShopServer server;

    @Before
    public void start() throws Exception {
        server = Backend.start();
    }

    @After
    public void stop() {
        // Clears PayTask's static result status so a paid answer set by one test does not carry
        // into another.
        PayTask.setResultStatus(null);
        server.stop();
    }

    /** Adds the wares on the home tab, logs in from 结算 and orders them all; the detail Intent the cart sent. */
    private Intent order(MainActivity m, String... wares) throws InterruptedException {
        for (String w : wares) addToCart(m, w);
        m.findViewById(R.id.menu_cart).performClick();
        View root = root(m);
        // Waits for one cart cell per ware, so that the checkout includes them all.
        assertTrue(until(() -> CartTest.cells(root).size() == wares.length));
        // While logged out, the first 结算 tap opens the login screen; after login, the second tap
        // places the order.
        tap(root, "结算");
        login(server, next(m));
        tap(root, "结算");
        // The lambda can only capture effectively final locals, so a one-element array holds the
        // Intent it polls for.
        Intent[] next = new Intent[1];
        assertTrue(until(() -> (next[0] = next(m)) != null));
        return next[0];
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent i) {
        // Fails early if the Intent targets another activity than the one about to be built.
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup();
    }

    /** From the address list: 新建地址 and the form filled (cabinet by its place in the spinner, 0 none). */
    static AddressCreateActivity newAddress(Activity list, String name, String tel, int cabinet) throws InterruptedException {
        tap(root(list), "新建地址");
        AddressCreateActivity a = open(AddressCreateActivity.class, next(list)).get();
        Spinner s = a.findViewById(R.id.address_create_selector);
        // The spinner's four entries arrive after setup, and a selection made before then would
        // have nothing to select.
        assertTrue(until(() -> s.getCount() == 4));
        ((TextView) a.findViewById(R.id.address_create_name)).setText(name);
        ((TextView) a.findViewById(R.id.address_create_tel)).setText(tel);
        s.setSelection(cabinet);
        Backend.waitFor(() -> false, 300); // the spinner reports its selection on layout
        return a;
    }

    @Test
    public void orderListAndDetailShowTheOrderAndTakeAnAddress() throws Exception {
        ActivityController<MainActivity> c = main();
        MainActivity m = c.get();
        order(m, "红富士苹果", "砀山酥梨", "赣南脐橙", "泰国山竹", "智利车厘子");
        // The order's guid comes from the server's first stored order and is matched in the list
        // and detail texts.
        String guid = server.orders().get(0).get("guid").getAsString();
        m.findViewById(R.id.menu_mine).performClick();
        // Pausing and resuming lets the mine tab show the logged-in entries, such as 我的订单.
        c.pause().resume();
        assertTrue(until(() -> texts(root(m)).contains("|我的订单|")));
        tap(root(m), "我的订单");
        OrderListActivity list = open(OrderListActivity.class, next(m)).get();
        assertTrue(until(() -> texts(root(list)).contains("|订单:" + guid + "|待付款|")));
        // The five wares, one of each, total ¥119.0, yet only four ware images appear in the order
        // cell.
        assertTrue(texts(root(list)).contains("|共5件商品 需付款:¥119.0|"));
        assertEquals(4, Backend.views(list.findViewById(R.id.order_cell_imgs), ImageView.class).size());

        tap(root(list), "订单:" + guid);
        ActivityController<OrderDetailActivity> dc = open(OrderDetailActivity.class, next(list));
        View root = root(dc.get());
        assertTrue(until(() -> texts(root).contains("|订单编号：" + guid + "|待付款|请选择送货地址|")));
        // The red text marks that no delivery address has been chosen yet.
        assertEquals(Color.RED, text(root, "请选择送货地址").getCurrentTextColor());
        String shown = texts(root);
        // The slot is computed from today's date, so the check holds on any day it runs.
        assertTrue(shown, shown.contains("|" + LocalDate.now().plusDays(1) + " 09:00-12:00|"));
        assertTrue(shown, shown.contains("|商品总价|¥119.0|运费|¥0.0|优惠折扣|¥0.0|实付金额|¥119.0|共5件商品|"));
        assertTrue(shown, shown.contains("|泰国山竹|¥29.9 /斤|x1|"));

        tap(root, "请选择送货地址");
        Intent i = next(dc.get());
        assertEquals(1, i.getIntExtra("type", 0));
        // The detail stays paused while the list and form are on top; resuming it later makes it
        // show the chosen address.
        dc.pause();
        ActivityController<AddressDetailActivity> ac = open(AddressDetailActivity.class, i);
        AddressCreateActivity create = newAddress(ac.get(), "张三", TEL, 1);
        tap(root(create), "创建");
        assertTrue(until(create::isFinishing));
        // Resuming the list makes it load the address that was just created.
        ac.pause().resume();
        assertTrue(until(() -> texts(root(ac.get())).contains("|" + ADDR + "|")));
        // Tapping the address picks it for the order and finishes the list; the detail then shows
        // it with name and phone.
        tap(root(ac.get()), ADDR);
        assertTrue(until(ac.get()::isFinishing));
        dc.resume();
        assertTrue(until(() -> texts(root).contains("|" + ADDR + "\n张三 " + TEL + "|")));
    }

    @Test
    public void payingByWechatHandsOverAndByAlipayReloadsOnlyWhenPaid() throws Exception {
        Intent detail = order(main().get(), "红富士苹果");
        // Holding the detail request lets the pay buttons be tapped before the order has loaded;
        // release lets the request answer.
        server.hold("api/order/search/payOrder/detail.do");
        OrderDetailActivity d = open(OrderDetailActivity.class, detail).get();
        View root = root(d), sheet = d.findViewById(R.id.pay_view), footer = d.findViewById(R.id.order_detail_footer);
        // before the order has come: the pay buttons do nothing
        tap(root, "微信支付");
        tap(root, "支付宝");
        server.release();
        assertTrue(until(() -> texts(root).contains("|待付款|")));
        // The taps made before the order arrived reached neither prepay endpoint.
        assertEquals(0, server.served("pay/wxpay/app/prepay.do") + server.served("pay/alipay/app/prepay.do"));
        tap(root, "去支付");
        // 去支付 opens the pay sheet that holds the WeChat and Alipay buttons.
        assertEquals(View.VISIBLE, sheet.getVisibility());
        tap(root, "微信支付");
        assertTrue(until(() -> "正常调起支付".equals(ShadowToast.getTextOfLatestToast())));

        tap(root, "支付宝"); // answers unpaid: nothing reloads
        assertTrue(until(() -> server.served("pay/alipay/app/prepay.do") == 1));
        // Gives any reload a second to happen; the sheet still being visible shows that none did.
        Backend.waitFor(() -> false, 1000);
        assertEquals(View.VISIBLE, sheet.getVisibility());

        // Status 9000 is Alipay's success status, so the next payment answers as paid.
        PayTask.setResultStatus("9000");
        tap(root, "支付宝");
        // paid on the server before the app's main thread sees the prepay answer
        long end = System.currentTimeMillis() + 20000;
        while (server.served("pay/alipay/app/prepay.do") < 2 && System.currentTimeMillis() < end) Thread.sleep(20);
        // The order is marked paid once the second prepay has been served, so the reload that
        // follows the 9000 answer finds it 待发货.
        assertTrue(server.markPaid(server.orders().get(0).get("guid").getAsString()));
        // The footer disappears once the reloaded order is paid, and the sheet closes with it.
        assertTrue(until(() -> footer.getVisibility() == View.GONE));
        assertTrue(texts(root).contains("|待发货|"));
        assertEquals(View.GONE, sheet.getVisibility());

        // the paid order takes no address: the list stays and says why, each time
        tap(root, "请选择送货地址");
        ActivityController<AddressDetailActivity> ac = open(AddressDetailActivity.class, next(d));
        AddressCreateActivity create = newAddress(ac.get(), "张三", TEL, 1);
        tap(root(create), "创建");
        assertTrue(until(create::isFinishing));
        ac.pause().resume();
        assertTrue(until(() -> texts(root(ac.get())).contains("|" + ADDR + "|")));
        // Each of the two taps gives the same dialog, and the list stays open instead of
        // finishing.
        for (int k = 0; k < 2; k++) assertEquals("订单不存在或已支付", dialog(() -> tap(root(ac.get()), ADDR)));
        assertFalse(ac.get().isFinishing());
    }

    @Test
    public void addressesAreListedCheckedAndCreated() throws Exception {
        ActivityController<MainActivity> c = main();
        MainActivity m = c.get();
        m.findViewById(R.id.menu_mine).performClick();
        assertTrue(until(() -> texts(root(m)).contains("|登陆/注册|")));
        tap(root(m), "登陆/注册");
        login(server, next(m));
        // Resuming lets the mine tab show the logged-in entries, including 我的地址.
        c.pause().resume();
        tap(root(m), "我的地址");
        ActivityController<AddressDetailActivity> ac = open(AddressDetailActivity.class, next(m));
        AddressDetailActivity list = ac.get();

        // Cabinet 0 means none chosen, so this form is the first incomplete case.
        AddressCreateActivity a = newAddress(list, "张三", TEL, 0);
        // Each of the three fields is left empty in turn, and each case gives the same message.
        assertEquals("请填写完整信息", dialog(() -> tap(root(a), "创建")));
        ((Spinner) a.findViewById(R.id.address_create_selector)).setSelection(1);
        Backend.waitFor(() -> false, 300);
        ((TextView) a.findViewById(R.id.address_create_name)).setText("");
        assertEquals("请填写完整信息", dialog(() -> tap(root(a), "创建")));
        ((TextView) a.findViewById(R.id.address_create_name)).setText("张三");
        ((TextView) a.findViewById(R.id.address_create_tel)).setText("");
        assertEquals("请填写完整信息", dialog(() -> tap(root(a), "创建")));
        ((TextView) a.findViewById(R.id.address_create_tel)).setText(TEL);
        tap(root(a), "创建");
        assertTrue(until(a::isFinishing));

        AddressCreateActivity b = newAddress(list, "李四", "13900139000", 2);
        tap(root(b), "创建");
        assertTrue(until(b::isFinishing));
        ac.pause().resume();
        // Both addresses are listed in the order they were created, each followed by its name and
        // phone.
        assertTrue(until(() -> texts(root(list)).contains("|" + ADDR + "|张三 " + TEL + "|泸州市龙马潭区酒城乐园东门|李四 13900139000|")));
        // The first address is drawn red, while the second address's name line is not.
        assertEquals(Color.RED, text(root(list), ADDR).getCurrentTextColor());
        // a cell from a layout's attributes: its views, no address yet
        assertEquals("|||", texts(new AddressCell(list, Robolectric.buildAttributeSet().build())));
        assertTrue(Color.RED != text(root(list), "李四 13900139000").getCurrentTextColor());
    }
}
