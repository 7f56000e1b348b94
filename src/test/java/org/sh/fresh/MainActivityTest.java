/*
 * Checks MainActivity's bottom menu against a server started before and stopped after each test.
 * For each of the four menu entries it clicks the entry and flushes pending fragment transactions.
 * It then asserts that only the matching tab fragment is visible and has a view, that every other
 * fragment is hidden, and that only the clicked TextView is selected. The loop runs twice; the
 * second run is on an activity recreated after the tabs have loaded, so the restored fragments
 * must be reused rather than added again.
 */
package org.sh.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.sh.fresh.fragment.CartFragment;
import org.sh.fresh.fragment.ClassifyFragment;
import org.sh.fresh.fragment.HomeFragment;
import org.sh.fresh.fragment.MineFragment;
import org.sh.fresh.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
    public void bottomMenuShowsEachTab() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The two arrays are parallel: clicking the entry at index i must show the fragment class
        // at the same index.
        int[] menus = {R.id.menu_home, R.id.menu_classify, R.id.menu_cart, R.id.menu_mine};
        Class<?>[] tabs = {HomeFragment.class, ClassifyFragment.class, CartFragment.class, MineFragment.class};
        for (int pass = 0; pass < 2; pass++) {
            // the second pass after a recreation (as on rotation), once the tabs are filled: the
            // restored tabs are taken up, none added twice
            if (pass == 1) assertTrue(Backend.waitFor(() -> AccountTest.texts(AccountTest.root(c.get()))
                    .matches(".*\\|热门商品\\|.*\\|国产水果\\|.*\\|登陆/注册\\|.*"), 20000));
            MainActivity activity = pass == 0 ? c.get() : c.recreate().get();
            activity.getFragmentManager().executePendingTransactions();
            // A fresh activity has added only the home tab. After recreation, the four tabs added
            // during the first pass come back, so a count of 4 rather than 8 proves that none was
            // added twice.
            assertEquals(pass == 0 ? 1 : 4, activity.getFragmentManager().getFragments().size());
            for (int i = 0; i < menus.length; i++) {
                activity.findViewById(menus[i]).performClick();
                activity.getFragmentManager().executePendingTransactions();
                // The container's fragment is only a fallback; the loop below replaces it with the
                // added fragment of the expected class.
                Fragment shown = activity.getFragmentManager().findFragmentById(R.id.fragment_container);
                for (Fragment f : activity.getFragmentManager().getFragments()) {
                    if (tabs[i].isInstance(f)) shown = f;
                    else assertTrue(f.isHidden());
                }
                assertTrue(tabs[i].isInstance(shown) && !shown.isHidden() && shown.getView() != null);
                for (int j = 0; j < menus.length; j++) {
                    boolean selected = ((TextView) activity.findViewById(menus[j])).isSelected();
                    if (j == i) assertTrue(selected); else assertFalse(selected);
                }
            }
        }
    }
}
