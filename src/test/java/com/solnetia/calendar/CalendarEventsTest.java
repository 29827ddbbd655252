/*
 * Tests calendar events under Robolectric from start to finish: turning the Calendar tab on asks
 * for READ_CALENDAR, and a placed widget colours the days that have events in text and image mode.
 * It also checks that the background worker redraws only when the day or the events change, and
 * that removing the last widget cancels the work. Events go into an in-memory provider under the
 * calendar authority, and the event colour is set to MARK at alpha 80 before each test. Drawing
 * happens off the main thread, so helpers poll with await and count the renderer's updateWidget
 * log lines to detect redraws.
 */
package com.solnetia.calendar;

import static android.Manifest.permission.READ_CALENDAR;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.core.content.FileProvider;

import app.consent.PrefKeys;
import app.consent.Prefs;
import app.settings.CalendarSettingsFragment;

import com.google.android.material.tabs.TabLayout;
import com.solnetia.calendar.activities.TabsActivity;
import com.solnetia.calendar.workers.WidgetWorker;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherWidgetHost.class)
public class CalendarEventsTest {
    /**
     * The event colour without alpha; marked() compares only these 24 bits, so the alpha may
     * differ.
     */
    private static final int MARK = 0x3366CC;
    private final Application app = ApplicationProvider.getApplicationContext();
    private final LocalDate now = LocalDate.now();
    private final int today = now.getDayOfMonth();
    // Two other days of this month.
    private final int b = today == 1 ? 2 : 1, c = today == 3 ? 2 : 3;
    private ShadowAppWidgetManager widgets;
    /**
     * Set by place() and read back by runAndRedraw().
     */
    private int id;

