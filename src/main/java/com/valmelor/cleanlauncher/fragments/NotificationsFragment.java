/*
 * Shows stored notifications grouped per app and keeps them in step with incoming broadcasts.
 * Stored data is reached through SharedPreferencesHelper. setNotificationsAdapter reloads it into
 * a map, builds a new NotificationsAdapter and makes one of three views visible: the permission
 * prompt, the empty message or the list. A local receiver for the "notificationModel" action turns
 * each intent into a SingleNotification, then removes it or adds it to its app's group and
 * reloads. The static helpers check or request notification listener access and add notifications
 * to stored groups, and other classes can call them.
 */
package com.valmelor.cleanlauncher.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.valmelor.cleanlauncher.R;
import com.valmelor.cleanlauncher.adapters.NotificationsAdapter;
import com.valmelor.cleanlauncher.helpers.SharedPreferencesHelper;
import com.valmelor.cleanlauncher.helpers.Singleton;
import com.valmelor.cleanlauncher.helpers.StandardMethods;
import com.valmelor.cleanlauncher.interfaces.OnNotificationsDismissedListener;
import com.valmelor.cleanlauncher.models.NotificationObject;
import com.valmelor.cleanlauncher.models.SingleNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class NotificationsFragment extends Fragment implements OnNotificationsDismissedListener {
    /**
     * Three views shown one at a time; setNotificationsAdapter and onResume choose which one is
     * visible.
     */
    View rootView,noNotificationsView,notificationPermissionView;
    RecyclerView allNotificationsRV;
    /**
     * Refreshed only when the allow button is clicked.
     */
    private boolean hasNotificationsPermission=false;
    private boolean initialized=false;
    NotificationsAdapter notificationsAdapter;
    /**
     * Replaced with data freshly loaded from prefs on each setNotificationsAdapter call; onResume
     * reads its size, so it must be set before then, which onCreateView does.
     */
    HashMap<String,NotificationObject> notificationList;
    /**
     * Kept in a field so the OK button's listener can dismiss this same dialog.
     */
    Dialog disabledNotificationsDialog;

    public NotificationsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notifications, container, false);
        allNotificationsRV=rootView.findViewById(R.id.allNotificationsRV);
        noNotificationsView=rootView.findViewById(R.id.noNotificationsView);
        notificationPermissionView=rootView.findViewById(R.id.notificationPermissionView);
        allNotificationsRV.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Runs before the receiver is registered, so the list shows stored data before any new
        // broadcast arrives.
        setNotificationsAdapter();
        // The Singleton flag allows one receiver registration at a time, not one per created view;
        // onDestroy releases it for the next instance.
        if(!Singleton.getInstance().isNotificationReceiverSet()){
            Singleton.getInstance().setNotificationReceiverSet(true);
            // Listens only on the in-process LocalBroadcastManager, so senders must post through
            // it with this exact action string.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onNewNotification, new IntentFilter("notificationModel"));
        }

        rootView.findViewById(R.id.allowNotificationPermission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked again on each click, because access can change in system settings while
                // the fragment is alive.
                hasNotificationsPermission=NotificationsFragment.doesIHaveNotificationsPermission(getActivity());
                if(hasNotificationsPermission){
                    // When access is already granted, a confirm dialog is shown, and its OK button
                    // opens the same settings screen, where access can be turned off.
                    disabledNotificationsDialog=StandardMethods.showBeautifiedDialog(getActivity(),"You have already granted notifications Permission.Do you want to disable it?");
                    Button okBtn=disabledNotificationsDialog.findViewById(R.id.okBtn);
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            disabledNotificationsDialog.dismiss();
                            NotificationsFragment.requestNotificationPermission(getActivity());
                        }
                    });
                    // The OK listener is attached before this call.
                    StandardMethods.showStandardDialog(getActivity(),disabledNotificationsDialog);
                }else{
                    requestNotificationPermission(getActivity());
                }

            }
        });

        rootView.findViewById(R.id.clearAllNotifications).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAllActionXCenterNotifications();
            }
        });

        initialized=true;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the visibility choice of setNotificationsAdapter without reloading, so coming
        // back from the settings screen updates the permission prompt for the list already loaded.
        if(NotificationsFragment.doesIHaveNotificationsPermission(getActivity())){
            notificationPermissionView.setVisibility(View.GONE);
            if(notificationList.size()==0){
                noNotificationsView.setVisibility(View.VISIBLE);
                allNotificationsRV.setVisibility(View.GONE);
            }else{
                noNotificationsView.setVisibility(View.GONE);
                allNotificationsRV.setVisibility(View.VISIBLE);
            }
        }else{
            notificationPermissionView.setVisibility(View.VISIBLE);
            noNotificationsView.setVisibility(View.GONE);
            allNotificationsRV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onNewNotification);
        Singleton.getInstance().setNotificationReceiverSet(false);
        super.onDestroy();
    }

    /**
     * API 18 and above open the notification listener settings screen through its action string;
     * older versions only show a toast, because listener access does not exist there.
     */
    public static void requestNotificationPermission(Activity contextActivity){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            contextActivity.startActivity(intent);
        } else {
            Toast.makeText(contextActivity,"Your device does not support notification XCenter.",Toast.LENGTH_SHORT).show();

        }
    }



    /**
     * Below API 17 it returns false. Otherwise it searches the secure setting
     * enabled_notification_listeners for this package name. If reading that throws, for example
     * when the setting is null, it searches the NotificationManagerCompat package set instead, and
     * a failure there falls through to false.
     */
    public static boolean doesIHaveNotificationsPermission(Activity contextActivity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                String enabledListeners = Settings.Secure.getString(contextActivity.getContentResolver(), "enabled_notification_listeners");
                // This is a substring test, so a listed entry whose text contains this package
                // name counts as a match.
                return enabledListeners.contains(contextActivity.getPackageName());
            }catch (Exception e){

                try{
                    Set<String> activeNotificationListeners = NotificationManagerCompat.getEnabledListenerPackages(contextActivity);

                    for(String notificationPackageName : activeNotificationListeners){
                        if(notificationPackageName.contains(contextActivity.getPackageName())){
                            return true;
                        }
                    }
                    return false;
                }catch (Exception e11){

                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Stores an empty NotificationObject list through saveSharedPreferencesNotificationModel.
     */
    public static void removeAllActionXCenterNotificationFromPrefs(Activity contextActivity){
        SharedPreferencesHelper.saveSharedPreferencesNotificationModel(contextActivity,new ArrayList<NotificationObject>());
    }

    private void clearAllActionXCenterNotifications(){
        // Calls the SharedPreferencesHelper method of the same name, not the static one in this
        // class, then reloads so the view changes to the empty message when access is granted.
        SharedPreferencesHelper.removeAllActionXCenterNotificationFromPrefs(getActivity());
        setNotificationsAdapter();
        Toast.makeText(getActivity(),"All notifications cleared",Toast.LENGTH_SHORT).show();
    }

    private BroadcastReceiver onNewNotification=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The model is built before the branch because both paths need it.
            SingleNotification apNotificationobj=getNotificationModelFromBroadcast(intent);
            // The typeRemove extra defaults to false, so any intent without it is treated as a new
            // notification.
            if(intent.getBooleanExtra("typeRemove",false)){
                SharedPreferencesHelper.removeNotificationFromPrefBySingleNotification(getActivity(),apNotificationobj);
                setNotificationsAdapter();
            }
            else{
                NotificationsFragment.addNotificationInPrefs(getActivity(),apNotificationobj);
                setNotificationsAdapter();
            }
        }
    };

    public void setNotificationsAdapter(){
        // Each call replaces both the map and the adapter; it runs on creation, on each broadcast,
        // on clear all and on the dismissal callback.
        notificationList=SharedPreferencesHelper.getAllSingleNotificationModelFromPrefsForAdapter(getActivity());
        notificationsAdapter=new NotificationsAdapter(notificationList,getActivity(),this);
        allNotificationsRV.setAdapter(notificationsAdapter);


        if(NotificationsFragment.doesIHaveNotificationsPermission(getActivity())){
            notificationPermissionView.setVisibility(View.GONE);
            if(notificationList.size()==0){
                noNotificationsView.setVisibility(View.VISIBLE);
                allNotificationsRV.setVisibility(View.GONE);
            }else{
                noNotificationsView.setVisibility(View.GONE);
                allNotificationsRV.setVisibility(View.VISIBLE);
            }
        }else{
            notificationPermissionView.setVisibility(View.VISIBLE);
            noNotificationsView.setVisibility(View.GONE);
            allNotificationsRV.setVisibility(View.GONE);
        }
    }


    /**
     * Groups by package name, compared ignoring case. A first scan only decides whether a group
     * exists; the group is then fetched again by package name, extended and written back. For
     * example, a second notification for a package whose group holds one ends with a count of 2,
     * and its time and text become the group's last time and summary. In an existing group the
     * summary is taken from the text even when it is null or blank, while a new group falls back
     * to the title.
     */
    public static void addNotificationInPrefs(Activity contextActivity,SingleNotification theNotification){
        boolean isExists=false;
        ArrayList<NotificationObject> notificationModels=SharedPreferencesHelper.getAllNotificationModelFromPrefs(contextActivity);

        for(NotificationObject notificationModel:notificationModels){
            if(notificationModel.getPackageName().equalsIgnoreCase(theNotification.getNotificationPackageName())){
                isExists=true;
                break;
            }
        }

        if(isExists){
            NotificationObject apObjToAddInPrefs=SharedPreferencesHelper.getNotificationModelFromPrefs(contextActivity,
                    theNotification.getNotificationPackageName());
            ArrayList<SingleNotification> notificationModelList=apObjToAddInPrefs.getNotifications();
            notificationModelList.add(theNotification);
            apObjToAddInPrefs.setNotifications(notificationModelList);
            // The count is kept equal to the list size after each add.
            apObjToAddInPrefs.setNotificationsCount(notificationModelList.size());
            apObjToAddInPrefs.setLastNotificationDateTime(theNotification.getNotificationDateTime());
            apObjToAddInPrefs.setLastNotificationSummary(theNotification.getNotificationText());
            SharedPreferencesHelper.setNotificationModelInPrefs(contextActivity,
                    apObjToAddInPrefs);
        }
        else{

            NotificationObject apObjToAddInPrefs=new NotificationObject();
            apObjToAddInPrefs.setGroupKey(theNotification.getNotificationGroupKey());
            apObjToAddInPrefs.setPackageName(theNotification.getNotificationPackageName());
            apObjToAddInPrefs.setLastNotificationDateTime(theNotification.getNotificationDateTime());
            try{
                // The summary prefers non-blank text, then a non-blank title; if both are blank or
                // null, no summary is set. The catch tries the title alone.
                if(theNotification.getNotificationText()!=null&&
                        theNotification.getNotificationText().trim().length()>0)
                    apObjToAddInPrefs.setLastNotificationSummary(theNotification.getNotificationText());
                else if(theNotification.getNotificationTitle()!=null&&
                        theNotification.getNotificationTitle().trim().length()>0)
                    apObjToAddInPrefs.setLastNotificationSummary(theNotification.getNotificationTitle());
            }catch (Exception e){
                if(theNotification.getNotificationTitle()!=null&&
                        theNotification.getNotificationTitle().trim().length()>0)
                    apObjToAddInPrefs.setLastNotificationSummary(theNotification.getNotificationTitle());
            }


            ArrayList<SingleNotification> notificationModelList=new ArrayList<>();
            notificationModelList.add(theNotification);
            apObjToAddInPrefs.setNotifications(notificationModelList);
            apObjToAddInPrefs.setNotificationsCount(notificationModelList.size());
            // The app name is resolved only when a group is created.
            apObjToAddInPrefs.setAppName(SharedPreferencesHelper.getApplicationName(contextActivity.getPackageManager(),
                    theNotification.getNotificationPackageName()));

            SharedPreferencesHelper.setNotificationModelInPrefs(contextActivity,
                    apObjToAddInPrefs);


        }
    }

    /**
     * Reads extras by fixed key names that must match the sender's; the text key is all lowercase,
     * notificationtext. A missing post time or ID becomes -1, and a missing string becomes null.
     */
    private SingleNotification getNotificationModelFromBroadcast(Intent intent) {


        String notificationText=intent.getStringExtra("notificationtext");
        String notificationGroupKey=intent.getStringExtra("notificationGroupKey");
        String notificationPackageName=intent.getStringExtra("notificationPackageName");
        String notificationTicker=intent.getStringExtra("notificationTicker");
        String notificationTitle=intent.getStringExtra("notificationTitle");
        long notificationPostTime=intent.getLongExtra("notificationPostTime",-1);
        String notificationKey=intent.getStringExtra("notificationKey");
        int notificationID=intent.getIntExtra("notificationID",-1);
        String notificationTag=intent.getStringExtra("notificationTag");

        SingleNotification singleNotification=new SingleNotification();
        singleNotification.setNotificationText(notificationText);
        singleNotification.setNotificationGroupKey(notificationGroupKey);
        singleNotification.setNotificationPackageName(notificationPackageName);
        singleNotification.setNotificationTicker(notificationTicker);
        singleNotification.setNotificationTitle(notificationTitle);
        singleNotification.setNotificationDateTime(notificationPostTime);
        singleNotification.setNotificationKey(notificationKey);
        singleNotification.setNotificationID(notificationID);
        singleNotification.setNotificationTag(notificationTag);

        return singleNotification;
    }

    /**
     * This fragment is passed to each NotificationsAdapter as its dismissal listener, and the
     * callback reloads everything from prefs.
     */
    @Override
    public void OnNotificationsDismissed() {
        setNotificationsAdapter();
    }
}
