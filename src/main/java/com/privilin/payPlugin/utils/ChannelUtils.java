/*
 * Looks up a channel string, first from the manifest meta-data value under "HM_GAME_CHANNEL". When
 * that is empty or "SDK", it falls back to the "channel" column of the first row a content
 * provider returns. The result is "" when neither source yields a row or value, and any exception
 * is logged rather than thrown.
 */
package com.privilin.payPlugin.utils;

import android.content.Context;
import android.content.CursorLoader;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.privilin.lib.Utils.Logger;

/**
 * 功能描述：获取渠道号的工具类
 * 
 */
public final class ChannelUtils {

	private static final Uri CONTENT_URI = Uri
			.parse("content://me.privilin.www.provider/channels");

	public final static String getChannel(Context context) {

		String channel = "";

		try {
			Logger.debug("从manifest中获取channel");
			ApplicationInfo appinfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appinfo.metaData != null) {
				Object value = appinfo.metaData.get("HM_GAME_CHANNEL");
				if (value != null) {
					channel = value.toString();
				} else {
					channel = "";
				}
			}

			if (channel == null || channel.equals("")
					|| channel.equals("SDK")) {
				// 如果未实现渠道号打包，则尝试从海马玩程序内获取渠道号
				Logger.debug("从海马玩获取channel");
				// loadInBackground runs the query synchronously on the calling thread.
				Cursor c = new CursorLoader(context, CONTENT_URI, null, null,
						null, null).loadInBackground();
				if (c != null && c.moveToFirst()) {
					channel = c.getString(c.getColumnIndex("channel"));
				} else {
					channel = "";
				}
				if (c != null) {
					c.close();
				}
			}
		} catch (Exception e) {
			// The value read before the failure is kept, so a provider error after "SDK" was read
			// returns "SDK".
			Logger.error("获取的channel错误:" + e);
		}

		Logger.debug("最终获取的channel:" + channel);
		return channel;
	}
}
