package com.valmelor.cleanlauncher.helpers;

import com.valmelor.cleanlauncher.interfaces.OnNewAppPinnedListener;
import com.valmelor.cleanlauncher.models.PInfo;

import java.util.ArrayList;

/**
 * Process-wide holder for shared launcher state: the pin listener, the installed and drawer app
 * lists, and whether the notification receiver is set.
 */
public class Singleton {
    // The single unique instance of this class:
    private static Singleton sSoleInstance;
    private OnNewAppPinnedListener onNewAppPinnedListener;
    private boolean notificationReceiverSet = false;
    private ArrayList<PInfo> installedAppsList;
    private ArrayList<PInfo> visibleDrawerAppsList;

    // Private constructor to avoid outside instantiation
    private Singleton() {
        if (sSoleInstance != null) { // This checks if the one instance of
            // your singleton class already exists.
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    /**
     * This flag is false until it is set explicitly.
     */
    public boolean isNotificationReceiverSet() {
        return notificationReceiverSet;
    }

    public void setNotificationReceiverSet(boolean notificationReceiverSet) {
        this.notificationReceiverSet = notificationReceiverSet;
    }

    /**
     * Not synchronized, and returns null until getInstance or setsSoleInstance has been called.
     */
    public static Singleton getsSoleInstance() {
        return sSoleInstance;
    }

    /**
     * Replaces the shared instance directly, bypassing getInstance. Passing null makes the next
     * getInstance call create a fresh instance.
     */
    public static void setsSoleInstance(Singleton sSoleInstance) {
        Singleton.sSoleInstance = sSoleInstance;
    }

    public synchronized static Singleton getInstance() {
        // This class method allows you
        // to obtain a reference to the
        // singleton.  If the singleton
        // already exists, then this
        // method simply returns a
        // reference to the object.

        if (sSoleInstance == null) {
            sSoleInstance = new Singleton(); // Create the single
            // allowed instance
        }
        return sSoleInstance;
        // Return the reference to sSoleInstance
        // Note that returning this reference does not
        // preclude a program from assigning it to another
        // variable.
        // This method is also synchronized, allowing
        // it to be called by multithreads without
        // adverse side-effects.
    }

    public OnNewAppPinnedListener getOnNewAppPinnedListener() {
        return onNewAppPinnedListener;
    }

    public void setOnNewAppPinnedListener(OnNewAppPinnedListener onNewAppPinnedListener) {
        this.onNewAppPinnedListener = onNewAppPinnedListener;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it are seen by every
     * caller.
     */
    public ArrayList<PInfo> getInstalledAppsList() {
        return installedAppsList;
    }

    public void setInstalledAppsList(ArrayList<PInfo> installedAppsList) {
        this.installedAppsList = installedAppsList;
    }

    public ArrayList<PInfo> getVisibleDrawerAppsList() {
        return visibleDrawerAppsList;
    }

    public void setVisibleDrawerAppsList(ArrayList<PInfo> visibleDrawerAppsList) {
        this.visibleDrawerAppsList = visibleDrawerAppsList;
    }
}
