/*
 * Callback that receives the sorted list of launchable apps once GetInstalledAppsTask finishes.
 */
package com.valmelor.cleanlauncher.interfaces;

import com.valmelor.cleanlauncher.models.PInfo;

import java.util.ArrayList;

public interface OnInstalledAppsListLoadedListener {

    // @Params - the Installed apps list
    void OnInstalledAppsListLoaded(ArrayList<PInfo> apps);
}
