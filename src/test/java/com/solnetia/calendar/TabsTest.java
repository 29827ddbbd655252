/*
 * Works every settings page of the tabs screen through its real views and checks what lands in
 * Prefs, what the views show and what a new launch reads back. Each test seeds Prefs, launches
 * through Screen.launch(), takes its page by index (0 colours, 1 size, 2 font and translation, 3
 * calendar, 4 effects) and drives clicks, colour picks and seek-bar releases. The consent dialog
 * is expected on the first colour or font picker a test opens, and tapThroughConsent confirms it.
 * A last test checks the widget update broadcast sent when the screen pauses.
 */
package com.solnetia.calendar;

import static com.solnetia.calendar.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.solnetia.calendar.activities.TabsActivity;
import com.solnetia.calendar.helper.ads.AdManager;

import app.consent.PrefKeys;
import app.consent.Prefs;
import app.consent.ThemeColors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * A saved widget id and granted exact alarms keep the intro and alarm dialogs from opening, so
     * no start-up dialog covers the pages.
     */
    @Before
    public void notFirstRun() {
        Prefs.putInt(PrefKeys.savedWidgetId, 3);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    @Test
    public void colorsTab() throws Exception {
        // Alpha 0x33 is 51 of 255, so the today row is expected to open at 20%.
        Prefs.putString(PrefKeys.todayColor, "33FFFFFF");
        TabsActivity tabs = launch().get();
        View p = page(tabs, 0);
        View weekendOptions = p.findViewById(R.id.weekendColorOptions);
        assertEquals(View.GONE, weekendOptions.getVisibility());
        p.findViewById(R.id.weekendColorSwitch).performClick();
        assertTrue(Prefs.getBoolean(PrefKeys.useWeekendColor, false));
        assertEquals(View.VISIBLE, weekendOptions.getVisibility());

        // swatch, label, alpha bar, its percent
        int[][] rows = {
                {R.id.primaryColorCircle, R.id.primaryColorLabel, R.id.primaryAlphaSeekBar, R.id.primaryAlphaValue},
                {R.id.statusBarColorCircle, R.id.statusBarColorLabel, R.id.statusBarAlphaSeekBar, R.id.statusBarAlphaValue},
                {R.id.textColorCircle, R.id.textColorLabel, R.id.textAlphaSeekBar, R.id.textAlphaValue}};
        String[] keys = {PrefKeys.todayColor, PrefKeys.dayColor, PrefKeys.weekendColor};
        String[] alphas = {"33", "FF", "FF"}; // nothing stored: opaque
        int[] shownPercent = {20, 70, 100};
        for (int i = 0; i < 3; i++) {
            assertEquals(shownPercent[i], ((SeekBar) p.findViewById(rows[i][2])).getProgress());
            assertEquals(shownPercent[i] + "%", text(p, rows[i][3]));
            // Only the first picker of the run asks for consent. Once that is confirmed, the other
            // rows open the picker directly.
            assertEquals(i == 0, tapThroughConsent(p.findViewById(rows[i][0])));
            pick(6); // Blue, 0xFF2196F3
            // The pick keeps the row's current alpha byte: the stored string is that alpha
            // followed by the picked RGB, while the swatch is drawn fully opaque.
            assertEquals(alphas[i] + "2196F3", Prefs.getString(keys[i], ""));
            assertEquals(0xFF2196F3, centre(p.findViewById(rows[i][0])));
            AlertDialog before = latest();
            p.findViewById(rows[i][1]).performClick(); // the label opens it too
            assertNotSame(before, latest());
            press(latest(), AlertDialog.BUTTON_NEGATIVE);
            // Releasing at 50% rewrites only the alpha. 50% of 255 is 127.5, stored as 0x80, so
            // every row ends as "802196F3".
            release(p.findViewById(rows[i][2]), 50);
            assertEquals("50%", text(p, rows[i][3]));
            assertEquals("802196F3", Prefs.getString(keys[i], ""));
        }

        // Switching it off stores false and hides the weekend options again.
        p.findViewById(R.id.weekendColorSwitch).performClick();
        assertFalse(Prefs.getBoolean(PrefKeys.useWeekendColor, true));
        assertEquals(View.GONE, weekendOptions.getVisibility());
        p.findViewById(R.id.infoButton).performClick();
        assertEquals(ctx().getString(R.string.info_message), message(latest()));
    }

    @Test
    public void sizeAndPositionTab() throws Exception {
        // Stored values map onto bar positions: day size 70 shows as 7, letter size 60 as 4,
        // position -20 as 1, and scale-up keeps 250 with a maximum of 300.
        Prefs.putInt(PrefKeys.currentDaySize, 70);
        Prefs.putInt(PrefKeys.manualScaleUp, 250);
        Prefs.putInt(PrefKeys.largestLetterSize, 60);
        Prefs.putInt(PrefKeys.position, -20);
        Prefs.putBoolean(PrefKeys.forceImageFonts, true);
        View p = page(launch().get(), 1);
        SeekBar day = p.findViewById(R.id.daySizeSeekBar), scaleUp = p.findViewById(R.id.scaleUpSeekBar),
                dim = p.findViewById(R.id.dimSeekBar), angle = p.findViewById(R.id.angleSeekBar);
        assertEquals(View.VISIBLE, p.findViewById(R.id.imageFontsOption).getVisibility());
        assertEquals(7, day.getProgress());
        assertEquals(250, scaleUp.getProgress());
        assertEquals(300, scaleUp.getMax());
        assertEquals("+250%", text(p, R.id.scaleUpText));
        assertEquals("+300%", text(p, R.id.scaleUpMaxText));
        assertEquals(4, dim.getProgress());
        assertEquals(1, angle.getProgress());

        // Each release writes back through the same mapping. Day 0 is stored as 1, dim 10 as 90
        // (60 was 4, so each step is 5), and angle 6 as 30 (-20 was 1, so each step is 10).
        release(day, 0);
        assertEquals(1, Prefs.getInt(PrefKeys.currentDaySize, -1));
        release(dim, 10);
        assertEquals(90, Prefs.getInt(PrefKeys.largestLetterSize, -1));
        release(angle, 6);
        assertEquals(30, Prefs.getInt(PrefKeys.position, -1));
        // A release at 107 comes back as 100, both stored and on the bar. The maximum drops from
        // 300 to 200 only after the main looper runs for 5 ms.
        release(scaleUp, 107);
        assertEquals(100, Prefs.getInt(PrefKeys.manualScaleUp, -1));
        assertEquals("+100%", text(p, R.id.scaleUpText));
        assertEquals(100, scaleUp.getProgress());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(200, scaleUp.getMax());
        assertEquals("+200%", text(p, R.id.scaleUpMaxText));

        // without forced image fonts the option is hidden on this SDK
        Prefs.putBoolean(PrefKeys.forceImageFonts, false);
        assertEquals(View.GONE, page(launch().get(), 1).findViewById(R.id.imageFontsOption).getVisibility());
    }

    @Test
    public void fontTab() throws Exception {
        // Spacing is five per bar step: 10 shows as 2, and a release at 3 stores 15.
        Prefs.putInt(PrefKeys.spacing, 10);
        View p = page(launch().get(), 2);
        SeekBar spacing = p.findViewById(R.id.volumeSeek);
        assertEquals(2, spacing.getProgress());
        release(spacing, 3);
        assertEquals(15, Prefs.getInt(PrefKeys.spacing, -1));
        p.findViewById(R.id.enableCheckBox).performClick();
        assertTrue(Prefs.getBoolean(PrefKeys.forceImageFonts, false));

        assertEquals("Default", text(p, R.id.valueText2));
        // The font grid card opens only after consent. Choosing a font stores its name and font
        // resource id, shows the name and closes the card.
        assertTrue(tapThroughConsent(p.findViewById(R.id.valueText2)));
        assertEquals(View.VISIBLE, p.findViewById(R.id.topCard).getVisibility());
        chooseFont(p.findViewById(R.id.gridView), 8);
        assertEquals("Bubblegum Sans", Prefs.getString(PrefKeys.fontName, ""));
        assertEquals(R.font.bubblegum_sans, Prefs.getInt(PrefKeys.fontId, -1));
        assertEquals("Bubblegum Sans", text(p, R.id.valueText2));
        assertEquals(View.GONE, p.findViewById(R.id.topCard).getVisibility());

        // The month font row stays disabled until its checkbox is ticked, which also enables the
        // summary text.
        View monthFont = p.findViewById(R.id.valueText3);
        assertFalse(monthFont.isEnabled());
        p.findViewById(R.id.optionCheckBox).performClick();
        assertTrue(Prefs.getBoolean(PrefKeys.useMonthFont, false));
        assertTrue(monthFont.isEnabled() && p.findViewById(R.id.summaryText).isEnabled());
        monthFont.performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.bottomCard).getVisibility());
        chooseFont(p.findViewById(R.id.listView), 10);
        assertEquals("Cookie", Prefs.getString(PrefKeys.monthFont, ""));
        assertEquals(R.font.cookie, Prefs.getInt(PrefKeys.monthFontId, -1));
        assertEquals("Cookie", text(p, R.id.valueText3));
        assertEquals(View.GONE, p.findViewById(R.id.bottomCard).getVisibility());
    }

    /**
     * Idles before scrolling so the RecyclerView is laid out, and after scrolling so the item at
     * position is bound; otherwise findViewHolderForAdapterPosition would return null.
     */
    private static void chooseFont(androidx.recyclerview.widget.RecyclerView list, int position) {
        idle();
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void translationSavesOnLeavingTheTab() {
        TabsActivity tabs = launch().get();
        View p = page(tabs, 2);
        TextView[] fields = new TextView[19];
        String[] names = new String[19];
        // Maps name i to inputField order[i]. Months January to December sit in fields 1, 12..19
        // and 2..4, and weekdays Sunday to Saturday sit in fields 5..11, so Monday (i 13) is in
        // inputField6.
        int[] order = {1, 12, 13, 14, 15, 16, 17, 18, 19, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
        Locale l = Locale.getDefault();
        for (int i = 0; i < 19; i++) {
            fields[i] = p.findViewById(tabs.getResources().getIdentifier("inputField" + order[i], "id", tabs.getPackageName()));
            String name = i < 12 ? Month.of(i + 1).getDisplayName(TextStyle.FULL, l)
                    : DayOfWeek.SUNDAY.plus(i - 12).getDisplayName(TextStyle.SHORT, l);
            // Names are expected with a capital first letter and the rest in lower case, both in
            // the default locale.
            names[i] = name.substring(0, 1).toUpperCase(l) + name.substring(1).toLowerCase(l);
            assertEquals(names[i], fields[i].getText().toString());
        }
        TabLayout tabLayout = tabs.findViewById(R.id.tabLayout);
        // Edits are made while tab 2 is selected, and moving to tab 3 is what saves them.
        tabLayout.getTabAt(2).select();
        fields[0].setText("");        // falls back to the hint
        fields[1].setText("Feb.");
        fields[13].setText("Tester je king");
        tabLayout.getTabAt(3).select();
        // The emptied field is saved as its hint "January", and the stored value is all 19 names
        // joined by the separator.
        names[0] = "January";
        names[1] = "Feb.";
        names[13] = "Tester je king";
        assertEquals(String.join("sep3917x", names), Prefs.getString(PrefKeys.translation, ""));
        // Saving this weekday text is expected to switch ads off with a toast; replacing it later
        // switches them back on.
        assertFalse(AdManager.isAdsEnabled(tabs));
        assertEquals("Ads removed", ShadowToast.getTextOfLatestToast());

        tabLayout.getTabAt(2).select();
        fields[13].setText("Tester nije king");
        tabLayout.getTabAt(0).select();
        assertTrue(AdManager.isAdsEnabled(tabs));
        assertEquals("Ads restored", ShadowToast.getTextOfLatestToast());

        // A new launch must read the last saved translation, including the text that restored ads.
        View reopened = page(launch().get(), 2);
        assertEquals("January", text(reopened, R.id.inputField1));
        assertEquals("Feb.", text(reopened, R.id.inputField12));
        assertEquals("Tester nije king", text(reopened, R.id.inputField6));

        // A saved translation of fewer than 19 names: the others keep their locale names.
        Prefs.putString(PrefKeys.translation, "Sijecanj");
        View partial = page(launch().get(), 2);
        assertEquals("Sijecanj", text(partial, R.id.inputField1));
        // names[18] is still the locale's short Saturday built in the loop, since only names 0, 1
        // and 13 were replaced.
        assertEquals(names[18], text(partial, R.id.inputField11));
    }

    @Test
    public void calendarTab() throws Exception {
        // Calendar permission and event display are turned on so the page shows its full controls,
        // and the stored event alpha "80" is expected to show as 50%.
        shadowOf((Application) ctx()).grantPermissions(Manifest.permission.READ_CALENDAR);
        Prefs.putBoolean(PrefKeys.showCalendarEvents, true);
        Prefs.putBoolean(PrefKeys.upcomingEventsOnly, true);
        Prefs.putString(PrefKeys.eventColorAlpha, "80");
        Prefs.putString(PrefKeys.eventColor, "4CAF50");
        View p = page(launch().get(), 3);
        assertNull("no privacy options form on opening", latest());
        CheckBox openCalendar = p.findViewById(R.id.checkBoxA), openSettings = p.findViewById(R.id.checkBoxB),
                upcoming = p.findViewById(R.id.checkBoxC);
        TextView settingsLabel = p.findViewById(R.id.textView2);
        assertTrue(upcoming.isChecked());
        assertEquals(50, ((SeekBar) p.findViewById(R.id.volumeSeek)).getProgress());
        assertEquals("50%", text(p, R.id.textView1));
        // The swatch draws the event colour fully opaque, whatever alpha is stored.
        assertEquals(0xFF4CAF50, centre(p.findViewById(R.id.calendarView)));

        // Ticking "open calendar" disables the settings checkbox and greys its label, and
        // unticking restores both. The third click leaves it ticked so the reopened page can be
        // checked.
        openCalendar.performClick();
        assertTrue(Prefs.getBoolean(PrefKeys.calendarAppOnClick, false));
        assertFalse(openSettings.isEnabled());
        assertEquals(Color.GRAY, settingsLabel.getCurrentTextColor());
        openCalendar.performClick();
        assertFalse(Prefs.getBoolean(PrefKeys.calendarAppOnClick, true));
        assertTrue(openSettings.isEnabled());
        assertEquals(Color.WHITE, settingsLabel.getCurrentTextColor());
        openCalendar.performClick();
        upcoming.performClick();
        assertFalse(Prefs.getBoolean(PrefKeys.upcomingEventsOnly, true));

        assertTrue(tapThroughConsent(p.findViewById(R.id.actionButton)));
        pick(6); // Blue, 0xFF2196F3
        assertEquals(0xFF2196F3, centre(p.findViewById(R.id.calendarView)));
        // 25% of 255 is 63.75, kept as 0x40, and the widget reads it joined to the blue pick.
        release(p.findViewById(R.id.volumeSeek), 25);
        assertEquals("25%", text(p, R.id.textView1));
        assertEquals(0x402196F3, ThemeColors.getEventColor(true)); // as the widget reads it

        // A fresh page must show every change made above.
        View reopened = page(launch().get(), 3);
        assertTrue(((CheckBox) reopened.findViewById(R.id.checkBoxA)).isChecked());
        assertFalse(reopened.findViewById(R.id.checkBoxB).isEnabled());
        assertFalse(((CheckBox) reopened.findViewById(R.id.checkBoxC)).isChecked());
        assertEquals(25, ((SeekBar) reopened.findViewById(R.id.volumeSeek)).getProgress());
        assertEquals(0xFF2196F3, centre(reopened.findViewById(R.id.calendarView)));
    }

    @Test
    public void effectsTab() throws Exception {
        // Week start 1 is expected to check the Sunday button, and effect 2 selects the third
        // spinner entry.
        Prefs.putInt(PrefKeys.firstDayOfWeek, 1);
        Prefs.putInt(PrefKeys.effect, 2);
        View p = page(launch().get(), 4);
        assertTrue(((RadioButton) p.findViewById(R.id.first_day_sunday)).isChecked());
        Spinner effects = p.findViewById(R.id.effectsSpinner);
        assertEquals(2, effects.getSelectedItemPosition());
        SeekBar accentAlpha = p.findViewById(R.id.accentAlphaSeekBar), backgroundAlpha = p.findViewById(R.id.backgroundAlphaSeekBar);
        // With nothing stored for them here, the accent alpha bar opens at 35% and the background
        // bar at 50%.
        assertEquals(35, accentAlpha.getProgress());
        assertEquals("35%", text(p, R.id.accentAlphaText));
        assertEquals(50, backgroundAlpha.getProgress());
        assertTransitionControls(p, false);

        p.findViewById(R.id.transitionColorSwitch).performClick();
        assertTrue(Prefs.getBoolean(PrefKeys.transitionColor, false));
        assertTransitionControls(p, true);
        p.findViewById(R.id.transitionColorTodaySwitch).performClick();
        assertTrue(Prefs.getBoolean(PrefKeys.transitionColorToday, false));

        assertTrue(tapThroughConsent(p.findViewById(R.id.accentColorCircle)));
        pick(6); // Blue, 0xFF2196F3
        // The accent pick keeps alpha 0x59 (89 of 255, about 35%), while the background pick is
        // stored with 0xFF even though its bar showed 50%.
        assertEquals("592196F3", Prefs.getString(PrefKeys.colorStart, ""));
        assertEquals(0xFF2196F3, centre(p.findViewById(R.id.accentColorCircle)));
        p.findViewById(R.id.backgroundColorLabel).performClick();
        pick(3); // Red, 0xFFF44336
        assertEquals("FFF44336", Prefs.getString(PrefKeys.colorEnd, ""));
        assertEquals(0xFFF44336, centre(p.findViewById(R.id.backgroundColorCircle)));
        // Releases rewrite only the alpha of the colours already picked: 50% gives 0x80 and 25%
        // gives 0x40.
        release(accentAlpha, 50);
        assertEquals("802196F3", Prefs.getString(PrefKeys.colorStart, ""));
        assertEquals("50%", text(p, R.id.accentAlphaText));
        release(backgroundAlpha, 25);
        assertEquals("40F44336", Prefs.getString(PrefKeys.colorEnd, ""));
        assertEquals("25%", text(p, R.id.backgroundAlphaText));

        // The labels name the week start the widget reads: 0 Monday, 1 Sunday, 2 Saturday.
        assertEquals("Monday", text(p, R.id.first_day_default));
        assertEquals("Sunday", text(p, R.id.first_day_sunday));
        assertEquals("Saturday", text(p, R.id.first_day_saturday));
        p.findViewById(R.id.first_day_saturday).performClick();
        assertEquals(2, Prefs.getInt(PrefKeys.firstDayOfWeek, -1));
        p.findViewById(R.id.first_day_default).performClick();
        assertEquals(0, Prefs.getInt(PrefKeys.firstDayOfWeek, -1));
        // The spinner's new selection reaches its listener, and so Prefs, only after the looper
        // idles.
        effects.setSelection(4);
        idle();
        assertEquals(4, Prefs.getInt(PrefKeys.effect, -1));
        p.findViewById(R.id.infoButton).performClick();
        assertEquals(ctx().getString(R.string.info_message), message(latest()));

        p.findViewById(R.id.transitionColorSwitch).performClick();
        assertFalse(Prefs.getBoolean(PrefKeys.transitionColor, true));
        assertTransitionControls(p, false);
    }

    /**
     * Checks that the seven transition controls share one enabled state and that the "today" label
     * is white when enabled and grey otherwise.
     */
    private static void assertTransitionControls(View p, boolean enabled) {
        for (int id : new int[] {R.id.accentColorLabel, R.id.accentColorCircle, R.id.accentAlphaSeekBar,
                R.id.transitionColorTodaySwitch, R.id.backgroundColorLabel, R.id.backgroundColorCircle, R.id.backgroundAlphaSeekBar}) {
            assertEquals(enabled, p.findViewById(id).isEnabled());
        }
        assertEquals(enabled ? Color.WHITE : Color.GRAY, ((TextView) p.findViewById(R.id.transitionColorTodayLabel)).getCurrentTextColor());
    }

    @Test
    public void leavingTheScreenUpdatesEveryWidget() {
        Application app = (Application) ctx();
        // Pausing with no widget placed must broadcast nothing.
        launch().pause();
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty()); // none placed

        // Places two widgets of the Widget provider. After pausing, the first broadcast must be an
        // update aimed at Widget that carries both ids.
        int[] ids = shadowOf(AppWidgetManager.getInstance(app)).createWidgets(Widget.class, R.layout.widget_default, 2);
        launch().pause();
        Intent update = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertEquals(Widget.class.getName(), update.getComponent().getClassName());
        assertArrayEquals(ids, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
    }
}
