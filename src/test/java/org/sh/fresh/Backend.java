package org.sh.fresh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.sh.fresh.server.ShopServer;
import org.sh.fresh.utils.DataBase;

/** Test helper: starts the backend stand-in, points DataBase at it, waits on the main looper. */
public final class Backend {
    private Backend() {}

    /** A fresh stand-in on a free port; DataBase's addresses point at it, its login state is cleared. */
    public static ShopServer start() throws IOException {
        ShopServer server = new ShopServer().start();
        // DataBase's addresses are set before any activity is built, so the app's requests go to
        // this server rather than a real host.
        DataBase.httpUrl = server.baseUrl();
        DataBase.downloadPath = server.baseUrl() + "download/android/";
        // Cleared so each test starts logged out, whatever an earlier test left in these fields.
        DataBase.hasLogin = false;
        DataBase.hasAutoLogin = false;
        DataBase.clientData = null;
        return server;
    }

    /** Runs the main looper (moving its clock) until cond holds or ms pass; returns whether it held. */
    public static boolean waitFor(BooleanSupplier cond, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            // Looper time moves 250 ms per pass while ms counts wall time, so a 2 s posted delay
            // fires within about 8 passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            if (cond.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            // Gives background request threads time to post their results before the next pass.
            Thread.sleep(20);
        }
    }

    /** The views of this type under root (root included), in tree order. */
    public static <T> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The parent is added before its children, so results come in pre-order.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) found.addAll(views(g.getChildAt(i), type));
        }
        return found;
    }
}