    @Before
    public void setUp() throws Exception {
        // Every test is a new process to the app, but WorkManager and FileProvider keep theirs in statics.
        WorkManagerImpl.setDelegate(null);
        // Cleared by reflection so that WorkManager.getInstance builds a fresh instance for this
        // test's application instead of returning one bound to an earlier test.
        field(WorkManagerImpl.class, "sDefaultInstance").set(null, null);
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
        CalendarStandIn.install();
        shadowOf(app).grantPermissions(READ_CALENDAR);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        Prefs.putString(PrefKeys.eventColor, "3366CC");
        Prefs.putString(PrefKeys.eventColorAlpha, "80");
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private long at(int day) {
        // 9:00 local time on that day of the current month, in epoch milliseconds.
        return now.withDayOfMonth(day).atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void calendarTabAsksForReadCalendar() {
        shadowOf(app).denyPermissions(READ_CALENDAR);
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
        ((TabLayout) tabs.findViewById(R.id.tabLayout)).getTabAt(3).select();
        View tab = tabs.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CalendarSettingsFragment).findFirst().get().requireView();
        CheckBox on = tab.findViewById(R.id.enableCheckBox), upcoming = tab.findViewById(R.id.checkBoxC);
        // The system's permission dialog: denied, dismissed (no data), granted.
        Intent denied = answer(PERMISSION_DENIED), granted = answer(PERMISSION_GRANTED);
        // Each round clicks the checkbox, which must request exactly READ_CALENDAR, then delivers
        // the answer to the pending activity-result launch. Only the granted round turns on the
        // checkbox, the dependent controls and the stored setting.
        for (Intent answer : new Intent[] {denied, null, granted}) {
            on.performClick();
            assertArrayEquals(new String[] {READ_CALENDAR}, shadowOf(tabs).getLastRequestedPermission().requestedPermissions);
            // Granted on the application as well, so the app's permission state matches the result
            // delivered next.
            if (answer == granted) shadowOf(app).grantPermissions(READ_CALENDAR);
            // A dismissed dialog comes back as RESULT_CANCELED with no data.
            shadowOf(tabs).receiveResult(shadowOf(tabs).getNextStartedActivityForResult().intent,
                    answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
            assertEquals(answer == granted, on.isChecked());
            assertEquals(answer == granted, upcoming.isEnabled());
            assertEquals(answer == granted, tab.findViewById(R.id.volumeSeek).isEnabled());
            assertEquals(answer == granted, Prefs.getBoolean(PrefKeys.showCalendarEvents, false));
        }
        // A click while on turns everything off; because getBoolean defaults to true here, the
        // check passes only if false is actually stored.
        on.performClick();
        assertFalse(on.isChecked() || upcoming.isEnabled() || Prefs.getBoolean(PrefKeys.showCalendarEvents, true));
    }

    private static Intent answer(int result) {
        // The extras the androidx permission request contract reads back: the requested names and
        // one result per name.
        return new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {READ_CALENDAR})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result});
    }

    @Test
    public void placedWidgetMarksTheEventDaysInText() throws Exception {
        // Events are off until switched on, so the setting is stored before the widget is placed.
        Prefs.putBoolean(PrefKeys.showCalendarEvents, true);
        CalendarStandIn.add(app, at(today), 0);
        CalendarStandIn.add(app, at(b), 0);
        Map<Integer, Integer> colours = colours(place());
        // The Calendar tab's colour at its opacity, or opaque on today.
        assertEquals(0xFF000000 | MARK, (int) colours.get(today));
        assertEquals(0x80000000 | MARK, (int) colours.get(b));
        assertEquals(Set.of(today, b), marked(colours));
        // One visible text view per day of the month, so no day is missing or shown twice.
        assertEquals(now.lengthOfMonth(), colours.size());
    }

    @Test
    public void placedWidgetMarksTheEventDaysInImages() throws Exception {
        Prefs.putBoolean(PrefKeys.forceImageFonts, true);
        Prefs.putBoolean(PrefKeys.showCalendarEvents, true);
        // Fully opaque, so the exact colour 0xFF3366CC can be searched for among the pixels.
        Prefs.putString(PrefKeys.eventColorAlpha, "FF");
        CalendarStandIn.add(app, at(today), 0);
        CalendarStandIn.add(app, at(b), 0);
        View widget = place();
        // Day numbers sit in the last slots, so day d is slot d + shift; in a 30-day month, day 2
        // is slot 3.
        int shift = 31 - now.lengthOfMonth();
        for (int day = 1; day <= now.lengthOfMonth(); day++) {
            ImageView slot = widget.findViewById(res.ViewIds.class.getField("day_" + (day + shift)).getInt(null));
            Bitmap image = ((BitmapDrawable) slot.getDrawable()).getBitmap();
            int[] pixels = new int[image.getWidth() * image.getHeight()];
            image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
            // Any pixel of exactly the opaque event colour counts as a mark on that day's image.
            boolean inMark = Arrays.stream(pixels).anyMatch(p -> p == (0xFF000000 | MARK));
            assertEquals("day " + day, day == today || day == b, inMark);
        }
    }

    @Test
    public void workerRedrawsForANewDayOrChangedEvents() throws Exception {
        CalendarStandIn.add(app, at(today), 0);
        Uri moving = CalendarStandIn.add(app, at(b), 0);
        View widget = place();
        // WorkManager's own first run, with events still off.
        await(() -> !ShadowLog.getLogsForTag("DebugLog").isEmpty());
        assertEquals(Set.of(), marked(colours(widget)));

        // Events turned on: they differ from the last drawing's, so the run redraws; a second run does nothing.
        Prefs.putBoolean(PrefKeys.showCalendarEvents, true);
        assertEquals(Set.of(today, b), marked(colours(runAndRedraw())));
        // The broadcast count before a run that should change nothing; an equal count afterwards
        // shows no widget update was sent.
        int sent = shadowOf(app).getBroadcastIntents().size();
        runWorker();
        assertEquals(sent, shadowOf(app).getBroadcastIntents().size());

        // Only the events change here, on the same day, so the redraw comes from the event
        // comparison alone.
        CalendarStandIn.move(app, moving, at(c));
        assertEquals(Set.of(today, c), marked(colours(runAndRedraw())));

        // Last drawn on another day.
        Prefs.putInt(PrefKeys.currentDayKey, today % 28 + 1);
        runAndRedraw();

        // No widget placed any more: the run cancels the work.
        Prefs.putInt(PrefKeys.widgetPlaced, 0);
        sent = shadowOf(app).getBroadcastIntents().size();
        runWorker();
        assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
        assertEquals(WorkInfo.State.CANCELLED, workState());
    }

    @Test
    public void removingTheLastWidgetStopsTheWorker() throws Exception {
        // Creating a widget schedules the unique work, which is not finished right after.
        int id = widgets.createWidget(Widget.class, R.layout.widget_default);
        assertFalse(workState().isFinished());
        // Sent straight to the provider, as the system does once the last instance is removed.
        widgets.getAppWidgetProviderFor(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals(WorkInfo.State.CANCELLED, workState());
        // The default of 1 means the assertion passes only if 0 was actually stored.
        assertEquals(0, Prefs.getInt(PrefKeys.widgetPlaced, 1));
    }

    private View place() throws Exception {
        id = widgets.createWidget(Widget.class, R.layout.widget_default);
        // Waits for the first drawing, which stores today's day under the current-day key.
        await(() -> Prefs.getInt(PrefKeys.currentDayKey, 0) == today);
        return widgets.getViewFor(id);
    }

    private void runWorker() throws Exception {
        // Builds the worker directly rather than through WorkManager, with an executor that starts
        // a new thread per task. get() blocks until the work finishes, and the trailing arguments
        // are passed as null.
        new WidgetWorker(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, List.of(),
                new WorkerParameters.RuntimeExtras(), 0, r -> new Thread(r).start(), null, null, null, null))
                .startWork().get();
    }

    /** Runs the worker and waits for the widget it redraws. */
    private View runAndRedraw() throws Exception {
        // Counted before the run, so only a redraw caused by this run ends the wait.
        long drawn = pushes();
        runWorker();
        await(() -> pushes() > drawn);
        // await gives up silently at its limit, so this assertion is what fails the test when no
        // redraw came.
        assertTrue(pushes() > drawn);
        return widgets.getViewFor(id);
    }

    private WorkInfo.State workState() throws Exception {
        // The work is unique work named after the worker class; the state of its first entry is
        // returned.
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(WidgetWorker.class.getName()).get().get(0).getState();
    }

    private static long pushes() {
        // Counts the renderer's updateWidget log lines, which serve as a redraw counter.
        return ShadowLog.getLogsForTag("CalendarWidgetRenderer").stream().filter(l -> l.msg.equals("updateWidget")).count();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about ten seconds, idling the main looper between checks so
        // posted work can finish.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The colour of each day the text widget shows, by the day number it shows. */
    private static Map<Integer, Integer> colours(View widget) throws Exception {
        Map<Integer, Integer> colours = new HashMap<>();
        for (String kind : new String[] {"day", "today"}) {
            for (int slot = 1; slot <= 31; slot++) {
                TextView view = widget.findViewById(res.ViewIds.class.getField(kind + slot).getInt(null));
                if (view.getVisibility() == View.VISIBLE) {
                    // The first two characters of the text are the day number, so the map is keyed
                    // by the day shown, not by the slot.
                    colours.put(Integer.parseInt(view.getText().toString().substring(0, 2)), view.getCurrentTextColor());
                }
            }
        }
        return colours;
    }

    private static Set<Integer> marked(Map<Integer, Integer> colours) {
        Set<Integer> days = new HashSet<>();
        colours.forEach((day, colour) -> {
            // Alpha is masked off, so a day counts as marked at any opacity of the event colour.
            if ((colour & 0xFFFFFF) == MARK) days.add(day);
        });
        return days;
    }
}
