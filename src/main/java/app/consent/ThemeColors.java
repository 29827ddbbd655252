/*
 * Reads and writes display settings (colors, text sizes, title offset, scale, font) kept in Prefs
 * under PrefKeys, and falls back to defaults when a stored value is missing or malformed. Each
 * color except the event color is stored as a hex string: either RRGGBB or AARRGGBB with a
 * two-character alpha prefix. Each such color has a string getter that can strip that alpha, an
 * int getter that parses the string with Color.parseColor, and an alpha getter. It also has two
 * setters: one replaces the RGB and keeps the stored alpha, the other replaces the alpha and keeps
 * the RGB. Several getters write a default back when they find an unset value, so reading can
 * change stored state. The percent/hex and size/index switch tables come in pairs that map back
 * and forth between stored values and selectable steps.
 */
package app.consent;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;

import res.LayoutIds;
import res.DebugLog;
import res.DimenIds;

/**
 * Declared abstract and holding only static members, so it cannot be instantiated directly and is
 * used through the class name.
 */
public abstract class ThemeColors {

    /**
     * Public and not final, so any caller can change the threshold that getFontResource compares
     * against Build.VERSION.SDK_INT.
     */
    public static int minSdkVersion = 26;


    /**
     * Takes the first two characters of an eight-character AARRGGBB value as the alpha, e.g.
     * "80FF0000" gives "80". A six-character RRGGBB value, or any other length, reports fully
     * opaque "FF". When nothing is stored, the default constant's length decides.
     */
    public static String getTransitionEndAlphaHex() {
        String hex = getTransitionEndColorHex(true);
        if (hex.length() == 8) {
            return hex.substring(0, 2);
        }
        return "FF";
    }

    /**
     * Color.parseColor accepts #RRGGBB and #AARRGGBB and treats the six-digit form as opaque. A
     * stored string it cannot parse throws IllegalArgumentException, and the default constant is
     * parsed instead.
     */
    public static int getTransitionEndColor(boolean hasAlpha) {
        try {
            return Color.parseColor("#" + getTransitionEndColorHex(hasAlpha));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return Color.parseColor("#" + PrefKeys.translucentCyan);
        }
    }

    /**
     * Any stored string of six or more characters counts as a color. A shorter one, including the
     * unset empty string, gives the default. Only an eight-character value loses its alpha when
     * hasAlpha is false: "80FF0000" becomes "FF0000", while "FF0000" is returned unchanged either
     * way.
     */
    public static String getTransitionEndColorHex(boolean hasAlpha) {
        String endHex = Prefs.getString(PrefKeys.colorEnd, "");
        if (endHex.length() > 5) {
            if (endHex.length() == 8 && !hasAlpha) {
                return endHex.substring(2);
            } else {
                return endHex;
            }
        } else {
            return PrefKeys.translucentCyan;
        }
    }


    /**
     * Zero means not yet detected, so detection runs once and its result is cached under
     * deviceType for later calls. If detection itself returns 0, that 0 is stored and detection
     * runs again on the next call. getDayTextSize treats 1 and 2 specially.
     */
    public static int getDeviceType(Context context) {
        int deviceType = Prefs.getInt( PrefKeys.deviceType, 0);

        if (deviceType == 0) {
            deviceType =  DebugLog.detectDeviceType(context);
            Prefs.putInt( PrefKeys.deviceType, deviceType);
        }
        return deviceType;
    }

    /**
     * This shares the largestLetterSize key with getMonthTitleSizeIndex. A value outside 40..90,
     * including the unset 0, is overwritten with 50, so later reads agree with the size steps.
     */
    public static int getMonthTitleSize() {
        int titleSize = Prefs.getInt( PrefKeys.largestLetterSize, 0);

        if (titleSize < 40 || titleSize > 90) {
            Prefs.putInt( PrefKeys.largestLetterSize, 50);
            return 50;
        }

        return titleSize;
    }


    public static float getScaleFactor() {
        // An unset or zero scale is treated as 1.
        float scale = Prefs.getFloat( PrefKeys.scale, 0);

        if (scale == 0) {
            scale = 1;
        }

        // manualScaleUp is a percentage added on top of the scale, using float division. For
        // example, scale 1.5 with manualScaleUp 20 gives 1.5 + 1.5 * 20 / 100 = 1.8. A negative
        // percentage shrinks the scale.
        int manualScaleUp = Prefs.getInt( PrefKeys.manualScaleUp, 0);

        if (manualScaleUp != 0) {
            scale += (scale * manualScaleUp) / 100f;
        }

        return scale;
    }

