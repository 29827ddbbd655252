/*
 * Runs the app under Robolectric from start to finish and prints what appears instead of asserting
 * it. It launches the splash screen as the launcher would, follows it to the tabs screen and lists
 * the tabs. It then installs the widget provider, places one widget and lets background drawing
 * settle. Text or image mode is told apart by which month-title view the widget has, and each day
 * slot is printed to match that mode.
 */
package com.solnetia.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.solnetia.calendar.activities.SplashActivity;
import com.solnetia.calendar.activities.TabsActivity;

import app.consent.PrefKeys;
import app.consent.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * Robolectric as the app's host: starts the app from the launcher, places one widget and prints
 * what the main screen and the widget show. Run with `mvn -B test -Dtest=AppHost`
 * (add -DforceImageFonts=true for the image widget).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherWidgetHost.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        android.content.Context context = ApplicationProvider.getApplicationContext();
        // Boolean.getBoolean reads a JVM system property, so the flag is false unless
        // -DforceImageFonts=true is passed.
        Prefs.putBoolean(PrefKeys.forceImageFonts, Boolean.getBoolean("forceImageFonts"));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(context, SplashActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The splash screen is expected to start the next screen itself; the intent it recorded,
        // extras included, opens the tabs activity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class, next).setup().get();
        System.out.println("Main screen: " + tabs.getTitle());
        TabLayout tabLayout = tabs.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            System.out.println("  tab " + (i + 1) + ": " + tabLayout.getTabAt(i).getText());
        }

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ShadowAppWidgetManager shadowManager = shadowOf(manager);
        // Registers the provider as installed before creating an instance, with the default layout
        // as its initial one.
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, Widget.class);
        info.initialLayout = R.layout.widget_default;
        shadowManager.addInstalledProvider(info);
        int id = shadowManager.createWidget(Widget.class, R.layout.widget_default);
        // About five seconds of 100 ms pauses, idling the main looper each time so work posted
        // back from background drawing runs; there is no early exit.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        View widget = shadowManager.getViewFor(id);
        // Only the image layout has month_img, so its presence selects the mode; in the text
        // layout the title view is monthImage.
        boolean images = widget.findViewById(R.id.month_img) != null;
        ImageView title = widget.findViewById(images ? R.id.month_img : R.id.monthImage);
        System.out.println("Widget (" + (images ? "image" : "text") + " mode): month title "
                + (title.getDrawable() != null ? "set" : "not set"));
        for (int day = 1; day <= 31; day++) {
            if (images) {
                // Slot views are looked up by name through reflection on res.ViewIds, from day_1
                // to day_31.
                ImageView slot = widget.findViewById(res.ViewIds.class.getField("day_" + day).getInt(null));
                android.graphics.drawable.Drawable image = slot.getDrawable();
                // The month fills the last slots. In a 30-day month the shift is 1, so slot 1
                // shows 0 and prints blank, and slot 2 shows day 1.
                int shown = day - (31 - java.time.YearMonth.now().lengthOfMonth());
                System.out.println("  slot " + day + ": " + (image == null ? "none" : (shown < 1 ? "blank" : "day " + shown)
                        + ", image " + image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight() + " px"));
            } else {
                TextView plain = widget.findViewById(res.ViewIds.class.getField("day" + day).getInt(null));
                TextView today = widget.findViewById(res.ViewIds.class.getField("today" + day).getInt(null));
                // Each day has a plain view and a today view; the today one wins when visible, and
                // days where neither is visible are skipped.
                TextView shown = today.getVisibility() == View.VISIBLE ? today : plain;
                if (shown.getVisibility() == View.VISIBLE) {
                    System.out.println("  " + shown.getText() + (shown == today ? "  (today)" : ""));
                }
            }
        }
    }
}
