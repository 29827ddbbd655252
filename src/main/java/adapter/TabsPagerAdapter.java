package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.settings.CalendarSettingsFragment;
import app.settings.CalendarSettingsFragment2;
import app.settings.ColorSettingsFragment;
import app.settings.SeekBarSettingsFragment;
import app.settings.SettingsFragment;

/**
 * Supplies the settings pages in the order TabsActivity adds the tabs. Only the shown page is
 * resumed, so a page is paused when the user leaves its tab.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {
    private final int tabCount;

    public TabsPagerAdapter(FragmentManager fragmentManager, int tabCount) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ColorSettingsFragment();
            case 1:
                return new SeekBarSettingsFragment();
            case 2:
                return new CalendarSettingsFragment2();
            case 3:
                return new CalendarSettingsFragment();
            default:
                return new SettingsFragment();
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
