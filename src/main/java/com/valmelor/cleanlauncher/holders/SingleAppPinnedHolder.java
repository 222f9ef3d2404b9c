/*
 * Keeps a list row's name label and icon view, found once by id when the row is built, so binding
 * code can fill them directly; subclasses add a checkbox or nothing.
 */
package com.valmelor.cleanlauncher.holders;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmelor.cleanlauncher.R;

/**
 * An app row: its icon and its name.
 */
public class SingleAppPinnedHolder extends RecyclerView.ViewHolder {

    public TextView appName;
    public ImageView appIcon;

    public SingleAppPinnedHolder(@NonNull View itemView) {
        super(itemView);
        appName = itemView.findViewById(R.id.appName);
        appIcon = itemView.findViewById(R.id.appIcon);
    }
}
