/*
 * VoucherLoader delivers one voucher page, or the error, on the main thread and then drops the
 * listener.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.bean.VoucherPageResult;

public interface OnGetVouchersListener {

	void onGetVouchersSuccess(VoucherPageResult result);

	void onGetVouchersFailed(ZHErrorInfo errorInfo);
}
