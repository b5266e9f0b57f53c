package com.privilin.loginplugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.privilin.lib.Utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The accounts that logged in on this device, the most recent first, and the current session's
 * token, kept in the application's preferences.
 */
public final class UserRecordStore {

	private static final String PREFS = "ZH_USER_RECORDS";

	private static UserRecordStore instance;

	private final ArrayList<ZHUserInfo> userRecords = new ArrayList<ZHUserInfo>();

	private String token;

	private UserRecordStore() {
	}

	public static synchronized UserRecordStore getInstance() {
		if (instance == null)
			instance = new UserRecordStore();
		return instance;
	}

	/**
	 * Reads the saved records and token. The records are read from the oldest, so that the
	 * ZHUserInfo singleton ends as the most recent one.
	 */
	public synchronized UserRecordStore loadFromStorage() {
		SharedPreferences prefs = preferences();
		userRecords.clear();
		token = prefs.getString("token", null);
		try {
			JSONArray array = new JSONArray(prefs.getString("records", "[]"));
			for (int i = array.length() - 1; i >= 0; i--)
				userRecords.add(0, ZHUserInfo.jsonObject2Object(array.getJSONObject(i)));
		} catch (Exception e) {
			Logger.error("读取用户记录失败:" + e);
		}
		return this;
	}

	public synchronized void save() {
		JSONArray array = new JSONArray();
		for (ZHUserInfo record : userRecords)
			array.put(record.toJsonObject());
		preferences().edit().putString("records", array.toString()).putString("token", token).commit();
	}

	public synchronized ArrayList<ZHUserInfo> getUserRecords() {
		return userRecords;
	}

	/**
	 * Puts the user first, in place of any earlier record of the same uid.
	 */
	public synchronized void addUserRecord(ZHUserInfo user) {
		int index = indexOf(user);
		if (index >= 0)
			userRecords.remove(index);
		userRecords.add(0, user);
	}

	/**
	 * Replaces the record of the same uid where it stands, or puts the user first.
	 */
	public synchronized void setUserInfo(ZHUserInfo user) {
		int index = indexOf(user);
		if (index >= 0)
			userRecords.set(index, user);
		else
			userRecords.add(0, user);
	}

	/**
	 * The saved login of the most recent user, or null once that session was logged out.
	 */
	public synchronized Object getSavedLoginInfo() {
		return userRecords.isEmpty() ? null : token;
	}

	public synchronized String getToken() {
		return token;
	}

	public synchronized void setToken(String token) {
		this.token = token;
	}

	public synchronized String getSessionId() {
		return token;
	}

	private int indexOf(ZHUserInfo user) {
		for (int i = 0; i < userRecords.size(); i++) {
			String uid = userRecords.get(i).uid;
			if (uid != null && uid.equals(user.uid))
				return i;
		}
		return -1;
	}

	private SharedPreferences preferences() {
		return LoginManager.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
