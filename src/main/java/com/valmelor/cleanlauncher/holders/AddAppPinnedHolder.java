package com.valmelor.cleanlauncher.holders;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.valmelor.cleanlauncher.R;

/**
 * A row of the pin chooser: an app row with a checkbox that shows whether the app is pinned.
 */
public class AddAppPinnedHolder extends SingleAppPinnedHolder {

    public CheckBox checkBox;

    public AddAppPinnedHolder(@NonNull View itemView) {
        super(itemView);
        checkBox = itemView.findViewById(R.id.checkBox);
    }
}
