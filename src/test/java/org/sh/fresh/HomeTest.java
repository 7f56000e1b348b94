/*
 * These Robolectric tests cover the home tab of MainActivity, filled from a fresh ShopServer per
 * test, and its circle menus. They check the order of the home body's children, the ware names per
 * strip, the banner's wrap-around, click navigation, pull to refresh and the title's scroll-driven
 * background. The static helpers below are shared with CatalogueTest. The home helper waits until
 * the tab is fully loaded, next pops and checks the app's started Intents, and drag and swipe feed
 * synthetic touch sequences. They also run the main looper's clock, because nothing is drawn or
 * animated on its own.
 */
package org.sh.fresh;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.sh.fresh.UI.CircleView;
import org.sh.fresh.server.ShopServer;
import org.sh.fresh.view.home.CircleMenu;
import org.sh.fresh.view.home.CircleMenuGroup;
import org.sh.fresh.view.home.SwiperView;
import org.sh.fresh.view.module.HorizontalWareModule;
import org.sh.fresh.view.module.Module;
import org.sh.fresh.view.module.VerticalWareModule;
import org.sh.fresh.view.title.HomeTitle;
import org.sh.fresh.view.ware.AllSizeHorizontalWare;
import org.sh.fresh.view.ware.HorizontalWare;
import org.sh.fresh.view.ware.VerticalWare;

