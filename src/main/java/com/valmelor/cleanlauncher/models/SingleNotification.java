/*
 * Plain mutable record of one status-bar notification: text, title, ticker, package, group key,
 * key, tag, ID and post time. Its fields use the same names as the extras NotificationService
 * broadcasts, except the time, which is sent as notificationPostTime, and the text, which is sent
 * as notificationtext. Nothing is validated, so unset strings stay null and the ID and time stay
 * 0.
 */
package com.valmelor.cleanlauncher.models;

public class SingleNotification {

    private String notificationText ;
    private String notificationGroupKey ;
    /**
     * Package name, title and tag are public and also have getters and setters, so direct writes
     * and setter calls change the same field.
     */
    public String notificationPackageName ;
    private String notificationTicker ;
    public String notificationTitle ;
    /**
     * Together with the package name, the ID is what NotificationService sends to identify a
     * removed notification.
     */
    private int notificationID;
    /**
     * Kept as a raw long so it can hold the millisecond post time that NotificationService sends.
     */
    private long notificationDateTime ;
    private String notificationKey ;
    public String notificationTag;


    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public String getNotificationGroupKey() {
        return notificationGroupKey;
    }

    public void setNotificationGroupKey(String notificationGroupKey) {
        this.notificationGroupKey = notificationGroupKey;
    }

    public String getNotificationPackageName() {
        return notificationPackageName;
    }

    public void setNotificationPackageName(String notificationPackageName) {
        this.notificationPackageName = notificationPackageName;
    }

    public String getNotificationTicker() {
        return notificationTicker;
    }

    public void setNotificationTicker(String notificationTicker) {
        this.notificationTicker = notificationTicker;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public long getNotificationDateTime() {
        return notificationDateTime;
    }

    public void setNotificationDateTime(long notificationDateTime) {
        this.notificationDateTime = notificationDateTime;
    }

    public String getNotificationKey() {
        return notificationKey;
    }

    public void setNotificationKey(String notificationKey) {
        this.notificationKey = notificationKey;
    }

    public int getNotificationID() {
        return notificationID;
    }

    public void setNotificationID(int notificationID) {
        this.notificationID = notificationID;
    }

    public String getNotificationTag() {
        return notificationTag;
    }

    public void setNotificationTag(String notificationTag) {
        this.notificationTag = notificationTag;
    }
}
