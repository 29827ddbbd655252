/*
 * Draws the current month for a home-screen widget and hands the result to AppWidgetManager.
 * launchRefresh runs renderCalendar on Dispatchers.IO, which gathers names, colors, sizes and
 * layout settings into the instance fields, works out each day's weekday label, and writes
 * transparent blanks and one PNG per day into the app's files directory. It ends in renderMonth,
 * which binds the 31 image slots by FileProvider URI and sets left padding per slot. The "i" or
 * "o" result goes to updateWidget on the main thread, and only "i" pushes the views and records
 * the new file suffix. setDayPadding steps weekdayOffset and shiftFlag backwards one real slot at
 * a time, so slots must be bound from 31 down to 1, and the companion helpers cannot read any
 * instance state.
 */
package app.calendar.widget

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
import android.widget.RemoteViews
import androidx.core.content.res.ResourcesCompat
import com.solnetia.calendar.Widget
import androidx.core.content.FileProvider
import diagnostics.AppLogger
import diagnostics.ErrorReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import res.ViewIds
import app.consent.CalendarHelper
import app.consent.PrefKeys
import app.consent.Prefs
import app.consent.ThemeColors
import java.io.File
import java.io.FileOutputStream
import java.text.DateFormat
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Renders a month as one image file per day plus a vertical month title, then pushes the
 * RemoteViews. State lives in mutable fields that renderCalendar fills and renderMonth and
 * setDayPadding consume.
 */
