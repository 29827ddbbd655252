/*
 * Checks the theme colour helpers, which keep colour and alpha in preferences as hex text. It
 * covers the percent-to-hex tables and their fallbacks, what each getter returns when nothing or
 * something malformed is stored, and how the setters change one half of a stored ARGB value while
 * keeping the other.
 */
package app.consent;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeColorsTest {

    @Test
    public void percentAndHexTablesMatchEachOther() {
        // Steps of 5 percent, each mapped to round(percent × 2.55) as two upper-case hex digits:
        // 35 gives 89.25, rounds to 89 and becomes "59", and 70 gives 178.5, rounds to 179 and
        // becomes "B3". All four lookups must agree in both directions.
        for (int percent = 0; percent <= 100; percent += 5) {
            String hex = String.format("%02X", Math.round(percent * 255 / 100.0));
            assertEquals(hex, ThemeColors.percentToHex(percent));
            assertEquals(hex, ThemeColors.percentToHexWithDefault(percent));
            assertEquals(percent, ThemeColors.hexToPercent(hex));
            assertEquals(percent, ThemeColors.hexToPercentOrZero(hex));
        }
        // off the table: each has its own fallback
        assertEquals("FF", ThemeColors.percentToHex(42));
        // 42 is not a step; this variant falls back to "59", the 35 percent entry.
        assertEquals("59", ThemeColors.percentToHexWithDefault(42));
        // "80FF" is not a two-digit entry, so the fallback is 35, the percent that "59" stands
        // for.
        assertEquals(35, ThemeColors.hexToPercent("80FF"));
        // Lower-case "cc" is not found even though 80 percent maps to "CC", so the lookup is
        // case-sensitive and gives 0.
        assertEquals(0, ThemeColors.hexToPercentOrZero("cc"));
    }

    @Test
    public void gettersFallBackToTheirDefaults() {
        // nothing stored
        assertEquals("FFFFFF", ThemeColors.getTodayColorHex(true));
        assertEquals("FF", ThemeColors.getTodayAlphaHex());
        // B3 is the 70 percent step and 80 the 50 percent one; the event default BF below is the
        // 75 percent step.
        assertEquals("B3FFFFFF", ThemeColors.getDayColorHex(true));
        assertEquals(0xB3FFFFFF, ThemeColors.getDayColor(true));
        assertEquals("B3", ThemeColors.getDayAlphaHex());
        assertEquals(0xFFFF4081, ThemeColors.getWeekendColor(true));
        assertEquals("FF", ThemeColors.getWeekendAlphaHex());
        // With false the colour comes back opaque even though its default alpha is 59, as the
        // event colour pair below also shows.
        assertEquals(0xFF4CAF50, ThemeColors.getTransitionStartColor(false));
        assertEquals("59", ThemeColors.getTransitionStartAlphaHex());
        assertEquals(0x8000FFFF, ThemeColors.getTransitionEndColor(true));
        assertEquals("80", ThemeColors.getTransitionEndAlphaHex());
        assertEquals(0xBFFFC107, ThemeColors.getEventColor(true));
        assertEquals(0xFFFFC107, ThemeColors.getEventColor(false));

        // too short counts as unset; malformed falls back to the default colour
        Prefs.putString(PrefKeys.todayColor, "12345");
        assertEquals("FFFFFF", ThemeColors.getTodayColorHex(false));
        Prefs.putString(PrefKeys.todayColor, "ZZ0000");
        assertEquals(0xFFFFFFFF, ThemeColors.getTodayColor(false));
        Prefs.putString(PrefKeys.colorEnd, "1234567"); // seven digits: no alpha part, not a colour
        assertEquals("1234567", ThemeColors.getTransitionEndColorHex(false));
        assertEquals("FF", ThemeColors.getTransitionEndAlphaHex());
        // The ARGB getter still rejects the value and returns the default 00FFFF at 50 percent.
        assertEquals(0x8000FFFF, ThemeColors.getTransitionEndColor(true));
        Prefs.putString(PrefKeys.weekendColor, "xx112233");
        // The colour half is read as the last six characters, but the whole value is not a valid
        // colour, so the ARGB getter falls back to its default.
        assertEquals("112233", ThemeColors.getWeekendColorHex(false));
        assertEquals(0xFFFF4081, ThemeColors.getWeekendColor(true));
        Prefs.putString(PrefKeys.eventColor, "2196F3");
        // A single digit is not a usable alpha, so the default BF stays while the stored colour is
        // used.
        Prefs.putString(PrefKeys.eventColorAlpha, "4");
        assertEquals(0xBF2196F3, ThemeColors.getEventColor(true));
    }

    @Test
    public void settersKeepTheOtherHalf() {
        // colour setters keep the stored alpha, drop the given one and upper-case the colour
        Prefs.putString(PrefKeys.todayColor, "33FFFFFF");
        ThemeColors.setTodayColor("ff2196f3");
        assertEquals("332196F3", ThemeColors.getTodayColorHex(true));
        assertEquals(0xFF2196F3, ThemeColors.getTodayColor(false));
        ThemeColors.setDayColor("abcdef"); // nothing stored: opaque
        assertEquals("FFABCDEF", ThemeColors.getDayColorHex(true));
        ThemeColors.setTransitionStartColor("ff112233"); // the accent's default alpha is 35%
        assertEquals("59112233", ThemeColors.getTransitionStartColorHex(true));
        ThemeColors.setWeekendColor("445566");
        ThemeColors.setTransitionEndColor("778899");
        assertEquals("FF445566", ThemeColors.getWeekendColorHex(true));
        assertEquals("FF778899", ThemeColors.getTransitionEndColorHex(true));

        // alpha setters keep the colour, the default one when nothing is stored
        Prefs.putString(PrefKeys.colorEnd, "");
        // Emptied so the end colour counts as unset; the alpha setter then pairs 40 with the
        // default 00FFFF.
        ThemeColors.setTransitionEndColorHex("40");
        assertEquals(0x4000FFFF, ThemeColors.getTransitionEndColor(true));
        // Each of these setters takes two alpha digits and keeps the colour stored above, as the
        // ARGB values below show.
        ThemeColors.setTodayColorHex("80");
        ThemeColors.setDayColorHex("0D");
        ThemeColors.setTransitionStartColorHex("E6");
        ThemeColors.setWeekendColorHex("00");
        assertEquals(0x802196F3, ThemeColors.getTodayColor(true));
        assertEquals(0x0DABCDEF, ThemeColors.getDayColor(true));
        assertEquals(0xE6112233, ThemeColors.getTransitionStartColor(true));
        assertEquals(0x00445566, ThemeColors.getWeekendColor(true));
        assertEquals("00", ThemeColors.getWeekendAlphaHex());

        // Unlike the setters above, this one takes the six colour digits; the event alpha has its
        // own preference.
        ThemeColors.setEventColorHex("2196F3");
        Prefs.putString(PrefKeys.eventColorAlpha, "40");
        assertEquals("402196F3", ThemeColors.getEventColorHex(true));
    }
}
