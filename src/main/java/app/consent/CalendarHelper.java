package app.consent;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Reads this month's event start times from the device calendar and remembers the last set seen,
 * so the worker can tell when the calendar changed.
 */
public final class CalendarHelper {

    private CalendarHelper() {
    }

    /**
     * Start times (DTSTART, millis) of the events from the start of this month (or from now, with
     * upcomingEventsOnly) to the start of next month, deleted events left out, in ascending order.
     * Empty when the calendar cannot be read (no provider or no permission).
     */
    public static List<Long> getEventStartTimes(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long from = calendar.getTimeInMillis();
        calendar.add(Calendar.MONTH, 1);
        long until = calendar.getTimeInMillis();
        if (Prefs.getBoolean(PrefKeys.upcomingEventsOnly, false)) {
            from = System.currentTimeMillis();
        }

        String[] projection = {CalendarContract.Events.DTSTART};
        String selection = CalendarContract.Events.DTSTART + " >= ? AND "
                + CalendarContract.Events.DTSTART + " < ? AND "
                + CalendarContract.Events.DELETED + " != 1";
        String[] selectionArgs = {String.valueOf(from), String.valueOf(until)};

        List<Long> startTimes = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    projection, selection, selectionArgs,
                    CalendarContract.Events.DTSTART + " ASC");
            if (cursor == null) {
                return startTimes;
            }
            while (cursor.moveToNext()) {
                if (!cursor.isNull(0)) {
                    startTimes.add(cursor.getLong(0));
                }
            }
        } catch (SecurityException e) {
            // READ_CALENDAR not granted.
            return new ArrayList<>();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return startTimes;
    }

    public static void saveCalendarState(List<Long> startTimes) {
        Prefs.putString(PrefKeys.calendarState, join(startTimes));
    }

    /**
     * True when the events now in the calendar differ from the ones last saved.
     */
    public static boolean hasCalendarUpdates(Context context) {
        String current = join(getEventStartTimes(context));
        return !current.equals(Prefs.getString(PrefKeys.calendarState, ""));
    }

    /**
     * True when the widget was last drawn today (a renderer stores the day of month under
     * currentDayKey after each successful push).
     */
    public static boolean isDayAlreadyUpdated(Context context) {
        return Prefs.getInt(PrefKeys.currentDayKey, 0) == getCurrentDayOfMonth();
    }

    public static int getCurrentDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    private static String join(List<Long> startTimes) {
        StringBuilder joined = new StringBuilder();
        if (startTimes != null) {
            for (Long time : startTimes) {
                if (joined.length() > 0) {
                    joined.append(',');
                }
                joined.append(time);
            }
        }
        return joined.toString();
    }
}
