/*
 * Robolectric tests drive the launcher's pinned-apps page and the pin chooser through real clicks,
 * checking the rows shown, the intents started, the toasts and the package order saved through
 * PrefHelper. Each test installs apps through base-class helpers, starts LauncherActivity and
 * finds the page-1 RecyclerView with pinnedList. Reordering is triggered after a long press,
 * either through ItemMoveCallback.onMove or through the adapter's onRowMoved. The chooser tests
 * build PinnAppActivity from the intent the launcher started, and pins made there show up in the
 * launcher's list.
 */
package com.valmelor.cleanlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.valmelor.cleanlauncher.adapters.PinnedAppsAdapter;
import com.valmelor.cleanlauncher.fragments.ItemMoveCallback;
import com.valmelor.cleanlauncher.helpers.PrefHelper;
import com.valmelor.cleanlauncher.ui.LauncherActivity;
import com.valmelor.cleanlauncher.ui.PinnAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PinnedAppsTest extends LauncherTestBase {

    /**
     * Looks the list up afresh on every call, so after recreate() the new activity's view is used
     * rather than the one that was destroyed.
     */
    private static RecyclerView pinnedList(LauncherActivity activity) {
        return page(activity, 1).getView().findViewById(R.id.pinnedAppsRV);
    }

    @Test
    public void pinnedAppsAreListedLaunchedAndReorderedByDrag() throws Exception {
        installApp("com.google.android.gm", "Gmail", true);
        installApp("com.google.android.apps.maps", "Maps", true);
        installApp("com.android.vending", "Play Store", false);
        LauncherActivity activity = startLauncher().get();
        RecyclerView list = pinnedList(activity);

        View first = row(list, 0);
        assertEquals("Gmail", text(first, R.id.appName));
        assertEquals("Maps", text(row(list, 1), R.id.appName));
        // A tap on the Gmail row must start an activity in Gmail's package.
        first.performClick();
        assertEquals("com.google.android.gm",
                shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(Color.GREEN, ((ColorDrawable) icon(first, R.id.appIcon)).getColor());

        // Play Store is the third row, and tapping it must produce the error toast rather than a
        // launch.
        row(list, 2).performClick();
        assertEquals("There's some error during app execution.", ShadowToast.getTextOfLatestToast());

        // A drag starts with the long press, which also opens the options menu.
        assertTrue(first.performLongClick());
        // Moving position 0 to 2 turns the order gm, maps, vending into maps, vending, gm, which
        // the saved preference list must match.
        new ItemMoveCallback((PinnedAppsAdapter) list.getAdapter()).onMove(list,
                list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(2));
        assertEquals(Arrays.asList("com.google.android.apps.maps", "com.android.vending", "com.google.android.gm"),
                PrefHelper.getSharedPreferencesPinnedListAsPackageName(activity));
        // Row 2 now launches Gmail, so the rows follow the moved order and not the install order.
        row(list, 2).performClick();
        assertEquals("com.google.android.gm",
                shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // After recreation the list is rebuilt, so Gmail still being third shows the order was
        // stored and not only kept in the adapter.
        activity.recreate();
        assertEquals("Gmail", text(row(pinnedList(activity), 2), R.id.appName));
    }

    @Test
    public void dragUpwardsShiftsTheRowsBetweenDown() {
        installApp("com.google.android.gm", "Gmail", true);
        installApp("com.google.android.apps.maps", "Maps", true);
        installApp("com.android.chrome", "Chrome", true);
        LauncherActivity activity = startLauncher().get();
        RecyclerView list = pinnedList(activity);
        row(list, 2).performLongClick();
        ((PinnedAppsAdapter) list.getAdapter()).onRowMoved(2, 0);
        assertEquals(Arrays.asList("com.android.chrome", "com.google.android.gm", "com.google.android.apps.maps"),
                PrefHelper.getSharedPreferencesPinnedListAsPackageName(activity));
    }

    @Test
    public void optionsMenuChangeAppOpensThePinChooser() {
        installApp("com.google.android.gm", "Gmail", true);
        LauncherActivity activity = startLauncher().get();
        RecyclerView list = pinnedList(activity);
        row(list, 0).performLongClick();

        // The field is read only after the long press above, which opens the options menu.
        PopupMenu menu = popupMenu((PinnedAppsAdapter) list.getAdapter());
        // Runs the Change App item's action without showing the popup on screen.
        menu.getMenu().performIdentifierAction(R.id.changeApp, 0);
        assertEquals(PinnAppActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads the adapter's private popupMenu field by reflection and turns any reflective failure
     * into an AssertionError, so the test fails without having to declare a checked exception.
     */
    private static PopupMenu popupMenu(PinnedAppsAdapter adapter) {
        try {
            Field field = PinnedAppsAdapter.class.getDeclaredField("popupMenu");
            field.setAccessible(true);
            return (PopupMenu) field.get(adapter);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void addButtonOpensChooserWhereATapPinsOrUnpins() throws Exception {
        installApp("com.google.android.gm", "Gmail", true);
        installApp("org.example.notes", "Notes", true);
        LauncherActivity activity = startLauncher().get();
        // The chooser closes at once if apps are not loaded yet (see the last test), so this waits
        // for them first.
        waitForApps(activity);

        activity.findViewById(R.id.addFabContainer).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Building the chooser from the started intent gives it exactly the extras the launcher
        // sent.
        PinnAppActivity chooser = Robolectric.buildActivity(PinnAppActivity.class, started).setup().get();
        RecyclerView apps = chooser.findViewById(R.id.addAppsRV);
        // Clean Launcher itself, Gmail and Notes, sorted by label.
        assertEquals("3", text(chooser.getWindow().getDecorView(), R.id.totalInstalledApps));
        // Only Gmail is pinned at start, which is why row 1 (Gmail) is checked and row 2 (Notes)
        // is not.
        assertEquals("1", text(chooser.getWindow().getDecorView(), R.id.pinnedAppsSize));
        View notes = row(apps, 2);
        assertEquals("Notes", text(notes, R.id.appName));
        assertFalse(((CheckBox) notes.findViewById(R.id.checkBox)).isChecked());
        assertTrue(((CheckBox) row(apps, 1).findViewById(R.id.checkBox)).isChecked());

        // Tapping an unchecked row pins it: the count goes from 1 to 2 and Notes is added to the
        // launcher's list after Gmail.
        notes.performClick();
        assertTrue(((CheckBox) notes.findViewById(R.id.checkBox)).isChecked());
        assertEquals("2", text(chooser.getWindow().getDecorView(), R.id.pinnedAppsSize));
        assertEquals("Notes", text(row(pinnedList(activity), 1), R.id.appName));
        // After the refresh the launcher's list holds exactly one item decoration.
        assertEquals(1, pinnedList(activity).getItemDecorationCount());

        // Tapping the checked Gmail row unpins it, leaving only Notes saved and a single row in
        // the launcher.
        row(apps, 1).performClick();
        assertEquals("1", text(chooser.getWindow().getDecorView(), R.id.pinnedAppsSize));
        assertEquals(Arrays.asList("org.example.notes"), PrefHelper.getSharedPreferencesPinnedListAsPackageName(activity));
        assertEquals(1, pinnedList(activity).getAdapter().getItemCount());

        chooser.findViewById(R.id.doneBtn).performClick();
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void chooserOpenedBeforeTheAppsLoadedSaysSoAndCloses() {
        // No launcher was started here, so no app list exists yet; the chooser must show the
        // loading toast and finish during create.
        PinnAppActivity chooser = Robolectric.buildActivity(PinnAppActivity.class).create().get();
        assertEquals(chooser.getString(R.string.loadin_apps), ShadowToast.getTextOfLatestToast());
        assertTrue(chooser.isFinishing());
    }
}
