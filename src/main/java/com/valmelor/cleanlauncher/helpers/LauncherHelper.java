/*
 * Launches installed apps by package name, opens their system app-details screen, and loads their
 * icons into image views. It also builds the pinned-apps adapter from the list that PrefHelper has
 * stored.
 */
package com.valmelor.cleanlauncher.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valmelor.cleanlauncher.adapters.PinnedAppsAdapter;

public class LauncherHelper {
    public static PinnedAppsAdapter getPinnedAppsAdapter(Activity context) {
        // Reads the stored pinned list once and hands it to the adapter when the adapter is built.
        return new PinnedAppsAdapter(context, PrefHelper.getSharedPreferencesPinnedList(context));
    }

    public static void openIntentForApplication(Context context, String packageName) {
        try {
            // Any exception thrown while resolving or starting the launch intent is caught and
            // shown as a short toast instead of crashing.
            Intent launchIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            context.startActivity(launchIntent);
        } catch (Exception e) {
            Toast.makeText(context, "There's some error during app execution.", Toast.LENGTH_SHORT).show();
        }
    }

    public static void openAppPropertiesPage(Context context, String packageName) {
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI picks which app's details screen opens, for example
        // "package:com.example.app".
        i.setData(Uri.parse("package:" + packageName));
        context.startActivity(i);
    }

    public static void loadAppIcon(Context context, String packageName, ImageView ico) {
        try {
            Drawable mainDrawable = context.getPackageManager().getApplicationIcon(packageName);
            Glide.with(context)
                    .load(mainDrawable)
                    .into(ico);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package isn't installed, the black colour resource is loaded instead, so the
            // view still shows something.
            Glide.with(context)
                    .load(android.R.color.black)
                    .into(ico);
            e.printStackTrace();
        }
    }
}
