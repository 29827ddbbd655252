/*
 * Names every preference the app stores and the default colour values, as compile-time constants
 * used with Prefs; the class holds no state and cannot be instantiated.
 */
package app.consent;

/**
 * Preference keys, and the default colours as hex strings without '#' (RRGGBB or AARRGGBB).
 */
public final class PrefKeys {
    public static final String calendarAppOnClick = "calendarAppOnClick";
    public static final String colorEnd = "colorEnd";
    /**
     * The string, not the Java name, is what is stored in the preferences file: here and for
     * deviceType, eventColorAlpha, fontName and widgetPlaced the two differ, so a constant may be
     * renamed freely, but changing its string makes earlier saved values unreachable and the
     * default is read instead.
     */
    public static final String todayColor = "colorSlot1";
    public static final String dayColor = "colorSlot2";
    public static final String eventColor = "colorSlot3";
    public static final String colorStart = "colorStart";
    /**
     * CalendarHelper compares the int under this key with today's day of month to decide whether
     * the widget is already up to date.
     */
    public static final String currentDayKey = "currentDayKey";
    public static final String currentDaySize = "currentDaySize";
    public static final String deviceType = "defaultOrientation";
    public static final String effect = "effect";
    public static final String firstDayOfWeek = "firstDayOfWeek";
    public static final String fontId = "fontId";
    public static final String forceImageFonts = "forceImageFonts";
    public static final String largestLetterSize = "largestLetterSize";
    public static final String manualScaleUp = "manualScaleUp";
    public static final String monthFont = "monthFont";
    public static final String monthFontId = "monthFontId";
    public static final String position = "position";
    public static final String savedWidgetId = "savedWidgetId";
    public static final String scale = "scale";
    public static final String eventColorAlpha = "seekValue3";
    public static final String settingsOnClick = "settingsOnClick";
    public static final String showCalendarEvents = "showCalendarEvents";
    public static final String smallLetterSizeLandscape = "smallLetterSizeLandscape";
    public static final String smallLetterSizePortrait = "smallLetterSizePortrait";
    public static final String spacing = "spacing";
    public static final String fontName = "spinner";
    public static final String transitionColor = "transitionColor";
    public static final String transitionColorToday = "transitionColorToday";
    public static final String translation = "translation";
    public static final String upcomingEventsOnly = "upcomingEventsOnly";
    public static final String uri = "uri";
    public static final String useMonthFont = "useMonthFont";
    public static final String useWeekendColor = "useWeekendColor";
    public static final String weekendColor = "weekendColor";
    /**
     * Widget writes 1 here when a widget is enabled or updated and 0 when the last one is removed.
     */
    public static final String widgetPlaced = "widgetIntOne";

    /** The event start times CalendarHelper saw last, joined by commas. */
    public static final String calendarState = "calendarState";

    public static final String defaultEventColor = "FFC107";
    public static final String defaultTodayColor = "FFFFFF";
    public static final String greenColor = "4CAF50";
    public static final String pinkColor = "FF4081";
    /**
     * The two eight-digit values carry an alpha byte in front; the six-digit ones have none.
     */
    public static final String translucentCyan = "8000FFFF";
    public static final String translucentWhite = "B3FFFFFF";

    private PrefKeys() {
    }
}
