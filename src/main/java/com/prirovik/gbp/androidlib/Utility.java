package com.prirovik.gbp.androidlib;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Utility {


    /**
     * This is a snapshot taken at init or refresh time. It lists only non-system packages that
     * have a launcher activity.
     */
    private static List<String> installedApps = new ArrayList<String>();

    public enum ToastType {SHORT, LONG}


    public static void init() {
        refreshInstalledAppsList();
    }


    /**
     * To read the string from the storage with given key
     *
     * @param key
     * @param defValue
     * @return
     */
    public static String readData(String key, String defValue) {
        return Storage.readData(key, defValue);
    }

    /**
     * To save the value(string) with the given key
     *
     * @param key
     * @param value
     */
    public static void saveData(String key, String value) {
        Storage.saveData(key, value);
    }

    /**
     * @param url
     * @return bitmap of the url
     */
    public static Bitmap getBitmapFromUrl(String url) {
        // This returns null on any failure, including a bad URL, a network error or data that
        // cannot be decoded. It blocks while downloading, so it must not be called on the UI
        // thread.
        Bitmap image = null;

        try {
            URL imageUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                image = BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return image;
    }


    /**
     * Put the thread to sleep for the given seconds
     *
     * @param second
     */
    public static void sleepThread(long second) {
        try {
            Thread.sleep(second * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static String getPackageName() {
        return Main.getContext().getPackageName();
    }


    /**
     * To show toast the short, long duration with the given msg
     *
     * @param msg
     * @param duration
     */
    public static void showToast(final String msg, final ToastType duration) {
        // Posting to the UI thread lets this be called from any thread, as long as Main has an
        // activity.
        Main.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Adds a leading space to the message shown.
                final String msgString = " " + msg;
                final int newDuration = duration == ToastType.SHORT ? Toast.LENGTH_SHORT
                        : Toast.LENGTH_LONG;
                Toast.makeText(Main.getContext(), msgString, newDuration).show();
            }
        });

    }

    /**
     * This method is used to refresh the list after an app is installed to
     * uninstalled
     */
    public static void refreshInstalledAppsList() {
        installedApps = getListOfInstalledApps();
    }

    /**
     * This method is used to check whether the app with the given package name
     * is installed on the device or not. Before calling this method the user
     * has to call refreshInstalledAppsList method
     *
     * @param pkgName Package name of the app. Like: com.bsb.hike
     * @return True or false base on the weather app is installed or not.
     */
    public static boolean isAppInstalled(String pkgName) {
        return installedApps.contains(pkgName);
    }

    /**
     * To get the list of installed apps
     *
     * @return
     */
    private static List<String> getListOfInstalledApps() {
        List<String> packageNames = new ArrayList<String>();

        PackageManager pm = Main.getContext().getPackageManager();
        // Looking up only launcher activities means packages with no launcher entry are never
        // counted as installed.
        Intent main = new Intent(Intent.ACTION_MAIN, null);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        List<ResolveInfo> apps = pm.queryIntentActivities(main, 0);
        for (ResolveInfo ri : apps) {
            ActivityInfo app = ri.activityInfo;
            // System apps are skipped, so a preinstalled package always counts as not installed.
            if (!isSystemPackage(ri)) {
                System.out.println("INSTALLED PACKAGES >> "
                        + app.applicationInfo.packageName);
                packageNames.add(app.applicationInfo.packageName);

            }
        }
        return packageNames;
    }

    private static boolean isSystemPackage(ResolveInfo pkgInfo) {
        return (pkgInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * If no activity can open the URL, the error is printed and nothing else happens. Other
     * exceptions, such as a null URL, are not caught here.
     */
    public static void openURL(final String url) {


        try {
            Intent internet = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            internet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = getComponentName(url, internet);
            if (componentName != null) {
                internet.setComponent(componentName);
            }
            Main.getContext().startActivity(internet);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }


    }

    public static ComponentName getComponentName(String url, Intent intent) {

        try {
            if (url.contains("market://")) {

                PackageManager packageManager = Main.getContext().getPackageManager();
                List<ResolveInfo> queryIntentActivities = packageManager
                        .queryIntentActivities(intent, 0);
                for (ResolveInfo eachRInfo : queryIntentActivities) {
                    ActivityInfo eachAInfo = eachRInfo.activityInfo;
                    String packageName = eachAInfo.applicationInfo.packageName;
                    // The first handler whose package name contains "android" is chosen, in the
                    // order queryIntentActivities returns them.
                    if (packageName.contains("android")) {
                        return new ComponentName(packageName, eachAInfo.name);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Null means there is no explicit component, so the caller leaves the choice to the
        // system.
        return null;
    }


}
