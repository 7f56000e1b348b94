// Stand-in for the Android support library's android.support.v4.app.Fragment: the app's
// fragments only override onCreateView/onCreate/onAttach/onDetach/onActivityResult and call
// getContext(), so this is the framework's android.app.Fragment under the support name.
package android.support.v4.app;

/**
 * Unlike the support library's Fragment, this extends the framework's android.app.Fragment.
 */
public class Fragment extends android.app.Fragment {

    public Fragment() {
    }
}
