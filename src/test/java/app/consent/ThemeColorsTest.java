package app.consent;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeColorsTest {

    @Test
    public void percentAndHexTablesMatchEachOther() {
        for (int percent = 0; percent <= 100; percent += 5) {
            String hex = String.format("%02X", Math.round(percent * 255 / 100.0));
            assertEquals(hex, ThemeColors.percentToHex(percent));
            assertEquals(hex, ThemeColors.percentToHexWithDefault(percent));
            assertEquals(percent, ThemeColors.hexToPercent(hex));
            assertEquals(percent, ThemeColors.hexToPercentOrZero(hex));
        }
        // off the table: each has its own fallback
        assertEquals("FF", ThemeColors.percentToHex(42));
        assertEquals("59", ThemeColors.percentToHexWithDefault(42));
        assertEquals(35, ThemeColors.hexToPercent("80FF"));
        assertEquals(0, ThemeColors.hexToPercentOrZero("cc"));
    }

    @Test
    public void gettersFallBackToTheirDefaults() {
        // nothing stored
        assertEquals("FFFFFF", ThemeColors.getPrimaryColorHex(true));
        assertEquals("FF", ThemeColors.getPrimaryAlphaHex());
        assertEquals("B3FFFFFF", ThemeColors.getStatusBarColorHex(true));
        assertEquals(0xB3FFFFFF, ThemeColors.getStatusBarColor(true));
        assertEquals("B3", ThemeColors.getStatusBarAlphaHex());
        assertEquals(0xFFFF4081, ThemeColors.getTextColor(true));
        assertEquals("FF", ThemeColors.getTextAlphaHex());
        assertEquals(0xFF4CAF50, ThemeColors.getAccentColor(false));
        assertEquals("59", ThemeColors.getAccentAlphaHex());
        assertEquals(0x8000FFFF, ThemeColors.getBackgroundColor(true));
        assertEquals("80", ThemeColors.getBackgroundAlphaHex());
        assertEquals(0xBFFFC107, ThemeColors.getCardColor(true));
        assertEquals(0xFFFFC107, ThemeColors.getCardColor(false));

        // too short counts as unset; malformed falls back to the default colour
        Prefs.putString(PrefKeys.colorSlot1, "12345");
        assertEquals("FFFFFF", ThemeColors.getPrimaryColorHex(false));
        Prefs.putString(PrefKeys.colorSlot1, "ZZ0000");
        assertEquals(0xFFFFFFFF, ThemeColors.getPrimaryColor(false));
        Prefs.putString(PrefKeys.colorEnd, "1234567"); // seven digits: no alpha part, not a colour
        assertEquals("1234567", ThemeColors.getBackgroundColorHex(false));
        assertEquals("FF", ThemeColors.getBackgroundAlphaHex());
        assertEquals(0x8000FFFF, ThemeColors.getBackgroundColor(true));
        Prefs.putString(PrefKeys.weekendColor, "xx112233");
        assertEquals("112233", ThemeColors.getTextColorHex(false));
        assertEquals(0xFFFF4081, ThemeColors.getTextColor(true));
        Prefs.putString(PrefKeys.colorSlot3, "2196F3");
        Prefs.putString(PrefKeys.seekValue3, "4");
        assertEquals(0xBF2196F3, ThemeColors.getCardColor(true));
    }

    @Test
    public void settersKeepTheOtherHalf() {
        // colour setters keep the stored alpha, drop the given one and upper-case the colour
        Prefs.putString(PrefKeys.colorSlot1, "33FFFFFF");
        ThemeColors.setPrimaryColor("ff2196f3");
        assertEquals("332196F3", ThemeColors.getPrimaryColorHex(true));
        assertEquals(0xFF2196F3, ThemeColors.getPrimaryColor(false));
        ThemeColors.setStatusBarColor("abcdef"); // nothing stored: opaque
        assertEquals("FFABCDEF", ThemeColors.getStatusBarColorHex(true));
        ThemeColors.setAccentColor("ff112233"); // the accent's default alpha is 35%
        assertEquals("59112233", ThemeColors.getAccentColorHex(true));
        ThemeColors.setTextColor("445566");
        ThemeColors.setBackgroundColor("778899");
        assertEquals("FF445566", ThemeColors.getTextColorHex(true));
        assertEquals("FF778899", ThemeColors.getBackgroundColorHex(true));

        // alpha setters keep the colour, the default one when nothing is stored
        Prefs.putString(PrefKeys.colorEnd, "");
        ThemeColors.setBackgroundColorHex("40");
        assertEquals(0x4000FFFF, ThemeColors.getBackgroundColor(true));
        ThemeColors.setPrimaryColorHex("80");
        ThemeColors.setStatusBarColorHex("0D");
        ThemeColors.setAccentColorHex("E6");
        ThemeColors.setTextColorHex("00");
        assertEquals(0x802196F3, ThemeColors.getPrimaryColor(true));
        assertEquals(0x0DABCDEF, ThemeColors.getStatusBarColor(true));
        assertEquals(0xE6112233, ThemeColors.getAccentColor(true));
        assertEquals(0x00445566, ThemeColors.getTextColor(true));
        assertEquals("00", ThemeColors.getTextAlphaHex());

        ThemeColors.setCardColorHex("2196F3");
        Prefs.putString(PrefKeys.seekValue3, "40");
        assertEquals("402196F3", ThemeColors.getCardColorHex(true));
    }
}
