/*
 * Lets the user choose which installed apps are pinned. It lists the shared installed-app list in
 * a RecyclerView together with the stored pinned package names, and shows two counts: total
 * installed and currently pinned. The pinned count is refreshed through updateSelectedAppNumberTV,
 * and the Done button just closes the screen.
 */
package com.valmelor.cleanlauncher.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valmelor.cleanlauncher.R;
import com.valmelor.cleanlauncher.adapters.AddPinnedAppsAdapter;
import com.valmelor.cleanlauncher.helpers.PrefHelper;
import com.valmelor.cleanlauncher.helpers.Singleton;

import java.util.ArrayList;

public class PinnAppActivity extends AppCompatActivity {

    TextView totalInstalledApps, pinnedAppsSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //When a user choose to add new App to their pinned zone
        // is selected the user will be able to choose which app
        // is to be pinned
        setContentView(R.layout.activity_pinn_app);
        // Taken from the shared Singleton instead of a fresh query, so it holds whatever was
        // loaded there earlier.
        ArrayList installedAppsList = Singleton.getInstance().getInstalledAppsList();
        // Pinned apps come back as package names; the same list goes to the adapter and its size
        // fills the second counter.
        ArrayList pinnedAppList = PrefHelper.getSharedPreferencesPinnedListAsPackageName(this);

        //init RecyclerView Adapter
        AddPinnedAppsAdapter addPinnedAppsAdapter = new AddPinnedAppsAdapter(this, installedAppsList, pinnedAppList);
        RecyclerView addPinnedAppRV = findViewById(R.id.addAppsRV);

        addPinnedAppRV.setLayoutManager(new LinearLayoutManager(this));
        addPinnedAppRV.setAdapter(addPinnedAppsAdapter);

        //init TextViews
        totalInstalledApps = findViewById(R.id.totalInstalledApps);
        pinnedAppsSize = findViewById(R.id.pinnedAppsSize);

        //updateTextViews
        try {
            // If size() throws, for example on a null list, a loading message is shown and the
            // screen finishes.
            totalInstalledApps.setText("" + installedAppsList.size());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.loadin_apps, Toast.LENGTH_SHORT).show();
            finish();
        }
        // Shows the count as loaded; later changes arrive through updateSelectedAppNumberTV.
        pinnedAppsSize.setText("" + pinnedAppList.size());

        //Done btn set Clickable
        findViewById(R.id.doneBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Writes the count the caller passes in, for example 5 after a fifth app is pinned; it does
     * not recount any list itself.
     */
    public void updateSelectedAppNumberTV(int size) {
        pinnedAppsSize.setText("" + size);
    }
}
