package com.privilin.loginplugin.protocols;

import android.content.Context;

/**
 * Base for the account protocols that post to the platform with the common request headers.
 */
public abstract class BaseProtocol extends PlatformProtocol {

	public BaseProtocol(String url, Context context) {
		super(url, context);
	}
}
