/*
 * Supplies the three pages of a `ViewPager`, which are notifications, pinned apps and all apps, in
 * that order. It also records whichever fragment the pager reports as primary, so callers can
 * reach the page currently shown.
 */
package com.valmelor.cleanlauncher.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.valmelor.cleanlauncher.fragments.AllAppsFragment;
import com.valmelor.cleanlauncher.fragments.NotificationsFragment;
import com.valmelor.cleanlauncher.fragments.PinnedAppsFragment;

public class MainVPAdapter extends FragmentPagerAdapter {

    /**
     * Null until the pager first calls `setPrimaryItem`.
     */
    private Fragment mCurrentFragment;

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this repeatedly, often with the same fragment, so the field changes only
        // when the primary page really changes.
        if (getCurrentFragment() != object) {
            mCurrentFragment = ((Fragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }

    public MainVPAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position)
    {

        // `FragmentPagerAdapter` asks for a new fragment only when none exists yet for that
        // position.
        switch (position)
        {
            case 0 :
                return new NotificationsFragment();
            case 1 :
                return  new PinnedAppsFragment();
            case 2:
                return new AllAppsFragment();
            default:
                // The pager only asks for positions below `getCount`, so this branch is not
                // reached by it.
                return null;
        }

    }

    @Override
    public int getCount() {
        // Must match the number of cases above.
        return 3;
    }


}
