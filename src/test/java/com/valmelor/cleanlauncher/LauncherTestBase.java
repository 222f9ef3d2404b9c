package com.valmelor.cleanlauncher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmelor.cleanlauncher.helpers.Singleton;
import com.valmelor.cleanlauncher.ui.LauncherActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Installs apps through Robolectric's package manager and starts the launcher as HOME does. */
public abstract class LauncherTestBase {

    protected static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /** An installed app with that label; a launchable one has a MAIN/LAUNCHER activity. */
    protected static void installApp(String packageName, String label, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packages().installPackage(info);
        packages().setApplicationIcon(packageName, new ColorDrawable(Color.GREEN));
        if (launchable) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            packages().addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages().addIntentFilterForActivity(main, filter);
        }
    }

    protected static ActivityController<LauncherActivity> startLauncher() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        return Robolectric.buildActivity(LauncherActivity.class, home).setup();
    }

    protected static Fragment page(LauncherActivity activity, int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mainVP + ":" + position);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until work from other threads (AsyncTask, Glide) has come back, 5 s at most. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
    }

    /** Waits for GetInstalledAppsTask, which works on its own thread, to hand the apps on. */
    protected static void waitForApps(LauncherActivity activity) throws InterruptedException {
        View progressBar = page(activity, 2).getView().findViewById(R.id.progressBar);
        waitUntil(() -> progressBar.getVisibility() == View.GONE);
    }

    /** The row views that a list shows, laid out. */
    protected static View row(RecyclerView list, int position) {
        idle();
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The icon that Glide has put into a row's image view, once it is there. */
    protected static Drawable icon(View row, int id) throws InterruptedException {
        ImageView view = row.findViewById(id);
        waitUntil(() -> view.getDrawable() != null);
        return view.getDrawable();
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @After
    public void resetProcessState() throws Exception {
        // A GetInstalledAppsTask still queued would fill the next test's Singleton with this test's apps.
        CountDownLatch drained = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        drained.await(10, TimeUnit.SECONDS);
        Singleton.setsSoleInstance(null);
        // The launcher's receiver stays registered for the life of the process.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
