/*
 * Told whether fetching vouchers succeeded; success carries no data.
 */
package com.privilin.payPlugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

public interface OnGetVoucherListener {

    void onGetVoucherSuccess();

    void onGetVoucherFailed(ZHErrorInfo errorInfo);
}