    /**
     * Unset spacing reads as 0.
     */
    public static int getLetterSpacing() {
        return Prefs.getInt( PrefKeys.spacing, 0);
    }

    /**
     * This is the inverse of currentDaySizeFromIndex. Values that are not steps of the table land on
     * the middle index 5.
     */
    public static int getCurrentDaySizeIndex() {
        // An unset key reads as 50, which is itself a step and gives index 5.
        int currentDaySize = Prefs.getInt( PrefKeys.currentDaySize, 50);
        switch (currentDaySize) {
            case 1:
                return 0;
            case 10:
                return 1;
            case 20:
                return 2;
            case 30:
                return 3;
            case 40:
                return 4;
            case 50:
                return 5;
            case 60:
                return 6;
            case 70:
                return 7;
            case 80:
                return 8;
            case 90:
                return 9;
            case 100:
                return 10;
            default:
                return 5;
        }
    }

    /**
     * Index 0 yields 1, not 0. applyPercentScale reads the same currentDaySize key and would
     * replace a stored 0 with 50.
     */
    public static int currentDaySizeFromIndex(int index) {
        switch (index) {
            case 0:
                return 1;
            case 1:
                return 10;
            case 2:
                return 20;
            case 3:
                return 30;
            case 4:
                return 40;
            case 5:
                return 50;
            case 6:
                return 60;
            case 7:
                return 70;
            case 8:
                return 80;
            case 9:
                return 90;
            case 10:
                return 100;
            default:
                return 50;
        }
    }

    /**
     * Unset reads as 0.
     */
    public static int getLayoutStyle() {
        return Prefs.getInt( PrefKeys.effect, 0);
    }

    /**
     * Each step is round(percent * 255 / 100) written as two upper-case hex digits, e.g. 50 gives
     * 127.5, which rounds to 128 = "80". Only multiples of 5 in 0..100 are matched. Anything else,
     * such as 33 or 101, gives "59", the 35% step.
     */
    public static String percentToHexWithDefault(int percent) {
        switch (percent) {
            case 0:
                return "00";
            case 5:
                return "0D";
            case 10:
                return "1A";
            case 15:
                return "26";
            case 20:
                return "33";
            case 25:
                return "40";
            case 30:
                return "4D";
            case 35:
                return "59";

            case 40:
                return "66";
            case 45:
                return "73";
            case 50:
                return "80";
            case 55:
                return "8C";
            case 60:
                return "99";
            case 65:
                return "A6";
            case 70:
                return "B3";
            case 75:
                return "BF";

            case 80:
                return "CC";
            case 85:
                return "D9";
            case 90:
                return "E6";
            case 95:
                return "F2";
            case 100:
                return "FF";
            default:
                return "59";
        }
    }

    /**
     * Same table as percentToHexWithDefault, except that unmatched percentages such as 33 or -5
     * fall through with case 100 to "FF".
     */
    public static String percentToHex(int percent) {
        switch (percent) {
            case 0:
                return "00";
            case 5:
                return "0D";
            case 10:
                return "1A";
            case 15:
                return "26";
            case 20:
                return "33";
            case 25:
                return "40";
            case 30:
                return "4D";
            case 35:
                return "59";

            case 40:
                return "66";
            case 45:
                return "73";
            case 50:
                return "80";
            case 55:
                return "8C";
            case 60:
                return "99";
            case 65:
                return "A6";
            case 70:
                return "B3";
            case 75:
                return "BF";

            case 80:
                return "CC";
            case 85:
                return "D9";
            case 90:
                return "E6";
            case 95:
                return "F2";
            case 100:
            default:
                return "FF";
        }
    }

    /**
     * Same alpha extraction as getTransitionEndAlphaHex, applied to the weekend color with an
     * opaque "FF" default.
     */
    public static String getWeekendAlphaHex() {
        String hex = getWeekendColorHex(true);
        if (hex.length() == 8) {
            return hex.substring(0, 2);
        }
        return "FF";
    }

