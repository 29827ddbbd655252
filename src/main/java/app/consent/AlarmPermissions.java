package app.consent;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

/**
 * Checks for the exact-alarm permission and the battery-optimization exemption.
 */
public final class AlarmPermissions {

    private AlarmPermissions() {
    }

    /**
     * Exact alarms need the user's permission from API 31 on; below that they are always allowed.
     */
    public static boolean canScheduleAlarms(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            return alarmManager != null && alarmManager.canScheduleExactAlarms();
        }
        return true;
    }

    public static boolean isBatteryOptimizationDisabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // No battery optimization before API 23.
            return true;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }
}
