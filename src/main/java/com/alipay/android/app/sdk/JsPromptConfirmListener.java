/*
 * Dialog click handler that answers a page's JavaScript prompt by confirming its JsPromptResult,
 * whichever button was pressed in the dialog.
 */
package com.alipay.android.app.sdk;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class JsPromptConfirmListener implements DialogInterface.OnClickListener {

	private JsPromptResult jsPromptResult;

	 JsPromptConfirmListener(JsPromptResult jsPromptResult) {
		this.jsPromptResult = jsPromptResult;
	}

	@Override
    public final void onClick(DialogInterface dialog, int which) {
		jsPromptResult.confirm();
	}
}
