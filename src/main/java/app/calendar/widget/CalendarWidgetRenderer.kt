/*
 * Renders the current month into a home-screen widget's RemoteViews: one text slot per date,
 * labelled with its weekday and coloured and indented according to the saved preferences.
 * updateAsync runs refreshCalendar on the IO dispatcher. refreshCalendar loads month and weekday
 * names, collects event days and theme colours, works out each date's weekday into dayLabels,
 * draws the month title as a rotated bitmap, and then calls fillCalendarRows. fillCalendarRows
 * walks the dates from the last one back to day 1, and applyViewPadding steps the shared
 * startOffset and offsetShift back one weekday per date, so that order must be kept. The "i" or
 * "o" result then goes to updateWidget on the main dispatcher, which pushes the views only for
 * "i".
 */
package app.calendar.widget

import diagnostics.AppLogger
import diagnostics.ErrorReporter

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews

import androidx.core.content.res.ResourcesCompat

import app.consent.CalendarHelper
import app.consent.PrefKeys
import app.consent.Prefs
import app.consent.ThemeColors

import res.ViewIds

import com.solnetia.calendar.Widget

import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlinx.coroutines.Dispatchers

/**
 * Handles all native Android widget rendering and calendar data preparation.
 */
class CalendarWidgetRenderer(
    private val context: Context,
    private val views: RemoteViews,
    private val clickIntent: PendingIntent,
    private val widgetManager: AppWidgetManager
) {

    // ==================== State Variables ====================
    private var headerColor  = 0
    private var dayColor     = 0
    private var eventColor   = 0
    private var weekendColor = 0
    /**
     * Comma-joined two-digit days of month that have events, built in refreshCalendar and searched
     * with contains() when each slot is coloured.
     */
    private var eventDays: String? = null
    /**
     * Weekday number (1 = Sunday … 7 = Saturday) of the date being laid out. setStartOffset seeds
     * it with the weekday of the month's last day, and applyViewPadding steps it back one day per
     * call, wrapping from 1 to 7.
     */
    private var startOffset  = 0
    /**
     * Either 0 or 1; toggleOffset flips it at week boundaries so that layout modes 2 and 3 can
     * treat alternate weeks differently.
     */
    private var offsetShift  = 0
    /**
     * Layout style 0–4 chosen in applyViewPadding; layoutVariant below selects the first day of
     * the week (0, 1 or other) for modes 1–3.
     */
    private var layoutMode   = 0
    private var layoutVariant = 0

    // Locale month/day names
    private lateinit var sun: String
    private lateinit var mon: String
    private lateinit var tue: String
    private lateinit var wed: String
    private lateinit var thu: String
    private lateinit var fri: String
    private lateinit var sat: String

    private lateinit var jan: String
    private lateinit var feb: String
    private lateinit var mar: String
    private lateinit var apr: String
    private lateinit var maj: String
    private lateinit var jun: String
    private lateinit var jul: String
    private lateinit var aug: String
    private lateinit var sep: String
    private lateinit var okt: String
    private lateinit var nov: String
    private lateinit var dec: String

    /**
     * Event colour as hex with no alpha and no '#'; fillCalendarRows prefixes "#FF" to make it
     * opaque for today's slot.
     */
    private lateinit var noAlphaCalendarColor: String

    /**
     * Set by refreshCalendar and then read by fillCalendarRows, interpolateColor and
     * applyViewPadding, so refreshCalendar must run first.
     */
    private var daysInMonth = 0
    private var today = 0

    // Indexed array: index 1 = first day of month … index 31 (or 30/29/28)
    private val dayLabels = arrayOfNulls<String>(32)

    /**
     * Holds the opposite of the stored PrefKeys.uri value; updateWidget writes it back, so every
     * successful push flips the stored value between "a" and "b".
     */
    private var toggleState = "a"

    // ==================== Calendar date calculation ====================

    /**
     * Fills [dayLabels], [eventDays], [headerColor], etc., draws the month
     * header and returns the result of [fillCalendarRows].
     */
    private fun refreshCalendar(): String {
        AppLogger.log(this@CalendarWidgetRenderer, "doDateCalculation")
        val locale      = Locale.getDefault()
        // Saved translation: month and weekday names joined by the "sep3917x" separator, or empty
        // when none is saved.
        val translation = Prefs.getString(PrefKeys.translation, "")

        // Locale names fill in whatever the saved translation does not give.
        if (Regex("sep3917x").split(translation, 0).dropLastWhile { it.isEmpty() }.size < 19) {
            // getShortWeekdays is indexed by Calendar.SUNDAY..SATURDAY (1..7) with index 0 unused;
            // getMonths is indexed 0..11 by Calendar.MONTH.
            val weekDays = DateFormatSymbols.getInstance().getShortWeekdays()
            val months   = DateFormatSymbols.getInstance().getMonths()

            // SUNDAY first in Locale data (index 1 = Sunday … 7 = Saturday)
            sun = weekDays[1].substring(0, 1).uppercase(locale) + weekDays[1].substring(1).lowercase(locale)
            mon = weekDays[2].substring(0, 1).uppercase(locale) + weekDays[2].substring(1).lowercase(locale)
            tue = weekDays[3].substring(0, 1).uppercase(locale) + weekDays[3].substring(1).lowercase(locale)
            wed = weekDays[4].substring(0, 1).uppercase(locale) + weekDays[4].substring(1).lowercase(locale)
            thu = weekDays[5].substring(0, 1).uppercase(locale) + weekDays[5].substring(1).lowercase(locale)
            fri = weekDays[6].substring(0, 1).uppercase(locale) + weekDays[6].substring(1).lowercase(locale)
            sat = weekDays[7].substring(0, 1).uppercase(locale) + weekDays[7].substring(1).lowercase(locale)

            jan = months[0].substring(0, 1).uppercase(locale) + months[0].substring(1).lowercase(locale)
            feb = months[1].substring(0, 1).uppercase(locale) + months[1].substring(1).lowercase(locale)
            mar = months[2].substring(0, 1).uppercase(locale) + months[2].substring(1).lowercase(locale)
            apr = months[3].substring(0, 1).uppercase(locale) + months[3].substring(1).lowercase(locale)
            maj = months[4].substring(0, 1).uppercase(locale) + months[4].substring(1).lowercase(locale)
            jun = months[5].substring(0, 1).uppercase(locale) + months[5].substring(1).lowercase(locale)
            jul = months[6].substring(0, 1).uppercase(locale) + months[6].substring(1).lowercase(locale)
            aug = months[7].substring(0, 1).uppercase(locale) + months[7].substring(1).lowercase(locale)
            sep = months[8].substring(0, 1).uppercase(locale) + months[8].substring(1).lowercase(locale)
            okt = months[9].substring(0, 1).uppercase(locale) + months[9].substring(1).lowercase(locale)
            nov = months[10].substring(0, 1).uppercase(locale) + months[10].substring(1).lowercase(locale)
            dec = months[11].substring(0, 1).uppercase(locale) + months[11].substring(1).lowercase(locale)
        }

        // A length of 0 or 1 counts as no translation, so the locale names set above stay.
        if (translation.length > 1) {
            try {
                // Needs at least 19 segments: months at 0..11, then weekdays Sunday..Saturday at
                // 12..18. A shorter string throws at the first missing index, after the earlier
                // names have already been assigned; the rest keep their locale names.
                val parts = Regex("sep3917x")
                    .split(translation, 0)
                    // Trailing empty entries are dropped
                    .dropLastWhile { it.isEmpty() }
                    .toTypedArray()

                jan = parts[0];  feb = parts[1];  mar = parts[2]
                apr = parts[3];  maj = parts[4];  jun = parts[5]
                jul = parts[6];  aug = parts[7];  sep = parts[8]
                okt = parts[9];  nov = parts[10]; dec = parts[11]
                sun = parts[12]; mon = parts[13]; tue = parts[14]
                wed = parts[15]; thu = parts[16]; fri = parts[17]
                sat = parts[18]
            } catch (e: ArrayIndexOutOfBoundsException) {
                ErrorReporter.report(e)
                e.printStackTrace()
            }
        }

        // Event days
        AppLogger.log(this@CalendarWidgetRenderer, "sync calendar...")
        // With events disabled, eventDays keeps its previous value (null on a new instance), and
        // no slot gets the event colour.
        if (Prefs.getBoolean(PrefKeys.showCalendarEvents, false)) {
            try {
                // Reset before the loop so that days from an earlier refresh of this instance are
                // not carried over.
                eventDays = null
                val times = CalendarHelper.getEventStartTimes(context)
                for (dan in times) {
                    // Only the two-digit day of month is kept from each start time, in the default
                    // time zone, e.g. an event starting on the 5th adds ",05".
                    val df = SimpleDateFormat("dd")
                    val cal = Calendar.getInstance()
                    cal.setTimeInMillis(dan)
                    eventDays = eventDays + "," + df.format(cal.time)
                }
                // Runs only after every start time has been formatted; if any step throws, the
                // state is not saved and eventDays keeps whatever was built so far.
                CalendarHelper.saveCalendarState(times)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The "today" colour is used both for the month title and for today's slot when no
        // transition or event colour applies.
        headerColor   = ThemeColors.getTodayColor(true)
        dayColor      = ThemeColors.getDayColor(true)
        weekendColor  = ThemeColors.getWeekendColor(true)
        eventColor    = ThemeColors.getEventColor(true)
        noAlphaCalendarColor = ThemeColors.getEventColorHex(false)
        val titleSize = ThemeColors.getMonthTitleSize()
        val yOffset   = ThemeColors.getMonthTitleOffset()
        layoutMode    = ThemeColors.getLayoutStyle()
        // Later read by applyViewPadding and toggleOffset as the first-day-of-week variant.
        layoutVariant = ThemeColors.getFirstDayOfWeek()

        // The month title uses the separate month font only when that option is on; drawText
        // resets whichever of these two font prefs was used if loading the font fails.
        val fontId    = if (Prefs.getBoolean(PrefKeys.useMonthFont, false))
            Prefs.getInt(PrefKeys.monthFontId, 0)
        else
            Prefs.getInt(PrefKeys.fontId, 0)

        // Computed now, but only stored by updateWidget once the views have been built
        // successfully.
        toggleState = if (Prefs.getString(PrefKeys.uri, "") == "a") "b" else "a"

        // Uses the device's current date, so the widget always shows the current month.
        val cal    = Calendar.getInstance()
        var n      = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        val dow    = cal.get(Calendar.DAY_OF_WEEK)
        // today and dow together anchor every other date's weekday in the calculations below.
        today      = cal.get(Calendar.DAY_OF_MONTH)
        val month  = cal.get(Calendar.MONTH)
        daysInMonth = n

        // pOD is today mod 7; e.g. today = 15 gives 15 - 14 = 1.
        val pOD = today - ((today / 7) * 7)

        // Build day-name lookup (index 0 = blank, 1 = Sun … 7 = Sat, 8..14 = repeating)
        val names = arrayOf(" ",
            sun, mon, tue, wed, thu, fri, sat,
            sun, mon, tue, wed, thu, fri, sat
        )

        var checkNum: Int
        var suffix: Int

        // The weekday of day n is (n mod 7) - (today mod 7) + dow, wrapped into 1..7. The raw
        // value lies between -5 and 13: values above 7 drop by 7 (14 would drop to 0 and then
        // becomes 7), and values below 1 gain 7. Example: today = 15 on a Tuesday (dow 3) gives 3
        // - 1 + 3 = 5 for n = 31, a Thursday, since day 29 is a Tuesday.
        if (n == 31) {
            checkNum = n - ((n / 7) * 7) - pOD + dow
            if (checkNum > 7) checkNum -= (checkNum / 7) * 7
            if (checkNum < 1) checkNum += 7
            setStartOffset(checkNum)
            // Each of these four blocks runs only when n equals that length and then decrements n,
            // so a 30-day month enters at the second block and falls through the rest.
            dayLabels[31] = names[checkNum]; n--
        }
        if (n == 30) {
            checkNum = n - ((n / 7) * 7) - pOD + dow
            if (checkNum > 7) checkNum -= (checkNum / 7) * 7
            if (checkNum < 1) checkNum += 7
            setStartOffset(checkNum)
            dayLabels[30] = names[checkNum]; n--
        }
        if (n == 29) {
            checkNum = n - ((n / 7) * 7) - pOD + dow
            if (checkNum > 7) checkNum -= (checkNum / 7) * 7
            if (checkNum < 1) checkNum += 7
            setStartOffset(checkNum)
            dayLabels[29] = names[checkNum]; n--
        }
        if (n == 28) {
            checkNum = n - ((n / 7) * 7) - pOD + dow
            if (checkNum > 7) checkNum -= (checkNum / 7) * 7
            if (checkNum < 1) checkNum += 7
            setStartOffset(checkNum)
            dayLabels[28] = names[checkNum]; n--
        }

        // The same formula for days 27 down to 1, unrolled. Continuing the example with n = 20: 6
        // - 1 + 3 = 8, which wraps to 1, a Sunday, and day 20 is indeed five days after Tuesday
        // the 15th.
        suffix = n - ((n / 7) * 7) - pOD + dow
        if (suffix > 7) suffix -= (suffix / 7) * 7
        dayLabels[27] = names[if (suffix < 1) suffix + 7 else suffix]; n--
        suffix = n - ((n / 7) * 7) - pOD + dow
        if (suffix > 7) suffix -= (suffix / 7) * 7
        dayLabels[26] = names[if (suffix < 1) suffix + 7 else suffix]; n--
        suffix = n - ((n / 7) * 7) - pOD + dow
        if (suffix > 7) suffix -= (suffix / 7) * 7
        dayLabels[25] = names[if (suffix < 1) suffix + 7 else suffix]; n--
        suffix = n - ((n / 7) * 7) - pOD + dow
        if (suffix > 7) suffix -= (suffix / 7) * 7
        dayLabels[24] = names[if (suffix < 1) suffix + 7 else suffix]; n--
        suffix = n - ((n / 7) * 7) - pOD + dow
        if (suffix > 7) suffix -= (suffix / 7) * 7
        dayLabels[23] = names[if (suffix < 1) suffix + 7 else suffix]; n--
        suffix = n - ((n / 7) * 7) - pOD + dow
        if (suffix > 7) suffix -= (suffix / 7) * 7
        dayLabels[22] = names[if (suffix < 1) suffix + 7 else suffix]; n--
        suffix = n - ((n / 7) * 7) - pOD + dow
        if (suffix > 7) suffix -= (suffix / 7) * 7
        dayLabels[21] = names[if (suffix < 1) suffix + 7 else suffix]; n--
        suffix = n - ((n / 7) * 7) - pOD + dow
        if (suffix > 7) suffix -= (suffix / 7) * 7
        dayLabels[20] = names[if (suffix < 1) suffix + 7 else suffix]; n--
        suffix = n - ((n / 7) * 7) - pOD + dow
        if (suffix > 7) suffix -= (suffix / 7) * 7
        dayLabels[19] = names[if (suffix < 1) suffix + 7 else suffix]; n--
        suffix = n - ((n / 7) * 7) - pOD + dow
        if (suffix > 7) suffix -= (suffix / 7) * 7
        dayLabels[18] = names[if (suffix < 1) suffix + 7 else suffix]; n--
        suffix = n - ((n / 7) * 7) - pOD + dow
        if (suffix > 7) suffix -= (suffix / 7) * 7
        dayLabels[17] = names[if (suffix < 1) suffix + 7 else suffix]; n--
        suffix = n - ((n / 7) * 7) - pOD + dow
        if (suffix > 7) suffix -= (suffix / 7) * 7
        dayLabels[16] = names[if (suffix < 1) suffix + 7 else suffix]; n--
        suffix = n - ((n / 7) * 7) - pOD + dow
        if (suffix > 7) suffix -= (suffix / 7) * 7
        dayLabels[15] = names[if (suffix < 1) suffix + 7 else suffix]; n--
        suffix = n - ((n / 7) * 7) - pOD + dow
        if (suffix > 7) suffix -= (suffix / 7) * 7
        dayLabels[14] = names[if (suffix < 1) suffix + 7 else suffix]; n--
        suffix = n - ((n / 7) * 7) - pOD + dow
        if (suffix > 7) suffix -= (suffix / 7) * 7
        dayLabels[13] = names[if (suffix < 1) suffix + 7 else suffix]; n--
        suffix = n - ((n / 7) * 7) - pOD + dow
        if (suffix > 7) suffix -= (suffix / 7) * 7
        dayLabels[12] = names[if (suffix < 1) suffix + 7 else suffix]; n--
        suffix = n - ((n / 7) * 7) - pOD + dow
        if (suffix > 7) suffix -= (suffix / 7) * 7
        dayLabels[11] = names[if (suffix < 1) suffix + 7 else suffix]; n--
        suffix = n - ((n / 7) * 7) - pOD + dow
        if (suffix > 7) suffix -= (suffix / 7) * 7
        dayLabels[10] = names[if (suffix < 1) suffix + 7 else suffix]; n--
        suffix = n - ((n / 7) * 7) - pOD + dow
        if (suffix > 7) suffix -= (suffix / 7) * 7
        dayLabels[9] = names[if (suffix < 1) suffix + 7 else suffix]; n--
        suffix = n - ((n / 7) * 7) - pOD + dow
        if (suffix > 7) suffix -= (suffix / 7) * 7
        dayLabels[8] = names[if (suffix < 1) suffix + 7 else suffix]; n--
        suffix = n - ((n / 7) * 7) - pOD + dow
        if (suffix > 7) suffix -= (suffix / 7) * 7
        dayLabels[7] = names[if (suffix < 1) suffix + 7 else suffix]; n--
        suffix = n - ((n / 7) * 7) - pOD + dow
        if (suffix > 7) suffix -= (suffix / 7) * 7
        dayLabels[6] = names[if (suffix < 1) suffix + 7 else suffix]; n--
        suffix = n - ((n / 7) * 7) - pOD + dow
        if (suffix > 7) suffix -= (suffix / 7) * 7
        dayLabels[5] = names[if (suffix < 1) suffix + 7 else suffix]; n--
        suffix = n - ((n / 7) * 7) - pOD + dow
        if (suffix > 7) suffix -= (suffix / 7) * 7
        dayLabels[4] = names[if (suffix < 1) suffix + 7 else suffix]; n--
        suffix = n - ((n / 7) * 7) - pOD + dow
        if (suffix > 7) suffix -= (suffix / 7) * 7
        dayLabels[3] = names[if (suffix < 1) suffix + 7 else suffix]; n--
        suffix = n - ((n / 7) * 7) - pOD + dow
        if (suffix > 7) suffix -= (suffix / 7) * 7
        dayLabels[2] = names[if (suffix < 1) suffix + 7 else suffix]; n--
        suffix = n - ((n / 7) * 7) - pOD + dow
        if (suffix > 7) suffix -= (suffix / 7) * 7
        // n is not decremented here; after this line every index from 1 to daysInMonth in
        // dayLabels holds a weekday name.
        dayLabels[1] = names[if (suffix < 1) suffix + 7 else suffix]

        // Calendar.MONTH is 0-based, matching the order in which the month names were filled.
        val headerText = when (month) {
            Calendar.JANUARY   -> jan
            Calendar.FEBRUARY  -> feb
            Calendar.MARCH     -> mar
            Calendar.APRIL     -> apr
            Calendar.MAY       -> maj
            Calendar.JUNE      -> jun
            Calendar.JULY      -> jul
            Calendar.AUGUST    -> aug
            Calendar.SEPTEMBER -> sep
            Calendar.OCTOBER   -> okt
            Calendar.NOVEMBER  -> nov
            else               -> dec
        }

        // The getMonthTitleSize value is used as the header text size in dp, and getMonthTitleOffset
        // as the baseline shift.
        views.setImageViewBitmap(
            ViewIds.monthImage,
            BitmapRenderer.drawText(context, headerText, headerColor, titleSize.toFloat(), fontId, yOffset)
        )

        // The labels, colours and daysInMonth set above must be in place before the slots are
        // filled.
        return fillCalendarRows()
    }

    // ==================== startOffset setter ====================

    private fun setStartOffset(value: Int) {
        // Only the first call counts, the one for the month's last day, and only while startOffset
        // is still 0. Because checkNum is already wrapped into 1..7, the stored value is that
        // day's weekday.
        if (startOffset == 0) startOffset = if (value > 7) value - 7 else value
    }

    // ==================== Color interpolation ====================

    /**
     * Linear interpolation between the [PrefKeys.colorStart] and [PrefKeys.colorEnd]
     * preferences, based on [day] position in month.
     */
    private fun interpolateColor(day: Int): Int {
        // The getters give hex without the '#', as RRGGBB or AARRGGBB, with the colours the
        // Effects tab shows when none is stored. A malformed stored value throws
        // IllegalArgumentException, which fillCalendarRows catches; it then returns "o" and
        // nothing is pushed.
        val startColor = Color.parseColor("#" + ThemeColors.getTransitionStartColorHex(true))
        val endColor   = Color.parseColor("#" + ThemeColors.getTransitionEndColorHex(true))

        // Alpha takes part in the blend as well, so a start and end colour that differ only in
        // transparency still fade across the month.
        var aS = Color.alpha(startColor);  val rS = Color.red(startColor)
        val gS = Color.green(startColor);  val bS = Color.blue(startColor)
        var aE = Color.alpha(endColor);    val rE = Color.red(endColor)
        val gE = Color.green(endColor);    val bE = Color.blue(endColor)

        // The step is multiplied before it is divided, so the last day ends on the end colour.
        // This relies on daysInMonth having been set by refreshCalendar.
        if (aS != aE) aS = if (aS > aE) aS - (aS - aE) * (day - 1) / (daysInMonth - 1)
                           else            aS + (aE - aS) * (day - 1) / (daysInMonth - 1)
        // A channel that matches in both colours is kept as is; otherwise it moves towards the end
        // value. Example: red 0 to 255 in a 31-day month gives 0 + 255 * 15 / 30 = 127 on day 16
        // and 255 on day 31.
        var r = rS; var g = gS; var b = bS
        if (rS != rE) r = if (rS > rE) rS - (rS - rE) * (day - 1) / (daysInMonth - 1)
                          else          rS + (rE - rS) * (day - 1) / (daysInMonth - 1)
        if (gS != gE) g = if (gS > gE) gS - (gS - gE) * (day - 1) / (daysInMonth - 1)
                          else          gS + (gE - gS) * (day - 1) / (daysInMonth - 1)
        if (bS != bE) b = if (bS > bE) bS - (bS - bE) * (day - 1) / (daysInMonth - 1)
                          else          bS + (bE - bS) * (day - 1) / (daysInMonth - 1)

        // Every blended channel stays between its start and end values, so each argument is within
        // 0..255.
        return Color.argb(aS, r, g, b)
    }

    /** Returns true when [dayNumber] is a non-working day based on prefs. */
    private fun isOffDay(dayNumber: Int): Boolean {
        // A fresh Calendar means dayNumber is taken within the current month and year.
        val cal = Calendar.getInstance()
        cal.set(Calendar.DAY_OF_MONTH, dayNumber)
        val dow = cal.get(Calendar.DAY_OF_WEEK)
        // Monday to Friday default to working days and Saturday and Sunday to off days, so with no
        // prefs saved only weekends count as off.
        return when (dow) {
            Calendar.MONDAY    -> !Prefs.getBoolean("pon", true)
            Calendar.TUESDAY   -> !Prefs.getBoolean("uto", true)
            Calendar.WEDNESDAY -> !Prefs.getBoolean("sri", true)
            Calendar.THURSDAY  -> !Prefs.getBoolean("cet", true)
            Calendar.FRIDAY    -> !Prefs.getBoolean("pet", true)
            Calendar.SATURDAY  -> !Prefs.getBoolean("sub", false)
            else               -> !Prefs.getBoolean("ned", false)
        }
    }

    // ==================== Fill calendar rows ====================

    /** Populates the day slots of the widget. Returns "i" when all days were filled, "o" otherwise. */
    private fun fillCalendarRows(): String {
        // Day text views in layout order, one per slot
        val dateIds = intArrayOf(
            ViewIds.day1, ViewIds.day2, ViewIds.day3, ViewIds.day4, ViewIds.day5, ViewIds.day6, ViewIds.day7,
            ViewIds.day8, ViewIds.day9, ViewIds.day10, ViewIds.day11, ViewIds.day12, ViewIds.day13, ViewIds.day14,
            ViewIds.day15, ViewIds.day16, ViewIds.day17, ViewIds.day18, ViewIds.day19, ViewIds.day20, ViewIds.day21,
            ViewIds.day22, ViewIds.day23, ViewIds.day24, ViewIds.day25, ViewIds.day26, ViewIds.day27, ViewIds.day28,
            ViewIds.day29, ViewIds.day30, ViewIds.day31
        )
        // Highlighted text views for the current day, one per slot
        val todayIds = intArrayOf(
            ViewIds.today1, ViewIds.today2, ViewIds.today3, ViewIds.today4, ViewIds.today5, ViewIds.today6, ViewIds.today7,
            ViewIds.today8, ViewIds.today9, ViewIds.today10, ViewIds.today11, ViewIds.today12, ViewIds.today13, ViewIds.today14,
            ViewIds.today15, ViewIds.today16, ViewIds.today17, ViewIds.today18, ViewIds.today19, ViewIds.today20, ViewIds.today21,
            ViewIds.today22, ViewIds.today23, ViewIds.today24, ViewIds.today25, ViewIds.today26, ViewIds.today27, ViewIds.today28,
            ViewIds.today29, ViewIds.today30, ViewIds.today31
        )
        // Every slot is reset first, because the RemoteViews object may still hold today-highlight
        // or hidden state from an earlier fill.
        for (id in dateIds) views.setViewVisibility(id, View.VISIBLE)
        for (id in todayIds) views.setViewVisibility(id, View.GONE)

        // Today's text size: rawSize / 10 + 17 sp, and above 50 each extra 10 adds 2 sp instead of
        // 1. The default 50 gives 22 sp, 80 gives 8 + 17 + 3 = 28 sp, and 30 gives 20 sp.
        val rawSize  = Prefs.getInt(PrefKeys.currentDaySize, 50)
        val spSize   = if (rawSize > 50) rawSize / 10 + 17 + (rawSize / 10 - 5) else rawSize / 10 + 17

        try {
            // Stays "o" unless the loop reaches day 1 without throwing.
            var result     = "o"
            // The last day always goes in slot 30, so a short month leaves its first slots empty:
            // day 1 lands in slot 31 - daysInMonth, e.g. slot 3 in a 28-day month.
            var slotIndex  = 30   // index into dateIds; slots are filled from the last one backwards

            var n = daysInMonth
            while (n > 0) {
                // Zero-pad single-digit date
                var broj = n.toString()
                // Dates are always two digits, which is also the form stored in eventDays.
                if (broj.length == 1) broj = "0$broj"
                val idx = dateIds[slotIndex]

                when {
                    // Today's date uses its own highlighted view in the same slot, with the plain
                    // day view hidden.
                    n == today -> {
                        views.setViewVisibility(idx, View.GONE)
                        views.setViewVisibility(todayIds[slotIndex], View.VISIBLE)
                        views.setTextViewText(todayIds[slotIndex], "$broj ${dayLabels[n]}")
                        views.setTextViewTextSize(todayIds[slotIndex], TypedValue.COMPLEX_UNIT_SP, spSize.toFloat())
                        applyViewPadding(todayIds[slotIndex], slotIndex + 1)

                        // Today is blended only when both the transition option and its
                        // today-specific option are on; otherwise it keeps the header colour
                        // unless it has an event.
                        if (Prefs.getBoolean(PrefKeys.transitionColor, false) &&
                            Prefs.getBoolean(PrefKeys.transitionColorToday, false)) {
                            if (eventDays?.contains(broj.substring(0, 2)) == true) {
                                // An event on today takes priority over both the blend and the
                                // header colour.
                                views.setTextColor(todayIds[slotIndex], Color.parseColor("#FF$noAlphaCalendarColor"))
                            } else {
                                views.setTextColor(todayIds[slotIndex], interpolateColor(n))
                            }
                        } else {
                            if (eventDays?.contains(broj.substring(0, 2)) == true) {
                                views.setTextColor(todayIds[slotIndex], Color.parseColor("#FF$noAlphaCalendarColor"))
                            } else {
                                views.setTextColor(todayIds[slotIndex], headerColor)
                            }
                        }
                    }

                    else -> {
                        views.setTextViewText(idx, "$broj ${dayLabels[n]}")
                        applyViewPadding(idx, slotIndex + 1)

                        // With the transition on, the event colour still wins over the blend, and
                        // the weekend colour is never used.
                        if (Prefs.getBoolean(PrefKeys.transitionColor, false)) {
                            if (eventDays?.contains(broj.substring(0, 2)) == true) {
                                views.setTextColor(idx, eventColor)
                            } else {
                                views.setTextColor(idx, interpolateColor(n))
                            }
                        } else {
                            if (eventDays?.contains(broj.substring(0, 2)) == true) {
                                views.setTextColor(idx, eventColor)
                            } else {
                                // isOffDay uses the same weekday prefs that layout mode 4 reads.
                                if (Prefs.getBoolean(PrefKeys.useWeekendColor, false)) {
                                    views.setTextColor(idx, if (isOffDay(n)) weekendColor else dayColor)
                                } else {
                                    views.setTextColor(idx, dayColor)
                                }
                            }
                        }
                    }
                }

                // Moves one slot to the left for each earlier date, keeping slots and dates
                // aligned.
                slotIndex--
                if (n == 1) result = "i" // triggers widget update

                // Dates go from last to first because applyViewPadding steps startOffset back one
                // weekday per call.
                n--
            }

            // Hide unused slots for short months
            when (daysInMonth) {
                // The leading slots that no date reached are hidden: three in a 28-day month, two
                // in a 29-day month and one in a 30-day month.
                28 -> { views.setViewVisibility(dateIds[0], View.GONE); views.setViewVisibility(dateIds[1], View.GONE); views.setViewVisibility(dateIds[2], View.GONE) }
                29 -> { views.setViewVisibility(dateIds[0], View.GONE); views.setViewVisibility(dateIds[1], View.GONE) }
                30 -> { views.setViewVisibility(dateIds[0], View.GONE) }
            }

            // updateWidget pushes the views only when this is "i".
            return result

        } catch (e: Exception) {
            // Any failure, for example a malformed colour string, makes the caller skip pushing
            // the half-built views.
            e.printStackTrace()
            return "o"
        }
    }

    // ==================== Apply padding to a view based on layout mode ====================

    private fun applyViewPadding(viewId: Int, daySlot: Int) {
        // Slots before the first day of a short month get no padding
        val isUnusedSlot = daySlot <= (31 - daysInMonth)
        // Padding is in steps of 3 dp per position within the week, or a fixed 12 dp indent,
        // depending on the mode; every branch that indents also moves startOffset back one
        // weekday.
        if (isUnusedSlot) return

        when (layoutMode) {
            // Mode 0 leaves the slot unindented and, unlike the other modes, does not move
            // startOffset.
            0 -> views.setViewPadding(viewId, 0, 0, 0, 0)

            1 -> when (layoutVariant) {
                0 -> {
                    // Monday-first staircase: Monday (2) gives 0 steps, Saturday (7) gives 5, and
                    // Sunday (1) gives 6, which is 18 dp.
                    val ofs = if (startOffset - 2 >= 0) startOffset - 2 else 6
                    views.setViewPadding(viewId, BitmapRenderer.dpToPixels(context, (ofs * 3).toFloat()), 0, 0, 0)
                    // Stepping back one day wraps from Sunday (1) to Saturday (7).
                    startOffset = if (startOffset < 2) 7 else startOffset - 1
                }
                1 -> {
                    // Sunday-first staircase: Sunday gives 0 steps and Saturday gives 6.
                    val ofs = startOffset - 1
                    views.setViewPadding(viewId, BitmapRenderer.dpToPixels(context, (ofs * 3).toFloat()), 0, 0, 0)
                    startOffset = if (startOffset < 2) 7 else startOffset - 1
                }
                else -> {
                    // Saturday-first staircase: Saturday (7) gives 0 steps, Sunday 1 and Friday 6.
                    val ofs = if (startOffset != 7) startOffset else 0
                    views.setViewPadding(viewId, BitmapRenderer.dpToPixels(context, (ofs * 3).toFloat()), 0, 0, 0)
                    startOffset = if (startOffset < 2) 7 else startOffset - 1
                }
            }

            2 -> {
                // Alternate weeks get a 12 dp indent; offsetShift decides which weeks.
                if (offsetShift == 0) views.setViewPadding(viewId, 0, 0, 0, 0)
                else views.setViewPadding(viewId, BitmapRenderer.dpToPixels(context, 12f), 0, 0, 0)
                startOffset = if (startOffset < 2) 7 else startOffset - 1
                // Called after the step back, so the flip happens when the next date to be laid
                // out starts a new week under the chosen first day.
                toggleOffset(layoutVariant)
            }

            3 -> {
                when (layoutVariant) {
                    0 -> {
                        val ofs = startOffset - 2
                        // With offsetShift 1 the staircase is mirrored: 0↔6, 1↔5, 2↔4, and 3
                        // stays. Here Sunday maps to 0 directly, because ofs is at most 5 when it
                        // is not negative.
                        val adjusted = if (offsetShift == 0) (if (ofs >= 0) ofs else 6) else if (ofs < 0) 0 else when (ofs) {
                            0 -> 6; 1 -> 5; 2 -> 4; 4 -> 2; 5 -> 1; else -> ofs
                        }
                        views.setViewPadding(viewId, BitmapRenderer.dpToPixels(context, (adjusted * 3).toFloat()), 0, 0, 0)
                        startOffset = if (startOffset < 2) 7 else startOffset - 1
                    }
                    1 -> {
                        val ofs = startOffset - 1
                        // Sunday-first version: with offsetShift 1, Saturday's 6 becomes 0 and
                        // Sunday's 0 becomes 6.
                        val adjusted = if (offsetShift == 0) ofs else when (ofs) {
                            0 -> 6; 1 -> 5; 2 -> 4; 4 -> 2; 5 -> 1; 6 -> 0; else -> ofs
                        }
                        views.setViewPadding(viewId, BitmapRenderer.dpToPixels(context, (adjusted * 3).toFloat()), 0, 0, 0)
                        startOffset = if (startOffset < 2) 7 else startOffset - 1
                    }
                    else -> {
                        val ofs = startOffset
                        // Saturday (7) is step 0. Here the mirroring table applies when
                        // offsetShift is 0, the reverse of the two variants above.
                        val adjusted = if (offsetShift == 0) when (ofs) {
                            7 -> 6; 1 -> 5; 2 -> 4; 3 -> 3; 4 -> 2; 5 -> 1; 6 -> 0; else -> ofs
                        } else ofs % 7
                        views.setViewPadding(viewId, BitmapRenderer.dpToPixels(context, (adjusted * 3).toFloat()), 0, 0, 0)
                        startOffset = if (startOffset < 2) 7 else startOffset - 1
                    }
                }
                // Alternating offsetShift makes successive weeks zig-zag between the normal and
                // the mirrored staircase.
                toggleOffset(layoutVariant)
            }
            4 -> {
                // No padding for days enabled in the prefs
                val allowedMon = Prefs.getBoolean("pon", true)
                val allowedTue = Prefs.getBoolean("uto", true)
                val allowedWed = Prefs.getBoolean("sri", true)
                val allowedThu = Prefs.getBoolean("cet", true)
                val allowedFri = Prefs.getBoolean("pet", true)
                val allowedSat = Prefs.getBoolean("sub", false)
                val allowedSun = Prefs.getBoolean("ned", false)

                // Calendar.SUNDAY..SATURDAY are 1..7, the same numbering that startOffset uses.
                val allowed = startOffset == Calendar.MONDAY && allowedMon ||
                    startOffset == Calendar.TUESDAY && allowedTue ||
                    startOffset == Calendar.WEDNESDAY && allowedWed ||
                    startOffset == Calendar.THURSDAY && allowedThu ||
                    startOffset == Calendar.FRIDAY && allowedFri ||
                    startOffset == Calendar.SATURDAY && allowedSat ||
                    startOffset == Calendar.SUNDAY && allowedSun

                // Days switched on in the weekday prefs sit flush, and the others are indented by
                // 12 dp.
                if (allowed) views.setViewPadding(viewId, 0, 0, 0, 0)
                else views.setViewPadding(viewId, BitmapRenderer.dpToPixels(context, 12f), 0, 0, 0)

                startOffset = if (startOffset < 2) 7 else startOffset - 1
            }
        }
    }

    /**
     * The flip points are weekday 1 for variant 0, 7 for variant 1 and 6 for variant 2: each is
     * the day just before that variant's first weekday, so walking backwards it is the last date
     * of the previous week.
     */
    private fun toggleOffset(variant: Int) {
        when {
            variant == 0 && startOffset == 1 -> offsetShift = if (offsetShift == 0) 1 else 0
            variant == 1 && startOffset == 7 -> offsetShift = if (offsetShift == 0) 1 else 0
            variant == 2 && startOffset == 6 -> offsetShift = if (offsetShift == 0) 1 else 0
        }
    }

    // ==================== Push rendered views to the widget ====================

    private fun updateWidget(phase: String) {
        AppLogger.log(this@CalendarWidgetRenderer, "updateWidget")
        // For "o" nothing is written, so the stored toggle and the current-day pref keep their old
        // values.
        if (phase == "i") {
            if (toggleState == "a") Prefs.putString(PrefKeys.uri, "a")
            else Prefs.putString(PrefKeys.uri, "b")

            try {
                // The click intent is attached again on every push, because the whole RemoteViews
                // object replaces what the widget showed.
                views.setOnClickPendingIntent(ViewIds.widgetRoot, clickIntent)
                // Updating through the provider's ComponentName applies these views to every
                // instance of that widget.
                val provider = ComponentName(context, Widget::class.java)
                widgetManager.updateAppWidget(provider, views)
                // Saved only after updateAppWidget returns without throwing.
                Prefs.putInt(PrefKeys.currentDayKey, CalendarHelper.getCurrentDayOfMonth())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // ==================== Public entry point ====================

    /**
     * Starts the pipeline: [refreshCalendar] → [updateWidget].
     */
    fun updateAsync(coroutineScope: CoroutineScope) {
        AppLogger.log(this@CalendarWidgetRenderer, "update")
        // The preference reads and the calendar query in refreshCalendar run off the main thread;
        // the RemoteViews are pushed back on Main.
        coroutineScope.launch(Dispatchers.IO) {
            val result = refreshCalendar()
            withContext(Dispatchers.Main) {
                updateWidget(result)
            }
        }
    }

    // ==================== Static bitmap helpers ====================

    companion object BitmapRenderer {

        private fun drawText(
            context: Context,
            text: String,
            color: Int,
            dpSizeF: Float,
            fontId: Int,
            yOffset: Int
        ): Bitmap {
            // Example: a 40 dp title at density 2 gives 80 px, which is used both as the paint's
            // text size and as the bitmap's width.
            val heightPx = dpToPixels(context, dpSizeF)

            val paint = Paint()
            // fontId 0 means the default typeface; any other value is loaded as a font resource.
            val typeface: Typeface? = try {
                if (fontId == 0) Typeface.DEFAULT
                else ResourcesCompat.getFont(context, fontId)
            } catch (e: Exception) {
                e.printStackTrace()
                val defaultTypeface = Typeface.DEFAULT
                // Resets the font pref that refreshCalendar chose fontId from, so later renders
                // ask for the default font instead of failing again.
                if (Prefs.getBoolean(PrefKeys.useMonthFont, false)) {
                    Prefs.putString(PrefKeys.monthFont, "Default")
                    Prefs.putInt(PrefKeys.monthFontId, 0)
                } else {
                    Prefs.putString(PrefKeys.fontName, "Default")
                    Prefs.putInt(PrefKeys.fontId, 0)
                }
                defaultTypeface
            }

            paint.setAntiAlias(true)
            paint.setTypeface(typeface)
            paint.setColor(color)
            paint.setTextSize(heightPx.toFloat())
            paint.setTextAlign(Paint.Align.LEFT)
            paint.setShadowLayer(1f, 1f, 1f, Color.GRAY)

            val letterSpacing = Prefs.getInt(PrefKeys.spacing, 0)
            if (letterSpacing != 0) {
                // The pref holds hundredths of an em, e.g. 5 gives 0.05 em.
                paint.setLetterSpacing(letterSpacing.toFloat() / 100)
            }

            val textWidth = paint.measureText(text).toInt()
            // Width and height are swapped on purpose: the bitmap is one line of text high across
            // and the text's length down, so the title can run vertically.
            val bitmap = Bitmap.createBitmap(heightPx, textWidth, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // After the -90° turn, drawing from x = -textWidth to 0 puts the text along the
            // bitmap's height, reading from bottom to top.
            canvas.rotate(-90f, 0f, 0f)
            // The baseline in the turned frame becomes the distance from the bitmap's left edge.
            // For 40 dp at density 2 it is 80 - 20 + yOffset, which is 60 + yOffset px.
            canvas.drawText(
                text,
                -paint.measureText(text),
                heightPx.toFloat() - (dpSizeF / 2) + yOffset,
                paint
            )
            return bitmap
        }

        private fun dpToPixels(context: Context, dpSize: Float): Int {
            // toInt truncates, e.g. 12 dp at density 2.625 gives 31.5, which becomes 31 px.
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dpSize,
                context.getResources().getDisplayMetrics()
            ).toInt()
        }
    }
}
