/*
 * Filled once in the constructor from Build constants, display metrics, secure settings and the
 * telephony and Wi-Fi services, then read through public fields. The uuid is generated on first
 * use and kept in the ZH_DEVICE preferences, so it stays the same across runs until those
 * preferences are cleared. The telephony and Wi-Fi reads share one try block, so an exception
 * stops the reads after it. For example, if reading the device id throws, carrier keeps the value
 * already read, while imsi and macAddress stay "".
 */
package com.privilin.loginplugin.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.privilin.payPlugin.PayUtils;

import java.util.UUID;

/**
 * What the platform is told about the device. Values the system withholds stay empty.
 */
public final class DeviceInfo {

	public String uuid;
	public String serialNo = Build.SERIAL;
	public String deviceName = Build.MODEL;
	public String osVersion = Build.VERSION.RELEASE;
	public String manufacturer = Build.MANUFACTURER;
	public String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
	public String carrier = "";
	public String networkType;
	public int screenWidth;
	public int screenHeight;
	public String imei = "";
	public String imsi = "";
	public String macAddress = "";
	public String androidId;

	public DeviceInfo(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("ZH_DEVICE", Context.MODE_PRIVATE);
		uuid = prefs.getString("uuid", null);
		// Null only when no uuid has been stored yet; commit writes the new one at once.
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString("uuid", uuid).commit();
		}
		networkType = PayUtils.getNetworkType(context);
		// Widths and heights in pixels, as the resources of the given context report them.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			carrier = telephony.getNetworkOperatorName();
			imei = telephony.getDeviceId();
			imsi = telephony.getSubscriberId();
			// The Wi-Fi service is taken from the application context, unlike the telephony lookup
			// above.
			macAddress = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
					.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			// withheld by the system
		}
	}
}
