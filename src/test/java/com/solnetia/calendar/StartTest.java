package com.solnetia.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.material.tabs.TabLayout;
import com.solnetia.calendar.activities.SplashActivity;
import com.solnetia.calendar.activities.TabsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheFiveTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TabsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class, next).setup().get();
        assertEquals("Calendar Widget", tabs.getTitle().toString());
        TabLayout tabLayout = tabs.findViewById(R.id.tabLayout);
        String[] names = {"Colors", "Size & Position", "Font & Translation", "Calendar", "Effects"};
        assertEquals(names.length, tabLayout.getTabCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], tabLayout.getTabAt(i).getText().toString());
        }
    }
}
