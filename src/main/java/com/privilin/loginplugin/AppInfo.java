package com.privilin.loginplugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;

/**
 * The game's identity towards the platform, and the login settings kept across restarts.
 */
public final class AppInfo {

	private static final String PREFS = "ZH_APP_INFO";

	private final Context context;
	public String appId = "";
	public String packageName;
	public String model = Build.MODEL;
	public String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
	public int state = -2;
	public int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	public boolean touristLoginEnabled;
	public boolean oneKeyRegisterEnabled = true;

	/** A null context leaves the context and package name null, so that init can refuse it. */
	public AppInfo(Context context) {
		this.context = context == null ? null : context.getApplicationContext();
		this.packageName = context == null ? null : context.getPackageName();
	}

	/**
	 * Keeps the one-key register switch that an earlier run saved.
	 */
	public AppInfo(Context context, String appId) {
		this(context);
		this.appId = appId;
		if (context != null)
			this.oneKeyRegisterEnabled = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.getBoolean("oneKeyRegisterEnabled", true);
	}

	/**
	 * The settings as the last save left them.
	 */
	public static AppInfo load(Context context) {
		AppInfo info = new AppInfo(context);
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		info.appId = prefs.getString("appId", "");
		info.state = prefs.getInt("state", -2);
		info.orientation = prefs.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		info.touristLoginEnabled = prefs.getBoolean("touristLoginEnabled", false);
		info.oneKeyRegisterEnabled = prefs.getBoolean("oneKeyRegisterEnabled", true);
		return info;
	}

	public void save() {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("appId", appId)
				.putInt("state", state)
				.putInt("orientation", orientation)
				.putBoolean("touristLoginEnabled", touristLoginEnabled)
				.putBoolean("oneKeyRegisterEnabled", oneKeyRegisterEnabled)
				.commit();
	}
}
