/*
 * Hosts the launcher's three-page home screen. On creation it seeds the pinned-app list once,
 * guarded by a boolean preference, then builds a ViewPager with a tab indicator and opens on the
 * middle page. A page-change listener shows the add button only on that page, and tapping the
 * button opens PinnAppActivity.
 */
package com.valmelor.cleanlauncher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.crashlytics.android.Crashlytics;
import com.valmelor.cleanlauncher.R;
import com.valmelor.cleanlauncher.adapters.MainVPAdapter;
import com.valmelor.cleanlauncher.helpers.PrefHelper;
import com.valmelor.cleanlauncher.helpers.SharedPreferencesHelper;

import io.fabric.sdk.android.Fabric;

public class LauncherActivity extends AppCompatActivity {



    /**
     * Set in initAVP, so getCurrentFragmentObj works only after onCreate has run.
     */
    MainVPAdapter mainVPAdapter;
    ViewPager mainVP;
    FrameLayout addFabContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Fabric.with(this, new Crashlytics());

        //save the pinned apps at first launch
        if (isFirstRun()) {
            // Pinned apps are seeded before the flag is cleared, so if seeding throws, the flag
            // stays true and the next launch tries again.
            PrefHelper.initPinnedApps(this);
            doneFirstRun();
        }
        initLauncher();
    }

    @Override
    public void onBackPressed() {
        // Steps from page 2 to 1 and from 1 to 0. On page 0 nothing happens, because
        // super.onBackPressed is never called.
        if (mainVP.getCurrentItem() == 2)
            mainVP.setCurrentItem(1);
        else if (mainVP.getCurrentItem() == 1)
            mainVP.setCurrentItem(0);
    }


    /*******
     ** First App Run Communication
     *******/

    public boolean isFirstRun() {
        // Defaults to true when the key has never been written, so a fresh install counts as a
        // first run.
        return SharedPreferencesHelper.getSharedPreferenceBoolean(this, "apps_first_run", true);
    }

    public void doneFirstRun() {
        SharedPreferencesHelper.setSharedPreferenceBoolean(this, "apps_first_run", false);

    }


    /**
     * Initialize the launcher features
     */
    private void initLauncher() {
        initAVP();
    }

    /**
     * Initialize Horizontal ViewPager inside of the activity in middle
     */

    private void initAVP() {
        mainVP = findViewById(R.id.mainVP);
        addFabContainer = findViewById(R.id.addFabContainer);

        TabLayout indicator = findViewById(R.id.indicator);
        // With autoRefresh true the tabs follow the adapter, so linking them before setAdapter
        // still fills them in once the adapter is attached.
        indicator.setupWithViewPager(mainVP, true);

        mainVPAdapter = new MainVPAdapter(getSupportFragmentManager());
        mainVP.setAdapter(mainVPAdapter);
        // Page 1 is selected before the listener below is registered, so onPageSelected does not
        // fire for it and the button's starting visibility comes from the layout.
        mainVP.setCurrentItem(1);


        addFabContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LauncherActivity.this.startActivityForResult(
                        new Intent(getApplicationContext(), PinnAppActivity.class), 1222);
            }
        });

        // The add button is only shown on the middle page.
        mainVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // For example, swiping from 1 to 0 hides the button, and returning to 1 shows it
                // again.
                if (position != 1) addFabContainer.setVisibility(View.GONE);
                else addFabContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public Fragment getCurrentFragmentObj() {
        return mainVPAdapter.getCurrentFragment();
    }
}
