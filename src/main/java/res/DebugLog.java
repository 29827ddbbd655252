package res;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

/**
 * Small helpers: device type, enabling and greying out views, delayed main-thread runs and debug
 * log lines.
 */
public final class DebugLog {
    private static final String TAG = "DebugLog";

    private DebugLog() {
    }

    /**
     * 1 for a phone, 2 for a tablet (smallest screen width of 600dp or more).
     */
    public static int detectDeviceType(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 2 : 1;
    }

    public static void enableView(View view) {
        view.setEnabled(true);
        view.setAlpha(1.0f);
    }

    public static void disableView(View view) {
        view.setEnabled(false);
        view.setAlpha(0.5f);
    }

    /**
     * Runs the runnable on the main thread after delayMs milliseconds.
     */
    public static void post(long delayMs, Runnable runnable) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }

    public static void log(Context context, String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
