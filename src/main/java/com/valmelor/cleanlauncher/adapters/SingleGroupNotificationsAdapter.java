/*
 * Shows a list of SingleNotification items in a RecyclerView inside a dialog, one row per
 * notification with app name, icon, formatted post time, title and text. Each row has two actions,
 * and both end by removing the item from the backing list and calling notifyDataSetChanged. The
 * remove icon also dismisses the source dialog and shows a toast once the list is empty. A tap on
 * the row first launches the app that posted the notification. The list given to the constructor
 * is the same object the adapter shrinks, so the caller sees the removals too.
 */
package com.valmelor.cleanlauncher.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmelor.cleanlauncher.R;
import com.valmelor.cleanlauncher.helpers.PrefHelper;
import com.valmelor.cleanlauncher.helpers.SharedPreferencesHelper;
import com.valmelor.cleanlauncher.helpers.StandardMethods;
import com.valmelor.cleanlauncher.models.SingleNotification;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SingleGroupNotificationsAdapter extends RecyclerView.Adapter<SingleGroupNotificationsAdapter.AppHolder> {





    /**
     * Backing list, held by reference and shrunk in place by both click handlers; getItemCount
     * reads its size.
     */
    private ArrayList<SingleNotification> notificationsArraylist;
    /**
     * Cast to Activity in both click handlers, so it must be an Activity for those calls to
     * succeed; otherwise the exception is caught and printed (remove icon) or shown as the error
     * toast (row tap).
     */
    private Context context;
    /**
     * Dismissed only when the last row is removed through the remove icon.
     */
    private Dialog sourceDialog;
    private RecyclerView recyclerView;

    public SingleGroupNotificationsAdapter(ArrayList<SingleNotification> theList, Context context,Dialog dialog) {

        this.notificationsArraylist = theList;
        this.context = context;
        this.sourceDialog=dialog;

    }

    @NonNull
    @Override
    public AppHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The parent passed here is the RecyclerView this adapter is attached to, which is what
        // lets the cast hold.
        recyclerView = (RecyclerView) parent;
        LayoutInflater mInflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new AppHolder(mInflater.inflate(R.layout.single_layout_notification_listview_single_group,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppHolder appHolder, int position) {

        // The app name is looked up from the package name through the PackageManager on every
        // bind.
        appHolder.appName.setText(SharedPreferencesHelper.getApplicationName(context.getPackageManager(),notificationsArraylist.get(position).getNotificationPackageName()));
        // Day, abbreviated month and four-digit year, then 12-hour time with seconds and an AM/PM
        // marker; the formatter uses the default locale and time zone and treats the stored number
        // as milliseconds since the epoch.
        SimpleDateFormat spf = new SimpleDateFormat("dd MMM yyyy, hh:mm:ss aa");
        appHolder.notificationTime.setText(spf.format(notificationsArraylist.get(position).getNotificationDateTime()));
        appHolder.notDescription.setText(notificationsArraylist.get(position).getNotificationText());

        StandardMethods.loadImage(context,PrefHelper.getApplicationIcon(context,context.getPackageManager(),notificationsArraylist.get(position).getNotificationPackageName()),appHolder.icon);

        // A null title shows a dash; an empty string is shown as it is.
        if(notificationsArraylist.get(position).getNotificationTitle()!=null){
            appHolder.notificationTitle.setText(notificationsArraylist.get(position).getNotificationTitle());
        }
        else
            appHolder.notificationTitle.setText("-");

        appHolder.removeNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try{
                    // The stored copy is removed first, while the item can still be read from the
                    // list at this position.
                    SharedPreferencesHelper.removeNotificationFromPrefBySingleNotification((Activity)context,notificationsArraylist.get(position));
                    notificationsArraylist.remove(position);
                    // notifyDataSetChanged rebinds every row, so each row's listeners are set
                    // again with that row's new position.
                    notifyDataSetChanged();
                    // The toast reads the app name text that this row's view still holds after the
                    // removal.
                    if(getItemCount()==0){
                        sourceDialog.dismiss();
                        Toast.makeText(context,appHolder.appName.getText().toString()+" notifications cleared",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        appHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try{
                    // If launching throws, the catch shows the toast and the removal steps below
                    // are skipped, so the item stays in the list.
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(notificationsArraylist.get(position).getNotificationPackageName());
                    context.startActivity(launchIntent);
                    // Removal here follows a successful launch, and unlike the remove icon it does
                    // not dismiss the dialog, even when the list becomes empty.
                    SharedPreferencesHelper.removeNotificationFromPrefBySingleNotification((Activity)context,notificationsArraylist.get(position));
                    notificationsArraylist.remove(position);
                    notifyDataSetChanged();
                }catch (Exception e){
                    Toast.makeText(context,"Error opening notification.The notification may be expired.",Toast.LENGTH_SHORT).show();
                }
            }
        });



    }



    @Override
    public int getItemCount() {
        return notificationsArraylist.size();
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    class AppHolder extends RecyclerView.ViewHolder {
        public TextView appName,notificationTime,notificationTitle,notDescription;
        public ImageView removeNotification,icon;

        public AppHolder(@NonNull View itemView) {
            super(itemView);
            appName = itemView.findViewById(R.id.appName);
            notificationTitle = itemView.findViewById(R.id.notificationTitle);
            notificationTime = itemView.findViewById(R.id.notificationTime);
            notDescription = itemView.findViewById(R.id.notDescription);
            removeNotification=itemView.findViewById(R.id.removeNotification);
            icon=itemView.findViewById(R.id.icon);
        }
    }

    /**
     * Reads the width of the whole device display from system resources, not the width of this
     * list or dialog.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }


}
