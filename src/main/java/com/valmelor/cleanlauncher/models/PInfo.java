package com.valmelor.cleanlauncher.models;

import android.graphics.drawable.Drawable;

/**
 * An installed launchable app as GetInstalledAppsTask reads it. The icon is transient: Gson reads
 * the stored pins into this class, and the icon is never stored.
 */
public class PInfo {

    public String appname;
    public String pname;
    public String versionName;
    public int versionCode;
    public transient Drawable icon;

}
