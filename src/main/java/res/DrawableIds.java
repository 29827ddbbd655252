/*
 * Holds drawable ids as public static int fields with fixed literal values and no entries read
 * from R; because they are not final, they can be reassigned at run time.
 */
package res;

public abstract class DrawableIds {
    public static int
            drawable7f0800af = 2131230895,
            drawable7f0800e0 = 2131230944,
            drawable7f0800e2 = 2131230946,
            drawable7f0800ea = 2131230954,
            drawable7f0800eb = 2131230955,
            drawable7f0800ec = 2131230956,
            drawable7f0800f5 = 2131230965,
            drawable7f0800f6 = 2131230966,
            drawable7f0800f8 = 2131230968,
            drawable7f08010e = 2131230990;
}
