/*
 * Robolectric tests of the launcher's main screen: its three-page pager and tab indicator, the
 * start page, the add button that shows only on the pinned page, how Back steps left, and how the
 * pinned list is seeded on the first run and kept after.
 */
package com.valmelor.cleanlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valmelor.cleanlauncher.fragments.AllAppsFragment;
import com.valmelor.cleanlauncher.fragments.NotificationsFragment;
import com.valmelor.cleanlauncher.fragments.PinnedAppsFragment;
import com.valmelor.cleanlauncher.helpers.PrefHelper;
import com.valmelor.cleanlauncher.models.LiteModel;
import com.valmelor.cleanlauncher.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest extends LauncherTestBase {

    @Test
    public void startsOnPinnedAppsPageAndBackStepsLeft() {
        LauncherActivity activity = startLauncher().get();
        ViewPager pager = activity.findViewById(R.id.mainVP);
        View add = activity.findViewById(R.id.addFabContainer);

        // Page 0 is notifications, 1 the pinned apps and 2 the drawer; the pager opens on 1.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.indicator)).getTabCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(PinnedAppsFragment.class, page(activity, 1).getClass());
        assertEquals(AllAppsFragment.class, page(activity, 2).getClass());
        assertEquals(NotificationsFragment.class, page(activity, 0).getClass());

        pager.setCurrentItem(2);
        assertEquals(View.GONE, add.getVisibility());
        // Back moves one page left, and on page 0 it changes nothing and does not finish the
        // launcher.
        activity.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, add.getVisibility());
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, add.getVisibility());
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void firstRunSeedsInstalledDefaultsAndLaterRunsKeepTheUsersList() {
        // Three known packages get pinned on the first start; the stored order, checked below, is
        // not the install order, and each entry keeps its installed label and package name.
        installApp("com.facebook.katana", "Facebook Lite", true);
        installApp("com.android.chrome", "Chrome Beta", true);
        installApp("com.google.android.gm", "Gmail Inbox", true);
        LauncherActivity activity = startLauncher().get();

        ArrayList<LiteModel> pinned = PrefHelper.getSharedPreferencesPinnedList(activity);
        assertEquals(3, pinned.size());
        assertEquals("Gmail Inbox", pinned.get(0).appname);
        assertEquals("com.google.android.gm", pinned.get(0).pname);
        assertEquals("Chrome Beta", pinned.get(1).appname);
        assertEquals("Facebook Lite", pinned.get(2).appname);

        // Removing the middle entry and starting again checks that the seeding does not run a
        // second time, so the removed app stays out.
        pinned.remove(1);
        PrefHelper.saveSharedPreferencesPinnedList(activity, pinned);
        startLauncher();
        assertEquals(Arrays.asList("com.google.android.gm", "com.facebook.katana"),
                PrefHelper.getSharedPreferencesPinnedListAsPackageName(activity));
    }
}
