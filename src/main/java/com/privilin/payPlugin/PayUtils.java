/*
 * Gathers the static helpers of the payment plugin: conversion between dp, px and sp, builders for
 * shape and state-list drawables, form validation, request-parameter building, device and package
 * queries, and DES, triple DES, RSA and MD5 routines. Validation results come back as a raw
 * ArrayList whose element 0 is a Boolean; when that is false, element 1 is a localized message
 * looked up by config key through getLocalString. The three no-argument text getters read the
 * static appContext, which PayManager's constructor fills in. Many crypto and I/O helpers catch
 * their exceptions, print them and return null, false or a default, while tripleDesEncrypt lets
 * its exceptions escape.
 */
package com.privilin.payPlugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.alipay.android.app.a.a;
import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.algorithm.base64.Base64Encoder;
import com.privilin.loginplugin.device.DeviceInfo;
import com.privilin.loginplugin.resources.ConfigStore;
import com.privilin.loginplugin.resources.ResourceLoader;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

import lombok.SneakyThrows;

import org.apache.http.message.BasicNameValuePair;

public final class PayUtils {
    /**
     * Alias of dipToPx, as is dip2px below.
     */
    public static int dpToPx(int dip, Context context) {
        return dipToPx(dip, context);
    }

    public static int dip2px(int dip, Context context) {
        return dipToPx(dip, context);
    }

    /**
     * TypedValue returns a float pixel count that the cast truncates: 3 dp at density 1.5 gives
     * 4.5, returned as 4.
     */
    public static int dipToPx(int dip, Context context) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest value instead of truncating: 50 px at
     * density 3 is 16.67 and becomes 17.
     */
    public static int pxToDip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * White fill with a stroke of strokeWidth pixels in strokeColor; corner is one pixel radius
     * applied to all four corners.
     */
    public static GradientDrawable createStrokedRoundDrawable(int strokeWidth, int strokeColor, int corner) {
        GradientDrawable flashDrawable = new GradientDrawable();
        flashDrawable.setColor(Color.WHITE);
        flashDrawable.setCornerRadius(corner);
        flashDrawable.setStroke(strokeWidth, strokeColor);
        return flashDrawable;
    }

    /**
     * All four corners get a fixed 5 px radius; the 2 px stroke width only shows when style draws
     * the outline.
     */
    public static ShapeDrawable createRoundRectShapeDrawable(int color, Style style) {
        ShapeDrawable textDrawable;
        RoundRectShape rectShape;
        float[] roundCorners;

        // RoundRectShape takes eight values, an x and a y radius for each corner, starting
        // top-left and going clockwise.
        roundCorners = new float[8];
        for (int i = 0; i < 8; i++) {
            roundCorners[i] = 5f;
        }
        rectShape = new RoundRectShape(roundCorners, null, null);
        textDrawable = new ShapeDrawable(rectShape);
        textDrawable.getPaint().setColor(color);
        textDrawable.getPaint().setStyle(style);
        textDrawable.getPaint().setStrokeWidth(2f);

        return textDrawable;
    }

    /**
     * Plain rectangle with square corners; strokeWidth only shows when style draws the outline.
     */
    public static ShapeDrawable createOutlineDrawable(int color, Style style, int strokeWidth) {
        ShapeDrawable textDrawable;
        RectShape rectShape;

        rectShape = new RectShape();
        textDrawable = new ShapeDrawable(rectShape);
        textDrawable.getPaint().setColor(color);
        textDrawable.getPaint().setStyle(style);
        textDrawable.getPaint().setStrokeWidth(strokeWidth);

        return textDrawable;
    }

    public static ShapeDrawable createTopRoundShapeDrawable(Style style) {
        ShapeDrawable textDrawable;
        RoundRectShape rectShape;
        float[] roundCorners;

        roundCorners = new float[8];
        // Indices 0 to 3 are the x and y radii of the top-left and top-right corners, so only the
        // top edge is rounded and the bottom corners stay square.
        for (int i = 0; i < 4; i++) {
            roundCorners[i] = 5f;
        }
        for (int i = 4; i < 8; i++) {
            roundCorners[i] = 0f;
        }
        rectShape = new RoundRectShape(roundCorners, null, null);
        textDrawable = new ShapeDrawable(rectShape);
        textDrawable.getPaint().setColor(0xFF0096FF);
        textDrawable.getPaint().setStyle(style);
        textDrawable.getPaint().setStrokeWidth(2f);

        return textDrawable;
    }

