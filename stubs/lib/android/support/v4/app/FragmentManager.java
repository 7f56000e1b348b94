// Stand-in for the Android support library's android.support.v4.app.FragmentManager: only the
// members this app calls (beginTransaction, findFragmentByTag), handing on to the framework's
// android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {

    private final android.app.FragmentManager framework;

    public FragmentManager(android.app.FragmentManager framework) {
        this.framework = framework;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(framework.beginTransaction());
    }

    public Fragment findFragmentByTag(String tag) {
        // A framework fragment of another class under this tag throws ClassCastException here. The
        // support library's manager holds only support fragments, so it has no such case.
        return (Fragment) framework.findFragmentByTag(tag);
    }
}
