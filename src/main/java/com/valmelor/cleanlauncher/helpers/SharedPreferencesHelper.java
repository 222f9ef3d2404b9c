/*
 * Provides two stores. One is a set of typed key/value getters and setters on the "PREF" file. The
 * other is a notification store: a list of NotificationObject, one per package, each holding its
 * SingleNotification list, saved with Gson under "myNotificationModels" in the file named by
 * Constants.ACTION_XCENTER_NOTIFICATION_MODELS. Each change loads the whole list through
 * getAllNotificationModelFromPrefs and edits one package's entry, matched on package name ignoring
 * case. It then writes the list back through saveSharedPreferencesNotificationModel, which sorts
 * the list newest first. The add and remove methods for single notifications end in
 * setNotificationModelInPrefs, which replaces, appends or drops a package's entry depending on
 * whether its notification list is empty.
 */
package com.valmelor.cleanlauncher.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmelor.cleanlauncher.models.NotificationObject;
import com.valmelor.cleanlauncher.models.SingleNotification;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class SharedPreferencesHelper {

    /**
     * All the typed getters and setters below share this file; a key written with one type must be
     * read with the same type, or SharedPreferences throws ClassCastException.
     */
    private static final String PREF_FILE = "PREF";
    public static final String HIDDEN_APP_INFOS = "hidden_apps";

    /**
     * Common methods
     **/
    public static void setSharedPreferenceString(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Each setter opens an editor, puts one value and applies it; apply returns before the
        // disk write finishes.
        editor.putString(key, value);
        editor.apply();

    }

    public static void setSharedPreferenceInt(Context context, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void setSharedPreferenceLong(Context context, String key, long value) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void setSharedPreferenceBoolean(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static String getSharedPreferenceString(Context context, String key, String defValue) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        // defValue is returned when the key has never been written; the other getters below work
        // the same way.
        return pref.getString(key, defValue);
    }

    public static long getSharedPreferenceLong(Context context, String key, long defValue) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return pref.getLong(key, defValue);
    }

    public static int getSharedPreferenceInt(Context context, String key, int defValue) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return pref.getInt(key, defValue);
    }

    public static boolean getSharedPreferenceBoolean(Context context, String key, boolean defValue) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return pref.getBoolean(key, defValue);
    }

    /**
     * Notifications
     **/
    public static NotificationObject getNotificationModelFromPrefs(Activity context, String packageName) {
        // Stays null when nothing is stored or no package matches, so callers get null for an
        // unknown package.
        NotificationObject notificationModel = null;
        ArrayList<NotificationObject> notificationModels = new ArrayList<>();
        SharedPreferences notificationPrefs = context.getSharedPreferences(Constants.ACTION_XCENTER_NOTIFICATION_MODELS, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = notificationPrefs.getString("myNotificationModels", "");
        if (json.isEmpty()) {
            notificationModels = new ArrayList<>();
        } else {
            Type type = new TypeToken<ArrayList<NotificationObject>>() {
            }.getType();
            notificationModels = gson.fromJson(json, type);
            for (NotificationObject notificationObject :
                    notificationModels) {
                // Package names match ignoring case, and the first match wins.
                if (notificationObject.getPackageName().equalsIgnoreCase(packageName)) {
                    notificationModel = notificationObject;
                    break;
                }
            }
        }
        return notificationModel;
    }

    public static void setNotificationModelInPrefs(Activity context, NotificationObject fromModel) {
        boolean alreadyExists = false;
        int listItemPos = 0;
        // A model with no notifications removes that package's stored entry instead of being
        // saved; if the package isn't stored, the list is written back unchanged apart from
        // sorting.
        if (fromModel.getNotifications().size() == 0) {
            ArrayList<NotificationObject> notifications = getAllNotificationModelFromPrefs(context);
            //Searching for package name already exists for app and removing it if not needed
            for (NotificationObject objectSearch :
                    notifications) {
                if (objectSearch.getPackageName().equalsIgnoreCase(fromModel.getPackageName())) {
                    listItemPos = notifications.indexOf(objectSearch);
                    alreadyExists = true;
                    break;
                }
            }
            if (alreadyExists) notifications.remove(listItemPos);
            saveSharedPreferencesNotificationModel(context, notifications);
        } else {
            // Update existing, if any (based on package name)
            ArrayList<NotificationObject> notifications = getAllNotificationModelFromPrefs(context);
            //Searching for package name already exists for app
            for (NotificationObject objectSearch :
                    notifications) {
                if (objectSearch.getPackageName().equalsIgnoreCase(fromModel.getPackageName())) {
                    listItemPos = notifications.indexOf(objectSearch);
                    alreadyExists = true;
                    break;
                }
            }

            // Replacing at the same index keeps the list position only until the save, which sorts
            // by lastNotificationDateTime.
            if (alreadyExists) {
                //Replacing the previous object.
                notifications.remove(listItemPos);
                notifications.add(listItemPos, fromModel);
            } else {
                //Adding new only
                notifications.add(fromModel);
            }
            saveSharedPreferencesNotificationModel(context, notifications);
        }
    }

    /**
     * Keys are the stored package names exactly as written, without folding case, so lookups must
     * use the same case; if two entries share a name, the later one wins.
     */
    public static HashMap<String, NotificationObject> getAllSingleNotificationModelFromPrefsForAdapter(Activity context) {
        HashMap<String, NotificationObject> notificationModelHashMap = new HashMap<>();
        ArrayList<NotificationObject> notifications = getAllNotificationModelFromPrefs(context);
        for (NotificationObject notificationObject :
                notifications) {
            notificationModelHashMap.put(notificationObject.getPackageName(), notificationObject);
        }
        return notificationModelHashMap;
    }

    public static void saveSharedPreferencesNotificationModel(Context context, ArrayList<NotificationObject> notificationModels) {
        // Sorts the caller's list in place, in descending order of lastNotificationDateTime. For
        // example, times 100, 300, 200 become 300, 200, 100. Equal times return 0, and
        // Collections.sort is stable, so tied entries keep their current order.
        Collections.sort(notificationModels, new Comparator<NotificationObject>() {
            @Override
            public int compare(NotificationObject o1, NotificationObject o2) {
                long o1Time = o1.getLastNotificationDateTime();
                long o2Time = o2.getLastNotificationDateTime();
                if (o1Time != o2Time) {
                    // Both branches compare o2 against o1 to give newest first; the API check only
                    // chooses which of two equivalent comparisons runs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        return Long.compare(o2Time, o1Time);
                    else
                        return Long.valueOf(o2Time).compareTo(o1Time);
                } else
                    return 0;
            }
        });


        SharedPreferences notificationPrefs = context.getSharedPreferences(Constants.ACTION_XCENTER_NOTIFICATION_MODELS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = notificationPrefs.edit();
        Gson gson = new Gson();
        // The whole list becomes one JSON string; an empty list is written as "[]", which reads
        // back as an empty list.
        String json = gson.toJson(notificationModels);
        editor.putString("myNotificationModels", json);
        editor.apply();
    }

    public static ArrayList<NotificationObject> getAllNotificationModelFromPrefs(Activity context) {
        ArrayList<NotificationObject> notificationModels = new ArrayList<>();
        SharedPreferences notificationPrefs = context.getSharedPreferences(Constants.ACTION_XCENTER_NOTIFICATION_MODELS, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = notificationPrefs.getString("myNotificationModels", "");
        // A missing key gives "", which becomes an empty list; callers change the returned list
        // and pass it back to the save method.
        if (json.isEmpty()) {
            notificationModels = new ArrayList<>();
        } else {
            Type type = new TypeToken<ArrayList<NotificationObject>>() {
            }.getType();
            notificationModels = gson.fromJson(json, type);
        }
        return notificationModels;
    }

    /**
     * Removes the entry whose package name matches, ignoring case. If none matches, the list is
     * still saved, only re-sorted.
     */
    public static void removeNotificationModelFromPrefs(Activity context, NotificationObject notificationModel) {
        int listItemPos = -1;
        boolean alreadyExists = false;
        //Searching for package name already exists for app and removing it if not needed

        ArrayList<NotificationObject> notifications = getAllNotificationModelFromPrefs(context);
        for (NotificationObject objectSearch :
                notifications) {
            if (objectSearch.getPackageName().equalsIgnoreCase(notificationModel.getPackageName())) {
                listItemPos = notifications.indexOf(objectSearch);
                alreadyExists = true;
                break;
            }
        }

        if (alreadyExists) {
            //Removing the previous object.
            notifications.remove(listItemPos);
        }
        saveSharedPreferencesNotificationModel(context, notifications);
    }

    /**
     * Finds the package's entry, then removes the first notification whose getNotificationID
     * equals the given one. If that package isn't stored, nothing is written.
     */
    public static void removeNotificationFromPrefBySingleNotification(Activity context, SingleNotification singleNotification) {
        //Searching for package name already exists for app and removing it if not needed
        boolean packageExistsInPre = false;
        int indexOfList = -1;
        ArrayList<NotificationObject> notifications = getAllNotificationModelFromPrefs(context);
        for (NotificationObject notificationObject :
                notifications) {
            if (notificationObject.getPackageName().equalsIgnoreCase(singleNotification.getNotificationPackageName())) {
                packageExistsInPre = true;
                indexOfList = notifications.indexOf(notificationObject);
                break;
            }
        }
        if (packageExistsInPre) {
            NotificationObject notificationModelFromPrefs = notifications.get(indexOfList);
            ArrayList<SingleNotification> notificationList = notificationModelFromPrefs.getNotifications();
            int listIndex = -1;
            for (SingleNotification singleNotifi :
                    notificationList) {
                if (singleNotifi.getNotificationID() == singleNotification.getNotificationID()) {
                    listIndex = notificationList.indexOf(singleNotifi);
                    break;
                }
            }
            if (listIndex != -1) {
                notificationList.remove(listIndex);
            }

            // Only the notification list and its count change here, not lastNotificationDateTime
            // or the summary, so the entry's sort position stays the same.
            if (notificationList.size() > 0) {
                notificationModelFromPrefs = notifications.get(indexOfList);
                notificationModelFromPrefs.setNotifications(notificationList);
                notificationModelFromPrefs.setNotificationsCount(notificationList.size());
                // setNotificationModelInPrefs reloads the list from preferences and replaces this
                // package's entry, so this model is the only change from this method that gets
                // stored.
                setNotificationModelInPrefs(context, notificationModelFromPrefs);
            } else {
                notifications.remove(indexOfList);
                // The last notification for the package is gone, so the whole package entry is
                // dropped.
                saveSharedPreferencesNotificationModel(context, notifications);
            }
        }
    }

    public static void addNotificationInPrefs(Activity context, SingleNotification fromNotification) {
        boolean packageExistsInPre = false;
        ArrayList<NotificationObject> notifications = getAllNotificationModelFromPrefs(context);
        for (NotificationObject notificationObject :
                notifications) {
            if (notificationObject.getPackageName().equalsIgnoreCase(fromNotification.getNotificationPackageName())) {
                packageExistsInPre = true;
                break;
            }

        }
        if (packageExistsInPre) {
            //Update notificationModel
            NotificationObject notificationModelFromPrefs = getNotificationModelFromPrefs(context, fromNotification.getNotificationPackageName());
            ArrayList<SingleNotification> notificationList = notificationModelFromPrefs.getNotifications();
            notificationList.add(fromNotification);
            notificationModelFromPrefs.setNotifications(notificationList);
            // Update count
            notificationModelFromPrefs.setNotificationsCount(notificationList.size());
            notificationModelFromPrefs.setLastNotificationDateTime(fromNotification.getNotificationDateTime());
            // Here the summary is always taken from the notification text, with no fall back to
            // the title as in the new-entry branch.
            notificationModelFromPrefs.setLastNotificationSummary(fromNotification.getNotificationText());
            setNotificationModelInPrefs(context, notificationModelFromPrefs);
        } else {
            //Create a new NotificationModel object
            NotificationObject notificationModel = new NotificationObject();
            notificationModel.setGroupKey(fromNotification.getNotificationGroupKey());
            notificationModel.setPackageName(fromNotification.getNotificationPackageName());
            notificationModel.setLastNotificationDateTime(fromNotification.getNotificationDateTime());
            try {
                // Prefers non-blank text, then a non-blank title, and otherwise leaves the summary
                // unset. For example, text "  " with title "Hi" gives "Hi". If the text check
                // throws, the catch still tries the title.
                if (fromNotification.getNotificationText() != null && fromNotification.getNotificationText().trim().length() > 0) {
                    notificationModel.setLastNotificationSummary(fromNotification.getNotificationText());
                } else if (fromNotification.getNotificationTitle() != null && fromNotification.getNotificationTitle().trim().length() > 0) {
                    notificationModel.setLastNotificationSummary(fromNotification.getNotificationTitle());
                }
            } catch (Exception ignore) {
                if (fromNotification.getNotificationTitle() != null && fromNotification.getNotificationTitle().trim().length() > 0) {
                    notificationModel.setLastNotificationSummary(fromNotification.getNotificationTitle());
                }
            }
            ArrayList<SingleNotification> list = new ArrayList<SingleNotification>();
            list.add(fromNotification);
            notificationModel.setNotifications(list);
            notificationModel.setNotificationsCount(list.size());
            // The stored app name is the system label, or "App Name" when the package isn't
            // installed.
            notificationModel.setAppName(getApplicationName(context.getPackageManager(), fromNotification.getNotificationPackageName()));
            setNotificationModelInPrefs(context, notificationModel);
        }

    }


    public static String getApplicationName(PackageManager packageManager, String packageName) {
        // The default returned when the package lookup fails.
        String title = "App Name";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                title = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                return title;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return title;
    }

    public static Drawable getAppIconByPackageName(PackageManager packageManager, String packageName) {
        // Stays null when the package isn't found.
        Drawable mainDrawable = null;
        try {
            mainDrawable = packageManager.getApplicationIcon(packageName);
            return mainDrawable;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return mainDrawable;
    }

    public static void removeAllActionXCenterNotificationFromPrefs(Activity context) {
        // Saving an empty list writes "[]", which clears every stored notification group.
        saveSharedPreferencesNotificationModel(context, new ArrayList<>());
    }

}