    /**
     * Parses the weekend hex; an unparseable stored string falls back to the pinkColor constant.
     */
    public static int getWeekendColor(boolean hasAlpha) {
        try {
            return Color.parseColor("#" + getWeekendColorHex(hasAlpha));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return Color.parseColor("#" + PrefKeys.pinkColor);
        }
    }

    /**
     * Same length rules as getTransitionEndColorHex: six or more characters count as stored, and
     * only eight-character values lose their alpha when hasAlpha is false.
     */
    public static String getWeekendColorHex(boolean hasAlpha) {
        String weekendHex = Prefs.getString(PrefKeys.weekendColor, "");
        if (weekendHex.length() > 5) {
            if (weekendHex.length() == 8 && !hasAlpha) {
                return weekendHex.substring(2);
            } else {
                return weekendHex;
            }
        } else {
            return PrefKeys.pinkColor;
        }
    }

    /**
     * The default here is "59" (35%, since 0.35 * 255 = 89.25, which rounds to 89 = 0x59), not
     * "FF". This matches the default alpha used by setTransitionStartColor.
     */
    public static String getTransitionStartAlphaHex() {
        String hex = getTransitionStartColorHex(true);
        if (hex.length() == 8) {
            return hex.substring(0, 2);
        }
        return "59";
    }

    /**
     * Same parse-and-fall-back pattern as the other colors, using greenColor as the fallback.
     */
    public static int getTransitionStartColor(boolean hasAlpha) {
        try {
            return Color.parseColor("#" + getTransitionStartColorHex(hasAlpha));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return Color.parseColor("#" + PrefKeys.greenColor);
        }
    }

    /**
     * Reads colorStart with the same length rules as the other color getters, defaulting to
     * greenColor.
     */
    public static String getTransitionStartColorHex(boolean hasAlpha) {
        String startHex = Prefs.getString(PrefKeys.colorStart, "");
        if (startHex.length() > 5) {
            if (startHex.length() == 8 && !hasAlpha) {
                return startHex.substring(2);
            } else {
                return startHex;
            }
        } else {
            return PrefKeys.greenColor;
        }
    }

    /**
     * An eight-character day color reports its first two characters; any other length reports
     * "FF".
     */
    public static String getDayAlphaHex() {
        String hex = getDayColorHex(true);
        if (hex.length() == 8) {
            return hex.substring(0, 2);
        }
        return "FF";
    }

    /**
     * Parses the day hex; an unparseable stored string falls back to translucentWhite.
     */
    public static int getDayColor(boolean hasAlpha) {
        try {
            return Color.parseColor("#" + getDayColorHex(hasAlpha));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return Color.parseColor("#" + PrefKeys.translucentWhite);
        }
    }

    /**
     * Same length rules as the other color getters, applied to dayColor.
     */
    public static String getDayColorHex(boolean hasAlpha) {
        String dayHex = Prefs.getString(PrefKeys.dayColor, "");
        if (dayHex.length() > 5) {
            if (dayHex.length() == 8 && !hasAlpha) {
                return dayHex.substring(2);
            } else {
                return dayHex;
            }
        } else {
            return PrefKeys.translucentWhite;
        }
    }

    /**
     * An eight-character today color reports its first two characters; any other length reports
     * "FF".
     */
    public static String getTodayAlphaHex() {
        String hex = getTodayColorHex(true);
        if (hex.length() == 8) {
            return hex.substring(0, 2);
        }
        return "FF";
    }

    /**
     * Parses the today hex; an unparseable stored string falls back to defaultTodayColor.
     */
    public static int getTodayColor(boolean hasAlpha) {
        try {
            return Color.parseColor("#" + getTodayColorHex(hasAlpha));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return Color.parseColor("#" + PrefKeys.defaultTodayColor);
        }
    }

    /**
     * Same length rules as the other color getters, applied to todayColor.
     */
    public static String getTodayColorHex(boolean hasAlpha) {
        String todayHex = Prefs.getString(PrefKeys.todayColor, "");
        if (todayHex.length() > 5) {
            if (todayHex.length() == 8 && !hasAlpha) {
                return todayHex.substring(2);
            } else {
                return todayHex;
            }
        } else {
            return PrefKeys.defaultTodayColor;
        }
    }

