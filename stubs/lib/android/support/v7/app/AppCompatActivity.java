// Stand-in for the Android support library's android.support.v7.app.AppCompatActivity: a plain
// framework android.app.Activity plus the one support member this app calls,
// getSupportFragmentManager(), which hands on to the framework's getFragmentManager().
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {

    private FragmentManager supportFragmentManager;

    /**
     * This wraps getFragmentManager(), so support and framework fragments share one manager. In
     * AppCompat they are kept apart.
     */
    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }
}
