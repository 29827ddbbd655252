/*
 * Holds color ids as static ints: fixed literals plus tabDivider, which is copied from
 * R.color.tab_divider when the class is initialized.
 */
package res;

public abstract class ColorIds {
    public static int
            color7f060074 = 2131099764,
            color7f0602d7 = 2131100375,
            color7f0602f0 = 2131100400,
            color7f06030b = 2131100427,
            color7f06030c = 2131100428,
            color7f06030f = 2131100431;

    public static int tabDivider = R.color.tab_divider;
}
