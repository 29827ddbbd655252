// Stand-in for the ads SDK's logger; not the real SDK.
package d4;

import android.util.Log;

public class u1_2 {
    private static final String TAG = "Ads";

    /** Logs an error with its cause. */
    public static void l(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