class CalendarWidgetRenderer2(
    private val context: Context,
    private val remoteViews: RemoteViews,
    private val pendingIntent: PendingIntent,
    private val appWidgetManager: AppWidgetManager

) {
    
    /**
     * Day text size before scaling; drawTextBitmap multiplies it by scale, and the blank slot
     * images are (textSize * scale) pixels tall.
     */
    private var textSize = 0
    /**
     * Length of the current month, 28 to 31, from Calendar.getActualMaximum in renderCalendar. 31
     * - daysInMonth is the number of leading blank slots, and blendDayColor divides by daysInMonth
     * - 1.
     */
    private var daysInMonth = 0
    /**
     * Day of month of the current date; renderMonth draws this day at todayTextSize and in
     * todayColor.
     */
    private var today = 0
    /**
     * Multiplier from ThemeColors.getScaleFactor, applied to every day text size in drawTextBitmap
     * and to the blank image height.
     */
    private var scale = 0f
    /**
     * Weekday label per day of month, indexed 1 to 31 so the day number is the index; index 0 is
     * never written, and renderMonth reads only indexes 1 to daysInMonth.
     */
    private val dayLabels = arrayOfNulls<String>(32)
    /**
     * Color for today's image and for the vertical month title; renderMonth replaces it with the
     * blended color when both transition preferences are on, after the title has already been
     * drawn.
     */
    private var todayColor = 0
    /**
     * Color for ordinary days; with transitionColor on, renderMonth overwrites it before drawing
     * each day, so it keeps the last blended value.
     */
    private var dayColor = 0
    /**
     * Event color as an int; drawTextBitmap uses it for marked days only when the unscaled size is
     * 25 or less.
     */
    private var highlightColor = 0
    /**
     * Color for days that isDayOff reports, used only when useWeekendColor is on; it takes
     * precedence over the blended dayColor.
     */
    private var offDayColor = 0
    /**
     * Two-digit day numbers that have events, each preceded by a comma, built in renderCalendar;
     * while null, drawTextBitmap marks nothing.
     */
    private var eventDays: String? = null
    /**
     * Calendar.DAY_OF_WEEK value (Sunday 1 to Saturday 7) of the slot setDayPadding is about to
     * pad. setWeekdayOffset sets it to the last day's weekday only while it is 0, and
     * setDayPadding moves it one day back per real slot in modes 1 to 4, wrapping from 1 to 7.
     */
    private var weekdayOffset = 0
    /**
     * Either 0 or 1. updateShiftFlag flips it at each week boundary in modes 2 and 3, so
     * neighbouring weeks get opposite indents or opposite step directions.
     */
    private var shiftFlag = 0
    /**
     * Selects the setDayPadding branch: 0 no indent, 1 a 3 dp staircase across the week, 2
     * alternating 0 and 12 dp per week, 3 a staircase whose direction flips each week, 4 a 12 dp
     * indent for days whose weekday preference is off. Any other value sets no padding.
     */
    private var layoutMode = 0
    /**
     * Week layout setting; in setDayPadding 0 makes Monday step 0, 1 makes Sunday step 0 and 2
     * makes Saturday step 0, and updateShiftFlag uses it to find the week boundary.
     */
    private var layoutVariant = 0
    /**
     * Short weekday names, assigned in renderCalendar from a saved translation or the default
     * locale before the labels array copies them; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sunday: String
    private lateinit var monday: String
    private lateinit var tuesday: String
    private lateinit var wednesday: String
    private lateinit var thursday: String
    private lateinit var friday: String
    private lateinit var saturday: String
    /**
     * Full month names, filled the same way; renderCalendar picks one by Calendar.MONTH for the
     * vertical title.
     */
    private lateinit var january: String
    private lateinit var february: String
    private lateinit var march: String
    private lateinit var april: String
    private lateinit var may: String
    private lateinit var june: String
    private lateinit var july: String
    private lateinit var august: String
    private lateinit var september: String
    private lateinit var october: String
    private lateinit var november: String
    private lateinit var december: String
    /**
     * Event color as hex digits without '#'; drawTextBitmap prefixes "#FF" and parses it for
     * marked days above size 25.
     */
    private lateinit var calendarColorValue: String
    /**
     * Font resource id for the day images; 0 selects Typeface.DEFAULT.
     */
    private var dayFontId = 0
    /**
     * Text size for today's image; it is 32 until renderCalendar derives it from textSize through
     * ThemeColors.applyPercentScale.
     */
    private var todayTextSize = 32
    /**
     * Either "a" or "b", appended to every day file name; renderCalendar picks the one not
     * recorded under PrefKeys.uri, so the files the widget currently points to are not overwritten
     * while the new set is drawn.
     */
    private var fileSuffix = "a"

    /**
     * Sets the left padding of one day slot from layoutMode and layoutVariant, reading
     * weekdayOffset as that slot's weekday and then stepping it back. Because of that stepping,
     * calls must come in slot order 31, 30, ... 1, as renderMonth makes them; blank leading slots
     * are skipped and do not consume a weekday.
     */
    private fun setDayPadding(viewId: Int, day: Int) {
        // True only for slots that hold a real day: in a 30-day month slot 1 is a blank (1 > 1 is
        // false) and slots 2 to 31 pass.
        if (day > 31 - daysInMonth) {
            val mode = layoutMode
            // Mode 0 leaves every slot flush and does not move weekdayOffset.
            if (mode == 0) {
                remoteViews.setViewPadding(viewId, 0, 0, 0, 0)
            } else if (mode != 1) {
                var padding = 0
                if (mode == 2) {
                    // Mode 2: the whole week gets either 0 or 12 dp depending on shiftFlag, so
                    // weeks alternate between flush and indented.
                    if (shiftFlag == 0)
                        remoteViews.setViewPadding(viewId, 0, 0, 0, 0)
                    else
                        remoteViews.setViewPadding(viewId, toPixels(context, 12f), 0, 0, 0)
                    // Step back one weekday for the next lower slot; Sunday (1) wraps to Saturday
                    // (7). The same step closes every branch of modes 1 to 4.
                    val current = weekdayOffset
                    if (current < 2)
                        weekdayOffset = 7
                    else
                        weekdayOffset = current - 1
                    // Called after the step, so the flag flips right after the week's first day is
                    // padded and the earlier slots belong to the other week. With variant 0,
                    // padding a Monday (2) steps to 1, which flips the flag for the Sunday before
                    // it.
                    updateShiftFlag(layoutVariant)
                } else if (mode == 3) {
                    // Mode 3: a 3 dp staircase as in mode 1, but shiftFlag reverses the step order
                    // every other week.
                    val variant = layoutVariant

                    if (variant == 0) {
                        // Variant 0 counts from Monday: Monday 0 up to Saturday 5, and Sunday is
                        // -1.
                        var offset = weekdayOffset - 2
                        // With shiftFlag clear this matches mode 1 variant 0, where Sunday's -1
                        // becomes step 6.
                        if (shiftFlag == 0) {
                            if (offset >= 0)
                                padding = offset
                            else
                                padding = 6
                        } else if (offset >= 0) {
                            when (offset) {
                                0 -> padding = 6
                                1 -> padding = 5
                                2 -> padding = 4
                                3 -> padding = 3
                                4 -> padding = 2
                                5 -> padding = 1
                                else -> padding = offset
                            }
                        }
                        // Each step is 3 dp, so step 6 is 18 dp, which is 49 px at a density of
                        // 2.75 after toPixels truncates.
                        remoteViews.setViewPadding(viewId, toPixels(context, (padding * 3).toFloat()), 0, 0, 0)
                        val current = weekdayOffset
                        if (current < 2)
                            weekdayOffset = 7
                        else
                            weekdayOffset = current - 1
                    } else if (variant == 1) {
                        // Variant 1 counts from Sunday: Sunday 0 up to Saturday 6; a set shiftFlag
                        // maps step n to 6 - n.
                        var offset = weekdayOffset - 1
                        if (shiftFlag != 0)
                            when (offset) {
                                0 -> padding = 6
                                1 -> padding = 5
                                2 -> padding = 4
                                3 -> padding = 3
                                4 -> padding = 2
                                5 -> padding = 1
                                6 -> padding = 0
                                else -> padding = offset
                            }
                        else
                            padding = offset
                        remoteViews.setViewPadding(viewId, toPixels(context, (padding * 3).toFloat()), 0, 0, 0)
                        val current = weekdayOffset
                        if (current < 2)
                            weekdayOffset = 7
                        else
                            weekdayOffset = current - 1
                    } else {
                        // The week starts on Saturday (7), step 0; with shiftFlag clear the steps
                        // are mirrored, Saturday 6 down to Friday 0.
                        val offset = weekdayOffset
                        if (shiftFlag == 0) {
                            when (offset) {
                                1 -> padding = 5
                                2 -> padding = 4
                                3 -> padding = 3
                                4 -> padding = 2
                                5 -> padding = 1
                                6 -> padding = 0
                                7 -> padding = 6
                                else -> padding = offset
                            }
                        } else
                            padding = offset % 7
                        remoteViews.setViewPadding(viewId, toPixels(context, (padding * 3).toFloat()), 0, 0, 0)
                        val current = weekdayOffset
                        if (current < 2)
                            weekdayOffset = 7
                        else
                            weekdayOffset = current - 1
                    }
                    // Only modes 2 and 3 flip shiftFlag; modes 1 and 4 never read it.
                    updateShiftFlag(layoutVariant)
                } else if (mode == 4) {
                    // Mode 4 reads the same seven weekday keys and defaults as isDayOff: the first
                    // five default to true, "sub" and "ned" to false.
                    val mondayOn = Prefs.getBoolean("pon", true)
                    val tuesdayOn = Prefs.getBoolean("uto", true)
                    val wednesdayOn = Prefs.getBoolean("sri", true)
                    val thursdayOn = Prefs.getBoolean("cet", true)
                    val fridayOn = Prefs.getBoolean("pet", true)
                    val saturdayOn = Prefs.getBoolean("sub", false)
                    val sundayOn = Prefs.getBoolean("ned", false)
                    val offset = weekdayOffset
                    // A slot stays flush when the key for its weekday is true and is indented 12
                    // dp otherwise, so with the defaults only Saturdays and Sundays are indented.
                    if (offset == Calendar.MONDAY && mondayOn || offset == Calendar.TUESDAY && tuesdayOn || offset == Calendar.WEDNESDAY && wednesdayOn || offset == Calendar.THURSDAY && thursdayOn || offset == Calendar.FRIDAY && fridayOn || offset == Calendar.SATURDAY && saturdayOn || offset == Calendar.SUNDAY && sundayOn)
                        remoteViews.setViewPadding(viewId, 0, 0, 0, 0)
                    else
                        remoteViews.setViewPadding(viewId, toPixels(context, 12f), 0, 0, 0)
                    val current = weekdayOffset
                    if (current < 2)
                        weekdayOffset = 7
                    else
                        weekdayOffset = current - 1
                }
            } else {
                // Mode 1: a plain staircase of 3 dp per step counted from the week's first day;
                // shiftFlag is not used.
                val variant = layoutVariant
                // Variant 0: Monday 0 up to Saturday 5, and Sunday's -1 is moved to step 6.
                if (variant == 0) {
                    var offset = weekdayOffset - 2
                    if (offset < 0)
                        offset = 6
                    remoteViews.setViewPadding(viewId, toPixels(context, (offset * 3).toFloat()), 0, 0, 0)
                    val current = weekdayOffset
                    if (current < 2)
                        weekdayOffset = 7
                    else
                        weekdayOffset = current - 1
                } else if (variant == 1) {
                    // Variant 1: Sunday 0 up to Saturday 6, so a Wednesday (4) gets step 3, which
                    // is 9 dp.
                    val offset = weekdayOffset - 1
                    remoteViews.setViewPadding(viewId, toPixels(context, (offset * 3).toFloat()), 0, 0, 0)
                    val current = weekdayOffset
                    if (current < 2)
                        weekdayOffset = 7
                    else
                        weekdayOffset = current - 1
                } else {
                    // Variant 2: Saturday (7) is step 0, and Sunday 1 to Friday 6 keep their own
                    // value as the step.
                    val offset = weekdayOffset
                    val padding: Int
                    if (offset == 7)
                        padding = 0
                    else
                        padding = offset
                    remoteViews.setViewPadding(viewId, toPixels(context, (padding * 3).toFloat()), 0, 0, 0)
                    val current = weekdayOffset
                    if (current < 2)
                        weekdayOffset = 7
                    else
                        weekdayOffset = current - 1
                }
            }
        }

    }

    /**
     * Draws every day into its own PNG, from the last day down, then binds the 31 image slots. Day
     * d goes to file number d + (31 - daysInMonth), so the last day always lands in slot 31 and
     * leading slots 1..shift hold the blanks written by renderCalendar. For example, a 30-day
     * month puts day 1 in slot 2. Returns "i" only if every day from daysInMonth down to 1 was
     * drawn; a failure while binding slots does not change the result.
     */
    private fun renderMonth(): String {
        var day = daysInMonth
        // Number of blank slots before day 1, e.g. 3 for a 28-day month.
        val shift = 31 - day

        // Stays "o" unless the loop reaches day 1.
        var result = "o"

        try {
            while (day > 0) {
                var number = Integer.toString(day)
                // Two digits, e.g. day 5 gives "05"; drawTextBitmap reads the first two characters
                // to match event days.
                if (number.length == 1)
                    number = "0" + number
                // Today is drawn at todayTextSize instead of textSize.
                if (day == today) {
                    // Today is blended only when both transitionColor and transitionColorToday are
                    // on; otherwise it keeps the theme's today color.
                    if (Prefs.getBoolean(PrefKeys.transitionColor, false) && Prefs.getBoolean(PrefKeys.transitionColorToday, false))
                        todayColor = blendDayColor(day)
                    writeBitmap(
                        drawTextBitmap(
                            context,
                            "$number ${dayLabels[day]}",
                            todayColor,
                            todayTextSize.toFloat(),
                            dayFontId,
                            eventDays,
                            highlightColor,
                            calendarColorValue,
                            scale
                        ), "dani" + (day + shift) + fileSuffix, context
                    )
                } else {
                    // Ordinary days are blended whenever transitionColor is on; the off-day branch
                    // below still draws in offDayColor.
                    if (Prefs.getBoolean(PrefKeys.transitionColor, false))
                        dayColor = blendDayColor(day)
                    if (Prefs.getBoolean(PrefKeys.useWeekendColor, false)) {
                        // isDayOff looks the day up in the current month; with the default keys
                        // Saturdays and Sundays count as off.
                        if (isDayOff(day))
                            writeBitmap(
                                drawTextBitmap(
                                    context,
                                    "$number ${dayLabels[day]}",
                                    offDayColor,
                                    textSize.toFloat(),
                                    dayFontId,
                                    eventDays,
                                    highlightColor,
                                    calendarColorValue,
                                    scale
                                ), "dani" + (day + shift) + fileSuffix, context
                            )
                        else
                            writeBitmap(
                                drawTextBitmap(
                                    context,
                                    "$number ${dayLabels[day]}",
                                    dayColor,
                                    textSize.toFloat(),
                                    dayFontId,
                                    eventDays,
                                    highlightColor,
                                    calendarColorValue,
                                    scale
                                ), "dani" + (day + shift) + fileSuffix, context
                            )
                    } else {
                        // Without useWeekendColor every ordinary day uses dayColor, blended or
                        // not.
                        writeBitmap(
                            drawTextBitmap(
                                context,
                                "$number ${dayLabels[day]}",
                                dayColor,
                                textSize.toFloat(),
                                dayFontId,
                                eventDays,
                                highlightColor,
                                calendarColorValue,
                                scale
                            ), "dani" + (day + shift) + fileSuffix, context
                        )
                    }
                }
                // Reached only if every later day was drawn without an exception; failures inside
                // writeBitmap are caught there, so a file that failed to write still leaves "i".
                if (day == 1)
                    result = "i"
                day--

            }
        } catch (e: Exception) {
            // "o" makes updateWidget skip the update, so the widget keeps showing the previous
            // file set.
            e.printStackTrace();
            return "o"
        }

        // Binding runs from slot 31 down to slot 1 because each setDayPadding call reads and then
        // steps back weekdayOffset, which starts at the last day's weekday. Every slot gets a URI,
        // including the leading blanks whose files renderCalendar wrote.
        try {
            val separator = File.separator
            // FileProvider turns the private file into a content URI; if the path is not under a
            // directory the provider exposes, getUriForFile throws IllegalArgumentException and
            // the remaining slots stay unbound.
            remoteViews.setImageViewUri(
                ViewIds.day_31,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani31$fileSuffix")
                )
            )
            // This padding is computed with weekdayOffset still at the weekday that
            // setWeekdayOffset recorded.
            setDayPadding(ViewIds.day_31, 31)
            remoteViews.setImageViewUri(
                ViewIds.day_30,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani30$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_30, 30)
            remoteViews.setImageViewUri(
                ViewIds.day_29,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani29$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_29, 29)
            remoteViews.setImageViewUri(
                ViewIds.day_28,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani28$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_28, 28)
            remoteViews.setImageViewUri(
                ViewIds.day_27,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani27$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_27, 27)
            remoteViews.setImageViewUri(
                ViewIds.day_26,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani26$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_26, 26)
            remoteViews.setImageViewUri(
                ViewIds.day_25,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani25$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_25, 25)
            remoteViews.setImageViewUri(
                ViewIds.day_24,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani24$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_24, 24)
            remoteViews.setImageViewUri(
                ViewIds.day_23,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani23$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_23, 23)
            remoteViews.setImageViewUri(
                ViewIds.day_22,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani22$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_22, 22)
            remoteViews.setImageViewUri(
                ViewIds.day_21,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani21$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_21, 21)
            remoteViews.setImageViewUri(
                ViewIds.day_20,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani20$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_20, 20)
            remoteViews.setImageViewUri(
                ViewIds.day_19,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani19$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_19, 19)
            remoteViews.setImageViewUri(
                ViewIds.day_18,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani18$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_18, 18)
            remoteViews.setImageViewUri(
                ViewIds.day_17,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani17$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_17, 17)
            remoteViews.setImageViewUri(
                ViewIds.day_16,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani16$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_16, 16)
            remoteViews.setImageViewUri(
                ViewIds.day_15,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani15$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_15, 15)
            remoteViews.setImageViewUri(
                ViewIds.day_14,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani14$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_14, 14)
            remoteViews.setImageViewUri(
                ViewIds.day_13,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani13$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_13, 13)
            remoteViews.setImageViewUri(
                ViewIds.day_12,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani12$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_12, 12)
            remoteViews.setImageViewUri(
                ViewIds.day_11,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani11$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_11, 11)
            remoteViews.setImageViewUri(
                ViewIds.day_10,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani10$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_10, 10)
            remoteViews.setImageViewUri(
                ViewIds.day_9,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani9$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_9, 9)
            remoteViews.setImageViewUri(
                ViewIds.day_8,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani8$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_8, 8)
            remoteViews.setImageViewUri(
                ViewIds.day_7,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani7$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_7, 7)
            remoteViews.setImageViewUri(
                ViewIds.day_6,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani6$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_6, 6)
            remoteViews.setImageViewUri(
                ViewIds.day_5,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani5$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_5, 5)
            remoteViews.setImageViewUri(
                ViewIds.day_4,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani4$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_4, 4)
            remoteViews.setImageViewUri(
                ViewIds.day_3,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani3$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_3, 3)
            remoteViews.setImageViewUri(
                ViewIds.day_2,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani2$fileSuffix")
                )
            )
            setDayPadding(ViewIds.day_2, 2)
            remoteViews.setImageViewUri(
                ViewIds.day_1,
                FileProvider.getUriForFile(
                    context,
                    "com.prowidgetstudio.fileprovider",
                    File(context.filesDir.toString() + separator + "dani1$fileSuffix")
                )
            )
            // Slot 1 holds day 1 only in a 31-day month; otherwise it is a blank and setDayPadding
            // skips it.
            setDayPadding(ViewIds.day_1, 1)
        } catch (e: Exception) {
            // Slots bound before a failure keep their new URIs and padding in remoteViews.
            e.printStackTrace();
        }

        return result
    }

    /**
     * Flips shiftFlag when the step just taken in setDayPadding landed on the day before the
     * week's first day: Sunday (1) for variant 0, Saturday (7) for variant 1, Friday (6) for
     * variant 2. Any other variant never flips it.
     */
    private fun updateShiftFlag(variant: Int) {
        if (variant == 0 && weekdayOffset == 1)
            if (shiftFlag == 0) shiftFlag = 1
            else shiftFlag = 0
        else if (variant == 1 && weekdayOffset == 7)
            if (shiftFlag == 0) shiftFlag = 1
            else shiftFlag = 0
        else if (variant == 2 && weekdayOffset == 6)
            if (shiftFlag == 0) shiftFlag = 1
            else shiftFlag = 0
    }

    /**
     * Records the weekday of the month's last day. renderCalendar calls it for each of days 31 to
     * 28 that exists, starting from the top, and the first call wins because later ones find
     * weekdayOffset non-zero. Values above 7 would be reduced by 7, but the callers pass 1 to 7.
     */
    private fun setWeekdayOffset(weekday: Int) {
        if (weekdayOffset == 0)
            if (weekday > 7)
                weekdayOffset = weekday - 7
            else weekdayOffset = weekday
    }

    // Interpolates each ARGB channel between the start and end colors over the days of the month.
    private fun blendDayColor(day: Int): Int {
        // Both getters give hex digits without the '#', with the colours the Effects tab shows when
        // none is stored. parseColor throws on a malformed stored value, which renderMonth catches
        // and turns into "o".
        val startColor = Color.parseColor("#" + ThemeColors.getTransitionStartColorHex(true))
        val endColor = Color.parseColor("#" + ThemeColors.getTransitionEndColorHex(true))
        // Splits each ARGB color into 8-bit channels by shifting and masking; shr keeps the sign,
        // so the mask is what holds alpha within 0..255.
        var startA = startColor shr 24 and 255
        var startR = startColor shr 16 and 255
        var startG = startColor shr 8 and 255
        var startB = startColor and 255
        val endA = endColor shr 24 and 255
        val endR = endColor shr 16 and 255
        val endG = endColor shr 8 and 255
        val endB = endColor and 255
        // Moves each channel by the fraction (day - 1) / (daysInMonth - 1) of the distance, with
        // integer division truncating: from 0 to 255 in a 31-day month, day 16 gives 255 * 15 / 30
        // = 127. Day 1 yields the start value and the last day the end value.
        if (startA != endA)
            if (startA > endA)
                startA -= (startA - endA) * (day - 1) / (daysInMonth - 1)
            else
                startA += (endA - startA) * (day - 1) / (daysInMonth - 1)
        if (startR != endR)
            if (startR > endR)
                startR -= (startR - endR) * (day - 1) / (daysInMonth - 1)
            else
                startR += (endR - startR) * (day - 1) / (daysInMonth - 1)
        if (startG != endG)
            if (startG > endG)
                startG -= (startG - endG) * (day - 1) / (daysInMonth - 1)
            else
                startG += (endG - startG) * (day - 1) / (daysInMonth - 1)
        if (startB != endB)
            if (startB > endB)
                startB -= (startB - endB) * (day - 1) / (daysInMonth - 1)
            else
                startB += (endB - startB) * (day - 1) / (daysInMonth - 1)
        // Repacks the channels; -0x1000000 is the 0xFF000000 mask written as a signed Int.
        return ((startA shl 24) and -0x1000000) or ((startR shl 16) and 0xFF0000) or ((startG shl 8) and 0xFF00) or (startB and 255)
    }

    /**
     * Reports whether the weekday of the given day in the current month is switched off in
     * preferences; the keys and defaults match mode 4 of setDayPadding, so Saturday and Sunday
     * count as off unless their keys are set true.
     */
    private fun isDayOff(day: Int): Boolean {
        val instance = Calendar.getInstance()
        // Only the day of month changes, so year and month come from the current date.
        instance[Calendar.DAY_OF_MONTH] = day
        val dayOfWeek = instance[Calendar.DAY_OF_WEEK]
        return when (dayOfWeek) {
            Calendar.MONDAY -> !Prefs.getBoolean("pon", true)
            Calendar.TUESDAY -> !Prefs.getBoolean("uto", true)
            Calendar.WEDNESDAY -> !Prefs.getBoolean("sri", true)
            Calendar.THURSDAY -> !Prefs.getBoolean("cet", true)
            Calendar.FRIDAY -> !Prefs.getBoolean("pet", true)
            Calendar.SATURDAY -> !Prefs.getBoolean("sub", false)
            else -> !Prefs.getBoolean("ned", false)
        }
    }

    /**
     * Applies a finished render on the main thread. "o" does nothing, leaving the widget on its
     * current files and PrefKeys.uri unchanged, so the next refresh draws into the same suffix
     * again.
     */
    private fun updateWidget(state: String) {
        if (state == "i") {
            // Recording the suffix just drawn makes the next renderCalendar pick the other one.
            if (fileSuffix == "a")
                Prefs.putString(PrefKeys.uri, "a")
            else
                Prefs.putString(PrefKeys.uri, "b")
            try {
                // The click intent is set on the root layout of the same RemoteViews that carries
                // the new URIs and padding.
                remoteViews.setOnClickPendingIntent(ViewIds.widget_layout, pendingIntent)
                // updateAppWidget with a ComponentName replaces the views of every instance of the
                // Widget provider.
                val name = ComponentName(
                    context,
                    Widget::class.java
                )
                appWidgetManager.updateAppWidget(name, remoteViews)
                // Today's day of month from CalendarHelper is stored only after the update call
                // returned without an exception.
                Prefs.putInt(PrefKeys.currentDayKey, CalendarHelper.getCurrentDayOfMonth())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Fills the instance fields in order (names, events, colors and sizes, suffix, labels),
     * because each later step reads the earlier ones. It then writes blank files for the slots
     * before day 1, sets the month title image and returns the result of renderMonth, which
     * depends on all of these fields.
     */
    private fun renderCalendar(): String {

        // A saved translation is one string of 19 fields joined by "sep3917x": months January to
        // December, then weekdays Sunday to Saturday, as the assignments below read them.
        val translation = Prefs.getString(PrefKeys.translation, "")
        // Unless a saved translation gives all 19 names, names come from the default locale with
        // the first letter upper case and the rest lower case, e.g. "MON" becomes "Mon".
        // shortWeekdays is indexed from Calendar.SUNDAY (1) to SATURDAY (7).
        if (translation.split("sep3917x").dropLastWhile { it.isEmpty() }.size < 19) {
            val shortWeekdays = DateFormatSymbols.getInstance().shortWeekdays
            var first = shortWeekdays[1].substring(0, 1).uppercase(Locale.getDefault())

            val sunText = shortWeekdays[1]
            val sunRest = sunText.substring(1).lowercase(Locale.getDefault())
            sunday = "$first$sunRest"
            first = shortWeekdays[2].substring(0, 1).uppercase(Locale.getDefault())
            val monText = shortWeekdays[2]
            val monRest = monText.substring(1).lowercase(Locale.getDefault())
            monday = "$first$monRest"
            first = shortWeekdays[3].substring(0, 1).uppercase(Locale.getDefault())
            val tueText = shortWeekdays[3]
            val tueRest = tueText.substring(1).lowercase(Locale.getDefault())
            tuesday = "$first$tueRest"
            first = shortWeekdays[4].substring(0, 1).uppercase(Locale.getDefault())
            val wedText = shortWeekdays[4]
            val wedRest = wedText.substring(1).lowercase(Locale.getDefault())
            wednesday = "$first$wedRest"
            first = shortWeekdays[5].substring(0, 1).uppercase(Locale.getDefault())
            val thuText = shortWeekdays[5]
            val thuRest = thuText.substring(1).lowercase(Locale.getDefault())
            thursday = "$first$thuRest"
            first = shortWeekdays[6].substring(0, 1).uppercase(Locale.getDefault())
            val friText = shortWeekdays[6]
            val friRest = friText.substring(1).lowercase(Locale.getDefault())
            friday = "$first$friRest"
            first = shortWeekdays[7].substring(0, 1).uppercase(Locale.getDefault())
            val satText = shortWeekdays[7]
            val satRest = satText.substring(1).lowercase(Locale.getDefault())
            saturday = "$first$satRest"
            // DateFormatSymbols.months has a thirteenth, empty entry, so only indexes 0 to 11 are
            // read.
            val months = DateFormatSymbols.getInstance().months
            first = months[0].substring(0, 1).uppercase(Locale.getDefault())
            val janText = months[0]
            val janRest = janText.substring(1).lowercase(Locale.getDefault())
            january = "$first$janRest"
            first = months[1].substring(0, 1).uppercase(Locale.getDefault())
            val febText = months[1]
            val febRest = febText.substring(1).lowercase(Locale.getDefault())
            february = "$first$febRest"
            first = months[2].substring(0, 1).uppercase(Locale.getDefault())
            val marText = months[2]
            val marRest = marText.substring(1).lowercase(Locale.getDefault())
            march = "$first$marRest"
            first = months[3].substring(0, 1).uppercase(Locale.getDefault())
            val aprText = months[3]
            val aprRest = aprText.substring(1).lowercase(Locale.getDefault())
            april = "$first$aprRest"
            first = months[4].substring(0, 1).uppercase(Locale.getDefault())
            val mayText = months[4]
            val mayRest = mayText.substring(1).lowercase(Locale.getDefault())
            may = "$first$mayRest"
            first = months[5].substring(0, 1).uppercase(Locale.getDefault())
            val junText = months[5]
            val junRest = junText.substring(1).lowercase(Locale.getDefault())
            june = "$first$junRest"
            first = months[6].substring(0, 1).uppercase(Locale.getDefault())
            val julText = months[6]
            val julRest = julText.substring(1).lowercase(Locale.getDefault())
            july = "$first$julRest"
            first = months[7].substring(0, 1).uppercase(Locale.getDefault())
            val augText = months[7]
            val augRest = augText.substring(1).lowercase(Locale.getDefault())
            august = "$first$augRest"
            first = months[8].substring(0, 1).uppercase(Locale.getDefault())
            val sepText = months[8]
            val sepRest = sepText.substring(1).lowercase(Locale.getDefault())
            september = "$first$sepRest"
            first = months[9].substring(0, 1).uppercase(Locale.getDefault())
            val octText = months[9]
            val octRest = octText.substring(1).lowercase(Locale.getDefault())
            october = "$first$octRest"
            first = months[10].substring(0, 1).uppercase(Locale.getDefault())
            val novText = months[10]
            val novRest = novText.substring(1).lowercase(Locale.getDefault())
            november = "$first$novRest"
            first = months[11].substring(0, 1).uppercase(Locale.getDefault())
            val decText = months[11]
            val decRest = decText.substring(1).lowercase(Locale.getDefault())
            december = "$first$decRest"
        }
        // Any translation longer than one character is applied over the locale names, even one
        // with fewer than 19 fields.
        if (translation.length > 1) {
            try {
                // Regex.split with limit 0 keeps trailing empty strings, which the block below
                // removes.
                val list = Regex("sep3917x").split(translation, 0)
                // Drops trailing empty fields, as the size check above does, so a separator at the
                // end adds no empty name; a list of only empty fields becomes empty, and then
                // parts[0] throws.
                val trimmed: List<String> = run {
                    if (!list.isEmpty()) {
                        val iterator = list.listIterator(list.size)
                        do {
                            if (!iterator.hasPrevious())
                                return@run emptyList()
                        } while (iterator.previous().length == 0)

                        return@run list.take(iterator.nextIndex() + 1)
                    }
                    emptyList()
                }
                val parts = trimmed.toTypedArray()

                // With fewer than 19 fields the array access throws. The exception is reported,
                // names assigned before the failing index keep their translated text, and the rest
                // keep their locale names.
                january = parts[0]
                february = parts[1]
                march = parts[2]
                april = parts[3]
                may = parts[4]
                june = parts[5]
                july = parts[6]
                august = parts[7]
                september = parts[8]
                october = parts[9]
                november = parts[10]
                december = parts[11]
                sunday = parts[12]
                monday = parts[13]
                tuesday = parts[14]
                wednesday = parts[15]
                thursday = parts[16]
                friday = parts[17]
                saturday = parts[18]
            } catch (e: ArrayIndexOutOfBoundsException) {
                ErrorReporter.report(e)
                e.printStackTrace()
            }
        }

        AppLogger.log(this, "sync calendar...")
        // Events are read only when showCalendarEvents is on; otherwise eventDays keeps its
        // previous value, which is null on a new object.
        if (Prefs.getBoolean(PrefKeys.showCalendarEvents, false)) {
            try {
                eventDays = null
                // A null list or entry throws through !!, which the catch below prints; eventDays
                // then keeps the days appended so far.
                val startTimes = CalendarHelper.getEventStartTimes(context)!!
                val count = startTimes.size
                for (index in 0 until count) {
                    val dayMillis = startTimes[index]!!
                    // Only the two-digit day of month of each start time is kept, in the default
                    // time zone, so events are matched to days by number alone.
                    val format: DateFormat = SimpleDateFormat("dd")
                    val calendar: Calendar = Calendar.getInstance()
                    calendar.setTimeInMillis(dayMillis)
                    // Each event adds ",dd", e.g. events on the 3rd and 17th add ",03,17".
                    eventDays += ",${format.format(calendar.getTime())}"
                }
                // The list goes to CalendarHelper.saveCalendarState only after every entry was
                // converted.
                CalendarHelper.saveCalendarState(startTimes)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Theme colors are read on every refresh, which also resets todayColor and dayColor from
        // any blend left by a previous render.
        todayColor = ThemeColors.getTodayColor(true)
        dayColor = ThemeColors.getDayColor(true)
        offDayColor = ThemeColors.getWeekendColor(true)
        highlightColor = ThemeColors.getEventColor(true)
        calendarColorValue = ThemeColors.getEventColorHex(false)
        // The day images are drawn in the header font chosen on the Font & Translation tab.
        dayFontId = Prefs.getInt(PrefKeys.fontId, 0)
        // textSize feeds the day images, the blank heights and todayTextSize, so it must be read
        // before the blanks are written below.
        textSize = ThemeColors.getDayTextSize(context)
        val monthFontSize = ThemeColors.getMonthTitleSize()
        todayTextSize = ThemeColors.applyPercentScale(textSize)
        val monthTextOffset = ThemeColors.getMonthTitleOffset()
        scale = ThemeColors.getScaleFactor()
        // Both are read before renderMonth, which passes them to setDayPadding for every slot.
        layoutMode = ThemeColors.getLayoutStyle()
        layoutVariant = ThemeColors.getFirstDayOfWeek()
        // Alternates between "a" and "b" on each refresh.
        fileSuffix = if (Prefs.getString(PrefKeys.uri, "") == "a") "b" else "a"
        // One Calendar snapshot supplies the month length, today's weekday and date, and the
        // month, so all of them agree.
        val instance = Calendar.getInstance()
        var actualMaximum = instance.getActualMaximum(Calendar.DAY_OF_MONTH)
        val weekday = instance[Calendar.DAY_OF_WEEK]
        today = instance[Calendar.DAY_OF_MONTH]
        val month = instance[Calendar.MONTH]
        daysInMonth = actualMaximum

        // today modulo 7, written without the % operator.
        val todayRemainder = today - today / 7 * 7
        // Weekday names by Calendar.DAY_OF_WEEK, Sunday 1 to Saturday 7; index 0 and the second
        // copy at 8 to 14 are never selected, because each computed index is folded into 1..7.
        val labels = arrayOfNulls<String>(15)
        labels[0] = " "
        labels[1] = sunday
        labels[2] = monday
        labels[3] = tuesday
        labels[4] = wednesday
        labels[5] = thursday
        labels[6] = friday
        labels[7] = saturday
        labels[8] = sunday
        labels[9] = monday
        labels[10] = tuesday
        labels[11] = wednesday
        labels[12] = thursday
        labels[13] = friday
        labels[14] = saturday
        // Weekday label for each day, counted back from the last day of the month.
        if (actualMaximum == 31) {
            // index = d % 7 - today % 7 + weekday, folded into 1..7, gives the weekday of day d.
            // Example: today is the 10th, a Wednesday (4); day 14 gives 0 - 3 + 4 = 1, Sunday, and
            // day 13 gives 6 - 3 + 4 = 7, Saturday.
            var index = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
            if (index > 7) index -= index / 7 * 7
            if (index < 1) index += 7
            // The first of these calls, for the month's last day, fixes weekdayOffset for
            // setDayPadding.
            setWeekdayOffset(index)
            dayLabels[31] = labels[index]
            // Lowering actualMaximum makes it the next day number, so each test below sees the day
            // it checks, and the chain ends at day 27.
            --actualMaximum
        } else {
            // In a shorter month slot 1 is blank: a transparent image one pixel wide is written
            // under the current suffix, so slot 1 has a file to point to.
            writeBitmap(createBlankBitmap((textSize * scale).toInt()), "dani1$fileSuffix", context)
        }
        if (actualMaximum == 30) {
            var index = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
            if (index > 7) index -= index / 7 * 7
            if (index < 1) index += 7
            setWeekdayOffset(index)
            dayLabels[30] = labels[index]
            --actualMaximum
        } else {
            // Slot 2 is blank only in months of 29 days or fewer, and slot 3 only in 28-day
            // months.
            writeBitmap(createBlankBitmap((textSize * scale).toInt()), "dani2$fileSuffix", context)
        }
        if (actualMaximum == 29) {
            var index = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
            if (index > 7) index -= index / 7 * 7
            if (index < 1) index += 7
            setWeekdayOffset(index)
            dayLabels[29] = labels[index]
            --actualMaximum
        } else {
            writeBitmap(createBlankBitmap((textSize * scale).toInt()), "dani3$fileSuffix", context)
        }
        if (actualMaximum == 28) {
            var index = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
            if (index > 7) index -= index / 7 * 7
            if (index < 1) index += 7
            setWeekdayOffset(index)
            dayLabels[28] = labels[index]
            --actualMaximum
        } else {
            writeBitmap(createBlankBitmap((textSize * scale).toInt()), "dani4$fileSuffix", context)
        }
        // From day 27 down every month has the day, so the same formula runs without a test and
        // without setWeekdayOffset.
        val raw27 = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
        // The same folding as above: values 8 to 13 drop by 7, and values below 1 rise by 7.
        val wrapped27 = if (raw27 <= 7) raw27 else raw27 - raw27 / 7 * 7
        val index27 = if (wrapped27 >= 1) wrapped27 else wrapped27 + 7
        dayLabels[27] = labels[index27]
        --actualMaximum
        val raw26 = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
        val wrapped26 = if (raw26 <= 7) raw26 else raw26 - raw26 / 7 * 7
        val index26 = if (wrapped26 >= 1) wrapped26 else wrapped26 + 7
        dayLabels[26] = labels[index26]
        --actualMaximum
        val raw25 = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
        val wrapped25 = if (raw25 <= 7) raw25 else raw25 - raw25 / 7 * 7
        val index25 = if (wrapped25 >= 1) wrapped25 else wrapped25 + 7
        dayLabels[25] = labels[index25]
        --actualMaximum
        val raw24 = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
        val wrapped24 = if (raw24 <= 7) raw24 else raw24 - raw24 / 7 * 7
        val index24 = if (wrapped24 >= 1) wrapped24 else wrapped24 + 7
        dayLabels[24] = labels[index24]
        --actualMaximum
        val raw23 = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
        val wrapped23 = if (raw23 <= 7) raw23 else raw23 - raw23 / 7 * 7
        val index23 = if (wrapped23 >= 1) wrapped23 else wrapped23 + 7
        dayLabels[23] = labels[index23]
        --actualMaximum
        val raw22 = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
        val wrapped22 = if (raw22 <= 7) raw22 else raw22 - raw22 / 7 * 7
        val index22 = if (wrapped22 >= 1) wrapped22 else wrapped22 + 7
        dayLabels[22] = labels[index22]
        --actualMaximum
        val raw21 = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
        val wrapped21 = if (raw21 <= 7) raw21 else raw21 - raw21 / 7 * 7
        val index21 = if (wrapped21 >= 1) wrapped21 else wrapped21 + 7
        dayLabels[21] = labels[index21]
        --actualMaximum
        val raw20 = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
        val wrapped20 = if (raw20 <= 7) raw20 else raw20 - raw20 / 7 * 7
        val index20 = if (wrapped20 >= 1) wrapped20 else wrapped20 + 7
        dayLabels[20] = labels[index20]
        --actualMaximum
        val raw19 = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
        val wrapped19 = if (raw19 <= 7) raw19 else raw19 - raw19 / 7 * 7
        val index19 = if (wrapped19 >= 1) wrapped19 else wrapped19 + 7
        dayLabels[19] = labels[index19]
        --actualMaximum
        val raw18 = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
        val wrapped18 = if (raw18 <= 7) raw18 else raw18 - raw18 / 7 * 7
        val index18 = if (wrapped18 >= 1) wrapped18 else wrapped18 + 7
        dayLabels[18] = labels[index18]
        --actualMaximum
        val raw17 = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
        val wrapped17 = if (raw17 <= 7) raw17 else raw17 - raw17 / 7 * 7
        val index17 = if (wrapped17 >= 1) wrapped17 else wrapped17 + 7
        dayLabels[17] = labels[index17]
        --actualMaximum
        val raw16 = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
        val wrapped16 = if (raw16 <= 7) raw16 else raw16 - raw16 / 7 * 7
        val index16 = if (wrapped16 >= 1) wrapped16 else wrapped16 + 7
        dayLabels[16] = labels[index16]
        --actualMaximum
        val raw15 = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
        val wrapped15 = if (raw15 <= 7) raw15 else raw15 - raw15 / 7 * 7
        val index15 = if (wrapped15 >= 1) wrapped15 else wrapped15 + 7
        dayLabels[15] = labels[index15]
        --actualMaximum
        val raw14 = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
        val wrapped14 = if (raw14 <= 7) raw14 else raw14 - raw14 / 7 * 7
        val index14 = if (wrapped14 >= 1) wrapped14 else wrapped14 + 7
        dayLabels[14] = labels[index14]
        --actualMaximum
        val raw13 = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
        val wrapped13 = if (raw13 <= 7) raw13 else raw13 - raw13 / 7 * 7
        val index13 = if (wrapped13 >= 1) wrapped13 else wrapped13 + 7
        dayLabels[13] = labels[index13]
        --actualMaximum
        val raw12 = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
        val wrapped12 = if (raw12 <= 7) raw12 else raw12 - raw12 / 7 * 7
        val index12 = if (wrapped12 >= 1) wrapped12 else wrapped12 + 7
        dayLabels[12] = labels[index12]
        --actualMaximum
        val raw11 = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
        val wrapped11 = if (raw11 <= 7) raw11 else raw11 - raw11 / 7 * 7
        val index11 = if (wrapped11 >= 1) wrapped11 else wrapped11 + 7
        dayLabels[11] = labels[index11]
        --actualMaximum
        val raw10 = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
        val wrapped10 = if (raw10 <= 7) raw10 else raw10 - raw10 / 7 * 7
        val index10 = if (wrapped10 >= 1) wrapped10 else wrapped10 + 7
        dayLabels[10] = labels[index10]
        --actualMaximum
        val raw9 = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
        val wrapped9 = if (raw9 <= 7) raw9 else raw9 - raw9 / 7 * 7
        val index9 = if (wrapped9 >= 1) wrapped9 else wrapped9 + 7
        dayLabels[9] = labels[index9]
        --actualMaximum
        val raw8 = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
        val wrapped8 = if (raw8 <= 7) raw8 else raw8 - raw8 / 7 * 7
        val index8 = if (wrapped8 >= 1) wrapped8 else wrapped8 + 7
        dayLabels[8] = labels[index8]
        --actualMaximum
        val raw7 = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
        val wrapped7 = if (raw7 <= 7) raw7 else raw7 - raw7 / 7 * 7
        val index7 = if (wrapped7 >= 1) wrapped7 else wrapped7 + 7
        dayLabels[7] = labels[index7]
        --actualMaximum
        val raw6 = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
        val wrapped6 = if (raw6 <= 7) raw6 else raw6 - raw6 / 7 * 7
        val index6 = if (wrapped6 >= 1) wrapped6 else wrapped6 + 7
        dayLabels[6] = labels[index6]
        --actualMaximum
        val raw5 = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
        val wrapped5 = if (raw5 <= 7) raw5 else raw5 - raw5 / 7 * 7
        val index5 = if (wrapped5 >= 1) wrapped5 else wrapped5 + 7
        dayLabels[5] = labels[index5]
        --actualMaximum
        val raw4 = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
        val wrapped4 = if (raw4 <= 7) raw4 else raw4 - raw4 / 7 * 7
        val index4 = if (wrapped4 >= 1) wrapped4 else wrapped4 + 7
        dayLabels[4] = labels[index4]
        --actualMaximum
        val raw3 = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
        val wrapped3 = if (raw3 <= 7) raw3 else raw3 - raw3 / 7 * 7
        val index3 = if (wrapped3 >= 1) wrapped3 else wrapped3 + 7
        dayLabels[3] = labels[index3]
        --actualMaximum
        val raw2 = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
        val wrapped2 = if (raw2 <= 7) raw2 else raw2 - raw2 / 7 * 7
        val index2 = if (wrapped2 >= 1) wrapped2 else wrapped2 + 7
        dayLabels[2] = labels[index2]
        --actualMaximum
        val raw1 = actualMaximum - actualMaximum / 7 * 7 - todayRemainder + weekday
        val wrapped1 = if (raw1 <= 7) raw1 else raw1 - raw1 / 7 * 7
        val index1 = if (wrapped1 >= 1) wrapped1 else wrapped1 + 7
        // After this line every dayLabels entry from 1 to daysInMonth is set.
        dayLabels[1] = labels[index1]

        val monthName: String
        // Calendar.MONTH is 0-based; December is reached through the else branch.
        when (month) {
            Calendar.JANUARY -> monthName = january
            Calendar.FEBRUARY -> monthName = february
            Calendar.MARCH -> monthName = march
            Calendar.APRIL -> monthName = april
            Calendar.MAY -> monthName = may
            Calendar.JUNE -> monthName = june
            Calendar.JULY -> monthName = july
            Calendar.AUGUST -> monthName = august
            Calendar.SEPTEMBER -> monthName = september
            Calendar.OCTOBER -> monthName = october
            Calendar.NOVEMBER -> monthName = november
            else -> monthName = december
        }
        // The title uses todayColor as read from the theme, since renderMonth, which may blend it,
        // runs afterwards.
        val monthBitmap: Bitmap = drawVerticalBitmap(context, monthName, todayColor, monthFontSize.toFloat(), monthTextOffset)
        // The title is set as a bitmap directly on the RemoteViews, while the day slots reference
        // files.
        remoteViews.setImageViewBitmap(ViewIds.month_img, monthBitmap)
        // The day files and slot bindings come last; the returned "i" or "o" decides whether
        // updateWidget publishes anything.
        return renderMonth()
    }


    /**
     * Starts one refresh in the given scope, with drawing and file writes on Dispatchers.IO and
     * only the widget update on Dispatchers.Main. Two refreshes running at once on one instance
     * would share its mutable fields, so calls should not overlap.
     */
    fun launchRefresh(coroutineScope: CoroutineScope) {
        coroutineScope.launch(Dispatchers.IO) {
            val state = renderCalendar()
            // updateWidget runs after renderCalendar has returned, so it sees the final
            // remoteViews and fileSuffix.
            withContext(Dispatchers.Main) {
                updateWidget(state)
            }
        }
    }

    /**
     * Helpers with no access to instance fields; every input comes in as a parameter or from
     * Prefs.
     */
    companion object BitmapRenderer {
        /**
         * Draws text rotated to read bottom to top, in a bitmap as wide as the font size in pixels
         * and as tall as the measured text; a larger offset moves the baseline further right, in
         * pixels.
         */
        private fun drawVerticalBitmap(
            context: Context,
            text: String,
            color: Int,
            size: Float,
            offset: Int
        ): Bitmap {
            val fontSizePx: Int = toPixels(context, size)
            // The month title has its own font when useMonthFont is on; otherwise it shares the
            // day font from PrefKeys.fontId.
            val fontId: Int =
                if (Prefs.getBoolean(PrefKeys.useMonthFont, false)) Prefs.getInt(
                    PrefKeys.monthFontId,
                    0
                ) else Prefs.getInt(PrefKeys.fontId, 0)
            val paint = Paint()
            val typeface: Typeface?

            typeface = try {
                // Font 0 means the platform default; any other value is a font resource id loaded
                // through ResourcesCompat.
                if (fontId == 0) Typeface.DEFAULT else ResourcesCompat.getFont(context, fontId)
            } catch (e: Exception) {
                e.printStackTrace()
                // A font that fails to load is reset to "Default" and id 0 in whichever preference
                // supplied it, so later renders skip the failing resource.
                if (Prefs.getBoolean(PrefKeys.useMonthFont, false)) {
                    Prefs.putString(PrefKeys.monthFont, "Default")
                    Prefs.putInt(PrefKeys.monthFontId, 0)
                } else {
                    Prefs.putString(PrefKeys.fontName, "Default")
                    Prefs.putInt(PrefKeys.fontId, 0)
                }
                Typeface.DEFAULT
            }

            paint.isAntiAlias = true
            paint.setTypeface(typeface)
            paint.color = color
            paint.textSize = fontSizePx.toFloat()
            paint.textAlign = Paint.Align.LEFT
            paint.setShadowLayer(1.0f, 1.0f, 1.0f, Color.GRAY)
            // Spacing is stored in hundredths of an em: 10 gives a letterSpacing of 0.1.
            val spacing = Prefs.getInt(PrefKeys.spacing, 0)
            if (spacing != 0) {
                paint.letterSpacing = spacing.toFloat() / 100
            }

            // Letter spacing is applied before measureText, so the bitmap height matches the
            // spaced text; width and height are swapped relative to the text because it is drawn
            // rotated.
            val bitmap = Bitmap.createBitmap(fontSizePx, paint.measureText(text).toInt(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            // Text runs bottom-to-top.
            canvas.rotate(-90f, 0.0f, 0.0f)
            // After rotate(-90), a canvas point (x, y) lands at bitmap (y, -x), so drawing from x
            // = -width to 0 fills the bitmap from bottom to top, and glyphs grow to the left of
            // the baseline column fontSizePx - size / 2 + offset. A 20 dp title at density 2 gives
            // fontSizePx 40, so with offset 0 the baseline is at column 30.
            canvas.drawText(
                text,
                -paint.measureText(text),
                fontSizePx.toFloat() - size / 2.0f + offset.toFloat(),
                paint
            )


            return bitmap
        }

        /**
         * Draws one day's text on a transparent bitmap sized to the text, in the event color when
         * the text's day number is in markedDays and in color otherwise. The size is scaled here,
         * so callers pass the unscaled size.
         */
        private fun drawTextBitmap(
            context: Context,
            text: String,
            color: Int,
            size: Float,
            fontId: Int,
            markedDays: String?,
            markColor: Int,
            markColorHex: String,
            scale: Float
        ): Bitmap {
            if (markedDays != null) {
                // This relies on the text starting with the zero-padded two-digit day from
                // renderMonth. markedDays is the comma-separated list of "dd" values built in
                // renderCalendar.
                val dayNumber = text.substring(0, 2)
                // contains is a plain substring test; the entries are pairs of digits separated by
                // commas, so "12" matches only an entry of 12.
                if (markedDays.contains(dayNumber)) {
                    // Above size 25 the hex string is used with alpha forced to FF; at 25 or below
                    // the int color is used as given.
                    val markedColor: Int =
                        if (size > 25.0f) Color.parseColor("#FF" + markColorHex) else markColor

                    val fontSize: Int = (size * scale).toInt()
                    // Horizontal padding is one ninth of the scaled size on each side, truncated;
                    // size 20 with scale 1.5 gives fontSize 30 and padding 3.
                    val padding = fontSize / 9

                    val paint = Paint()
                    val typeface: Typeface? = try {
                        if (fontId == 0) Typeface.DEFAULT else ResourcesCompat.getFont(context, fontId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Only this branch resets the day font preference on failure; the unmarked
                        // branch below just falls back to the default typeface.
                        Prefs.putString(PrefKeys.fontName, "Default")
                        Prefs.putInt(PrefKeys.fontId, 0)
                        Typeface.DEFAULT
                    }

                    paint.isAntiAlias = true
                    paint.setTypeface(typeface)
                    paint.color = markedColor
                    paint.textSize = fontSize.toFloat()
                    paint.setShadowLayer(1.0f, 1.0f, 1.0f, Color.GRAY)
                    // Width is the measured text plus both paddings, and height is fontSize / 0.8
                    // truncated, e.g. 37 px for fontSize 30, leaving room under the baseline drawn
                    // at y = fontSize.
                    val bitmap: Bitmap =
                        Bitmap.createBitmap(
                            (paint.measureText(text) + padding * 2).toInt(),
                            ((fontSize / 0.8).toInt()),
                            Bitmap.Config.ARGB_8888
                        )
                    Canvas(bitmap).drawText(
                        text,
                        padding.toFloat(),
                        fontSize.toFloat(),
                        paint
                    )
                    return bitmap
                }
            }

            // Unmarked days use the same geometry as the marked branch, so marking a day does not
            // change its image's dimensions.
            val fontSize: Int = (size * scale).toInt()
            val padding = fontSize / 9

            val paint = Paint()
            val typeface: Typeface? = try {
                if (fontId == 0) Typeface.DEFAULT else ResourcesCompat.getFont(context, fontId)
            } catch (e: Exception) {
                e.printStackTrace()
                Typeface.DEFAULT
            }

            paint.isAntiAlias = true
            paint.setTypeface(typeface)
            paint.color = color
            paint.textSize = fontSize.toFloat()
            paint.setShadowLayer(1.0f, 1.0f, 1.0f, Color.GRAY)
            val bitmap: Bitmap =
                Bitmap.createBitmap((paint.measureText(text) + padding * 2).toInt(), (fontSize / 0.8).toInt(), Bitmap.Config.ARGB_8888)
            Canvas(bitmap).drawText(text, padding.toFloat(), fontSize.toFloat(), paint)
            return bitmap
        }

        /**
         * Writes the bitmap as a PNG into the app's files directory under the given name,
         * replacing any existing file. Errors are printed and not rethrown, so callers cannot tell
         * a failed write from a good one.
         */
        private fun writeBitmap(bitmap: Bitmap, name: String, context: Context) {
            val file = File(context.filesDir.toString() + File.separator + name)
            try {
                val stream = FileOutputStream(file)
                // PNG is lossless, so the quality argument 90 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream)
                stream.flush()
                stream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Converts dp to pixels with the display density and truncates toward zero, e.g. 12 dp at
         * density 2.75 gives 33 px.
         */
        private fun toPixels(context: Context, dp: Float): Int {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.resources.displayMetrics
            ).toInt()
        }

        /**
         * A new ARGB_8888 bitmap starts fully transparent, so this yields an invisible image one
         * pixel wide and the given height.
         */
        private fun createBlankBitmap(height: Int): Bitmap {
            return Bitmap.createBitmap(1, height, Bitmap.Config.ARGB_8888)
        }
    }
}
