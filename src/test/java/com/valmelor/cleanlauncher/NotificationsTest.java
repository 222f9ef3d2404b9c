/*
 * Robolectric tests of the notifications page: a NotificationService built apart from the launcher
 * receives posted and removed notifications directly, and the tests check the JSON that
 * SharedPreferencesHelper stores, the grouped list on page 0, the per-group dialog with its remove
 * and open actions, the clear buttons and the prompt for listener access. Each test first calls
 * start, which sets access, installs the Chat app and starts the launcher and the service; post
 * then idles the main looper so stored data and the list are current before any check.
 */
package com.valmelor.cleanlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valmelor.cleanlauncher.helpers.SharedPreferencesHelper;
import com.valmelor.cleanlauncher.models.NotificationObject;
import com.valmelor.cleanlauncher.models.SingleNotification;
import com.valmelor.cleanlauncher.service.NotificationService;
import com.valmelor.cleanlauncher.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends LauncherTestBase {

    /**
     * Action string that both the missing-access button and the disable confirmation are expected
     * to start.
     */
    private static final String LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    private static final String CHAT = "org.example.chat";

    private NotificationService service;
    private LauncherActivity activity;
    private ActivityController<LauncherActivity> launcher;

    private void start(boolean access) {
        if (access) {
            // Listing the service's component in this secure setting is what counts as granted
            // access; without it the page shows its permission prompt.
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners",
                    new ComponentName(RuntimeEnvironment.getApplication(), NotificationService.class).flattenToString());
        }
        installApp(CHAT, "Chat", true);
        launcher = startLauncher();
        activity = launcher.get();
        // Built on its own, not bound by the system, so the tests call its callbacks by hand.
        service = Robolectric.buildService(NotificationService.class).create().get();
    }

    private StatusBarNotification notification(String packageName, int id, String title, String text, long postTime) {
        Notification.Builder builder = new Notification.Builder(activity, "default")
                .setSmallIcon(android.R.drawable.star_on).setContentTitle(title).setContentText(text);
        // Tag null and this process's user; the id and post time are what removal and ordering are
        // checked against.
        return new StatusBarNotification(packageName, packageName, id, null, 0, 0, builder.build(),
                Process.myUserHandle(), null, postTime);
    }

    private StatusBarNotification post(String packageName, int id, String title, String text, long postTime) {
        StatusBarNotification sbn = notification(packageName, id, title, text, postTime);
        service.onNotificationPosted(sbn);
        idle();
        return sbn;
    }

    private View page() {
        return page(activity, 0).getView();
    }

    private RecyclerView groups() {
        return page().findViewById(R.id.allNotificationsRV);
    }

    private String stored() {
        // Raw JSON of every stored group, or an empty string if nothing was ever saved; mode 0 is
        // private.
        return activity.getSharedPreferences("notification_models", 0).getString("myNotificationModels", "");
    }

    private NotificationObject group(String packageName) {
        return SharedPreferencesHelper.getNotificationModelFromPrefs(activity, packageName);
    }

    private static String time(long millis) {
        // Same pattern as the time the rows display, so the text compares equal.
        return new SimpleDateFormat("dd MMM yyyy, hh:mm:ss aa").format(millis);
    }

    private Dialog openGroup(int position) {
        // A tap on a group row opens that group's dialog, which Robolectric records as the latest
        // one.
        row(groups(), position).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void postedNotificationsAreStoredGroupedAndListedAndRemovedOnesLeave() throws Exception {
        start(true);
        StatusBarNotification first = post(CHAT, 1, "Ann", "first", 1_000_000L);
        post(CHAT, 2, "Bob", "second", 2_000_000L);
        post("org.example.mail", 7, "Mail", "inbox", 3_000_000L);

        // Two packages make two groups, and the second Chat post adds to the first rather than
        // making a new group.
        assertEquals(2, groups().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, groups().getVisibility());
        NotificationObject chat = group(CHAT);
        assertEquals(2, chat.getNotifications().size());
        assertEquals(2_000_000L, chat.getLastNotificationDateTime());
        assertTrue(stored().contains("\"notificationsCount\":2"));
        assertTrue(stored().contains("\"lastNotificationSummary\":\"second\""));
        // The mail group, posted last, comes first in the stored list.
        assertEquals("org.example.mail", SharedPreferencesHelper.getAllNotificationModelFromPrefs(activity).get(0).getPackageName());

        // Row order on screen is not assumed; the Chat row is picked by its label.
        View row = text(row(groups(), 0), R.id.appName).equals("Chat") ? row(groups(), 0) : row(groups(), 1);
        assertEquals("second", text(row, R.id.notDescription));
        assertEquals(time(2_000_000L), text(row, R.id.notificationTime));
        assertEquals("2", text(row, R.id.notificationCount));
        // The icon arrives later through Glide, so icon waits for it.
        assertNotNull(icon(row, R.id.icon));

        // Removal matches by notification id, so only the notification with id 2 is left and the
        // stored count is no longer 2.
        service.onNotificationRemoved(first);
        idle();
        assertEquals(1, group(CHAT).getNotifications().size());
        assertEquals(2, group(CHAT).getNotifications().get(0).getNotificationID());
        assertFalse(stored().contains("\"notificationsCount\":2"));
    }

    @Test
    public void notificationsStillArriveAfterTheLauncherIsRecreated() {
        start(true);
        // After a recreate, posts must still reach the new activity's list.
        launcher.recreate();
        activity = launcher.get();
        post(CHAT, 1, "Ann", "first", 1L);
        assertEquals(1, groups().getAdapter().getItemCount());
    }

    @Test
    public void anEmptyModelRemovesOnlyItsOwnStoredGroup() {
        start(true);
        NotificationObject unknown = new NotificationObject();
        unknown.setPackageName("org.example.unknown");
        unknown.setNotifications(new ArrayList<>());
        // Saving an empty group for a package that has none removes only that package's entry,
        // here leaving an empty array; saved again after a Chat post, it leaves Chat alone.
        SharedPreferencesHelper.setNotificationModelInPrefs(activity, unknown);
        assertEquals("[]", stored());
        post(CHAT, 1, "Ann", "first", 1L);
        SharedPreferencesHelper.setNotificationModelInPrefs(activity, unknown);
        assertNotNull(group(CHAT));
    }

    @Test
    public void groupingIgnoresThePackageNamesCase() {
        start(true);
        post(CHAT, 1, "Ann", "first", 1L);
        // Differs from CHAT only in case, yet joins the same group.
        post("ORG.example.Chat", 2, "Bob", "second", 2L);
        assertEquals(1, SharedPreferencesHelper.getAllNotificationModelFromPrefs(activity).size());
        assertEquals(2, group(CHAT).getNotifications().size());
    }

    @Test
    public void removalMatchesTheIdAndDropsAnEmptyGroup() {
        start(true);
        StatusBarNotification only = post(CHAT, 1, "Ann", "first", 1L);
        // Same package but id 9, which is not stored, so nothing is removed; removing the real one
        // empties the group, which is then dropped and the empty view shown.
        service.onNotificationRemoved(notification(CHAT, 9, "Ann", "first", 1L));
        idle();
        assertEquals(1, group(CHAT).getNotifications().size());
        service.onNotificationRemoved(only);
        idle();
        assertNull(group(CHAT));
        assertEquals(View.VISIBLE, page().findViewById(R.id.noNotificationsView).getVisibility());
    }

    @Test
    public void summaryOfANewGroupPrefersTextThenTitleAndLaterOnesTakeTheText() {
        start(true);
        // The text is blank, so a new group takes the title as its summary; the next post's text
        // replaces it, and a group with neither text nor title stores no summary key, counted by
        // splitting on the key name.
        post(CHAT, 1, "Only a title", "   ", 1L);
        assertTrue(stored().contains("\"lastNotificationSummary\":\"Only a title\""));
        post(CHAT, 2, "Title", "text", 2L);
        assertTrue(stored().contains("\"lastNotificationSummary\":\"text\""));
        post("org.example.mail", 3, null, null, 3L);
        assertEquals(1, stored().split("lastNotificationSummary").length - 1);
    }

    @Test
    public void groupDialogListsNewestFirstAndRemovesOrOpensNotifications() {
        start(true);
        // No title: in the dialog this oldest row, at position 2, shows a dash.
        post(CHAT, 1, null, "a", 1_000L);
        post(CHAT, 2, "B", "b", 2_000L);
        post(CHAT, 3, "C", "c", 3_000L);
        Dialog dialog = openGroup(0);
        RecyclerView list = dialog.findViewById(R.id.singleGroupNotifications);
        // Rebinds the group row so it shows the newest text, c.
        groups().getAdapter().notifyItemChanged(0);
        assertEquals("c", text(row(groups(), 0), R.id.notDescription));

        assertEquals("Notifications from Chat", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("C", text(row(list, 0), R.id.notificationTitle));
        assertEquals("c", text(row(list, 0), R.id.notDescription));
        assertEquals(time(3_000L), text(row(list, 0), R.id.notificationTime));
        assertEquals("-", text(row(list, 2), R.id.notificationTitle));

        // Removes id 3 from the top of the dialog; tapping the new top row, id 2, starts Chat and
        // also removes that notification, leaving only id 1.
        row(list, 0).findViewById(R.id.removeNotification).performClick();
        assertEquals(2, group(CHAT).getNotifications().size());
        row(list, 0).performClick();
        assertEquals(CHAT, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(1, group(CHAT).getNotifications().get(0).getNotificationID());

        RecyclerView.Adapter<?> before = groups().getAdapter();
        // Removing the last one closes the dialog, toasts, drops the group and rebuilds the page's
        // adapter with the empty view.
        row(list, 0).findViewById(R.id.removeNotification).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("Chat notifications cleared", ShadowToast.getTextOfLatestToast());
        assertNull(group(CHAT));
        assertNotSame(before, groups().getAdapter());
        assertEquals(View.VISIBLE, page().findViewById(R.id.noNotificationsView).getVisibility());
    }

    @Test
    public void notificationOfAnAppThatCannotBeOpenedStaysAndDismissReloads() {
        start(true);
        // The package is not installed, so opening fails with a toast and the notification stays
        // stored.
        post("org.example.gone", 4, "Old", "expired", 1L);
        Dialog dialog = openGroup(0);
        RecyclerView list = dialog.findViewById(R.id.singleGroupNotifications);
        row(list, 0).performClick();
        assertEquals("Error opening notification.The notification may be expired.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, group("org.example.gone").getNotifications().size());

        RecyclerView.Adapter<?> before = groups().getAdapter();
        // Dismiss closes the dialog and swaps in a new list adapter.
        dialog.findViewById(R.id.dismiss).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNotSame(before, groups().getAdapter());
    }

    @Test
    public void aGroupOrAllNotificationsCanBeCleared() {
        start(true);
        post(CHAT, 1, "Ann", "first", 1L);
        post("org.example.mail", 2, "Mail", "inbox", 2L);

        // The per-row button clears just that group; the page button below clears all of them and
        // stores an empty array.
        row(groups(), 0).findViewById(R.id.removeNotificationsGroup).performClick();
        assertEquals(1, SharedPreferencesHelper.getAllNotificationModelFromPrefs(activity).size());
        assertEquals(1, groups().getAdapter().getItemCount());

        page().findViewById(R.id.clearAllNotifications).performClick();
        assertEquals("[]", stored());
        assertEquals("All notifications cleared", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page().findViewById(R.id.noNotificationsView).getVisibility());
        assertEquals(View.GONE, groups().getVisibility());
    }

    @Test
    public void withoutAccessThePromptShowsAndItsButtonOpensListenerSettings() {
        start(false);
        assertEquals(View.VISIBLE, page().findViewById(R.id.notificationPermissionView).getVisibility());
        assertEquals(View.GONE, groups().getVisibility());
        // Without access the list is hidden, and the button goes straight to the listener
        // settings.
        page().findViewById(R.id.allowNotificationPermission).performClick();
        assertEquals(LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withAccessTheButtonOffersToDisableIt() {
        start(true);
        assertEquals(View.GONE, page().findViewById(R.id.notificationPermissionView).getVisibility());
        // With access the same button asks first: cancel starts nothing, OK opens the listener
        // settings.
        page().findViewById(R.id.allowNotificationPermission).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancelBtn).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        page().findViewById(R.id.allowNotificationPermission).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.okBtn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
