/*
 * Owns one progress dialog for an activity and also offers static helpers that read device
 * details. show and dismiss post ShowProgressTask and DismissProgressTask to the activity's UI
 * thread, and those tasks read and replace the package-visible activity and progressDialog fields
 * directly. The helpers read the Wi-Fi MAC address, the cell location through TelephonyManager,
 * the first line of /proc/version and a system property via reflection. Most of them return a
 * fixed fallback ("", -1, "Unavailable" or null) instead of failing.
 */
package com.alipay.android.app.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.privilin.payPlugin.PayUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ProgressDialogManager {
    Activity activity;
    /**
     * Null until a ShowProgressTask creates it; only the two task classes assign it, both on the
     * UI thread.
     */
    ProgressDialog progressDialog;

    public ProgressDialogManager(Activity paramActivity) {
        this.activity = paramActivity;
    }

    public static String getMacAddress(Context paramContext) {
        WifiInfo localWifiInfo = ((WifiManager) paramContext
                .getSystemService("wifi")).getConnectionInfo();
        String macAddress = localWifiInfo.getMacAddress();
        // A null address becomes "" so callers never get null.
        if (macAddress == null)
            macAddress = "";
        return macAddress;
    }

    public static int getCellAreaCode(Context paramContext) {
        // Stays -1 when there is no location or when anything throws, including a failed parse in
        // isCdmaNetwork or a cast to the wrong location type.
        int i = -1;
        try {
            TelephonyManager localTelephonyManager = (TelephonyManager) paramContext
                    .getSystemService("phone");
            if (isCdmaNetwork(paramContext)) {
                CdmaCellLocation localCdmaCellLocation = (CdmaCellLocation) localTelephonyManager
                        .getCellLocation();
                if (localCdmaCellLocation != null) {
                    i = localCdmaCellLocation.getNetworkId();
                }
            } else {
                GsmCellLocation localGsmCellLocation = (GsmCellLocation) localTelephonyManager
                        .getCellLocation();
                if (localGsmCellLocation != null) {
                    i = localGsmCellLocation.getLac();
                }
            }
        } catch (Exception localException) {
        }
        return i;
    }

    public static String getKernelVersion() {
        String kernelVersion = "Unavailable";
        try {
            CharSequence procVersion = readFirstLine("/proc/version");

            Pattern p = Pattern
                    .compile("Linux version (\\S+) \\((\\S+?)\\) (?:\\(gcc.+? \\)) (#\\d+) (?:.*?)?((Sun|Mon|Tue|Wed|Thu|Fri|Sat).+)");
            Matcher localMatcher = p.matcher(procVersion);
            // matches() needs the whole first line to fit the pattern, not just a prefix.
            if (!localMatcher.matches()) {
                return kernelVersion;
            }

            if (localMatcher.groupCount() < 4) {
                return kernelVersion;
            }

            // Release and the first parenthesised token are joined with nothing between, so 3.4.0
            // and builder give 3.4.0builder.
            return (localMatcher.group(1) + localMatcher.group(2));
        } catch (IOException e) {
            return kernelVersion;
        }
    }

    private static String readFirstLine(String name) throws IOException {
        // Only the first line is needed, so a 256-char buffer suffices; the finally block closes
        // the file on every path.
        BufferedReader reader = new BufferedReader(new FileReader(name), 256);
        try {
            return reader.readLine();
        } finally {
            reader.close();
        }
    }

    public static int getCellId(Context paramContext) {
        int i = -1;
        try {
            TelephonyManager localTelephonyManager = (TelephonyManager) paramContext
                    .getSystemService("phone");
            if (isCdmaNetwork(paramContext)) {
                CdmaCellLocation localCdmaCellLocation = (CdmaCellLocation) localTelephonyManager
                        .getCellLocation();
                if (localCdmaCellLocation != null) {
                    // Integer division, so a base station id of 4660 gives 291.
                    i = localCdmaCellLocation.getBaseStationId() / 16;
                }
            } else {
                GsmCellLocation localGsmCellLocation = (GsmCellLocation) localTelephonyManager
                        .getCellLocation();
                if (localGsmCellLocation != null) {
                    i = localGsmCellLocation.getCid();
                }
            }
        } catch (Exception localException) {
        }
        return i;
    }

    public static String getBasebandVersion() {
        String str = null;
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            Class[] mTypes = new Class[2];
            mTypes[0] = String.class;
            mTypes[1] = String.class;
            String args[] = new String[2];
            args[0] = "gsm.version.baseband";
            // Second argument is the default that SystemProperties.get returns when the key is
            // unset.
            args[1] = "no message";
            java.lang.reflect.Method method = cls.getMethod("get", mTypes);
            // get is static, so it is called on no instance
            str = (String) method.invoke(null, args);
        } catch (Exception e) {
            // On any reflection failure the method returns null.
            e.printStackTrace();
        }
        return str;
    }

    private static boolean isCdmaNetwork(Context paramContext) {
        String operator = ((TelephonyManager) paramContext
                .getSystemService("phone")).getNetworkOperator();
        int i;
        // The digits after the first three of the operator string are compared with 2, e.g.
        // "12302" gives 2 and true, "12303" gives 3 and false; an empty operator counts as 0.
        if (!operator.equals("")) {
            i = Integer.parseInt(operator.substring(3));
        } else {
            i = 0;
        }
        boolean bool = false;
        if (i == 2)
            bool = true;
        return bool;
    }

    public final void dismiss() {
        // runOnUiThread runs the task at once when called on the UI thread, otherwise it posts it
        // to that thread's queue.
        activity.runOnUiThread(new DismissProgressTask(this));
    }

    public final boolean isShowing() {
        boolean flag = false;
        // True only when a dialog exists and is on screen.
        if (progressDialog != null && progressDialog.isShowing())
            flag = true;
        return flag;
    }

    public final void show() {
        // The message is the localized string under the key "processing".
        activity.runOnUiThread(new ShowProgressTask(this, PayUtils.getLocalString(activity,
                "processing")));
    }
}
