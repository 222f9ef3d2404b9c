/*
 * No-argument callback fired when a new app has been pinned.
 */
package com.valmelor.cleanlauncher.interfaces;

public interface OnNewAppPinnedListener {

    void OnNewAppPinned();
}
