/*
 * Drives each toolbar menu entry of the tabs screen from a fresh launch and checks where it leads:
 * the about screen and its back press, the battery-optimization dialog and the item's visibility,
 * the store and privacy entries, and the more-apps fallback. One activity stays open for every
 * step, so the order matters. The battery item is checked before and after the app is exempted,
 * and intent resolution is switched on only after the first more-apps tap.
 */
package com.solnetia.calendar;

import static com.solnetia.calendar.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.solnetia.calendar.activities.AboutActivity;
import com.solnetia.calendar.activities.TabsActivity;

import app.consent.ConsentGate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void menuItemsOpenTheirScreens() {
        // Exact alarms are allowed so that on this first run only the intro dialog comes up;
        // closing it leaves the menu free.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ActivityController<TabsActivity> controller = launch();
        TabsActivity tabs = controller.get();
        press(latest(), AlertDialog.BUTTON_POSITIVE); // intro

        shadowOf(tabs).clickMenuItem(R.id.about);
        Intent about = shadowOf(tabs).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("v1.0", text(aboutScreen.getWindow().getDecorView(), R.id.versionText));
        // Back on the about screen is expected to add exactly one to the consent helper's click
        // count, so the count is read just before the press.
        int clicks = ConsentGate.helper.getClickCount();
        aboutScreen.onBackPressed();
        assertTrue(aboutScreen.isFinishing());
        assertEquals(clicks + 1, ConsentGate.helper.getClickCount());

        // Battery optimization: shown until the app is exempt; its dialog opens the system screen
        MenuItem battery = ((Toolbar) tabs.findViewById(R.id.toolbar)).getMenu().findItem(R.id.batteryOptimization);
        assertTrue(battery.isVisible());
        shadowOf(tabs).clickMenuItem(R.id.batteryOptimization);
        assertEquals(ctx().getString(R.string.battery_dialog_message), message(latest()));
        press(latest(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS",
                shadowOf(tabs).getNextStartedActivity().getAction());
        shadowOf((PowerManager) tabs.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(tabs.getPackageName(), true);
        // Pausing and resuming makes the activity look at the exemption again, and the same
        // MenuItem is then expected to be invisible.
        controller.pause().resume();
        assertFalse(battery.isVisible());

        shadowOf(tabs).clickMenuItem(R.id.rateApp);
        assertEquals("market://details?id=com.solnetia.calendar",
                shadowOf(tabs).getNextStartedActivity().getDataString());
        shadowOf(tabs).clickMenuItem(R.id.privacyOptions);
        assertEquals("You have not agreed to ads yet.", message(latest()));

        // More apps: the store page, or the snackbar when nothing can open it
        shadowOf(tabs).clickMenuItem(R.id.moreApps);
        assertEquals("http://play.google.com/store/apps/dev?id=DEVELOPER_ID",
                shadowOf(tabs).getNextStartedActivity().getDataString());
        // From here Robolectric resolves started intents against installed activities. None is
        // installed, so the second more-apps tap has nothing to open and the snackbar must show
        // instead.
        shadowOf((Application) ctx()).checkActivities(true);
        shadowOf(tabs).clickMenuItem(R.id.moreApps);
        // The snackbar appears only after the main looper runs its queued work.
        idle();
        TextView snack = tabs.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("ERROR: No 'Play Store' or browser installed.", snack.getText().toString());

        tabs.onBackPressed();
        assertTrue(tabs.isFinishing());
    }
}
