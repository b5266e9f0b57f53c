/*
 * Receives one outcome of DeviceManager's promotion request on the main thread, then is dropped.
 */
package com.privilin.payPlugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.protocol.getactivity.PromotionActivity;

public interface OnGetActivityListener {

    void onGetSuccess(PromotionActivity promotion);

    void onGetFailed(ZHErrorInfo errorInfo);
}