    /**
     * When hasAlpha is true, the separately stored alpha is prepended, so the parsed int carries
     * it. When hasAlpha is false, the bare RGB parses as opaque. A failed parse falls back to
     * defaultEventColor.
     */
    public static int getEventColor(boolean hasAlpha) {
        try {
            return Color.parseColor("#" + getEventColorHex(hasAlpha));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return Color.parseColor("#" + PrefKeys.defaultEventColor);
        }
    }

    /**
     * Unlike the other colors, the event color alpha is stored separately under eventColorAlpha and
     * is only prepended on read. The stored color is therefore expected to be six RGB chars.
     */
    public static String getEventColorHex(boolean hasAlpha) {
        // A stored value shorter than six characters, including the unset empty string, is
        // replaced by the default RGB.
        String eventHex = Prefs.getString(PrefKeys.eventColor, "");
        if (eventHex.length() < 6) {
            eventHex = PrefKeys.defaultEventColor;
        }

        if (hasAlpha) {
            // An alpha shorter than two characters counts as unset and becomes "BF", the 75% step
            // of the percent tables.
            String eventAlpha = Prefs.getString(PrefKeys.eventColorAlpha, "");
            if (eventAlpha.length() < 2) {
                eventAlpha = "BF";
            }
            return eventAlpha + eventHex;
        } else {
            return eventHex;
        }
    }

    public static boolean isWidgetPlaced() {
        // Only a stored 1 counts as placed; an unset key, 0, or any other value gives false.
        return Prefs.getInt(PrefKeys.widgetPlaced, 0) == 1;
    }

    // Stores a new RGB value, keeping the current alpha prefix.
    public static void setTransitionEndColor(String hexValue) {
        // An eight-character input loses its own alpha, so the alpha always comes from what is
        // already stored. For example, input "80FF0000" over stored "4D00FF00" becomes "FF0000"
        // with kept alpha "4D", giving "4DFF0000".
        if (hexValue.length() == 8) {
            hexValue = hexValue.substring(2);
        }

        String currentHex = Prefs.getString(PrefKeys.colorEnd, "");
        // Unless an eight-character value is stored, there is no alpha to keep, and the new value
        // starts opaque.
        String alphaValue = "FF";
        if (currentHex.length() == 8) {
            alphaValue = currentHex.substring(0, 2);
        }

        // Only the RGB part is upper-cased; the kept alpha is written exactly as it was stored.
        Prefs.putString(PrefKeys.colorEnd, alphaValue + hexValue.toUpperCase());
    }

    // Stores the given alpha prefix in front of the current RGB value.
    public static void setTransitionEndColorHex(String hexValue) {
        // Reads through getTransitionEndColorHex, so when nothing valid is stored, the RGB is
        // taken from the default constant. The new value is hexValue followed by that RGB.
        // hexValue is neither upper-cased nor length-checked; passing percentToHex(50) = "80"
        // stores "80" + RGB.
        String currentHex = getTransitionEndColorHex(true);
        String colorValue = currentHex;
        if (currentHex.length() == 8) {
            colorValue = currentHex.substring(2);
        }

        Prefs.putString(PrefKeys.colorEnd, hexValue + colorValue);
    }

    /**
     * Works like setTransitionEndColor, except that when no eight-character value is stored, the
     * alpha starts at "59" rather than "FF".
     */
    public static void setTransitionStartColor(String hexValue) {
        if (hexValue.length() == 8) {
            hexValue = hexValue.substring(2);
        }

        String currentHex = Prefs.getString(PrefKeys.colorStart, "");
        // The accent's default alpha is "59", which matches getTransitionStartAlphaHex.
        String alphaValue = "59";
        if (currentHex.length() == 8) {
            alphaValue = currentHex.substring(0, 2);
        }

        Prefs.putString(PrefKeys.colorStart, alphaValue + hexValue.toUpperCase());
    }

    public static void setTransitionStartColorHex(String hexValue) {
        // Same alpha-replacing pattern as setTransitionEndColorHex; the RGB comes from colorStart
        // or, if that is unset, from greenColor.
        String currentHex = getTransitionStartColorHex(true);
        String colorValue = currentHex;
        if (currentHex.length() == 8) {
            colorValue = currentHex.substring(2);
        }

        Prefs.putString(PrefKeys.colorStart, hexValue + colorValue);
    }

