package com.valmelor.cleanlauncher.holders;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * A row of the app drawer, with the same views as a pinned app's row.
 */
public class AllAppPinnedHolder extends SingleAppPinnedHolder {

    public AllAppPinnedHolder(@NonNull View itemView) {
        super(itemView);
    }
}
