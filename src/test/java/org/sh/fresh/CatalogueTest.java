/*
 * These Robolectric tests cover search, the category tab, the ware detail page and the module page
 * against a fresh ShopServer per test. Native graphics mode makes drawn bitmaps hold real pixels,
 * so the pixel and dots helpers can tell images and highlights apart by colour. Navigation is
 * checked through the Intents the app starts, which HomeTest.next pops one at a time and verifies
 * by target class. Those Intents are then used to build the next activity, so a test walks from
 * screen to screen, and the results helper renders a SearchResultActivity to read the ware names
 * it lists.
 */
package org.sh.fresh;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.sh.fresh.HomeTest.names;
import static org.sh.fresh.HomeTest.next;
import static org.sh.fresh.HomeTest.texts;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.sh.fresh.server.ShopServer;
import org.sh.fresh.view.classify.ClassifyCell;
import org.sh.fresh.view.classify.ClassifyLeftButton;
import org.sh.fresh.view.classify.ClassifyModule;
import org.sh.fresh.view.module.Module;
import org.sh.fresh.view.title.ClassifyTitle;
import org.sh.fresh.view.ware.AllSizeHorizontalWare;
import org.sh.fresh.view.ware.HorizontalWare;
import org.sh.fresh.view.wareDetail.WareSwiper;

