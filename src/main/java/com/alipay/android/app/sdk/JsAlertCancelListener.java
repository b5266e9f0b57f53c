/*
 * Dialog click handler that answers a page's JavaScript alert by cancelling its JsResult,
 * whichever button was pressed.
 */
package com.alipay.android.app.sdk;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertCancelListener implements DialogInterface.OnClickListener {

	private JsResult jsResult;

	JsAlertCancelListener(JsResult jsResult) {
		this.jsResult = jsResult;
	}

	@Override
    public final void onClick(DialogInterface dialog, int which) {
		jsResult.cancel();
	}
}
