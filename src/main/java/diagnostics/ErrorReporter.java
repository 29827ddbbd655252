package diagnostics;

import android.util.Log;

/**
 * Logs caught throwables and keeps the last one.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    /** The throwable most recently passed to report, or null. */
    public static volatile Throwable lastError;

    private ErrorReporter() {
    }

    public static void report(Throwable t) {
        lastError = t;
        Log.e(TAG, "Reported error", t);
    }
}
