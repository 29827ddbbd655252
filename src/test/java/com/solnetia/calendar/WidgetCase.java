package com.solnetia.calendar;

import static java.time.temporal.TemporalAdjusters.previousOrSame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import app.consent.PrefKeys;
import app.consent.Prefs;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.function.IntFunction;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

/** One widget placed as the launcher does, updated again on demand; this month from java.time. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherWidgetHost.class)
public abstract class WidgetCase {
    final Context ctx = ApplicationProvider.getApplicationContext();
    final LocalDate today = LocalDate.now();
    final int n = today.lengthOfMonth();
    final AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
    final ShadowAppWidgetManager host = shadowOf(manager);
    int id;
    View widget;

    /** Places the widget, or updates it once placed; true when the renderer pushed new views. */
    boolean update() throws InterruptedException {
        String uri = Prefs.getString(PrefKeys.uri, "");
        if (widget == null) id = host.createWidget(Widget.class, R.layout.widget_default);
        else new Widget().onUpdate(ctx, manager, new int[] {id});
        for (int i = 0; i < 200 && uri.equals(Prefs.getString(PrefKeys.uri, "")); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        widget = host.getViewFor(id);
        return !uri.equals(Prefs.getString(PrefKeys.uri, ""));
    }

    @SuppressWarnings("unchecked")
    <T extends View> T v(String name) {
        return (T) widget.findViewById(ctx.getResources().getIdentifier(name, "id", ctx.getPackageName()));
    }

    Bitmap bitmap(String name) {
        return ((BitmapDrawable) this.<ImageView>v(name).getDrawable()).getBitmap();
    }

    /** The slot a day of this month sits in: the last day always in slot 31. */
    int slot(int day) {
        return 31 - n + day;
    }

    /** The month title's height is its name's width in the given font at the default size 50. */
    int titleHeight(Typeface face, String name) {
        Paint paint = new Paint();
        paint.setTypeface(face);
        paint.setTextSize(px(50));
        return (int) paint.measureText(name);
    }

    /**
     * Each layout mode (1..4) with each week start (0 Monday, 1 Sunday, 2 Saturday) pads the days:
     * 1 by 3 dp per day into the week, 2 every other week by 12 dp counting back from the last
     * week, 3 like 1 but mirrored in those weeks, 4 the days switched off (the weekend) by 12 dp.
     */
    void checkLayoutModes(IntFunction<View> dayView) throws InterruptedException {
        DayOfWeek[] starts = {DayOfWeek.MONDAY, DayOfWeek.SUNDAY, DayOfWeek.SATURDAY};
        for (int variant = 0; variant < 3; variant++) {
            DayOfWeek start = starts[variant];
            LocalDate lastWeek = today.withDayOfMonth(n).with(previousOrSame(start));
            for (int mode = 1; mode <= 4; mode++) {
                if (mode == 4 && variant > 0 || mode == 3 && variant == 2) continue;
                Prefs.putInt(PrefKeys.firstDayOfWeek, variant);
                Prefs.putInt(PrefKeys.effect, mode);
                assertTrue(update());
                for (int d = 1; d <= n; d++) {
                    LocalDate date = today.withDayOfMonth(d);
                    int i = (date.getDayOfWeek().getValue() - start.getValue() + 7) % 7;
                    boolean odd = ChronoUnit.WEEKS.between(date.with(previousOrSame(start)), lastWeek) % 2 == 1;
                    int dp = mode == 1 ? 3 * i : mode == 2 ? (odd ? 12 : 0) : mode == 3 ? 3 * (odd ? 6 - i : i) : i >= 5 ? 12 : 0;
                    assertEquals("mode " + mode + "." + variant + " day " + d, px(dp), dayView.apply(d).getPaddingLeft());
                }
            }
        }
    }

    int px(float dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density);
    }
}
