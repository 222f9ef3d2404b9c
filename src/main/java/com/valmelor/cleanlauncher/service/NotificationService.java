/*
 * Listens to the system's notification stream and relays it inside the app as local broadcasts
 * with the action notificationModel. For each posted notification it copies package, title, text,
 * ticker, group key, key, ID, tag and post time into extras. For each removal it sends only the
 * package, the ID and a typeRemove flag set to true, and receivers tell the two cases apart by
 * that flag. Both callbacks send through the application context captured in onCreate.
 */
package com.valmelor.cleanlauncher.service;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class NotificationService extends NotificationListenerService{

    /**
     * Set in onCreate, which runs before any listener callback, and used for every broadcast.
     */
    Context context;
    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarNotification[] notifications = mNotificationManager.getActiveNotifications();
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        String notificationPackageName = sbn.getPackageName();
        // Fallback value that stays in place when getGroupKey throws.
        String notificationGroupKey = "noGroupKey";
        long notificationDateTime = sbn.getPostTime();
        try { notificationGroupKey = sbn.getGroupKey();}catch (Exception e){e.printStackTrace();}
        final String notificationKey = sbn.getKey();
        final int notificationID =  sbn.getId();
        String notificationTag =  sbn.getTag();
        // A missing ticker becomes an empty string rather than null.
        String notificationTicker = sbn.getNotification().tickerText != null
                ? sbn.getNotification().tickerText.toString() : "";

        // Receivers must register for this exact action to get both posted and removed events.
        Intent notificationModel = new Intent( "notificationModel" );
        Bundle b = sbn.getNotification().extras;


        // When there is no title, getCharSequence returns null and toString throws. The catch then
        // leaves the extra out, so receivers read null.
        try { notificationModel.putExtra("notificationTitle", sbn.getNotification().extras.getCharSequence("android.title").toString() );
        }catch (Exception e){e.printStackTrace();}

        try {
            // The key is spelled notificationtext with a lowercase t, and receivers must read that
            // exact key. A missing text is left out in the same way as the title.
            notificationModel.putExtra("notificationtext", b.getCharSequence("android.text").toString() );
        }catch (Exception e){e.printStackTrace();}

        notificationModel.putExtra("notificationGroupKey", notificationGroupKey );
        notificationModel.putExtra("notificationPackageName", notificationPackageName );
        notificationModel.putExtra("notificationTicker", notificationTicker );
        // Post time is sent as a long of milliseconds since the epoch.
        notificationModel.putExtra("notificationPostTime", notificationDateTime );
        notificationModel.putExtra("notificationKey", notificationKey );
        notificationModel.putExtra("notificationID", notificationID );
        notificationModel.putExtra("notificationTag", notificationTag);
        LocalBroadcastManager.getInstance(context).sendBroadcast(notificationModel);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // The receiver deletes the stored notification that has this package and ID.
        Intent notificationModel = new Intent( "notificationModel" );
        notificationModel.putExtra("notificationPackageName", sbn.getPackageName() );
        notificationModel.putExtra("notificationID", sbn.getId() );
        notificationModel.putExtra("typeRemove", true );
        LocalBroadcastManager.getInstance(context).sendBroadcast(notificationModel);
    }
}
