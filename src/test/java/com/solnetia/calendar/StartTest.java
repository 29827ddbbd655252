/*
 * Checks the start-up path from SplashActivity to TabsActivity and the dialogs shown on the way.
 * The first test follows the splash intent and its calculateScale extra, the five tabs with their
 * fragments, and the stored screen scale. The second runs a first start with exact alarms refused
 * and walks through the intro, the alarm dialog and two settings round trips. The third stores a
 * widget id and expects only the alarm dialog. Each test sets the exact-alarm permission before
 * any activity starts.
 */
package com.solnetia.calendar;

import static com.solnetia.calendar.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solnetia.calendar.activities.SplashActivity;
import com.solnetia.calendar.activities.TabsActivity;

import app.consent.PrefKeys;
import app.consent.Prefs;
import app.settings.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheFiveTabs() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // The extra is expected to pass unchanged to the tabs screen and to make it compute the
        // scale, which the toast at the end confirms.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("calculateScale", true)).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TabsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("calculateScale", false));
        assertTrue(splash.isFinishing());

        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class, next).setup().get();
        assertEquals("Calendar Widget", tabs.getTitle().toString());
        TabLayout tabLayout = tabs.findViewById(R.id.tabLayout);
        String[] names = {"Colors", "Size & Position", "Font & Translation", "Calendar", "Effects"};
        Class<?>[] pages = {ColorSettingsFragment.class, SeekBarSettingsFragment.class,
                CalendarSettingsFragment2.class, CalendarSettingsFragment.class, SettingsFragment.class};
        assertEquals(names.length, tabLayout.getTabCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], tabLayout.getTabAt(i).getText().toString());
            // Pages are found by the "android:switcher:<pager id>:<position>" tags the pager's
            // fragment adapter gives them, so position i must hold pages[i].
            assertEquals(pages[i], tabs.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i).getClass());
            assertNotNull(page(tabs, i).getParent());
        }
        ViewPager pager = tabs.findViewById(R.id.viewPager);
        // Selection is checked both ways: picking a tab moves the pager, and moving the pager
        // selects the tab once the looper idles.
        tabLayout.getTabAt(3).select();
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(1);
        idle();
        assertEquals(1, tabLayout.getSelectedTabPosition());

        // the scale comes from a 100 px sample image
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(tabs.getFilesDir(), "sample.png").getPath(), size);
        assertEquals(100, size.outHeight);
        assertEquals(1f, Prefs.getFloat(PrefKeys.scale, -1), 1e-6);
        assertEquals("Screen scaling calculated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstRunShowsTheIntroThenTheExactAlarmDialog() {
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        TabsActivity tabs = launch().get();
        // Screen.launch() sends no calculateScale extra, so no toast is expected, yet a positive
        // scale must still be stored.
        assertNull(ShadowToast.getLatestToast());
        assertTrue(Prefs.getFloat(PrefKeys.scale, -1) > 0);
        AlertDialog intro = latest();
        assertEquals(ctx().getString(R.string.intro_message), message(intro));
        press(intro, AlertDialog.BUTTON_POSITIVE);
        AlertDialog alarm = latest();
        // The intro's positive button dismisses it, and the alarm dialog takes its place.
        assertFalse(intro.isShowing());
        assertEquals(ctx().getString(R.string.exact_alarm_message), message(alarm));

        // returning from the alarm settings checks again
        press(alarm, AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult sent = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", sent.intent.getAction());
        // A cancelled result while exact alarms are still refused must raise a new alarm dialog
        // rather than reuse the old one.
        shadowOf(tabs).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        AlertDialog again = latest();
        assertNotSame(alarm, again);
        assertEquals(ctx().getString(R.string.exact_alarm_message), message(again));
        press(again, AlertDialog.BUTTON_POSITIVE);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // With the permission granted, the returned result must open no other dialog, so the
        // latest dialog stays the same object.
        shadowOf(tabs).receiveResult(shadowOf(tabs).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertSame(again, latest());
    }

    @Test
    public void laterRunsAskOnlyForExactAlarms() {
        // A saved widget id marks a later run, so the intro is skipped and the alarm dialog is the
        // first dialog shown.
        Prefs.putInt(PrefKeys.savedWidgetId, 5);
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        launch();
        assertEquals(ctx().getString(R.string.exact_alarm_message), message(latest()));
        AlertDialog shown = latest();
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // A second launch with alarms allowed must show no new dialog.
        launch();
        assertSame(shown, latest());
    }
}
