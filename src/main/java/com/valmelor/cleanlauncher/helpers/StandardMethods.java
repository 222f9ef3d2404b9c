/*
 * Static helpers shared across the launcher: Glide image loading into ImageViews, building a
 * dismissable message dialog, showing toasts, reading app icons and device identity, opening
 * prefilled email drafts, and opening a web page. The class has no fields, so calls share no state
 * and each works only on the Context, Activity, PackageManager or view passed in. Dialogs are
 * built here but returned unshown. After showBeautifiedDialog or getNewDialogObject, a show call
 * such as showStandardDialog must follow.
 */
package com.valmelor.cleanlauncher.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valmelor.cleanlauncher.R;

/**
 * Utility class for reusable code
 */
public class StandardMethods {


    /**
     * Glide resolves the URL string and loads it into the view. Any exception thrown while
     * starting the load is printed and swallowed, so the caller gets no signal that it failed.
     */
    public static void loadImage( Context context , String imgUrl , ImageView view){
        try {
            Glide.with( context )
                    .load( imgUrl ).into( view );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like the URL overload but loads a drawable resource ID. The boxed Integer selects
     * Glide's resource-ID load.
     */
    public static void loadImage( Context context , Integer imgResId , ImageView view){
        try {
            Glide.with( context )
                    .load( imgResId ).into( view );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates beautified_dialog, puts msg in its text view and wires the cancel button to dismiss
     * the dialog, which is returned unshown. The layout must contain views with the IDs text and
     * cancelBtn, otherwise findViewById returns null and setText or setOnClickListener throws.
     */
    public static Dialog showBeautifiedDialog(Context context, String msg){
        final Dialog dialog = new Dialog( context );
        dialog.setContentView( R.layout.beautified_dialog );
        TextView text = dialog.findViewById(R.id.text);
        text.setText(msg);

        Button cancelBtn = dialog.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        } );
        return dialog;
    }

    /**
     * Loads an existing Drawable through Glide. Exceptions are printed and swallowed as in the
     * other overloads.
     */
    public static void loadImage( Context context , Drawable drawable , ImageView view){
        try {
            Glide.with( context )
                    .load( drawable ).into( view );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Behaves exactly like the Drawable overload of loadImage.
     */
    public static void loadImageForAppIcon(Context context , Drawable drawable , ImageView view){
        try {
            Glide.with( context )
                    .load( drawable ).into( view );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the package's icon, or null when the package is not installed, so callers must
     * handle null.
     */
    public static Drawable getAppIconByPackageName( PackageManager packageManager , String packageName){
        Drawable icon = null;
        try {
            icon = packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }

    public static void showSmallToast(Context context , String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context , String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Reads Settings.Secure.ANDROID_ID. The SuppressLint only silences lint's warning about
     * hardware identifiers.
     */
    @SuppressLint("HardwareIds")
    public static String getUniqueDeviceID(Context context) {

        String hardwareID = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        return hardwareID;
    }

    public static void reportABug(Context context){
        String emailBody = "\n\n\n" +"Hello WX Launcher , I have found some bugs in WX Launcher. I am describing them in details so that you can fix them asap. Thank you" +
                "\n" + "-----------------------------------------------------------------------------------" + "\n"
                + "Bug no 1 : " + "\n"
                + "Bug no 2 : " + "\n"
                + "-----------------------------------------------------------------------------------" + "\n";


        // ACTION_SENDTO with a bare mailto: URI limits matches to apps that handle mailto links.
        // Recipient, subject and body are passed as extras.
        Intent emailIntent = new Intent( Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@app.example" });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Reporting a Bug");
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
        try {
            // Wrapping the intent in a chooser lets the user pick the mail app. If starting it
            // throws ActivityNotFoundException, a short toast is shown instead.
            context.startActivity(Intent.createChooser(emailIntent, "Complete action using"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText( context , "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Follows the same flow as reportABug, with a feature-request subject and a body template of
     * three numbered feature lines.
     */
    public static void newFeaturesRequest(Context context){
        String emailBody = "\n\n\n" + "Please mention the features that you want to have in the launcher.Also try to describe it in details so that its easier for us to understand. Thank you" +
                "\n" + "-----------------------------------------------------------------------------------" + "\n"
                + "Feature no 1 : " + "\n"
                + "Feature no 2 : " + "\n"  + "Feature no 3 : " + "\n"
                + "-----------------------------------------------------------------------------------" + "\n";


        Intent emailIntent = new Intent( Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@app.example" });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "New feature Request");
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
        try {
            context.startActivity(Intent.createChooser(emailIntent, "Complete action using"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText( context , "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Avoids repeating the brand when the model already starts with it. Manufacturer acme with
     * model X1 gives Acme X1, and model acme X1 also gives Acme X1. The check is case-sensitive,
     * so model Acme X1 with manufacturer acme gives Acme Acme X1.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter at the start and after each whitespace and keeps every other
     * character. Non-letters do not clear the flag, so 1plus becomes 1Plus. Null and empty strings
     * are returned as given.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }
    private static String getVersionName(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo( context.getPackageName() , 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "";
        }
        return version;
    }

    /**
     * Show this Dialog
     *
     * @param activity
     * @param pleaseWaitDialog
     */
    public static void showStandardDialog(Activity activity ,  Dialog pleaseWaitDialog ){
        // Showing a dialog on a finishing activity can throw, so the show is skipped in that case.
        if( !activity.isFinishing() ) pleaseWaitDialog.show();
    }

    /**
     * Returns a bare Dialog bound to the activity with no content view set.
     */
    public static Dialog getNewDialogObject( Activity activity ){
        return new Dialog(activity);
    }

    public static void smallToast(Context context , String msg) {

    }

    public static void longToast(Context context , String msg) {

    }

    public static void logOnLocalConsole(String logTag, String msgLog){

    }
    public static void addBugLog(String msgLog){

    }

    /**
     * Opens the FAQ page with an implicit ACTION_VIEW intent, so the system picks an app that can
     * view the link.
     */
    public static void openFAQ(Activity activity) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://help.example/faq/"));
        activity.startActivity(i);
    }
}
