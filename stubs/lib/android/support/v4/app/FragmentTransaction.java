// Stand-in for the Android support library's android.support.v4.app.FragmentTransaction: only
// the members this app calls (add, hide, show, commit), handing on to the framework's
// android.app.FragmentTransaction.
package android.support.v4.app;

public class FragmentTransaction {

    private final android.app.FragmentTransaction framework;

    FragmentTransaction(android.app.FragmentTransaction framework) {
        this.framework = framework;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        framework.add(containerViewId, fragment);
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        framework.add(containerViewId, fragment, tag);
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        framework.hide(fragment);
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        framework.show(fragment);
        return this;
    }

    public int commit() {
        return framework.commit();
    }
}