/** Jobs 6 to 9: search, the category tab, the ware detail and the module page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogueTest {
    private ShopServer server;

    @Before
    public void start() throws Exception { server = Backend.start(); }

    @After
    public void stop() { server.stop(); }

    @Test
    public void search() throws Exception {
        MainActivity a = HomeTest.home();
        a.findViewById(R.id.searchBtn).performClick();
        // The home title's search button must start SearchActivity; next consumes that Intent, so
        // the later check sees only the one started from the category title.
        next(SearchActivity.class);
        a.findViewById(R.id.menu_classify).performClick();
        // Pending fragment transactions are run so that the category fragment and its
        // ClassifyTitle are in the view tree before they are searched.
        a.getFragmentManager().executePendingTransactions();
        Backend.views(a.getWindow().getDecorView(), ClassifyTitle.class).get(0).findViewById(R.id.searchBtn).performClick();
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, next(SearchActivity.class)).setup().get();
        SearchView field = Backend.views(s.getWindow().getDecorView(), SearchView.class).get(0);
        field.setQuery("'%", true); // nothing left once filtered
        // Submitting a query that has no characters left after filtering starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        field.setQuery("土%", true);
        Intent i = next(SearchResultActivity.class);
        // The "%" is gone from the key that is passed on, and type 0 marks a keyword search.
        assertEquals("土", i.getStringExtra("key"));
        assertEquals(0, i.getIntExtra("type", -1));
        assertEquals(asList("新鲜土豆", "农家土鸡蛋"), results(i));
    }

    @Test
    public void categoryTab() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.menu_classify).performClick();
        a.getFragmentManager().executePendingTransactions();
        View left = a.findViewById(R.id.leftScrollView), right = a.findViewById(R.id.contentScrollView);
        List<String> fruit = asList("国产水果", "苹果梨", "柑橘橙", "进口水果", "热带水果", "浆果");
        // The first category's subcategories fill the right column without any tap.
        assertTrue(Backend.waitFor(() -> texts(right).equals(fruit), 20000));
        assertEquals(asList("水果", "蔬菜", "肉禽蛋"), texts(left));
        // A ClassifyModule inflated from attributes has no data, so it builds no children.
        assertEquals(0, new ClassifyModule(a, Robolectric.buildAttributeSet().build()).getChildCount()); // from a layout: empty
        List<ClassifyLeftButton> buttons = Backend.views(left, ClassifyLeftButton.class);
        // Only the first left button starts highlighted.
        assertEquals("100", lit(buttons));
        Backend.views(right, ClassifyCell.class).get(0).performClick();
        Intent i = next(SearchResultActivity.class);
        // A subcategory cell starts SearchResultActivity with type 1, unlike the keyword search's
        // 0.
        assertEquals(1, i.getIntExtra("type", -1));
        // 肉禽蛋 tapped, then 蔬菜, and 肉禽蛋's answer comes last: it is dropped
        List<String> vegetables = asList("叶菜", "青菜", "生菜", "根茎", "土豆", "萝卜");
        // The served count before the taps is kept so the test can tell when both of the coming
        // requests have been answered.
        int answers = server.served("api/classify/search.do");
        server.hold("api/classify/search.do");
        buttons.get(2).performClick();
        // This waits until the server is holding the 肉禽蛋 request.
        assertTrue(Backend.waitFor(server::holding, 20000));
        buttons.get(1).performClick();
        // The 蔬菜 answer reaches the screen while the 肉禽蛋 answer is still held.
        assertTrue(Backend.waitFor(() -> texts(right).equals(vegetables), 20000));
        server.release();
        // After release, the served count rises by 2, which means the late 肉禽蛋 answer has also
        // been delivered.
        assertTrue(Backend.waitFor(() -> server.served("api/classify/search.do") == answers + 2, 20000));
        // The looper runs another 500 ms so the late answer has time to be handled before the
        // screen is checked.
        Backend.waitFor(() -> false, 500);
        assertEquals(vegetables, texts(right));
        // The highlight follows the last tap, 蔬菜, and not the last answer.
        assertEquals("010", lit(buttons));
        assertEquals(asList("红富士苹果", "砀山酥梨"), results(i));
    }

    @Test
    public void wareDetail() throws Exception {
        MainActivity a = HomeTest.home();
        // The first child of the first hot card is tapped to open that ware.
        Backend.views(a.findViewById(R.id.myScrollView), AllSizeHorizontalWare.class).get(0).getChildAt(0).performClick();
        Intent i = next(WareActivity.class);
        WareActivity w = open(i);
        ViewGroup body = (ViewGroup) ((ViewGroup) w.findViewById(R.id.ware_scroll)).getChildAt(0);
        ImageView collect = (ImageView) ((ViewGroup) w.findViewById(R.id.ware_footer)).getChildAt(1);
        // The page is ready when two images sit directly in the body and the footer's collect icon
        // shows a bitmap.
        assertTrue(Backend.waitFor(() -> images(body) == 2 && pixel(collect) != 0, 20000));
        ViewPager pager = Backend.views(body, ViewPager.class).get(0);
        assertEquals(5, pager.getAdapter().getCount());
        // The pager has 5 pages but only 3 dots. As HomeTest shows, the pages at either end are
        // passed through when swiping wraps around.
        assertEquals("100", HomeTest.dots(Backend.views(body, WareSwiper.class).get(0)));
        HomeTest.swipe(pager, 1);
        assertEquals("001", HomeTest.dots(Backend.views(body, WareSwiper.class).get(0)));
        assertEquals(asList("红富士苹果", "脆甜多汁", "¥", "12", ".8", " /斤", "数量:  ", "-", "1", "+", "商品详情",
                "产自山东烟台，果形端正，脆甜多汁，冷藏更佳。"), texts(body));

        // amount 2, add to cart: the stand-in's cart holds 2 of ware 1, the reply's message shows
        Backend.views(body, Button.class).get(1).performClick();
        // Index 8 is the amount text in the list asserted above; the second Button raised it from
        // 1 to 2.
        assertEquals("2", texts(body).get(8));
        ViewGroup footer = w.findViewById(R.id.ware_footer);
        // The third footer child adds the current amount to the cart.
        footer.getChildAt(2).performClick();
        assertTrue(Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已加入购物车", shadowOf(dialog).getMessage().toString());
        List<JsonObject> cart = server.carts();
        assertEquals(1, cart.size());
        assertEquals(1, cart.get(0).get("wareID").getAsInt());
        assertEquals(2, cart.get(0).get("count").getAsInt());

        // collect, reopen (shown collected), collect again (removed)
        int off = pixel(collect);
        collect.performClick();
        // Collecting changes the icon to another colour, so the wait looks for a non-zero centre
        // pixel that differs from the uncollected one.
        assertTrue(Backend.waitFor(() -> pixel(collect) != 0 && pixel(collect) != off, 20000));
        int on = pixel(collect);
        assertEquals(1, server.collections().get(0).get("collectedID").getAsInt());
        // A second WareActivity built from the same Intent reads the collected state from the
        // server.
        ImageView again = (ImageView) ((ViewGroup) open(i).findViewById(R.id.ware_footer)).getChildAt(1);
        assertTrue(Backend.waitFor(() -> pixel(again) == on, 20000));
        collect.performClick();
        // Tapping again on the first page removes the collection and brings the icon back to its
        // uncollected colour.
        assertTrue(Backend.waitFor(() -> pixel(collect) == off && server.collections().isEmpty(), 20000));

        footer.getChildAt(0).performClick();
        next(CartActivity.class);
    }

    @Test
    public void modulePage() throws Exception {
        MainActivity a = HomeTest.home();
        // The first Module on home opens its ModuleActivity.
        Backend.views(a.findViewById(R.id.myScrollView), Module.class).get(0).performClick();
        Intent i = next(ModuleActivity.class);
        ModuleActivity m = Robolectric.buildActivity(ModuleActivity.class, i).setup().get();
        View scroll = Backend.views(m.getWindow().getDecorView(), org.sh.fresh.view.scroll.VerticalScrollView.class).get(0);
        ViewGroup body = (ViewGroup) ((ViewGroup) scroll).getChildAt(0);
        // The page is ready when two images sit directly in the body and five ware names are
        // shown.
        assertTrue(Backend.waitFor(() -> images(body) == 2 && names(body).size() == 5, 20000));
        assertEquals(asList("红富士苹果", "砀山酥梨", "赣南脐橙", "泰国山竹", "智利车厘子"), names(body));
        assertTrue(texts(body).contains("更多商品"));
        // The buttons share a parent with the scroll view: child 2 starts CartActivity and child 1
        // finishes the page.
        ViewGroup buttons = (ViewGroup) scroll.getParent();
        buttons.getChildAt(2).performClick();
        next(CartActivity.class);
        buttons.getChildAt(1).performClick();
        assertTrue(m.isFinishing());
    }

    private static WareActivity open(Intent i) {
        return Robolectric.buildActivity(WareActivity.class, i).setup().get();
    }

    /** The ware names SearchResultActivity lists for this Intent. */
    private static List<String> results(Intent i) throws InterruptedException {
        SearchResultActivity r = Robolectric.buildActivity(SearchResultActivity.class, i).setup().get();
        View root = r.getWindow().getDecorView();
        // The wait is over once names appear and every HorizontalWare shows exactly one name. Its
        // result is not checked; the callers' assertions compare the returned names instead.
        Backend.waitFor(() -> !names(root).isEmpty() && Backend.views(root, HorizontalWare.class).stream()
                .allMatch(v -> names(v).size() == 1), 20000);
        return names(root);
    }

    /** Loaded images placed straight in the list (not inside cards or the swiper). */
    private static int images(ViewGroup body) {
        int n = 0;
        // Only direct children count, so images nested in cards or in the swiper are not included.
        for (int k = 0; k < body.getChildCount(); k++)
            if (body.getChildAt(k) instanceof ImageView && ((ImageView) body.getChildAt(k)).getDrawable() != null) n++;
        return n;
    }

    /** "1" for each left button drawn highlighted. */
    private static String lit(List<ClassifyLeftButton> buttons) {
        StringBuilder s = new StringBuilder();
        for (ClassifyLeftButton b : buttons)
            s.append(((TextView) b.findViewById(R.id.textView)).getCurrentTextColor()
                    == b.getContext().getColor(R.color.menu_selected) ? 1 : 0);
        return s.toString();
    }

    /** The centre colour of the image shown, 0 while none is. */
    private static int pixel(ImageView v) {
        // Anything other than a BitmapDrawable, including no image at all, gives 0.
        if (!(v.getDrawable() instanceof BitmapDrawable)) return 0;
        android.graphics.Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }
}
