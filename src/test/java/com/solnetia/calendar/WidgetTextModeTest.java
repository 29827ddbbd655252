/*
 * Drives the widget in text mode through WidgetCase.update(), changing settings in Prefs between
 * updates and then reading back the day views, their text and colours, and the month title bitmap.
 * Each update must return true, meaning a new file-set suffix was saved, before any view is read.
 * A day of the month reaches its view through slot(), and today's day is shown in a separate
 * "today" view while its "day" view is hidden. The tests cover colours and sizes, the colour
 * gradient, layout-mode padding, translated names, fonts and what a tap starts.
 */
package com.solnetia.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.provider.CalendarContract;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.consent.PrefKeys;
import app.consent.Prefs;

import com.solnetia.calendar.activities.SplashActivity;

import diagnostics.ErrorReporter;

import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

/** The widget in text mode (one layout per font, CalendarWidgetRenderer). */
public class WidgetTextModeTest extends WidgetCase {

    /**
     * Today is read from "today<slot>", every other day from "day<slot>"; in a 30-day month day 5
     * sits in slot 31 - 30 + 5 = 6.
     */
    TextView shown(int day) {
        return v((day == today.getDayOfMonth() ? "today" : "day") + slot(day));
    }

    /**
     * The short weekday name in the default locale, which the renderer is expected to print after
     * the two-digit day.
     */
    String weekday(int day) {
        return today.withDayOfMonth(day).getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.getDefault());
    }

    /**
     * Scans columns from the right edge leftward and returns the first x that holds any non-zero
     * pixel; the bitmap passed in must have some ink.
     */
    static int rightmostInk(Bitmap b) {
        for (int x = b.getWidth() - 1; ; x--) {
            for (int y = 0; y < b.getHeight(); y++) if (b.getPixel(x, y) != 0) return x;
        }
    }

    @Test
    public void drawsEachDayInTheColoursAndSizesSet() throws Exception {
        Prefs.putString(PrefKeys.todayColor, "FF0000");
        Prefs.putString(PrefKeys.dayColor, "00FF00");
        Prefs.putString(PrefKeys.weekendColor, "0000FF");
        Prefs.putBoolean(PrefKeys.useWeekendColor, true);
        Prefs.putInt(PrefKeys.largestLetterSize, 70);
        Prefs.putInt(PrefKeys.currentDaySize, 80);
        assertTrue(update());
        // The title bitmap's width follows the largest letter size, 70 dp converted to pixels.
        assertEquals(px(70), bitmap("monthImage").getWidth());
        // Kept as the baseline for the title position check at the end of this test.
        int ink = rightmostInk(bitmap("monthImage"));
        // Slots up to 31 - n are unused in shorter months and must be hidden; a 28-day February
        // hides slots 1 to 3.
        for (int s = 1; s <= 31 - n; s++) assertEquals(View.GONE, v("day" + s).getVisibility());
        for (int d = 1; d <= n; d++) {
            boolean isToday = d == today.getDayOfMonth();
            // ISO weekday values 6 and 7 are Saturday and Sunday.
            boolean weekend = today.withDayOfMonth(d).getDayOfWeek().getValue() >= 6;
            assertEquals(isToday ? View.GONE : View.VISIBLE, v("day" + slot(d)).getVisibility());
            assertEquals(isToday ? View.VISIBLE : View.GONE, v("today" + slot(d)).getVisibility());
            assertEquals(String.format("%02d %s", d, weekday(d)), shown(d).getText().toString());
            // Today's colour wins over the weekend colour, which wins over the day colour; the
            // six-digit settings come back fully opaque.
            assertEquals(isToday ? 0xFFFF0000 : weekend ? 0xFF0000FF : 0xFF00FF00, shown(d).getCurrentTextColor());
        }
        // Day size 80 shows today at 28 sp.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, ctx.getResources().getDisplayMetrics()),
                shown(today.getDayOfMonth()).getTextSize(), 0.01);

        // With no colours picked, the gradient runs between those the Effects tab shows.
        Prefs.putBoolean(PrefKeys.transitionColor, true);
        Prefs.putBoolean(PrefKeys.transitionColorToday, true);
        assertTrue(update());
        // The default gradient ends: opaque 4CAF50 for day 1, and cyan at alpha 80 for the last
        // day.
        assertEquals(0xFF4CAF50, shown(1).getCurrentTextColor());
        assertEquals(0x8000FFFF, shown(n).getCurrentTextColor());

        // A gradient from the start to the end colour, today included; the title moves 10 px.
        Prefs.putString(PrefKeys.colorStart, "FF000000");
        // The end colour's blue is 8 * (n - 1), so the gradient steps blue by 8 per day: day 1
        // gets 0, and day 31 of a 31-day month gets 240 (F0).
        Prefs.putString(PrefKeys.colorEnd, String.format("FF0000%02X", 8 * (n - 1)));
        Prefs.putInt(PrefKeys.position, 10);
        assertTrue(update());
        // Position 10 must move the title's rightmost ink exactly 10 px from the baseline taken
        // before.
        assertEquals(ink + 10, rightmostInk(bitmap("monthImage")));
        for (int d = 1; d <= n; d++) assertEquals(0xFF000000 | 8 * (d - 1), shown(d).getCurrentTextColor());
    }

    @Test
    public void eachLayoutModePadsTheDaysByTheirWeekday() throws Exception {
        checkLayoutModes(this::shown);
        // Without useWeekendColor the weekend has the day colour.
        for (int d = 1; d <= n; d++) {
            // With no day colour set in this test, every day but today is white at alpha B3,
            // Saturdays and Sundays included.
            if (d != today.getDayOfMonth()) assertEquals(0xB3FFFFFF, shown(d).getCurrentTextColor());
        }
    }

    @Test
    public void savedTranslationNamesTheMonthAndWeekdays() throws Exception {
        String[] names = new String[19];
        // Indices 0 to 11 hold the month names "Mjesec0" to "Mjesec11", and indices 12 to 18 hold
        // the weekday names "Dan12" to "Dan18".
        for (int i = 0; i < 19; i++) names[i] = (i < 12 ? "Mjesec" : "Dan") + i;
        Prefs.putString(PrefKeys.translation, String.join("sep3917x", names));
        assertTrue(update());
        assertEquals(titleHeight(Typeface.DEFAULT, names[today.getMonthValue() - 1]), bitmap("monthImage").getHeight());
        for (int d = 1; d <= n; d++) {
            // The remainder maps Sunday (7) to 0 and Saturday to 6, so names start on Sunday at
            // index 12; a Wednesday (3) shows "Dan15".
            int sundayFirst = today.withDayOfMonth(d).getDayOfWeek().getValue() % 7;
            assertEquals(String.format("%02d Dan%d", d, 12 + sundayFirst), shown(d).getText().toString());
        }

        // Without Saturday's name the fault is reported and Saturdays keep their locale name.
        ErrorReporter.lastError = null;
        // Dropping index 18 removes the last weekday name, Saturday's.
        Prefs.putString(PrefKeys.translation, String.join("sep3917x", Arrays.copyOf(names, 18)));
        assertTrue(update());
        assertNotNull(ErrorReporter.lastError);
        for (int d = 1; d <= n; d++) {
            int sundayFirst = today.withDayOfMonth(d).getDayOfWeek().getValue() % 7;
            assertEquals(String.format("%02d %s", d, sundayFirst == 6 ? weekday(d) : "Dan" + (12 + sundayFirst)), shown(d).getText().toString());
        }
    }

    @Test
    public void headerFontPicksTheLayoutAndTheTitleFont() throws Exception {
        Prefs.putString(PrefKeys.fontName, "Sniglet");
        Prefs.putInt(PrefKeys.fontId, R.font.sniglet);
        assertTrue(update());
        // Slot 31 always holds the month's last day, so it is a real day in every month.
        assertEquals(ctx.getResources().getFont(R.font.sniglet), this.<TextView>v("day31").getTypeface());
        String month = today.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault());
        assertEquals(titleHeight(ResourcesCompat.getFont(ctx, R.font.sniglet), month), bitmap("monthImage").getHeight());

        Prefs.putBoolean(PrefKeys.useMonthFont, true);
        Prefs.putInt(PrefKeys.monthFontId, R.font.creepster);
        assertTrue(update());
        assertEquals(titleHeight(ResourcesCompat.getFont(ctx, R.font.creepster), month), bitmap("monthImage").getHeight());

        // A font that fails to load: the default font, and the header font setting is reset.
        Prefs.putBoolean(PrefKeys.useMonthFont, false);
        // After the header font fails to load, the title is measured in the default font, the
        // stored id is reset to 0 and the stored name to "Default".
        Prefs.putInt(PrefKeys.fontId, 0x7f7f7f7f);
        assertTrue(update());
        assertEquals(titleHeight(Typeface.DEFAULT, month), bitmap("monthImage").getHeight());
        assertEquals(0, Prefs.getInt(PrefKeys.fontId, -1));
        assertEquals("Default", Prefs.getString(PrefKeys.fontName, ""));
    }

    @Test
    public void tapOpensTheCalendarOrTheSettingsOrNothing() throws Exception {
        Prefs.putBoolean(PrefKeys.calendarAppOnClick, true);
        assertTrue(update());
        v("widgetRoot").performClick();
        // Each read removes the started intent from the queue, so the later checks see only their
        // own tap.
        Intent opened = shadowOf((Application) ctx).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getData().toString().startsWith(CalendarContract.CONTENT_URI + "/time/"));

        Prefs.putBoolean(PrefKeys.calendarAppOnClick, false);
        assertTrue(update());
        v("widgetRoot").performClick();
        // The calendar option is off while settingsOnClick has not been changed yet, so the tap
        // opens SplashActivity.
        assertEquals(SplashActivity.class.getName(),
                shadowOf((Application) ctx).getNextStartedActivity().getComponent().getClassName());

        Prefs.putBoolean(PrefKeys.settingsOnClick, false);
        assertTrue(update());
        v("widgetRoot").performClick();
        // With both options off, the tap starts no activity.
        assertEquals(null, shadowOf((Application) ctx).getNextStartedActivity());
    }
}