    /**
     * Replaces the weekend RGB while keeping its stored alpha, or "FF" when no eight-character
     * value is stored.
     */
    public static void setWeekendColor(String hexValue) {
        if (hexValue.length() == 8) {
            hexValue = hexValue.substring(2);
        }

        String currentHex = Prefs.getString(PrefKeys.weekendColor, "");
        String alphaValue = "FF";
        if (currentHex.length() == 8) {
            alphaValue = currentHex.substring(0, 2);
        }

        Prefs.putString(PrefKeys.weekendColor, alphaValue + hexValue.toUpperCase());
    }

    public static void setWeekendColorHex(String hexValue) {
        // Writes hexValue in front of the current weekend RGB, which is the pinkColor default when
        // nothing valid is stored.
        String currentHex = getWeekendColorHex(true);
        String colorValue = currentHex;
        if (currentHex.length() == 8) {
            colorValue = currentHex.substring(2);
        }

        Prefs.putString(PrefKeys.weekendColor, hexValue + colorValue);
    }

    /**
     * Replaces the day RGB while keeping its stored alpha, or "FF" when no eight-character value
     * is stored.
     */
    public static void setDayColor(String hexValue) {
        if (hexValue.length() == 8) {
            hexValue = hexValue.substring(2);
        }

        String currentHex = Prefs.getString(PrefKeys.dayColor, "");
        String alphaValue = "FF";
        if (currentHex.length() == 8) {
            alphaValue = currentHex.substring(0, 2);
        }

        Prefs.putString(PrefKeys.dayColor, alphaValue + hexValue.toUpperCase());
    }

    public static void setDayColorHex(String hexValue) {
        // Writes hexValue in front of the current day RGB, which is translucentWhite when nothing
        // valid is stored.
        String currentHex = getDayColorHex(true);
        String colorValue = currentHex;
        if (currentHex.length() == 8) {
            colorValue = currentHex.substring(2);
        }

        Prefs.putString(PrefKeys.dayColor, hexValue + colorValue);
    }

    /**
     * Replaces the today RGB while keeping its stored alpha, or "FF" when no eight-character value
     * is stored.
     */
    public static void setTodayColor(String hexValue) {
        if (hexValue.length() == 8) {
            hexValue = hexValue.substring(2);
        }

        String currentHex = Prefs.getString(PrefKeys.todayColor, "");
        String alphaValue = "FF";
        if (currentHex.length() == 8) {
            alphaValue = currentHex.substring(0, 2);
        }

        Prefs.putString(PrefKeys.todayColor, alphaValue + hexValue.toUpperCase());
    }

    public static void setTodayColorHex(String hexValue) {
        // Writes hexValue in front of the current today RGB, which is defaultTodayColor when
        // nothing valid is stored.
        String currentHex = getTodayColorHex(true);
        String colorValue = currentHex;
        if (currentHex.length() == 8) {
            colorValue = currentHex.substring(2);
        }

        Prefs.putString(PrefKeys.todayColor, hexValue + colorValue);
    }

    public static void setEventColorHex(String hexValue) {
        // Stored verbatim with no alpha handling; the alpha for this color is set under
        // eventColorAlpha.
        Prefs.putString(PrefKeys.eventColor, hexValue);
    }

    /**
     * Maps the percent-table hex steps back to percentages, matching case-sensitively, so "bf" is
     * not "BF" and gives 0. "00" has no case of its own but still yields 0 through the default. A
     * result of 0 therefore covers both a transparent step and an unrecognised string.
     */
    public static int hexToPercentOrZero(String hex) {
        switch (hex) {
            case "0D":
                return 5;
            case "1A":
                return 10;
            case "26":
                return 15;
            case "33":
                return 20;
            case "40":
                return 25;
            case "4D":
                return 30;
            case "59":
                return 35;
            case "66":
                return 40;
            case "73":
                return 45;
            case "80":
                return 50;
            case "8C":
                return 55;
            case "99":
                return 60;
            case "A6":
                return 65;
            case "B3":
                return 70;
            case "BF":
                return 75;
            case "CC":
                return 80;
            case "D9":
                return 85;
            case "E6":
                return 90;
            case "F2":
                return 95;
            case "FF":
                return 100;
            default:
                return 0;
        }
    }

