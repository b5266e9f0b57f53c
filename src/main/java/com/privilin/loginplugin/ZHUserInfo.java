/*
 * Holds the logged-in user's profile in one shared instance. getInstance creates it when first
 * needed, while getNewInstance and jsonObject2Object replace it with a new object, so references
 * taken earlier no longer see changes. jsonObject2Object fills the new instance from whichever of
 * seven known keys are present, and toJsonObject writes those same seven keys back. The VIP level,
 * money thresholds and red-round counters are set only through setters and are left out of the
 * JSON form.
 */
package com.privilin.loginplugin;

import com.privilin.lib.Utils.Logger;

import java.io.Serializable;

import org.json.JSONObject;

public class ZHUserInfo implements Serializable {

    /**
     * Security levels 0 to 4; a new object starts at SECURE_LEVEL_0, and setSecureLevel accepts
     * any int without checking the range.
     */
    public static final int SECURE_LEVEL_0 = 0;
    public static final int SECURE_LEVEL_1 = 1;
    public static final int SECURE_LEVEL_2 = 2;
    public static final int SECURE_LEVEL_3 = 3;
    public static final int SECURE_LEVEL_4 = 4;
    /**
     * 用户信息单例
     */
    private static ZHUserInfo instance;
    /**
     * 用户唯一标识符
     */
    public String uid;
    /**
     * 会话标记
     */
    public String loginToken;
    /**
     * 用户设备唯一标识符
     */
    public String udid;
    /**
     * 用户安全等级
     */
    public int secureLevel = SECURE_LEVEL_0;
    /**
     * 本地用户名
     */
    public String localUserName;
    /**
     * 虚拟币余额
     */
    public float privilinMoney = 0.0F;
    /**
     * 是否支持虚拟币
     */
    public boolean isSupportPrivilinCoin = false;
    /**
     * These five fields are left out of both JSON conversions; viplevel starts as "0", the strings
     * as null and the counters as 0.
     */
    private String upneedmoney;
    private String viplevel;
    private String levelneedmoney;
    private int voucherRedRound;
    private int propRedRound;

    /**
     * Private, so objects come only from getInstance or getNewInstance.
     */
    private ZHUserInfo() {
        viplevel = "0";
    }

    /**
     * 返回ZHUserInfo单例对象
     */
    public static synchronized ZHUserInfo getInstance() {
        // Once getNewInstance has replaced the field, this returns the newer object.
        if (instance == null) {
            instance = new ZHUserInfo();
        }
        return instance;
    }

    /**
     * 返回一个新的空的ZHUserInfo对象
     */
    public static ZHUserInfo getNewInstance() {
        // Replaces the shared instance, so uid, token and other values set on the old object are
        // no longer returned by getInstance.
        ZHUserInfo.instance = new ZHUserInfo();
        return ZHUserInfo.instance;
    }

    /**
     * 将JSON对象转换为ZHUserInfo对象
     */
    public static ZHUserInfo jsonObject2Object(JSONObject jsonObject) {
        // Starts from a fresh shared instance, so keys missing from the JSON keep their defaults
        // instead of values from an earlier user.
        ZHUserInfo userInfo = ZHUserInfo.getNewInstance();
        try {
            if (jsonObject.has("udid")) {
                userInfo.setUdid(jsonObject.getString("udid"));
            }
            if (jsonObject.has("uid")) {
                userInfo.setUid(jsonObject.getString("uid"));
            }
            if (jsonObject.has("local_user_name")) {
                userInfo.setLocalUserName(jsonObject.getString("local_user_name"));
            }
            if (jsonObject.has("privilin_money")) {
                // The balance is read as a string and then parsed, so "12.5" becomes 12.5f; text
                // that is not a number throws.
                userInfo.setPrivilinMoney(Float.parseFloat(jsonObject.getString("privilin_money")));
            }
            if (jsonObject.has("secure_level")) {
                userInfo.setSecureLevel(jsonObject.getInt("secure_level"));
            }
            if (jsonObject.has("is_support_privilin_coin")) {
                userInfo.setIsSupportPrivilinCoin(jsonObject.getBoolean("is_support_privilin_coin"));
            }
            if (jsonObject.has("v_login_token")) {
                userInfo.setLoginToken(jsonObject.getString("v_login_token"));
            }

        } catch (Exception e) {
            // Parsing stops at the first failing key: fields read before it keep their values,
            // later ones keep their defaults, and the partly filled object is still returned.
            Logger.error("JSON OBJECT转用户对象失败:" + e);
        }

        return userInfo;
    }

    public float getPrivilinMoney() {
        return privilinMoney;
    }

    /**
     * The money thresholds are stored and returned as unparsed strings.
     */
    public String getLevelneedmoney() {
        return levelneedmoney;
    }

    /**
     * 获取本地用户名
     */
    public String getLocalUserName() {
        return localUserName;
    }

    /**
     * 获取会话标记
     */
    public String getLoginToken() {
        return loginToken;
    }

    /**
     * 获取道具红点次数
     */
    public int getPropRedRound() {
        return this.propRedRound;
    }

    /**
     * 返回用户信息安全级别
     */
    public int getSecureLevel() {
        return this.secureLevel;
    }

    /**
     * 获取用户设备udid
     */
    public String getUdid() {
        return udid;
    }

    /**
     * 返回用户uid
     */
    public String getUid() {
        return uid;
    }

    public String getUpneedmoney() {
        return upneedmoney;
    }

    public String getViplevel() {
        return viplevel;
    }

    public int getVoucherRedRound() {
        return voucherRedRound;
    }

    public boolean isSupportPrivilinCoin() {
        return isSupportPrivilinCoin;
    }

    public void setPrivilinMoney(float privilinMoney) {
        this.privilinMoney = privilinMoney;
    }

    public void setIsSupportPrivilinCoin(boolean isSupportPrivilinCoin) {
        this.isSupportPrivilinCoin = isSupportPrivilinCoin;
    }

    public void setLevelneedmoney(String levelneedmoney) {
        this.levelneedmoney = levelneedmoney;
    }

    public void setLocalUserName(String localUserName) {
        this.localUserName = localUserName;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setPropRedRound(int propRedRound) {
        this.propRedRound = propRedRound;
    }

    public void setSecureLevel(int secureLevel) {
        this.secureLevel = secureLevel;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpneedmoney(String upneedmoney) {
        this.upneedmoney = upneedmoney;
    }

    public void setViplevel(String viplevel) {
        this.viplevel = viplevel;
    }

    public void setVoucherRedRound(int voucherRedRound) {
        this.voucherRedRound = voucherRedRound;
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // put with a null value stores no key, so unset strings are missing from the output
            // and jsonObject2Object then leaves them null.
            jsonObject.put("udid", udid);
            jsonObject.put("uid", uid);
            jsonObject.put("local_user_name", localUserName);
            // A NaN or infinite balance makes put throw, so the keys after it are left out.
            jsonObject.put("privilin_money", privilinMoney);
            jsonObject.put("secure_level", secureLevel);
            jsonObject.put("is_support_privilin_coin", isSupportPrivilinCoin);
            jsonObject.put("v_login_token", loginToken);
        } catch (Exception e) {
            // On failure the JSON built up to that point is still returned.
            Logger.error("转换用户对象为JSON对象错误:" + e);
        }
        return jsonObject;
    }

}
