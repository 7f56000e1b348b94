/*
 * These Robolectric tests cover the cart tab inside MainActivity and the separate CartActivity,
 * each backed by a fresh ShopServer that Backend.start sets up before every test and stops after
 * it. Each test first adds wares through AccountTest's helpers and then opens the cart. It changes
 * checks, amounts and select-all, and reads the footer's "合计：" text back after each change.
 * Checkout is driven through login to a placed order, and the order's price and lines are then
 * read from the server's own record.
 */
package org.sh.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.sh.fresh.AccountTest.*;

import android.content.Intent;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.sh.fresh.server.ShopServer;
import org.sh.fresh.view.cart.CartCell;

/** Job 10: the cart tab and CartActivity; then CartFragment's totals. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    private ShopServer server;

    @Before
    public void start() throws Exception {
        server = Backend.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    static List<CartCell> cells(View root) {
        return Backend.views(root, CartCell.class);
    }

    /** Waits for n cells with their children built; the footer's total then. */
    static String shown(View root, int n) throws InterruptedException {
        // Cells are counted only once every one has its checkBox, because a cell's children are
        // built later than the cell itself and reading totals earlier would see a partial list.
        assertTrue(until(() -> cells(root).size() == n && cells(root).stream().allMatch(c -> c.checkBox != null)));
        return total(root);
    }

    static String total(View root) {
        // AccountTest's texts returns one string with the entries joined by "|"; the first entry
        // that starts with "合计：" is the total, and null means no footer total is present.
        for (String t : texts(root).split("\\|")) if (t.startsWith("合计：")) return t;
        return null;
    }

    static void plus(CartCell c) {
        text(c.amountView, "+").performClick();
    }

    @Test
    public void cartTabTotalsTheCheckedLinesAndOrdersThem() throws Exception {
        MainActivity m = main().get();
        String[] wares = {"红富士苹果", "砀山酥梨", "赣南脐橙"};
        for (String w : wares) addToCart(m, w);
        m.findViewById(R.id.menu_cart).performClick();
        View root = root(m);
        // The three prices sum to the total: 12.80 + 6.50 + 9.90 = 29.20, and all three lines
        // start checked.
        assertEquals("合计：¥29.20", shown(root, 3));
        List<CartCell> cells = cells(root);
        for (int i = 0; i < 3; i++) assertTrue(texts(cells.get(i)).contains("|" + wares[i] + "|") && cells.get(i).checkBox.isChecked());
        cells.get(0).checkBox.performClick();
        // With the apple unchecked, 29.20 - 12.80 = 16.40.
        assertEquals("合计：¥16.40", total(root));
        plus(cells.get(1));
        // Adding one pear gives 16.40 + 6.50 = 22.90; the amount change goes to the server first,
        // so the test waits rather than asserting at once.
        assertTrue(until(() -> "合计：¥22.90".equals(total(root))));
        text(root, "全选").performClick();
        assertEquals("合计：¥0.00", total(root));
        text(root, "全选").performClick();
        // Select-all on again rechecks the apple too: 12.80 + 2 × 6.50 + 9.90 = 35.70.
        assertEquals("合计：¥35.70", total(root));

        tap(root, "结算");
        // Checking out while logged out starts another screen, and its Intent is handed to
        // AccountTest's login helper along with the server.
        login(server, next(m));
        text(root, "全选").performClick();
        assertEquals("请选择需要购买的商品", dialog(() -> tap(root, "结算")));
        cells.get(1).checkBox.performClick();
        cells.get(2).checkBox.performClick();
        tap(root, "结算");
        Intent[] next = new Intent[1];
        // The Intent is kept in a one-element array because the lambda can only capture an
        // effectively final variable.
        assertTrue(until(() -> (next[0] = next(m)) != null));
        assertEquals(OrderDetailActivity.class.getName(), next[0].getComponent().getClassName());
        JsonObject order = server.orders().get(0);
        assertEquals(order.get("id").getAsInt(), next[0].getIntExtra("orderID", 0));
        // Only the pear and the orange are checked: 2 × 6.50 + 9.90 = 22.9.
        assertEquals(22.9, order.get("price").getAsDouble(), 0);
        assertEquals("砀山酥梨x2 赣南脐橙x1", lines(order));
    }

    static String lines(JsonObject order) {
        StringBuilder b = new StringBuilder();
        // Each line becomes name, "x", count, with lines separated by a space. The count is
        // appended as a JsonElement, so a numeric count prints as its digits, for example
        // "砀山酥梨x2".
        order.getAsJsonArray("orderWareList").forEach(e -> b.append(b.length() > 0 ? " " : "")
                .append(e.getAsJsonObject().get("wareName").getAsString()).append('x').append(e.getAsJsonObject().get("count")));
        return b.toString();
    }

    @Test
    public void deletingTheLastLineInCartActivityLeavesNothingToOrder() throws Exception {
        WareActivity w = addToCart(main().get(), "红富士苹果");
        ((ViewGroup) w.findViewById(R.id.ware_footer)).getChildAt(0).performClick();
        // The first footer child of WareActivity starts CartActivity; that Intent builds the
        // activity under test.
        CartActivity a = Robolectric.buildActivity(CartActivity.class, next(w)).setup().get();
        View root = root(a);
        assertEquals("合计：¥12.80", shown(root, 1));
        tap(root, "结算");
        login(server, next(a));

        CartCell cell = cells(root).get(0);
        HorizontalScrollView sv = (HorizontalScrollView) cell.getChildAt(0);
        // a tap on the row outside the delete label deletes nothing
        ((ViewGroup) sv.getChildAt(0)).performClick();
        // The false condition just runs the looper for about 500 ms, so a stray delete request
        // would have time to reach the server before the count is checked.
        Backend.waitFor(() -> false, 500);
        assertEquals(1, server.carts().size());
        // the card takes the cart look once built: a 16 sp price
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, a.getResources().getDisplayMetrics()),
                ((TextView) cell.findViewById(R.id.priceView)).getTextSize(), 0.01);
        // The touch starts 10 px inside the right edge at mid-height; y is reused as the final
        // drag distance.
        int x = cell.getWidth() - 10, y = cell.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 30}, {MotionEvent.ACTION_MOVE, y}, {MotionEvent.ACTION_UP, y}};
        // Each event is 50 ms after the last, and the finger moves left by 0, 30, then y pixels,
        // which drags the row's scroll view toward its delete label.
        for (int[] mv : moves) sv.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, mv[0], x - mv[1], y, 0));
        // the settle scroll runs on computeScroll, which a drawn frame would call
        assertTrue(until(() -> { sv.computeScroll(); return sv.getScrollX() == cell.getHeight() / 2; }));
        tap(cell, "删除");
        assertTrue(until(() -> cells(root).isEmpty()));
        assertEquals("合计：¥0.00", total(root));
        assertEquals("请选择需要购买的商品", dialog(() -> tap(root, "结算")));
        assertTrue(server.orders().isEmpty());
    }

    @Test
    public void totalsRoundToCentsAndFollowChecksAmountsAndRefreshes() throws Exception {
        MainActivity m = main().get();
        addToCart(m, "红富士苹果");
        addToCart(m, "新鲜土豆");
        m.findViewById(R.id.menu_cart).performClick();
        View root = root(m);
        assertEquals("合计：¥15.60", shown(root, 2));
        List<CartCell> cells = cells(root);
        plus(cells.get(0));
        assertTrue(until(() -> "合计：¥28.40".equals(total(root))));
        // Two apples and one potato: 12.80 × 2 + 2.80 = 28.40, then one more apple gives 38.40 +
        // 2.80.
        plus(cells.get(0)); // 12.8 * 3 + 2.8 = 41.20 (not 41.20000000000001)
        assertTrue(until(() -> "合计：¥41.20".equals(total(root))));
        // an amount change on an unchecked line leaves it out
        cells.get(1).checkBox.performClick();
        plus(cells.get(1));
        // The count is polled instead of the total, because the total must stay at 38.40 while the
        // unchecked potato line changes.
        assertTrue(until(() -> cells.get(1).cartData.getCount() == 2));
        assertEquals("合计：¥38.40", total(root));
        // with select-all off, checking one line totals it alone
        text(root, "全选").performClick();
        cells.get(1).checkBox.performClick();
        // Only the potato line is checked: 2 × 2.80 = 5.60.
        assertEquals("合计：¥5.60", total(root));
        // the tab shown again reloads: every line checked again
        m.findViewById(R.id.menu_home).performClick();
        m.findViewById(R.id.menu_cart).performClick();
        // Waiting for the old cell to detach proves that the list was rebuilt, not just shown
        // again.
        assertTrue(until(() -> !cells.get(0).isAttachedToWindow()));
        // The reload checks both lines at their server amounts: 3 × 12.80 + 2 × 2.80 = 44.00.
        assertEquals("合计：¥44.00", shown(root, 2));
    }
}
