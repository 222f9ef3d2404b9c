/*
 * Robolectric tests of the app drawer, the third page of the launcher: they install fake apps,
 * start the launcher, wait for the background app loading to finish and then check the drawer
 * rows, their clicks, the shared Singleton lists and the case-insensitive sort.
 */
package com.valmelor.cleanlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.valmelor.cleanlauncher.helpers.Singleton;
import com.valmelor.cleanlauncher.models.PInfo;
import com.valmelor.cleanlauncher.tasks.GetInstalledAppsTask;
import com.valmelor.cleanlauncher.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AllAppsTest extends LauncherTestBase {

    /**
     * Page index 2 of the pager holds the drawer fragment.
     */
    private static RecyclerView drawer(LauncherActivity activity) {
        return page(activity, 2).getView().findViewById(R.id.allAppsRV);
    }

    @Test
    public void drawerListsLaunchableAppsSortedAndLaunchesThem() throws Exception {
        installApp("org.example.zebra", "zebra", true);
        installApp("org.example.apple", "Apple", true);
        // Not launchable, so it must stay out of the drawer; the count of 3 is the two other apps
        // plus the launcher itself.
        installApp("org.example.hidden", "Hidden", false);
        LauncherActivity activity = startLauncher().get();
        waitForApps(activity);
        RecyclerView list = drawer(activity);

        assertEquals(View.GONE, page(activity, 2).getView().findViewById(R.id.progressBar).getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Apple", text(row(list, 0), R.id.appName));
        assertEquals("Clean Launcher", text(row(list, 1), R.id.appName));
        assertEquals("zebra", text(row(list, 2), R.id.appName));

        // A tap starts the app's launch activity; a long press instead opens the system
        // app-details screen for that package, and nothing else is started.
        row(list, 2).performClick();
        assertEquals("org.example.zebra", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        longPress(row(list, 0));
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:org.example.apple", details.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A finger held on the row past the long-press timeout, then lifted. */
    private static void longPress(View row) {
        // Down at time 0, two seconds of main-looper time, then up at 2000 ms, which is longer
        // than the long-press timeout.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    @Test
    public void loadingThatEndsAfterTheActivityIsGoneStillStoresTheApps() throws Exception {
        installApp("org.example.apple", "Apple", true);
        ArrayList<ArrayList<PInfo>> handedOn = new ArrayList<>();
        // With null as the second argument the task hands nothing to the callback, yet the loaded
        // list still lands in the Singleton.
        GetInstalledAppsTask task = new GetInstalledAppsTask(RuntimeEnvironment.getApplication().getPackageManager(),
                null, new ProgressBar(RuntimeEnvironment.getApplication()), handedOn::add);
        // Runs on the task's own thread; get waits up to 10 s for it, and idle then runs its
        // main-thread completion.
        task.execute().get(10, TimeUnit.SECONDS);
        idle();
        assertTrue(handedOn.isEmpty());
        assertEquals("Apple", Singleton.getInstance().getVisibleDrawerAppsList().get(0).appname);
    }

    @Test
    public void drawerReusesTheLoadedListOnTheNextStart() throws Exception {
        installApp("org.example.apple", "Apple", true);
        waitForApps(startLauncher().get());
        ArrayList<PInfo> loaded = Singleton.getInstance().getVisibleDrawerAppsList();

        // The second start finds the list already loaded, so the progress bar is hidden at once
        // and the very same list object is shown.
        LauncherActivity again = startLauncher().get();
        assertEquals(View.GONE, page(again, 2).getView().findViewById(R.id.progressBar).getVisibility());
        assertSame(loaded, Singleton.getInstance().getVisibleDrawerAppsList());
        assertEquals("Apple", text(row(drawer(again), 0), R.id.appName));
    }

    @Test
    public void sortIgnoresCase() throws Exception {
        installApp("org.example.b", "beta", true);
        installApp("org.example.a", "ALPHA", true);
        installApp("org.example.c", "Carrot", true);
        waitForApps(startLauncher().get());
        ArrayList<String> names = new ArrayList<>();
        for (PInfo app : Singleton.getInstance().getInstalledAppsList()) names.add(app.appname);
        // A plain string sort would put the capitalised names before beta; ignoring case gives
        // ALPHA, beta, Carrot, Clean Launcher.
        assertEquals("[ALPHA, beta, Carrot, Clean Launcher]", names.toString());
    }
}
