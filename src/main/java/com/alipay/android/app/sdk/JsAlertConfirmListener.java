/*
 * Dialog click handler that answers a page's JavaScript alert by confirming its JsResult,
 * whichever button was pressed.
 */
package com.alipay.android.app.sdk;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertConfirmListener implements DialogInterface.OnClickListener {

	private JsResult jsResult;

	JsAlertConfirmListener(JsResult jsResult) {
		this.jsResult = jsResult;
	}

	@Override
    public final void onClick(DialogInterface dialog, int which) {
		jsResult.confirm();
	}
}
