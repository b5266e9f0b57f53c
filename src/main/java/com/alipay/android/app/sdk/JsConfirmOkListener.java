/*
 * Dialog click handler that answers a page's JavaScript confirm by confirming its JsResult,
 * whichever button was pressed.
 */
package com.alipay.android.app.sdk;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmOkListener implements DialogInterface.OnClickListener {

	private JsResult jsResult;

	JsConfirmOkListener(JsResult jsResult) {
		this.jsResult = jsResult;
	}

	@Override
    public final void onClick(DialogInterface dialog, int which) {
		jsResult.confirm();
	}
}
