/*
 * Static helpers marked @Keep so they survive code shrinking and can be called by name, for
 * example from the Unity side. Launch metadata is held in one static map that GBPActivity sets.
 * The getters fall back to defaults when the map is null. Other methods use
 * UnityPlayer.currentActivity to query installed launcher apps and open another app or its Amazon
 * store page. They also report TV mode and the time zone, and pass notification and URL requests
 * to the library's NotificationManager and Utility.
 */
package com.melmelix.android;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;

import androidx.annotation.Keep;

import com.prirovik.gbp.androidlib.Utility;
import com.prirovik.gbp.androidlib.notification.NotificationManager;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

@Keep
public class GBP_AndroidBridge {

	/**
	 * Null until setMetadata runs; it holds the caller's map itself, so later changes to that map
	 * show up here.
	 */
	private static HashMap<String, String> metadata;

	@Keep
	static public Activity getAppActivity() {
		return UnityPlayer.currentActivity;
	}

	static public void setMetadata(HashMap<String, String> m) {
		metadata = m;
	}

	@Keep
	static public String getAppLauncher() {

		if(metadata != null && metadata.containsKey("launch_source"))
			return metadata.get("launch_source");
		return "app_store"; //Default value
	}

	@Keep
	static public boolean hasGBPlusSubscription(){

		// Only the key's presence counts, so a stored value of "false" still returns true.
		if(metadata != null && metadata.containsKey("GBPlusSubscription"))
			return true;

		return false;
	}

	@Keep
	static public void launchApp(String packageName) {

		Intent sendIntent;

		if(isAppInstalled(packageName)) {
			sendIntent = getAppActivity().getPackageManager().getLaunchIntentForPackage(packageName);
			sendIntent.putExtra("launch_source", getAppActivity().getPackageName());
		}
		else {
			Uri uri = Uri.parse("amzn://apps/android?p=" + packageName);
			sendIntent = new Intent(Intent.ACTION_VIEW, uri);
		}

		getAppActivity().startActivity(sendIntent);
	}

	@Keep
	public static boolean isAppInstalled(String appPkg) {

		// Rebuilds the whole launcher list on every call. The match ignores case, so "Com.Example"
		// matches "com.example".
		String[] installedApps = a_getListOfInstalledApps();

		for(String app : installedApps)
		{
			if(app.equalsIgnoreCase(appPkg))
				return true; //Application found
		}
		return false;
	}

	@Keep
	public static String[] a_getListOfInstalledApps() {

		final PackageManager pkgManager = getAppActivity().getPackageManager();

		// Matches only activities listed in the launcher, so apps without one are never counted as
		// installed.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);

		List<ResolveInfo> listPkg = pkgManager.queryIntentActivities(mainIntent, 0);

		List<String> items = new ArrayList<String>();

		for (ResolveInfo pkgAppsInfo : listPkg) {

			ActivityInfo activity = pkgAppsInfo.activityInfo;

			// System apps are dropped, so isAppInstalled returns false for preinstalled packages.
			// A package with two launcher activities is added twice.
			if (!isSystemPackage(pkgAppsInfo)) {

				System.out.println("INSTALLED PACKAGES >> " + activity.applicationInfo.packageName);
				items.add(activity.applicationInfo.packageName);
			}
		}

		return items.toArray(new String[items.size()]);
	}

	private static boolean isSystemPackage(ResolveInfo pkgAppsInfo) {
		return ((pkgAppsInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}

	@Keep
	public static boolean isTV() {
		UiModeManager uiModeManager = (UiModeManager) UnityPlayer.currentActivity.getSystemService(Context.UI_MODE_SERVICE);
		// True only when the device's current UI mode type is television.
		return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
	}

	@Keep
	public static String getCurrentTimezone(){
		// Returns the default zone's ID string, such as "Europe/London".
		return TimeZone.getDefault().getID();
	}

	@Keep
	public static void scheduleNotification(String config){
		System.out.println("Scheduling Notification : " + config);
		NotificationManager.scheduleNotificationFromConfig(config);
	}

	@Keep
	public static void openUrl(String url){
		Utility.openURL(url);
	}

	@Keep
	public static void runUnityCrashFix(CrashFixProxy proxy){
		// Runs synchronously on the caller's thread.
		proxy.FixedCrash();
	}
}
