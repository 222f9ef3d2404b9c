/*
 * Carries one app's notifications with a count, the newest post time and a summary line; the
 * notification tests find these field names as keys in the stored JSON, for example
 * "notificationsCount":2 after two posts.
 */
package com.valmelor.cleanlauncher.models;

import java.util.ArrayList;

/**
 * One app's group of notifications, stored as JSON by SharedPreferencesHelper.
 */
public class NotificationObject {

    private String packageName;
    private String groupKey;
    private String appName;
    private ArrayList<SingleNotification> notifications;
    private int notificationsCount;
    /**
     * Milliseconds; in the tests it follows the newest post, so posts at 1,000,000 and 2,000,000
     * leave 2,000,000.
     */
    private long lastNotificationDateTime;
    private String lastNotificationSummary;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Hands back the stored list itself, so edits made through it change this object.
     */
    public ArrayList<SingleNotification> getNotifications() {
        return notifications;
    }

    public void setNotifications(ArrayList<SingleNotification> notifications) {
        this.notifications = notifications;
    }

    public void setNotificationsCount(int notificationsCount) {
        this.notificationsCount = notificationsCount;
    }

    public long getLastNotificationDateTime() {
        return lastNotificationDateTime;
    }

    public void setLastNotificationDateTime(long lastNotificationDateTime) {
        this.lastNotificationDateTime = lastNotificationDateTime;
    }

    public void setLastNotificationSummary(String lastNotificationSummary) {
        this.lastNotificationSummary = lastNotificationSummary;
    }
}
