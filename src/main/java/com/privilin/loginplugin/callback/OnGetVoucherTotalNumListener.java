/*
 * VoucherLoader calls this once per request on the main thread, passing the count as a String.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

public interface OnGetVoucherTotalNumListener {

	void onGetVoucherTotalNumSuccess(String totalCount);

	void onGetVoucherTotalNumFailed(ZHErrorInfo errorInfo);
}
