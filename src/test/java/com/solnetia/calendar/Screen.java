package com.solnetia.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.solnetia.calendar.activities.SplashActivity;
import com.solnetia.calendar.activities.TabsActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: starts the screen from the launcher and works its dialogs and seek bars. */
final class Screen {
    static Context ctx() {
        return ApplicationProvider.getApplicationContext();
    }

    /** SplashActivity as the launcher starts it, then the TabsActivity it opens. */
    static ActivityController<TabsActivity> launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        return Robolectric.buildActivity(TabsActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    /** The view of settings page i (0..4). */
    static View page(TabsActivity a, int i) {
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i).requireView();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog d) {
        TextView m = d.findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle();
    }

    /** Taps v; if the consent dialog comes up, confirms it and taps again. Tells whether it came. */
    static boolean tapThroughConsent(View v) {
        AlertDialog before = latest();
        v.performClick();
        AlertDialog consent = latest();
        if (consent != before && ctx().getString(R.string.consent_dialog_message).equals(message(consent))) {
            press(consent, AlertDialog.BUTTON_POSITIVE);
            v.performClick();
            idle();
            return true;
        }
        idle();
        return false;
    }

    /** Picks entry i of the open colour picker. */
    static void pick(int i) {
        ListView list = latest().getListView();
        list.performItemClick(null, i, i);
        idle();
    }

    /** Moves the bar and lets go: the SeekBar itself calls its listener's onStopTrackingTouch. */
    static void release(SeekBar bar, int progress) throws Exception {
        bar.setProgress(progress);
        java.lang.reflect.Method stop = SeekBar.class.getDeclaredMethod("onStopTrackingTouch");
        stop.setAccessible(true);
        stop.invoke(bar);
    }

    /** The colour drawn at the centre of a swatch. */
    static int centre(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
