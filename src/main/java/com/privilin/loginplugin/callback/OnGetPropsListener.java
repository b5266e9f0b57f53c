/*
 * Delivers the props list on success, or a ZHErrorInfo describing why the request failed.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

import java.util.List;

public interface OnGetPropsListener {

	void onGetPropsSuccess(List<PropsInfo> props);

	void onGetPropsFailed(ZHErrorInfo errorInfo);
}
