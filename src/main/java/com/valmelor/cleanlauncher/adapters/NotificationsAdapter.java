/*
 * Shows one row per notification group, from a map whose keys are package names, as
 * `removeNotification` shows. The constructor copies the key set into `keys`, which fixes each
 * group's row position. Each row shows the app's name and icon, the group's notification count,
 * and the time and text of the group list's last entry. Tapping a row opens a dialog that lists
 * the group's notifications newest first; closing it calls the dismissal listener. The remove
 * button deletes the group from preferences, then from the map and from `keys`. Both structures
 * must change together, because the row count comes from the map while rows are looked up through
 * `keys`.
 */
package com.valmelor.cleanlauncher.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmelor.cleanlauncher.R;
import com.valmelor.cleanlauncher.helpers.PrefHelper;
import com.valmelor.cleanlauncher.helpers.SharedPreferencesHelper;
import com.valmelor.cleanlauncher.helpers.StandardMethods;
import com.valmelor.cleanlauncher.interfaces.OnNotificationsDismissedListener;
import com.valmelor.cleanlauncher.models.NotificationObject;
import com.valmelor.cleanlauncher.models.SingleNotification;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.AppHolder> {

    private Context context;
    /**
     * Groups keyed by package name; row i shows `notificationsMap.get(keys.get(i))`.
     */
    private HashMap<String, NotificationObject> notificationsMap;
    /**
     * Called whenever a group's detail dialog closes.
     */
    OnNotificationsDismissedListener onNotificationsDismissedListener;
    /**
     * Taken from the parent in `onCreateViewHolder`, which assumes the parent is a `RecyclerView`.
     */
    private RecyclerView recyclerView;
    /**
     * Row order. It is kept in step with the map on every removal.
     */
    ArrayList<String> keys;
    /**
     * Snapshot of the map's keys at construction, used only to fill `keys`.
     */
    Object[] keysObject;

    public NotificationsAdapter(HashMap<String, NotificationObject> list, Context context, OnNotificationsDismissedListener onNotificationsDismissedListener) {
        this.notificationsMap = list;
        this.context = context;
        this.onNotificationsDismissedListener = onNotificationsDismissedListener;
        keys = new ArrayList<>();
        // `HashMap` iteration order is unspecified, so row order is arbitrary but stays fixed for
        // this adapter's lifetime.
        keysObject = list.keySet().toArray();
        for (Object o : keysObject) {
            keys.add((String) o);
        }
    }

    @NonNull
    @Override
    public AppHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, final int i) {
        recyclerView = (RecyclerView) viewGroup;
        View view = LayoutInflater.from(context).inflate(R.layout.single_layout_notification_listview_groupview, viewGroup, false);
        AppHolder appHolder = new AppHolder(view);
        return appHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final AppHolder appHolder, final int position) {
        try {

            // The label is resolved through the package manager from the group's package name at
            // every bind.
            appHolder.appName.setText(SharedPreferencesHelper.getApplicationName(
                    context.getPackageManager(),
                    notificationsMap.get(keys.get(position)).getPackageName()));
            // The time and text shown below come from this list's last element.
            ArrayList<SingleNotification> singleNotificationArrayList = notificationsMap.get(keys.get(position)).getNotifications();

            // A 12-hour clock with an AM/PM marker, in the default locale. The stored time is a
            // `long` of epoch milliseconds, which `format` accepts as a `Number`.
            appHolder.notificationTime.setText(new SimpleDateFormat("dd MMM yyyy, hh:mm:ss aa").format(singleNotificationArrayList.get(singleNotificationArrayList.size() - 1).getNotificationDateTime()));
            appHolder.notDescription.setText(singleNotificationArrayList.get(singleNotificationArrayList.size() - 1).getNotificationText());

            StandardMethods.loadImage(context, PrefHelper.getApplicationIcon(
                    context,
                    context.getPackageManager(),
                    notificationsMap.get(keys.get(position)).getPackageName()),
                    appHolder.icon);
            // The badge is the size of the group's list, counting each stored notification.
            appHolder.notificationCount.setText(String.valueOf(notificationsMap.get(keys.get(position)).getNotifications().size()));

            ((GradientDrawable) appHolder.indicator.getDrawable()).setColor(context.getResources().getColor(R.color.red_500));

            // Removal order: preferences first, then the map and `keys`, so the stored data and
            // the rows agree.
            appHolder.removeNotificationsGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The context must be an `Activity` for this call.
                    SharedPreferencesHelper.removeNotificationModelFromPrefs((Activity) context, notificationsMap.get(keys.get(position)));
                    String key = keys.get(position);
                    notificationsMap.remove(key);
                    keys.remove(key);
                    // Removal shifts every later position and the listeners captured their
                    // bind-time position, so all rows are rebound to pick up the new positions.
                    notifyDataSetChanged();

                }
            });

            appHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog opens only when the group has a list and its first entry carries
                    // a package name, which the dialog title needs. It receives a copy of the
                    // list.
                    if (notificationsMap.get(keys.get(position)).getNotifications() != null && notificationsMap.get(keys.get(position)).getNotifications().get(0).getNotificationPackageName() != null) {
                        showNotifications(new ArrayList<>(notificationsMap.get(keys.get(position)).getNotifications()), position, appHolder);
                    }
                }
            });
        } catch (Exception e) {
        }


    }


    /**
     * The list passed in is a copy of the group's list, so sorting it here leaves the row showing
     * the group's newest notification.
     */
    private void showNotifications(final ArrayList<SingleNotification> singleSelectedNotificationList, int position, final AppHolder appHolder) {
        // Newest notifications first
        Collections.sort(singleSelectedNotificationList, new Comparator<SingleNotification>() {
            @Override
            public int compare(SingleNotification o1, SingleNotification o2) {
                // `Long.compare` needs API 19; older devices compare boxed values, with the same
                // result. Passing o2 before o1 reverses the order.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    return Long.compare(o2.getNotificationDateTime(), o1.getNotificationDateTime());
                else
                    return Long.valueOf(o2.getNotificationDateTime()).compareTo(o1.getNotificationDateTime());
            }
        });
        // A new dialog is built on every tap; nothing is reused between taps.
        final Dialog showAllNotificationsofAGroupDialog = new Dialog(context);
        showAllNotificationsofAGroupDialog.setContentView(R.layout.show_group_notifications_layout);
        RecyclerView singleGroupNotifications = showAllNotificationsofAGroupDialog.findViewById(R.id.singleGroupNotifications);
        SingleGroupNotificationsAdapter singleGroupNotificationsAdapter = new SingleGroupNotificationsAdapter(singleSelectedNotificationList, context, showAllNotificationsofAGroupDialog);
        singleGroupNotifications.setAdapter(singleGroupNotificationsAdapter);

        // The dismiss button only closes the dialog; the dismiss listener below then runs.
        showAllNotificationsofAGroupDialog.findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAllNotificationsofAGroupDialog.dismiss();
            }
        });


        ((TextView) showAllNotificationsofAGroupDialog.findViewById(R.id.title)).setText("Notifications from " + SharedPreferencesHelper.getApplicationName(context.getPackageManager(), singleSelectedNotificationList.get(0).getNotificationPackageName()));

        // Fires however the dialog closes, whether by button, back key or touch outside, so the
        // listener always learns of it.
        showAllNotificationsofAGroupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onNotificationsDismissedListener.OnNotificationsDismissed();
            }
        });
        showAllNotificationsofAGroupDialog.show();
        // Set after `show()` so the full-width layout applies to the window actually displayed.
        showAllNotificationsofAGroupDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }


    @Override
    public int getItemCount() {
        // The count comes from the map, so `keys` must list the same groups.
        return notificationsMap.size();
    }

    /**
     * Removes the whole group under the notification's package name, not just that one
     * notification, then rebinds every row.
     */
    public void removeNotification(SingleNotification notification) {
        notificationsMap.remove(notification.getNotificationPackageName());
        keys.remove(notification.getNotificationPackageName());
        notifyDataSetChanged();
    }


    public static int getScreenWidth() {
        // Screen width in pixels from system resources, independent of any adapter state.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Looks up each row's views once so binding only sets values.
     */
    class AppHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView appName;
        public ImageView indicator;
        public TextView notificationCount;
        public TextView notificationTime;
        public TextView notDescription;
        public ImageView removeNotificationsGroup;

        public AppHolder(@NonNull View itemView) {
            super(itemView);

            indicator = itemView.findViewById(R.id.indicator);
            appName = itemView.findViewById(R.id.appName);
            notificationCount = itemView.findViewById(R.id.notificationCount);
            notificationTime = itemView.findViewById(R.id.notificationTime);
            notDescription = itemView.findViewById(R.id.notDescription);
            removeNotificationsGroup = itemView.findViewById(R.id.removeNotificationsGroup);
            icon = itemView.findViewById(R.id.icon);

        }
    }


}