/** Jobs 4 and 5: the home tab and its circle menus. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    private ShopServer server;

    @Before
    public void start() throws Exception { server = Backend.start(); }

    @After
    public void stop() { server.stop(); }

    @Test
    public void homeTab() throws Exception {
        MainActivity a = home();
        ViewGroup scroll = a.findViewById(R.id.myScrollView), body = (ViewGroup) scroll.getChildAt(0);
        List<String> kinds = new ArrayList<>();
        for (int i = 0; i < body.getChildCount(); i++)
            if (body.getChildAt(i).getClass() != RelativeLayout.class) kinds.add(body.getChildAt(i).getClass().getSimpleName());
        String hot = "AllSizeHorizontalWare";
        assertEquals(asList("SwiperView", "CircleMenuGroup", "CircleMenuGroup", "Module", "VerticalWareModule",
                "Module", "HorizontalWareModule", "TextView", hot, hot, hot, hot, hot), kinds);
        List<VerticalWareModule> strips = Backend.views(body, VerticalWareModule.class);
        assertEquals(asList("红富士苹果", "砀山酥梨", "赣南脐橙", "泰国山竹", "智利车厘子"), names(strips.get(0)));
        assertEquals(5, Backend.views(strips.get(0), VerticalWare.class).size());
        assertEquals(asList("本地青菜", "新鲜土豆", "黑猪五花肉", "农家土鸡蛋", "澳洲牛腱"), names(strips.get(1)));
        // The second strip holds five cards, just as the first does.
        assertEquals(5, Backend.views(strips.get(1), HorizontalWare.class).size());
        assertTrue(texts(body).contains("热门商品"));
        List<AllSizeHorizontalWare> hots = Backend.views(body, AllSizeHorizontalWare.class);
        assertEquals(asList("红富士苹果", "赣南脐橙", "智利车厘子", "新鲜土豆", "农家土鸡蛋"),
                hots.stream().flatMap(h -> names(h).stream()).collect(Collectors.toList()));
        // the hot cards take the all-size look once built: a 20 sp price
        float sp20 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, a.getResources().getDisplayMetrics());
        for (AllSizeHorizontalWare h : hots) assertEquals(sp20, ((TextView) h.findViewById(R.id.priceView)).getTextSize(), 0.01);
        assertEquals(2, Backend.views(body, CircleMenuGroup.class).size());
        assertEquals(0, new CircleMenuGroup(a).getChildCount()); // no list yet: an empty row
        // The second row holds five menus; the other five are in the first row, as circleMenus
        // relies on.
        assertEquals(5, Backend.views(Backend.views(body, CircleMenuGroup.class).get(1), CircleMenu.class).size());

        // banner: one dot per entry, first real page, wrap-around from either end
        SwiperView swiper = Backend.views(body, SwiperView.class).get(0);
        ViewPager pager = Backend.views(swiper, ViewPager.class).get(0);
        assertEquals(5, pager.getAdapter().getCount());
        // Item 1 is the first real page; pages 0 and 4 are only passed through when the pager
        // wraps.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("100", dots(swiper));
        swipe(pager, 1);
        // Going back from item 1 passes page 0 and lands on item 3, the last entry.
        assertEquals(3, pager.getCurrentItem());
        assertEquals("001", dots(swiper));
        swipe(pager, -1);
        // Going forward from item 3 passes page 4 and lands back on item 1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("100", dots(swiper));
        swipe(pager, -1);
        // One more forward swipe reaches the middle entry at item 2.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("010", dots(swiper));

        // ware cards and module images open their screens
        Backend.views(strips.get(0), VerticalWare.class).get(1).performClick();
        // The second card of the first strip, 砀山酥梨, carries wareID 2.
        assertEquals(2, next(WareActivity.class).getIntExtra("wareID", 0));
        Backend.views(hots.get(2), HorizontalWare.class).get(0).performClick();
        // The first card of the third hot row, 智利车厘子, carries wareID 5.
        assertEquals(5, next(WareActivity.class).getIntExtra("wareID", 0));
        Backend.views(body, Module.class).get(1).performClick();
        assertEquals(2, next(ModuleActivity.class).getIntExtra("moduleID", 0));

        // pull to refresh: starts, still on after 1.5 s, off after its 2 s delay
        SwipeRefreshLayout refresh = a.findViewById(R.id.swipe_refresh_view);
        float x = refresh.getWidth() / 2f;
        // A 300 px downward drag from near the top starts the refresh.
        drag(refresh, x, 100, x, 400);
        assertTrue(refresh.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(refresh.isRefreshing());
        // At 1.5 + 0.6 = 2.1 s the 2 s delay has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(refresh.isRefreshing());

        // the title's background follows the scroll: two digits become the alpha, past 100 opaque
        HomeTitle title = a.findViewById(R.id.homeTile);
        // A 70 px upward drag scrolls the body by less than 100.
        drag(refresh, x, 400, x, 330);
        int y = scroll.getScrollY();
        assertTrue("scrollY " + y, y >= 10 && y < 100);
        // The decimal digits of scrollY are read as hex for the alpha; for example, scrollY 70
        // gives alpha 0x70, which is 112.
        assertEquals(Color.argb(Integer.parseInt("" + y, 16), 0xcc, 0xe6, 0xe6), ((ColorDrawable) title.getBackground()).getColor());
        drag(refresh, x, 400, x, 200);
        assertTrue(scroll.getScrollY() > 100);
        // Past 100 the alpha is fixed at 0xff.
        assertEquals(0xffcce6e6, ((ColorDrawable) title.getBackground()).getColor());
    }

    @Test
    public void circleMenus() throws Exception {
        MainActivity a = home();
        List<CircleMenu> menus = Backend.views(a.findViewById(R.id.myScrollView), CircleMenu.class);
        List<String> names = menus.stream().map(m -> texts(m).get(0)).collect(Collectors.toList());
        assertEquals(asList("团购", "订餐", "拼团", "积分", "全部", "苹果", "脐橙", "青菜", "土豆", "鸡蛋"), names);
        // The first four menus open web pages named after these path segments.
        String[] pages = {"tuangou", "dingcan", "pintuan", "jifen"};
        for (int i = 0; i < 4; i++) {
            menus.get(i).performClick();
            MyWebActivity web = Robolectric.buildActivity(MyWebActivity.class, next(MyWebActivity.class)).setup().get();
            String name = names.get(i), url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
            // The web title is filled asynchronously, so the test waits for the menu's name to
            // appear in it.
            assertTrue(Backend.waitFor(() -> texts(web.findViewById(R.id.web_title)).contains(name), 20000));
            assertEquals(server.baseUrl() + "app/" + pages[i] + ".html", url);
            // The page is fetched from the server directly to confirm that it names the menu.
            assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains(name));
        }
        menus.get(4).performClick();
        // "全部" starts no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        for (int i = 5; i < 10; i++) {
            menus.get(i).performClick();
            Intent next = next(SearchResultActivity.class);
            assertEquals(names.get(i), next.getStringExtra("key"));
            // The other five menus search by their own name as the key, with type 0.
            assertEquals(0, next.getIntExtra("type", -1));
        }
    }

    // ------------------------------------------------------------------ shared with CatalogueTest

    /** MainActivity with the home tab filled from the stand-in (15 ware cards, every image loaded). */
    static MainActivity home() throws InterruptedException {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = a.findViewById(R.id.myScrollView);
        // Loading is complete when 15 names show and every ImageView under the home scroll has a
        // drawable; the wait allows up to 20 s.
        assertTrue(Backend.waitFor(() -> names(home).size() == 15
                && Backend.views(home, ImageView.class).stream().allMatch(i -> i.getDrawable() != null), 20000));
        return a;
    }

    /** The next Intent the app started; it must be for this screen. */
    static Intent next(Class<?> screen) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A missing Intent makes the compared value null, so the assertion fails and names the
        // expected screen.
        assertEquals(screen.getName(), i == null ? null : i.getComponent().getClassName());
        return i;
    }

    static List<String> texts(View root) {
        return Backend.views(root, TextView.class).stream().map(t -> t.getText().toString()).collect(Collectors.toList());
    }

    /** The names shown on the ware cards under root. */
    static List<String> names(View root) {
        // Only nameView texts with content count, so cards that are built but not yet filled add
        // nothing.
        return Backend.views(root, TextView.class).stream().filter(t -> t.getId() == R.id.nameView && t.length() > 0)
                .map(t -> t.getText().toString()).collect(Collectors.toList());
    }

    /** A finger drag from (x0,y0) to (x1,y1), held still at the end so it does not fling. */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten moves 20 ms apart carry the finger in equal steps from the start point to the end
        // point.
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        // A final move at the end point, 200 ms after the last step, gives a near-zero velocity at
        // release.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 410, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Swipes the pager one page back (1: finger to the right) or forward (-1), and lets it settle. */
    static void swipe(ViewPager p, int back) {
        float w = p.getWidth(), y = p.getHeight() / 2f;
        if (back > 0) drag(p, w * 0.1f, y, w * 0.9f, y); else drag(p, w * 0.9f, y, w * 0.1f, y);
        // Fifty 20 ms steps advance the clock by 1 s, and each computeScroll call moves the settle
        // scroll on, since no frame is drawn to do it.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            p.computeScroll();
        }
    }

    /** "1" for each lit (theme green) dot, "0" for the others. */
    static String dots(View swiper) {
        StringBuilder s = new StringBuilder();
        for (CircleView d : Backend.views(swiper, CircleView.class)) {
            // Each dot is drawn into its own bitmap, and its centre pixel is compared with the lit
            // green.
            Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
            d.draw(new Canvas(b));
            s.append(b.getPixel(d.getWidth() / 2, d.getHeight() / 2) == Color.parseColor("#4cb050") ? 1 : 0);
        }
        return s.toString();
    }
}
