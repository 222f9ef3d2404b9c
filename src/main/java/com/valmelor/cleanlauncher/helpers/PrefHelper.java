/*
 * Stores the launcher's pinned apps as one Gson JSON array of LiteModel under key "myPinnedApps"
 * in the "PINNED_APP_INFOS" preference file. Every add or remove reads the whole list, changes it
 * in memory and writes the whole list back, so the last save wins. initPinnedApps replaces the
 * stored list with whichever of a fixed set of packages are installed. It uses isAppPresent to
 * filter them and addAppToPinnedApps to read each label from PackageManager. The remaining methods
 * look up icons and check whether a package is installed.
 */
package com.valmelor.cleanlauncher.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmelor.cleanlauncher.models.LiteModel;
import com.valmelor.cleanlauncher.models.PInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PrefHelper {

    public static void saveSharedPreferencesPinnedList(Context context, ArrayList<LiteModel> pinnedListToSave) {
        // MODE_PRIVATE limits the file to this app, and the readers below must use the same file
        // name and key to see these writes.
        SharedPreferences pInfoAppInfos = context.getSharedPreferences("PINNED_APP_INFOS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pInfoAppInfos.edit();
        Gson gson = new Gson();
        String json = gson.toJson(pinnedListToSave);
        editor.putString("myPinnedApps", json);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this call in the same process already sees the new list.
        editor.apply();
    }

    public static ArrayList<LiteModel> getSharedPreferencesPinnedList(Context context) {
        ArrayList<LiteModel> pinnedList = new ArrayList<>();
        SharedPreferences pInfoAppInfos = context.getSharedPreferences("PINNED_APP_INFOS", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // A missing key gives the "" default, which becomes an empty list and is never passed to
        // Gson.
        String json = pInfoAppInfos.getString("myPinnedApps", "");
        if (json.isEmpty()) {
            pinnedList = new ArrayList<>();
        } else {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // LiteModel objects rather than generic maps.
            Type type = new TypeToken<ArrayList<LiteModel>>() {
            }.getType();
            pinnedList = gson.fromJson(json, type);
        }
        return pinnedList;
    }


    public static void addAppToPinnedList(Context context, PInfo pInfo) {
        ArrayList<LiteModel> pinnedList = getSharedPreferencesPinnedList(context);
        LiteModel pinnedAppObj = new LiteModel(pInfo.appname, pInfo.pname);
        // There is no duplicate check, so pinning the same package twice stores two entries.
        pinnedList.add(pinnedAppObj);
        saveSharedPreferencesPinnedList(context, pinnedList);
    }

    public static void removeAppFromPinnedList(Context context, PInfo pInfo) {
        ArrayList<LiteModel> pinnedList = getSharedPreferencesPinnedList(context);
        int listItemPos = -1;
        // The loop keeps scanning after a match, so listItemPos comes from the last matching
        // entry, and only one entry is removed per call even when several share the package name.
        for (LiteModel pinnedApp :
                pinnedList) {
            if (pinnedApp.pname.equals(pInfo.pname)) {
                listItemPos = pinnedList.indexOf(pinnedApp);
            }
        }
        // -1 means no stored entry matched; the list is then saved back unchanged.
        if (listItemPos != -1) {
            pinnedList.remove(listItemPos);
        }
        saveSharedPreferencesPinnedList(context, pinnedList);
    }

    /**
     * Reads the same stored JSON as the methods above, but as PInfo objects. Gson fills the fields
     * whose names match the stored keys, and only pname is kept, so two pins give a list like
     * ["com.example.a", "com.example.b"]. An empty or missing key yields an empty list.
     */
    public static ArrayList<String> getSharedPreferencesPinnedListAsPackageName(Context context) {
        ArrayList<String> pinnedListAsPnames = new ArrayList<>();
        ArrayList<PInfo> pInfoS = new ArrayList<>();
        SharedPreferences pInfoAppInfos = context.getSharedPreferences("PINNED_APP_INFOS", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = pInfoAppInfos.getString("myPinnedApps", "");
        if (json.isEmpty()) {
            pInfoS = new ArrayList<>();
        } else {
            Type type = new TypeToken<ArrayList<PInfo>>() {
            }.getType();
            pInfoS = gson.fromJson(json, type);
        }
        for (PInfo pInfo :
                pInfoS) {
            pinnedListAsPnames.add(pInfo.pname);
        }
        return pinnedListAsPnames;
    }

    public static void initPinnedApps(Context context) {
        ArrayList<LiteModel> initialized = new ArrayList<>();
        // Writing an empty list first discards any existing pins, so the result replaces the
        // stored pins rather than merging with them.
        saveSharedPreferencesPinnedList(context, initialized);
        ArrayList<LiteModel> pinnedApps = new ArrayList<>();

        // Each package is added only when it is installed, and in this fixed order, so the pinned
        // list follows the order of these checks.
        if (isAppPresent("com.google.android.gm", context)) {
            pinnedApps.add(addAppToPinnedApps(context, "com.google.android.gm", "Gmail"));
        }
        if (isAppPresent("com.google.android.apps.maps", context)) {
            pinnedApps.add(addAppToPinnedApps(context, "com.google.android.apps.maps", "Maps"));
        }
        if (isAppPresent("com.android.chrome", context)) {
            pinnedApps.add(addAppToPinnedApps(context, "com.android.chrome", "Chrome"));
        }
        if (isAppPresent("com.android.vending", context)) {
            pinnedApps.add(addAppToPinnedApps(context, "com.android.vending", "Play Store"));
        }
        if (isAppPresent("com.facebook.katana", context)) {
            pinnedApps.add(addAppToPinnedApps(context, "com.facebook.katana", "Facebook"));
        }

        saveSharedPreferencesPinnedList(context, pinnedApps);

    }


    /**
     * Returns a LiteModel holding the label the system shows for the package and its package name,
     * read through loadLabel. Returns null if the package lookup throws NameNotFoundException.
     */
    public static LiteModel addAppToPinnedApps(Context context, String packageName, String defaultAppName) {
        PackageManager packageManager = context.getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                String title = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                return new LiteModel(title, packageInfo.packageName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the app icon through loadIcon, or null when the package isn't found.
     */
    public static Drawable getApplicationIcon(Context context, PackageManager packageManager, String packageName) {
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                return packageInfo.applicationInfo.loadIcon(packageManager);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return null;
    }


    public static boolean isAppPresent(String packageName, Context context) {
        try {
            // Flags 0 are enough because only existence matters; NameNotFoundException is what
            // signals false.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
