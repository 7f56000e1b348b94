/*
 * Runs the app on a 360x760 dp screen with native graphics so that the home tab really renders. It
 * starts the server, sets up MainActivity and waits up to 30 seconds for hot wares and for every
 * image to be loaded. It then prints what the home tab holds: the banner count, the circle menu
 * labels, the modules and their ware strips, and the hot wares. Finally it draws the window into a
 * PNG under target, and the server is stopped in finally.
 */
package org.sh.fresh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.sh.fresh.server.ShopServer;
import org.sh.fresh.view.home.CircleMenu;
import org.sh.fresh.view.home.SwiperView;
import org.sh.fresh.view.module.HorizontalWareModule;
import org.sh.fresh.view.module.Module;
import org.sh.fresh.view.module.VerticalWareModule;
import org.sh.fresh.view.ware.AllSizeHorizontalWare;

/** The start command (mvn -B test -Dtest=StartApp): the app against the backend stand-in, home tab shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        ShopServer server = Backend.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View home = activity.findViewById(R.id.myScrollView);
            boolean filled = Backend.waitFor(() -> !names(home, AllSizeHorizontalWare.class).isEmpty()
                    && Backend.views(home, ImageView.class).stream().allMatch(i -> i.getDrawable() != null), 30000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // past Picasso's 200 ms fade-in

            int banners = 0;
            for (SwiperView s : Backend.views(home, SwiperView.class))
                for (ViewPager p : Backend.views(s, ViewPager.class)) banners += p.getAdapter().getCount() - 2;
            List<String> menus = new ArrayList<>();
            for (CircleMenu m : Backend.views(home, CircleMenu.class))
                for (TextView t : Backend.views(m, TextView.class)) menus.add(t.getText().toString());
            System.out.println("home: " + banners + " banners");
            System.out.println("circle menus: " + menus);
            System.out.println("modules: " + Backend.views(home, Module.class).size());
            // Each strip is labelled by whether it is a HorizontalWareModule.
            for (VerticalWareModule m : Backend.views(home, VerticalWareModule.class))
                System.out.println("  " + (m instanceof HorizontalWareModule ? "horizontal" : "vertical")
                        + " strip: " + names(m, VerticalWareModule.class));
            System.out.println("hot wares: " + names(home, AllSizeHorizontalWare.class));

            View decor = activity.getWindow().getDecorView();
            // The bitmap takes the decor's laid-out size, which the screen qualifier fixes.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/start-home.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
            // This assertion comes after the prints and the screenshot, so a failed load still
            // leaves them for inspection.
            assertTrue("the home tab was not filled from the stand-in", filled);
        } finally {
            server.stop();
        }
    }

    /** "name price" of each ware card inside the views of this type under root. */
    private static List<String> names(View root, Class<? extends View> type) {
        List<String> names = new ArrayList<>();
        for (View v : Backend.views(root, type))
            for (TextView t : Backend.views(v, TextView.class))
                if (t.getId() == R.id.nameView && t.getText().length() > 0) {
                    TextView price = ((View) t.getParent()).findViewById(R.id.priceView);
                    names.add(t.getText() + (price == null ? "" : " " + price.getText()));
                }
        return names;
    }
}
