/*
 * Holds the paying user's uid, login token and device id in one shared object, made the first time
 * the synchronized getInstance is called. The fields are public and also have plain getters and
 * setters.
 */
package com.privilin.loginplugin;

import java.io.Serializable;

public class ZHPayUserInfo implements Serializable {

    /**
     * Set on the first getInstance call and not replaced afterwards, so every caller reads and
     * writes the same values.
     */
    private static ZHPayUserInfo instance;

    public String uid;

    public String loginToken;

    public String udid;

    private static final long serialVersionUID = -711004391635952653L;


    private ZHPayUserInfo() {
    }

    /**
     * 返回ZHPayUserInfo单例对象
     */
    public static synchronized ZHPayUserInfo getInstance() {
        if (instance == null) {
            instance = new ZHPayUserInfo();
        }
        return instance;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getUdid() {
        return udid;
    }

    public String getUid() {
        return uid;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
