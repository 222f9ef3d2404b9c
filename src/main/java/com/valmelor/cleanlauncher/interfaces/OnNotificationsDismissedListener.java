/*
 * No-argument callback fired when notifications have been dismissed.
 */
package com.valmelor.cleanlauncher.interfaces;

public interface OnNotificationsDismissedListener {

    void OnNotificationsDismissed();
}