    /**
     * Same reverse table, but unrecognised strings give 35, which matches the "59" fallback of
     * percentToHexWithDefault. "00" is matched explicitly, so it still gives 0.
     */
    public static int hexToPercent(String hex) {
        switch (hex) {
            case "00":
                return 0;
            case "0D":
                return 5;
            case "1A":
                return 10;
            case "26":
                return 15;
            case "33":
                return 20;
            case "40":
                return 25;
            case "4D":
                return 30;
            case "59":
                return 35;

            case "66":
                return 40;
            case "73":
                return 45;
            case "80":
                return 50;
            case "8C":
                return 55;
            case "99":
                return 60;
            case "A6":
                return 65;
            case "B3":
                return 70;
            case "BF":
                return 75;

            case "CC":
                return 80;
            case "D9":
                return 85;
            case "E6":
                return 90;
            case "F2":
                return 95;
            case "FF":
                return 100;
            default:
                return 35;
        }
    }

    public static int getFirstDayOfWeek() {
        // Unset reads as 0.
        return Prefs.getInt( PrefKeys.firstDayOfWeek, 0);
    }

    /**
     * Reads the same key as getMonthTitleSize. Steps of 5 in 40..90 map to indices 0..10, and
     * anything else maps to index 2 (50).
     */
    public static int getMonthTitleSizeIndex() {
        // An unset key defaults to 50 here, whereas getMonthTitleSize reads an unset key as 0 and
        // then writes 50. Both paths end at 50, which is index 2.
        int titleSize = Prefs.getInt( PrefKeys.largestLetterSize, 50);
        switch (titleSize) {
            case 40:
                return 0;
            case 45:
                return 1;
            case 50:
                return 2;
            case 55:
                return 3;
            case 60:
                return 4;
            case 65:
                return 5;
            case 70:
                return 6;
            case 75:
                return 7;
            case 80:
                return 8;
            case 85:
                return 9;
            case 90:
                return 10;
            default:
                return 2;
        }
    }

    /**
     * This is the inverse of getMonthTitleSizeIndex. Out-of-range indices give 50, which is the same
     * default getMonthTitleSize writes back.
     */
    public static int monthTitleSizeFromIndex(int index) {
        switch (index) {
            case 0:
                return 40;
            case 1:
                return 45;
            case 2:
                return 50;
            case 3:
                return 55;
            case 4:
                return 60;
            case 5:
                return 65;
            case 6:
                return 70;
            case 7:
                return 75;
            case 8:
                return 80;
            case 9:
                return 85;
            case 10:
                return 90;
            default:
                return 50;
        }
    }

    public static int getMonthTitleOffset() {
        // An offset outside -30..30 is replaced by 0 only in the returned value. Nothing is
        // written back, so the out-of-range value stays stored.
        int titleOffset = Prefs.getInt( PrefKeys.position, 0);
        if (titleOffset < -30 || titleOffset > 30) {
            titleOffset = 0;
        }

        return titleOffset;
    }

    /**
     * Only multiples of 10 in -30..30 have an index. Anything else, including values
     * getMonthTitleOffset accepts such as 15, maps to index 3 (offset 0).
     */
    public static int getMonthTitleOffsetIndex() {
        int titleOffset = Prefs.getInt( PrefKeys.position, 0);
        switch (titleOffset) {
            case -30:
                return 0;
            case -20:
                return 1;
            case -10:
                return 2;
            case 0:
                return 3;
            case 10:
                return 4;
            case 20:
                return 5;
            case 30:
                return 6;
            default:
                return 3;
        }
    }

    public static int monthTitleOffsetFromIndex(int index) {
        // The default label shares case 3's return, so any index outside 0..6 gives offset 0.
        // Cases 4 to 6 after it still match normally, because a switch picks labels by value, not
        // by position.
        switch (index) {
            case 0:
                return -30;
            case 1:
                return -20;
            case 2:
                return -10;
            case 3:
            default:
                return 0;
            case 4:
                return 10;
            case 5:
                return 20;
            case 6:
                return 30;
        }
    }

    public static int applyPercentScale(int value) {
        // Treats currentDaySize, the key used by the day-size index methods, as a percentage added
        // to value. An unset 0 becomes 50 and is written back. Integer arithmetic truncates: value
        // 20 at 50 gives 20 + 1000 / 100 = 30, while at step 1 it gives 20 + 20 / 100 = 20.
        int scalePercent = Prefs.getInt( PrefKeys.currentDaySize, 0);
        if (scalePercent == 0) {
            scalePercent = 50;
            Prefs.putInt( PrefKeys.currentDaySize, scalePercent);
        }

        return value + (value * scalePercent) / 100;
    }

