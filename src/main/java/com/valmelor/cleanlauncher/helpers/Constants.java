/*
 * Holds the preference-file name that stores the notification groups.
 */
package com.valmelor.cleanlauncher.helpers;

public class Constants {
    public static final String ACTION_XCENTER_NOTIFICATION_MODELS = "notification_models";
}