    /**
     * 创建一个Drawable选择器，检查是否处于选择状态，不区分是否被点击
     */
    public static StateListDrawable createCheckableSelector(Drawable normal, Drawable selected) {
        // StateListDrawable picks the first entry whose states all match, so the checked entry
        // must come before the plain enabled one. A disabled view matches neither entry.
        StateListDrawable stateListDrawable = new StateListDrawable();

        stateListDrawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled}, selected);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normal);

        return stateListDrawable;
    }

    /**
     * Alias of createPressedFocusSelector.
     */
    public static StateListDrawable createStateDrawable(Drawable normal, Drawable pressed, Drawable focus) {
        return createPressedFocusSelector(normal, pressed, focus);
    }

    public static StateListDrawable createPressedFocusSelector(Drawable normal, Drawable pressed, Drawable focus) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        // Order decides priority: pressed-and-enabled wins over focused, and the empty state set
        // added last matches any state, so it serves as the fallback.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focus);
        stateListDrawable.addState(new int[]{}, normal);

        return stateListDrawable;
    }

    public static String getString(Context context, String key) {
        return getLocalString(context, key);
    }

    /**
     * A missing key yields the literal text "error" instead of null, so the result is always a
     * non-null string.
     */
    public static String getLocalString(Context context, String key) {
        return ConfigStore.getInstance(context).getString(key) == null ? "error"
                : ConfigStore.getInstance(context).getString(key);
    }

    /**
     * Joins eight device fields with "_&" in a fixed order, turning the numeric screen sizes into
     * decimal text. The joined string's bytes, in the platform default charset, then go through
     * Base64Encoder.
     */
    public static String encodeDeviceDescription(DeviceInfo info) {
        String base64Str = "";
        String content = PayUtils.joinWithSeparator("_&", info.deviceName, info.osVersion, info.manufacturer,
                info.sdkVersion, info.carrier, info.networkType, info.screenWidth + "", info.screenHeight + "");
        Base64Encoder encoder = new Base64Encoder();
        byte[] bytes = content.getBytes();
        base64Str = encoder.encode(bytes);

        return base64Str;
    }

    /**
     * Assigned in the PayManager constructor and read by getConfirmTitle, getEnsureText and
     * getCancelText.
     */
    public static Context appContext;

    /**
     * 按照指定的分割符，将传递过来的字符串参数连接起来
     */
    public static String joinWithSeparator(String seperator, String... values) {
        // Null or no values give null rather than an empty string.
        if (values == null || values.length == 0)
            return null;

        StringBuffer sb = new StringBuffer();
        int length = values.length;
        int lastIndex = length - 1;
        // A null or empty value adds nothing, but its separator is still written, so every value
        // keeps its position: ("_&", "a", null, "b") gives "a_&_&b".
        for (int i = 0; i < length; i++) {
            String value = values[i];
            if (value != null && value.length() != 0) {
                sb.append(value);
            }
            if (i != lastIndex)
                sb.append(seperator);
        }

        return sb.toString();
    }

    /**
     * 用制表符将传递过来的字符串参数连接起来
     */
    public static String joinWithTab(String... values) {
        // values must hold at least one element, since values[0] is read first; ("a", "b") gives
        // a, then a tab, then b.
        String info = "";
        info = values[0];
        for (int i = 1; i < values.length; i++)
            info += "\t" + values[i];
        return info;
    }

    /**
     * Returns the list from the first check that fails, the user name first and then the password
     * under the login message key.
     */
    public static ArrayList validateLogin(Context context, String userName, String password) {
        ArrayList returnList;

        returnList = validateUserName(context, userName);
        if (!(Boolean) returnList.get(0))
            return returnList; //用户名校验出错，直接退出
        returnList = validatePassword(context, password, "zh_login_ValidPwd");

        return returnList;
    }

    /**
     * Registration is stricter than login. The name must be 4 to 20 letters or digits and not all
     * digits, so an e-mail address or an 11-digit phone number is refused here even though
     * validateUserName accepts them at login.
     */
    public static ArrayList validateRegister(Context context, String userName, String password, String rePassword) {
        ArrayList returnList;

        boolean validUserName;
        returnList = new ArrayList();
        validUserName = isValidUserName(userName);
        if (validUserName && !isDigitsOnly(userName))
            validUserName = true;
        else
            validUserName = false;
        returnList.add(validUserName);
        if (!validUserName) {
            returnList.add(getLocalString(context, "zh_regist_userName_illegal"));
            return returnList;
        }

        if ((Boolean) returnList.get(0)) {
            // 检查输入的注册密码
            returnList.clear();
            // validatePassword accepts only a non-empty password, so password is non-null by the
            // time equals is called below; a null rePassword counts as a mismatch.
            returnList = validatePassword(context, password, "zh_regist_ValidPwd");
            if ((Boolean) returnList.get(0)) {
                returnList.clear();
                if ((rePassword != null) && (password.equals(rePassword)))
                    returnList.add(true);
                else {
                    returnList.add(false);
                    returnList.add(getLocalString(context, "zh_regist_pwdNotSame"));
                }
            }
        }

        return returnList;
    }

    /**
     * 校验账户密码，用于修改账户的流程，方便修改流程里校验2组密码
     */
    public static ArrayList validateAccountPasswords(Context context, String userName, String oldPassword, String newPassword,
                                                     String rePassword) {
        // Checks run in order: user name, old password, new password, then the repeat. The list
        // from the first failure is returned as is, and both passwords use the same 6-to-20 rule
        // under different message keys.
        ArrayList returnList;

        returnList = validateUserName(context, userName);
        if ((Boolean) returnList.get(0)) {
            returnList = validatePassword(context, oldPassword, "zh_login_ValidPwd");
            if ((Boolean) returnList.get(0)) {
                returnList = validatePassword(context, newPassword, "zh_regist_ValidPwd");
                if ((Boolean) returnList.get(0)) {
                    returnList.clear();
                    // newPassword already passed isPasswordValid, so it is non-null here; a null
                    // rePassword fails the comparison.
                    if ((rePassword != null) && (newPassword.equals(rePassword)))
                        returnList.add(true);
                    else {
                        returnList.add(false);
                        returnList.add(getLocalString(context, "zh_regist_pwdNotSame"));
                    }
                }
            }
        }

        return returnList;
    }

    public static void showLoadingBar(Context mContext, ProgressBar loadIndicator) {
        // 设置进度条
        RotateAnimation lAnim = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn every 1000 ms around the view's own centre (pivot 0.5, 0.5 relative to
        // itself), restarting from 0 degrees without end.
        lAnim.setDuration(1000);
        lAnim.setRepeatCount(Animation.INFINITE);
        lAnim.setRepeatMode(Animation.RESTART);
        // The spinner image comes from the plugin's ResourceLoader, and the rotation is applied to
        // the whole ProgressBar view.
        loadIndicator.setIndeterminateDrawable(ResourceLoader.getInstance(mContext).getDrawable("loading.png"));
        loadIndicator.startAnimation(lAnim);
    }

    /**
     * Null is ignored and a failing close is only printed, so the caller never has to handle an
     * exception from it.
     */
    public static void closeInputStream(InputStream in) {
        try {
            if (in != null)
                in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void closeOutputStream(OutputStream out) {
        try {
            if (out != null)
                out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Alias of addNameValuePair, so a null or empty name or value is dropped.
     */
    public static void addParam(List params, String name, String value) {
        addNameValuePair(params, name, value);
    }

    /**
     * Adds the pair even when the value is null or empty; a null value is sent empty.
     */
    public static void addNullableParam(List params, String name, String value) {
        params.add(new BasicNameValuePair(name, value == null ? "" : value));
    }

    /**
     * The pair is added only when both name and value are non-empty; anything else is skipped
     * without notice, unlike addNullableParam.
     */
    public static void addNameValuePair(List params, String name, String value) {
        BasicNameValuePair pair = null;

        if (name != null && name.length() != 0 && value != null && value.length() != 0) {
            pair = new BasicNameValuePair(name, value);
        }

        if (pair != null)
            params.add(pair);
    }

    /**
     * 将输入的字符串加密
     */
    private static byte[] desEncrypt(byte[] key, byte[] cleartext) {
        // Returns null for null input or when any step throws. DESKeySpec reads the first 8 bytes
        // of key and throws for shorter keys, which lands in the catch and yields null.
        byte[] ciphertext = null;
        if (cleartext != null) {
            SecureRandom sr = new SecureRandom();

            try {
                DESKeySpec desKey = new DESKeySpec(key);
                // 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                SecretKey securekey = keyFactory.generateSecret(desKey);
                // Cipher对象实际完成加密操作
                Cipher cipher = Cipher.getInstance("DES");
                // 用密匙初始化Cipher对象,ENCRYPT_MODE用于将 Cipher 初始化为加密模式的常量
                cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
                // 现在，获取数据并加密，正式执行加密操作
                ciphertext = cipher.doFinal(cleartext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ciphertext;
    }

    /**
     * Same skip rule as addNameValuePair, but the value's default-charset bytes go through
     * Base64Encoder before the pair is built.
     */
    public static void addEncodedNameValuePair(List params, String name, String value) {
        BasicNameValuePair pair = null;

        if (name != null && name.length() != 0 && value != null && value.length() != 0) {
            Base64Encoder coder = new Base64Encoder();
            value = coder.encode(value.getBytes());
            pair = new BasicNameValuePair(name, value);
        }

        if (pair != null)
            params.add(pair);
    }

    // 语言国际化配置
    public static String getConfirmTitle() {
        // These text getters read appContext, which PayManager's constructor assigns, so they rely
        // on that having happened first.
        return getLocalString(appContext, "confirm_title");
    }

    public static String getEnsureText() {
        return getLocalString(appContext, "ensure");
    }

    public static String getCancelText() {
        return getLocalString(appContext, "cancel");
    }

    public static ColorStateList getButtonTextColor() {
        // ColorStateList takes the first matching state set: white while pressed, dark grey
        // otherwise while enabled.
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{android.R.attr.state_enabled}, // default
        };
        int[] colors = new int[]{Color.WHITE, 0xFF333333};

        return new ColorStateList(states, colors);
    }

    public static int scaleTextSize(int px, Context context) {
        return scaleToSp(px, context);
    }

    /**
     * Scales px by 1.5, divides by density with truncation, then treats the result as sp: at
     * density 2 and font scale 1, 20 gives 30 / 2 = 15 sp, which converts back to 30 px.
     */
    public static int scaleToSp(int px, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                (int) ((px * 1.5) /
                        context.getResources().getDisplayMetrics().density),
                context.getResources().getDisplayMetrics());
    }

    /**
     * 创建一个圆角矩形的Drawable对象
     *
     * @param radius 圆角矩形的半径
     */
    public static ShapeDrawable createRoundRectDrawable(int color, Style style, int radius) {
        ShapeDrawable textDrawable;
        RoundRectShape rectShape;
        float[] roundCorners;

        roundCorners = new float[8];
        for (int i = 0; i < 8; i++)
            roundCorners[i] = radius;
        rectShape = new RoundRectShape(roundCorners, null, null);
        textDrawable = new ShapeDrawable(rectShape);
        textDrawable.getPaint().setColor(color);
        textDrawable.getPaint().setStyle(style);
        textDrawable.getPaint().setStrokeWidth(2f);
        // Paint.setColor also takes alpha from the color's top byte; setAlpha(255) after it forces
        // full opacity, so 0x80FF0000 draws as opaque red.
        textDrawable.getPaint().setAlpha(255);

        return textDrawable;
    }

    /**
     * Alias of createPressedSelector.
     */
    public static StateListDrawable createButtonDrawable(int pressColor, int normalColor) {
        return createPressedSelector(pressColor, normalColor);
    }

    public static StateListDrawable createPressedSelector(int pressColor, int normalColor) {
        // Both state drawables share one RoundRectShape with 5 px corners, each with filled paint.
        int radius = 5;
        float[] roundCorners = new float[8];
        for (int i = 0; i < 8; i++)
            roundCorners[i] = radius;
        RoundRectShape rectShape = new RoundRectShape(roundCorners, null, null);

        ShapeDrawable pressedDrawable = new ShapeDrawable(rectShape);
        pressedDrawable.getPaint().setColor(pressColor);
        pressedDrawable.getPaint().setStyle(Style.FILL);
        ShapeDrawable normalDrawable = new ShapeDrawable(rectShape);
        normalDrawable.getPaint().setColor(normalColor);
        normalDrawable.getPaint().setStyle(Style.FILL);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // Pressed-and-enabled is checked first; the empty state set added last is the fallback for
        // every other state, disabled included.
        stateListDrawable.addState(new int[]{
                android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);

        return stateListDrawable;
    }

    /**
     * Seven slots are joined by "_&", with the third, sixth and seventh left empty.
     * joinWithSeparator still writes their separators, so six separators always appear and each id
     * keeps its slot.
     */
    public static String encodeDeviceIds(DeviceInfo info) {
        String content = PayUtils.joinWithSeparator("_&", info.imei, info.imsi, "", info.macAddress, info.androidId,
                "", "");
        Base64Encoder encoder = new Base64Encoder();
        return encoder.encode(content.getBytes());
    }

    public static String getCarrier(DeviceInfo info) {
        return info.carrier;
    }

    /**
     * A null or empty url does nothing. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context such as
     * the Application start the viewer.
     */
    public static void openUrl(Context context, String url) {
        if (url != null && !"".equals(url)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 检查是否有更新
     */
    public static boolean isUpdateRequired(Context context, String newVersion) {
        // Compares dot-separated numeric parts left to right for as many parts as newVersion has,
        // and the first differing part decides. Installed 1.2 against 1.10: 1 equals 1, then 2 <
        // 10 gives true. Installed 2.0 against 1.9: 2 > 1 stops with false. Equal versions give
        // false.
        boolean result = false;
        if (newVersion == null || "".equals(newVersion))
            return false;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo
                    (context.getPackageName(), 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup failed, packageInfo stays null and the result stays false.
        if (packageInfo != null) {
            String version = packageInfo.versionName;
            String[] version1 = version.split("\\.");
            String[] version2 = newVersion.split("\\.");
            try {
                // Installed 1.2 against 1.2.1 reads the missing third part as 0, and 0 < 1 gives
                // true; extra parts in the installed version are never read.
                for (int i = 0; i < version2.length; i++) {
                    // a part that the app's version lacks counts as 0
                    int part1 = i < version1.length ? Integer.parseInt(version1[i]) : 0;
                    if (part1 <= Integer.parseInt(version2[i])) {
                        if (part1 < Integer.parseInt(version2[i])) {
                            result = true;
                            break;
                        }
                        continue;
                    }
                    break;
                }
            } catch (NumberFormatException e) {
                // a part that is not a number ends the comparison: the parts before it decide
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns false when the signature does not match and also when any step throws, such as on a
     * malformed key. The content is checked as UTF-8 bytes with SHA1withRSA.
     */
    public static boolean verifyRsaSignature(String content, String signatureValue, String publicKeyValue) {
        boolean verificationResult = false;

        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            // 取得公钥
            byte[] keyBytes = a.a(publicKeyValue);
            // The bytes from a.a must form an X.509 SubjectPublicKeyInfo encoding for
            // generatePublic to accept them.
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
            PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);

            // 用公钥验证数字签名
            java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");
            signature.initVerify(publicKey);
            signature.update(content.getBytes("utf-8"));
            verificationResult = signature.verify(a.a(signatureValue)); //验证签名
        } catch (Exception e) {
            e.printStackTrace();
        }

        return verificationResult;
    }

    /**
     * 判断当前应用是否为助手应用
     */
    public static boolean isAssistApp(Context context) {
        // Exact, case-sensitive comparison of the package name; the name and the outcome are both
        // logged through Logger.debug.
        String packageName = context.getPackageName();
        boolean isassist = true;
        if (packageName.equals("me.privilin.androidassist")) {
            isassist = true;
        } else {
            isassist = false;
        }
        Logger.debug("package name:" + packageName);
        Logger.debug("result:" + isassist);
        return isassist;
    }

    /**
     * 获取当前网络类型
     */
    public static String getNetworkType(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        String networkType;
        if (activeNetworkInfo != null) {
            // Any mobile connection reports "3g" whatever its generation. Other types come back as
            // their numeric constant in text, and no active network gives an empty string.
            int type = activeNetworkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI)
                networkType = "wifi";
            else if (type == ConnectivityManager.TYPE_MOBILE)
                networkType = "3g";
            else
                networkType = "" + type;
        } else {
            networkType = "";
        }
        return networkType;
    }

    /**
     * 计算MD5，返回大写十六进制字符串
     */
    public static String md5(String str) {
        // On NoSuchAlgorithmException the empty string is returned. The input bytes use the
        // platform default charset.
        String result = new String();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes());
            byte[] digest = messageDigest.digest();
            StringBuffer sb = new StringBuffer("");
            for (int i = 0; i < digest.length; i++) {
                // Bytes are signed, so adding 256 maps -1 to 255. Values under 16 get a leading
                // zero so each byte yields exactly two hex digits: 10 becomes "0a" and 255 "ff",
                // upper-cased at the end.
                int value = digest[i];
                if (value < 0)
                    value += 256;
                if (value < 16)
                    sb.append("0");
                sb.append(Integer.toHexString(value));
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result.toUpperCase();
    }

    /**
     * DES解密
     */
    private static byte[] desDecrypt(byte[] key, byte[] cleartext) {
        // Mirror of desEncrypt in DECRYPT_MODE with the same 8-byte key rule; null input or any
        // failure returns null.
        SecureRandom sr;
        DESKeySpec desKey;
        SecretKeyFactory keyFactory;
        SecretKey secretKey;
        Cipher cipher;
        byte[] plaintext = null;

        if (cleartext != null)
            try {
                sr = new SecureRandom();
                desKey = new DESKeySpec(key);
                // 创建一个密匙工厂，然后用它把DESKeySpec转换成
                // 一个SecretKey对象
                keyFactory = SecretKeyFactory.getInstance("DES");
                secretKey = keyFactory.generateSecret(desKey);
                // Cipher对象实际完成解密操作
                cipher = Cipher.getInstance("DES");
                // 用密匙初始化Cipher对象
                cipher.init(Cipher.DECRYPT_MODE, secretKey, sr);
                // 现在，获取数据并解密
                // 正式执行解密操作
                plaintext = cipher.doFinal(cleartext);
            } catch (Exception e) {
                e.printStackTrace();
            }

        return plaintext;
    }

    /**
     * 创建部分圆角的Drawable
     */
    public static GradientDrawable createPartialRoundDrawable(int strokeWidth, int radius) {
        GradientDrawable partialRoundDrawable;
        // GradientDrawable radii run as x,y pairs for top-left, top-right, bottom-right and
        // bottom-left. Indices 4 and 5 are zero, so only the bottom-right corner is square.
        float[] roundConers = new float[]{radius, radius, radius, radius, 0f, 0f, radius, radius};
        partialRoundDrawable = new GradientDrawable(); // 创建drawable
        partialRoundDrawable.setColor(Color.WHITE);
        partialRoundDrawable.setCornerRadii(roundConers);
        partialRoundDrawable.setStroke(strokeWidth, 0xFFFE8F00);
        return partialRoundDrawable;
    }

    /**
     * 获取内核版本
     */
    public static String getKernelVersion() {
        // Stays "Unavailable" when /proc/version cannot be read or its first line does not fit the
        // pattern.
        String kernelVersion = "Unavailable";
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/version"),
                    256);
            String mLine;
            try {
                mLine = bufferedReader.readLine();
            } finally {
                // The reader is closed in finally, so it is released even when readLine throws.
                bufferedReader.close();
            }
            // Captures four groups: the version after two leading words, the builder name cut at
            // the host's first dot, the build tag after the compiler parenthesis, and everything
            // after an optional PREEMPT word.
            String pattern = "\\w+\\s+\\w+\\s+([^\\s]+)\\s+\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+\\((?:[^(]*\\([^)]*\\))?[^)]*\\)\\s+([^\\s]+)\\s+(?:PREEMPT\\s+)?(.+)";
            Pattern PROC_VERSION_REGEX = Pattern.compile(pattern);
            Matcher m = PROC_VERSION_REGEX.matcher(mLine);

            if (!m.matches()) {
                kernelVersion = "Unavailable";
            } else if (m.groupCount() < 4) {
                kernelVersion = "Unavailable";
            } else {
                kernelVersion = (new StringBuilder(m.group(1))).append("\n").append(m.group(2)).append(" ").append(m.group(3)).append("\n").append(m.group(4)).toString();
            }
        } catch (IOException e) {
            // 读取失败时返回默认值
        }
        return kernelVersion;
    }

    /**
     * 3DES 加密
     */
    @SneakyThrows
    public static String tripleDesEncrypt(byte[] key, byte[] data) {
        // Unlike desEncrypt, failures are not caught: @SneakyThrows rethrows checked exceptions
        // such as InvalidKeyException without declaring them, and DESedeKeySpec needs at least 24
        // key bytes.
        SecretKey secretKey;
        DESedeKeySpec deSedeKeySpec;
        SecretKeyFactory keyFactory;
        Cipher cipher;
        Base64Encoder encoder = new Base64Encoder();
        deSedeKeySpec = new DESedeKeySpec(key);
        keyFactory = SecretKeyFactory.getInstance("desede");
        secretKey = keyFactory.generateSecret(deSedeKeySpec);
        // ECB with PKCS5 padding always pads up to the next multiple of 8 bytes: 10 data bytes
        // give 16 cipher bytes, and 16 give 24. The ciphertext then goes through Base64Encoder.
        cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return encoder.encode(cipher.doFinal(data));
    }

    /**
     * 启动外部程序并返回结果
     */
    public static void launchAppWithResult(Context context, String packageInfo, String packageName) {
        // packageInfo travels as the "result" string extra, and NEW_TASK allows the launch from a
        // non-Activity context.
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        // null when the package is not installed or has no launcher activity
        if (intent == null)
            return;
        intent.putExtra("result", packageInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 判断应用是否已安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        PackageManager packageManager = null;

        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which leaves packageInfo null so false is returned.
            packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo == null)
            return false;
        return true;
    }

    /**
     * RSA 签名
     */
    public static String rsaSign(String content, String privateKey) {
        // Returns null if any step throws, including when the "BC" provider is not registered. The
        // key must be a PKCS#8 encoding, and the content is signed as UTF-8 bytes with
        // SHA1withRSA.
        String signatureResultString = null;
        java.security.Signature signature = null;
        KeyFactory keyFactory = null;
        PrivateKey inputPrivateKey = null;
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = null;
        byte[] inputData = null;
        byte[] signatureResult = null;

        try {
            signature = java.security.Signature.getInstance("SHA1WithRSA");
            // 根据密钥字符串进行解码
            byte[] pkcs8EncodedKeyBytes = a.a(privateKey);
            // 创建密钥描述
            pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(pkcs8EncodedKeyBytes);
            // 密钥实例化
            keyFactory = KeyFactory.getInstance("RSA", "BC");
            inputPrivateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
            signature.initSign(inputPrivateKey);
            inputData = content.getBytes("UTF-8");
            signature.update(inputData);
            // 完成签名
            signatureResult = signature.sign();
            // 签名结果的Base64编码
            signatureResultString = a.a(signatureResult);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return signatureResultString;
    }

    /**
     * DES 加密输入字符串
     */
    public static String encode(String keyStr, String clearStr) {
        // Null or empty text returns null. The key's default-charset bytes feed desEncrypt, and
        // the Base64.DEFAULT output wraps long lines and ends with a newline.
        byte[] key;
        byte[] clearBytes;
        byte[] cipherBytes;
        String cipherStr = null;

        if (clearStr == null || clearStr.length() == 0) {
            return null;
        }

        key = keyStr.getBytes();
        cipherBytes = null;

        if (clearStr != null && clearStr.length() != 0) {
            clearBytes = clearStr.getBytes();
            cipherBytes = PayUtils.desEncrypt(key, clearBytes);
        }

        cipherStr = Base64.encodeToString(cipherBytes, Base64.DEFAULT);

        return cipherStr;
    }

    /**
     * DES 解密输入字符串
     */
    public static String decode(String keyStr, String cipherStr) {
        // Reverses encode: the Base64 text is decoded, decrypted with the same key bytes, and
        // turned back into a String in the platform default charset. Null or empty input returns
        // null.
        byte[] key;
        String clearStr;
        byte[] cipherBytes;
        byte[] clearBytes;

        if (cipherStr == null || cipherStr.length() == 0) {
            return null;
        }

        key = keyStr.getBytes();
        cipherBytes = Base64.decode(cipherStr, Base64.DEFAULT);
        clearBytes = PayUtils.desDecrypt(key, cipherBytes);
        clearStr = new String(clearBytes);

        return clearStr;
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(View view) {
        // A null view is ignored. The view's window token picks the window whose keyboard is
        // hidden, and HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED in place.
        if (view != null) {
            ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private static boolean isEmpty(String strInput) {
        return (strInput == null || "".equals(strInput));
    }

    /**
     * 检查Email合法性
     */
    public static boolean isValidEmail(String strInput) {
        if (isEmpty(strInput))
            return false;

        // 检查Email合法性
        Pattern pattern = Pattern
                .compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        Matcher matcher = pattern.matcher(strInput);

        return matcher.matches();
    }

    /**
     * 检查有效手机号合法性
     */
    public static boolean isValidPhone(String strInput) {
        // True only for exactly 11 ASCII digits, such as "12345678901"; any non-digit or other
        // length fails.
        if (strInput == null || "".equals(strInput))
            return false;

        // 检查Phone合法性
        if (PayUtils.isDigitsOnly(strInput) && strInput.length() == 11)
            return true;
        else
            return false;
    }

    /**
     * 检查输入是否为数字
     */
    private static boolean isDigitsOnly(String str) {
        if (isEmpty(str))
            return false;

        // matches() needs the whole non-empty string to be made of 0 to 9.
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher matcher = pattern.matcher(str);

        return matcher.matches();
    }

    /**
     * 检查用户名合法性
     */
    private static boolean isValidUserName(String userName) {
        if (isEmpty(userName))
            return false;

        // Accepts 4 to 20 ASCII letters or digits and nothing else.
        Pattern pattern = Pattern.compile("[A-Za-z0-9]{4,20}");
        Matcher matcher = pattern.matcher(userName);

        return matcher.matches();
    }

    /**
     * 检查密码的合法性
     */
    public static boolean isLettersOrDigits(String strInput) {
        // Any length from one character up, unlike the 6-to-20 bound of isPasswordValid; null
        // gives false.
        return strInput != null && strInput.matches("[A-Za-z0-9]+");
    }

    public static boolean isPasswordValid(String strInput) {
        if (isEmpty(strInput))
            return false;

        // 6 to 20 ASCII letters or digits: "abc123" passes, while "abc12" and "abc 123" fail.
        Pattern pattern = Pattern.compile("[A-Za-z0-9]{6,20}");
        Matcher matcher = pattern.matcher(strInput);

        return matcher.matches();
    }

    /**
     * 检查有效用户名合法性
     */
    private static ArrayList validateUserName(Context context, String userName) {
        ArrayList returnList;

        returnList = new ArrayList();
        // E-mail and 11-digit phone forms are tried first, then a plain 4-to-20 letter-or-digit
        // name, so "12345" passes as a name though it is not a phone number.
        if (PayUtils.isValidEmail(userName) || PayUtils.isValidPhone(userName)) {
            returnList.add(true);
        } else if (PayUtils.isValidUserName(userName)) {
            returnList.add(true);
        } else {
            returnList.add(false);
            returnList.add(getLocalString(context, "zh_login_nameNotLegal"));
        }

        return returnList;
    }

    /**
     * 检查密码合法性
     */
    private static ArrayList validatePassword(Context context, String password, String invalidInfo) {
        // invalidInfo is a ConfigStore key, not display text; the message is looked up only when
        // the password fails.
        ArrayList returnList = new ArrayList();

        if (!PayUtils.isPasswordValid(password)) {
            returnList.add(false);
            returnList.add(getLocalString(context, invalidInfo));
        } else
            returnList.add(true);

        return returnList;
    }
}
