package diagnostics;

import android.util.Log;

/**
 * Debug log lines tagged with the simple class name of the object that writes them.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void log(Object owner, String message) {
        String tag = owner != null ? owner.getClass().getSimpleName() : "";
        if (tag.isEmpty()) {
            tag = "AppLogger";
        }
        Log.d(tag, String.valueOf(message));
    }
}
