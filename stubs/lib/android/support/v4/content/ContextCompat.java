// Stand-in for the Android support library's android.support.v4.content.ContextCompat: only
// getColor, which this app calls, handing on to the framework's Context.getColor.
package android.support.v4.content;

import android.content.Context;

public final class ContextCompat {

    private ContextCompat() {
    }

    public static int getColor(Context context, int id) {
        // Context.getColor needs API 23 here. The support library's ContextCompat also works on
        // older APIs.
        return context.getColor(id);
    }
}