    public static int getDayTextSize(Context context) {
        int height;
        // Device type 1 reads the portrait size key and 2 the landscape key. Any other type falls
        // back to the current screen orientation.
        int deviceType = getDeviceType(context);
        if (deviceType == 1) {
            height = Prefs.getInt( PrefKeys.smallLetterSizePortrait, 0);
        } else if (deviceType == 2) {
            height = Prefs.getInt( PrefKeys.smallLetterSizeLandscape, 0);
        } else {
            // Unknown device type: pick by the current orientation
            int orientation = context.getResources().getConfiguration().orientation;
            // Portrait and undefined orientations use the portrait key.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                height = Prefs.getInt( PrefKeys.smallLetterSizeLandscape, 0);
            } else {
                height = Prefs.getInt( PrefKeys.smallLetterSizePortrait, 0);
            }
        }

        // A zero from whichever key was chosen means unset. The defaultHeight dimension is used
        // instead, rounded from the pixel float that getDimension returns, and it is not written
        // back.
        if (height == 0) {
            height = Math.round(context.getResources().getDimension( DimenIds.defaultHeight));
        }

        return height;
    }

    // Custom fonts need the minimum SDK and must not be replaced by image fonts.
    public static int getFontResource() {
        if (Build.VERSION.SDK_INT >= minSdkVersion && !Prefs.getBoolean( PrefKeys.forceImageFonts, false)) {
            // The stored name is compared exactly, case included. The "Default" value for an unset
            // key, like any unknown name, returns defaultFont; fallbackFont is never returned from
            // here.
            String fontId = Prefs.getString( PrefKeys.fontName, "Default");
            switch (fontId) {
                case "Sniglet":
                    return LayoutIds.sniglet;
                case "Bubblegum Sans":
                    return LayoutIds.bubblegumSans;
                case "Cookie":
                    return LayoutIds.cookie;
                case "Flavors":
                    return LayoutIds.flavors;
                case "Caesar Dressing":
                    return LayoutIds.caesarDressing;
                case "Zirkle":
                    return LayoutIds.zirkle;
                case "Audiowide":
                    return LayoutIds.audiowide;
                case "Xoxoxa":
                    return LayoutIds.xoxoxa;
                case "Yurine Overflow":
                    return LayoutIds.yurineOverflow;
                case "Allan":
                    return LayoutIds.allan;
                case "Flubber":
                    return LayoutIds.flubber;
                case "Oswald":
                    return LayoutIds.oswald;
                case "X-Files":
                    return LayoutIds.xFiles;
                case "Piedra":
                    return LayoutIds.piedra;
                case "Margarine":
                    return LayoutIds.margarine;
                case "Finchley":
                    return LayoutIds.finchley;
                case "Original Surfer":
                    return LayoutIds.originalSurfer;
                case "Creepster":
                    return LayoutIds.creepster;
                case "New Rocker":
                    return LayoutIds.newRocker;
                case "Xpressive Regular":
                    return LayoutIds.xpressiveRegular;
                case "Aclonica":
                    return LayoutIds.aclonica;
                case "Fontdiner Swanky":
                    return LayoutIds.fontdinerSwanky;
                case "Permanent Marker":
                    return LayoutIds.permanentMarker;
                case "Autour One":
                    return LayoutIds.autourOne;
                case "Unica One":
                    return LayoutIds.unicaOne;
                case "Amerika Sans":
                    return LayoutIds.amerikaSans;
                case "Gorditas":
                    return LayoutIds.gorditas;
                case "Fatboy Slim":
                    return LayoutIds.fatboySlim;
                case "Merienda One":
                    return LayoutIds.meriendaOne;
                case "Alien MarksmanRegular":
                    return LayoutIds.alienMarksmanRegular;
                case "Fitzgerald Black":
                    return LayoutIds.fitzgeraldBlack;
                case "Alpha Romanie G98":
                    return LayoutIds.alphaRomanieG98;
                case "Freckle Face":
                    return LayoutIds.freckleFace;
                case "Unkempt":
                    return LayoutIds.unkempt;
                default:
                    return LayoutIds.defaultFont;
            }
        }

        // Returned below minSdkVersion or when image fonts are forced, whatever font is stored.
        return LayoutIds.fallbackFont;
    }
}
