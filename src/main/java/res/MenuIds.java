/*
 * Holds menu ids: one literal and tabsMenu, copied from R.menu.tabs_menu.
 */
package res;

public abstract class MenuIds {
    public static int menu7f0b0032 = 2131427378;

    public static int tabsMenu = R.menu.tabs_menu;
}
