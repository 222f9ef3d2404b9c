/*
 * Builds the list of apps that have a launcher activity on a background thread. Each becomes a
 * PInfo with label, package, version and icon, and the list is sorted by name without regard to
 * case. onPreExecute shows the progress bar. doInBackground fills and sorts two separate lists and
 * stores them in the Singleton as the installed list and the visible drawer list. onPostExecute
 * then hands the sorted list to the listener on the UI thread. The context and progress bar are
 * held weakly, while the listener is held strongly.
 */
package com.valmelor.cleanlauncher.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.valmelor.cleanlauncher.helpers.Singleton;
import com.valmelor.cleanlauncher.interfaces.OnInstalledAppsListLoadedListener;
import com.valmelor.cleanlauncher.models.PInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * AsyncTask to get the list of installed apps
 */
public class GetInstalledAppsTask extends AsyncTask<Void, Void, ArrayList<PInfo>> {

    /**
     * Package name of the platform itself, whose signature isSystemApp compares against.
     */
    private final static String SYSTEM_PACKAGE_NAME = "android";
    /**
     * Weak references let the activity and its views be collected while the task is still running.
     */
    private WeakReference<Context> context;
    private PackageManager packageManager;
    private WeakReference<ProgressBar> progressBar;
    private OnInstalledAppsListLoadedListener onInstalledAppsListLoadedListener;

    public GetInstalledAppsTask(PackageManager packageManager,
                                Context context, ProgressBar progressBar, OnInstalledAppsListLoadedListener onInstalledAppsListLoadedListener) {
        this.packageManager = packageManager;
        this.context = new WeakReference<>(context);
        this.progressBar = new WeakReference<ProgressBar>(progressBar);
        this.onInstalledAppsListLoadedListener = onInstalledAppsListLoadedListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressBar.get().setVisibility(View.VISIBLE);
    }

    @Override
    protected ArrayList<PInfo> doInBackground(Void... params) {

        ArrayList<PInfo> returnAppsList = new ArrayList<>();
        // Both lists hold the same PInfo objects. Sorting one does not reorder the other, but a
        // change to an item shows in both.
        ArrayList<PInfo> installedAppsList = new ArrayList<>();
        Intent main = new Intent(Intent.ACTION_MAIN, null);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        // Returns one result per launcher activity, so a package with two launcher activities gets
        // two PInfo entries.
        List<ResolveInfo> launchables = packageManager.queryIntentActivities(main, 0);

        for (int i = 0; i < launchables.size(); i++) {
            try {
                // A package removed between the query and this lookup throws NameNotFoundException
                // and is skipped.
                PackageInfo packageInfo = packageManager.getPackageInfo(launchables.get(i).activityInfo.packageName, PackageManager.GET_META_DATA);
                PInfo newInfo = new PInfo();
                newInfo.appname = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                newInfo.pname = packageInfo.packageName;
                newInfo.versionName = packageInfo.versionName;
                newInfo.versionCode = packageInfo.versionCode;
                newInfo.icon = packageInfo.applicationInfo.loadIcon(packageManager);
                returnAppsList.add(newInfo);
                installedAppsList.add(newInfo);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        Collections.sort(returnAppsList, new Comparator<PInfo>() {
            @Override
            public int compare(PInfo a, PInfo b) {
                // Lower-casing makes the order case-insensitive: apple, Banana, cherry stay in
                // that order, whereas a plain compareTo would put Banana first because upper-case
                // letters sort before lower-case ones.
                return a.appname.toLowerCase().compareTo(b.appname.toLowerCase());
            }
        });
        Collections.sort(installedAppsList, new Comparator<PInfo>() {
            @Override
            public int compare(PInfo a, PInfo b) {
                return a.appname.toLowerCase().compareTo(b.appname.toLowerCase());
            }
        });

        // Both lists are stored from the background thread before onPostExecute runs.
        Singleton.getInstance().setInstalledAppsList(installedAppsList);
        Singleton.getInstance().setVisibleDrawerAppsList(returnAppsList);
        return returnAppsList;
    }

    @Override
    protected void onPostExecute(ArrayList<PInfo> pInfos) {

        // The context must be an Activity, otherwise this cast throws. Once the activity has been
        // collected there is nothing left to update. The listener is skipped while the activity is
        // finishing, but Glide's memory is still cleared.
        Activity activity = (Activity) context.get();
        if (activity == null) return;
        if (!activity.isFinishing()) {
            onInstalledAppsListLoadedListener.OnInstalledAppsListLoaded(pInfos);
        }
        // Runs on the UI thread, which Glide requires for clearing its memory cache.
        Glide.get( activity ).clearMemory();
        super.onPostExecute(pInfos);
    }

    private boolean isSystemPackage(PackageInfo packageInfo) {
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * A null name throws IllegalArgumentException. Returns true only when the app carries
     * FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP and isSystemApp also holds. An unknown package
     * returns false.
     */
    public boolean isAppPreLoaded(String packageName) {
        if (packageName == null) {
            throw new IllegalArgumentException("Package name can not be null");
        }
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            if (info == null || (info.flags & (ApplicationInfo.FLAG_SYSTEM
                    | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0) {
                return false;
            } else {
                if (isSystemApp(packageName)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Compares the package's first signing certificate with that of the android package. A package
     * with no signatures, or one that is not found, gives false.
     */
    public boolean isSystemApp(String pkgName) {
        boolean result = false;
        try {
            PackageInfo pkg = packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            PackageInfo sys = packageManager.getPackageInfo(SYSTEM_PACKAGE_NAME,
                    PackageManager.GET_SIGNATURES);
            result = (pkg != null && pkg.signatures != null
                    && sys.signatures[0].equals(pkg.signatures[0]));
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }
        return result;
    }
}
