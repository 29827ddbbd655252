/*
 * Checks, against an in-memory calendar provider, that the helper returns this month's event start
 * times in ascending order. It also checks that deleted events are left out, that events already
 * started are left out when that setting is on, and that changes are detected against a saved
 * state. Each test installs the provider and grants READ_CALENDAR first.
 */
package app.consent;

import static android.Manifest.permission.READ_CALENDAR;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.solnetia.calendar.CalendarStandIn;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarHelperTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    // This month's first instant and next month's, worked out apart from the helper.
    private final long first = LocalDate.now().withDayOfMonth(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    private final long next = LocalDate.now().withDayOfMonth(1).plusMonths(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();

    @Before
    public void setUp() {
        CalendarStandIn.install();
        shadowOf(app).grantPermissions(READ_CALENDAR);
    }

    @Test
    public void readsThisMonthsEventsInOrder() {
        // Inserted out of order around the month's bounds. next - 1 is the month's last
        // millisecond and is kept, while next belongs to the following month and is dropped. first
        // + 1000 is marked deleted, first is kept as the month's first instant, and first - 1
        // belongs to last month. Only first and next - 1 remain, sorted.
        CalendarStandIn.add(app, next - 1, 0);
        CalendarStandIn.add(app, next, 0);
        CalendarStandIn.add(app, first + 1000, 1);
        CalendarStandIn.add(app, first, 0);
        CalendarStandIn.add(app, first - 1, 0);
        assertEquals(List.of(first, next - 1), CalendarHelper.getEventStartTimes(app));
    }

    @Test
    public void upcomingOnlyLeavesOutEventsAlreadyStarted() {
        Prefs.putBoolean(PrefKeys.upcomingEventsOnly, true);
        // By the time the test runs, first has passed and next - 1 has not.
        CalendarStandIn.add(app, first, 0);
        CalendarStandIn.add(app, next - 1, 0);
        assertEquals(List.of(next - 1), CalendarHelper.getEventStartTimes(app));
    }

    @Test
    public void tellsChangedEventsFromTheSavedOnes() {
        // Placed one hour into the month and later moved to two hours, which changes a start time
        // the saved state holds.
        Uri event = CalendarStandIn.add(app, first + 3_600_000, 0);
        // Nothing has been saved yet, so the current events count as an update.
        assertTrue(CalendarHelper.hasCalendarUpdates(app));
        CalendarHelper.saveCalendarState(CalendarHelper.getEventStartTimes(app));
        assertFalse(CalendarHelper.hasCalendarUpdates(app));
        CalendarStandIn.move(app, event, first + 7_200_000);
        assertTrue(CalendarHelper.hasCalendarUpdates(app));

        // Without READ_CALENDAR the calendar refuses, and there are no events.
        shadowOf(app).denyPermissions(READ_CALENDAR);
        // The provider throws SecurityException, and the helper returns an empty list instead of
        // passing the exception on.
        assertEquals(List.of(), CalendarHelper.getEventStartTimes(app));
    }
}
