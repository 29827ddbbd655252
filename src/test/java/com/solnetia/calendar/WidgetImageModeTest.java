package com.solnetia.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import app.consent.PrefKeys;
import app.consent.Prefs;

import java.io.File;
import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.Map;
import java.util.function.IntPredicate;

import org.junit.Before;
import org.junit.Test;

/** The widget in image mode (one PNG per day, CalendarWidgetRenderer2), forced by the setting. */
public class WidgetImageModeTest extends WidgetCase {

    @Before
    public void forceImageFonts() throws Exception {
        Prefs.putBoolean(PrefKeys.forceImageFonts, true);
        // FileProvider keeps its roots in a static cache, which outlives one test's files dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The PNG a slot has in this refresh's file set (the suffix saved last). */
    Bitmap png(int slot) {
        return BitmapFactory.decodeFile(new File(ctx.getFilesDir(), "dani" + slot + Prefs.getString(PrefKeys.uri, "")).getPath());
    }

    static boolean anyPixel(Bitmap b, IntPredicate test) {
        for (int x = 0; x < b.getWidth(); x++) for (int y = 0; y < b.getHeight(); y++) if (test.test(b.getPixel(x, y))) return true;
        return false;
    }

    Drawable image(int slot) {
        return this.<ImageView>v("day_" + slot).getDrawable();
    }

    /** Every slot shows its file of this set: a day, or a 1 px wide blank for a slot the month leaves unused. */
    void checkSlots() {
        for (int s = 1; s <= 31; s++) {
            assertEquals(png(s).getWidth(), image(s).getIntrinsicWidth());
            assertEquals(png(s).getHeight(), image(s).getIntrinsicHeight());
            assertEquals(s <= 31 - n, png(s).getWidth() == 1);
        }
    }

    @Test
    public void drawsOnePngPerDayAndPushesOnlyAWholeMonth() throws Exception {
        Prefs.putInt(PrefKeys.largestLetterSize, 70);
        assertTrue(update());
        assertEquals("a", Prefs.getString(PrefKeys.uri, ""));
        assertEquals(px(70), bitmap("month_img").getWidth());
        checkSlots();
        int other = slot(today.getDayOfMonth() == 1 ? 2 : 1);
        int dayHeight = png(other).getHeight();

        // Day size 100% draws today at twice a day's size; a 100% scale-up doubles every image.
        Prefs.putInt(PrefKeys.currentDaySize, 100);
        Prefs.putInt(PrefKeys.manualScaleUp, 100);
        assertTrue(update());
        assertEquals("b", Prefs.getString(PrefKeys.uri, ""));
        checkSlots();
        assertEquals(2 * dayHeight, png(other).getHeight(), 1);
        assertEquals(2 * png(other).getHeight(), png(slot(today.getDayOfMonth())).getHeight(), 1);

        // With no colours picked, the gradient runs between those the Effects tab shows: day 1 in
        // FF4CAF50, the last day in half-transparent cyan (00FFFF) over the grey text shadow.
        Prefs.putBoolean(PrefKeys.transitionColor, true);
        Prefs.putBoolean(PrefKeys.transitionColorToday, true);
        assertTrue(update());
        assertTrue(anyPixel(png(slot(1)), c -> c == 0xFF4CAF50));
        assertTrue(anyPixel(png(31), c -> Color.green(c) == Color.blue(c) && Color.red(c) < Color.green(c) - 0x40));

        // A gradient colour that cannot be parsed stops the drawing: the widget stays as it was.
        Prefs.putString(PrefKeys.colorStart, "nothex");
        Drawable before = image(31);
        assertFalse(update());
        assertEquals("a", Prefs.getString(PrefKeys.uri, ""));
        assertSame(before, image(31));
    }

    @Test
    public void eachLayoutModePadsTheDaysByTheirWeekday() throws Exception {
        checkLayoutModes(d -> v("day_" + slot(d)));
    }

    @Test
    public void savedTranslationNamesTheMonthAndWeekdaysAndAFailingMonthFontIsReset() throws Exception {
        String[] names = new String[19];
        for (int i = 0; i < 19; i++) names[i] = i < 12 ? "Mjesec" + i : i == 12 ? "Nedjeljaaaaaaaaaa" : "D";
        Prefs.putString(PrefKeys.translation, String.join("sep3917x", names));
        Prefs.putBoolean(PrefKeys.useMonthFont, true);
        Prefs.putInt(PrefKeys.monthFontId, 0x7f7f7f7f);
        assertTrue(update());
        assertEquals(titleHeight(Typeface.DEFAULT, names[today.getMonthValue() - 1]), bitmap("month_img").getHeight());
        assertEquals(0, Prefs.getInt(PrefKeys.monthFontId, -1));
        assertEquals("Default", Prefs.getString(PrefKeys.monthFont, ""));
        // Sundays carry the long name: their images are wider than any other day's.
        int sunday = Integer.MAX_VALUE, others = 0;
        for (int d = 1; d <= n; d++) {
            if (d == today.getDayOfMonth()) continue;
            int width = png(slot(d)).getWidth();
            if (today.withDayOfMonth(d).getDayOfWeek() == DayOfWeek.SUNDAY) sunday = Math.min(sunday, width);
            else others = Math.max(others, width);
        }
        assertTrue(sunday > others);

        // A one-character translation gives no names: the month is named from the locale.
        Prefs.putString(PrefKeys.translation, "x");
        assertTrue(update());
        assertEquals(titleHeight(Typeface.DEFAULT, today.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault())), bitmap("month_img").getHeight());
    }

    @Test
    public void markedTodayIsDrawnInTheHeaderFont() throws Exception {
        CalendarStandIn.install();
        org.robolectric.Shadows.shadowOf((android.app.Application) ctx).grantPermissions(android.Manifest.permission.READ_CALENDAR);
        CalendarStandIn.add(ctx, System.currentTimeMillis(), 0);
        Prefs.putBoolean(PrefKeys.showCalendarEvents, true);
        // The days are drawn in the header font, whatever the letter spacing: it loads, so it is kept.
        Prefs.putInt(PrefKeys.spacing, 10);
        Prefs.putString(PrefKeys.fontName, "Sniglet");
        Prefs.putInt(PrefKeys.fontId, app.util.FontIds.sniglet);
        assertTrue(update());
        assertEquals("Sniglet", Prefs.getString(PrefKeys.fontName, ""));
    }
}
