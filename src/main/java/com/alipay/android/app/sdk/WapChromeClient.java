/*
 * Each handler builds a native AlertDialog titled and labelled with PayUtils texts and ties its
 * two buttons to listeners that settle the page's pending result. The positive button confirms and
 * the negative button cancels.
 */
package com.alipay.android.app.sdk;

import android.app.AlertDialog;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.privilin.payPlugin.PayUtils;

/**
 * Replaces page alert, confirm and prompt with native dialogs.
 */
final class WapChromeClient extends WebChromeClient {
    private WapPayActivity activity;

    WapChromeClient(WapPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, final JsResult jsResult) {
        new AlertDialog.Builder(activity)
                .setTitle(PayUtils.getConfirmTitle())
                .setMessage(message)
                .setPositiveButton(PayUtils.getEnsureText(),
                        new JsAlertConfirmListener(jsResult))
                .setNegativeButton(PayUtils.getCancelText(),
                        new JsAlertCancelListener(jsResult)).show();
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message, final JsResult jsResult) {
        new AlertDialog.Builder(activity).setTitle(PayUtils.getConfirmTitle())
                .setMessage(message).setPositiveButton(PayUtils.getEnsureText(), new JsConfirmOkListener(jsResult))
                .setNegativeButton(PayUtils.getCancelText(), new JsConfirmCancelListener(jsResult)).show();
        return true;
    }

    @Override
    public final boolean onJsPrompt(WebView webView, String url,
                                    String message, String defaultValue, final JsPromptResult jsPromptResult) {
        new AlertDialog.Builder(activity).setTitle(PayUtils.getConfirmTitle())
                .setMessage(message).setPositiveButton(PayUtils.getEnsureText(), new JsPromptConfirmListener(jsPromptResult)
        )
                .setNegativeButton(PayUtils.getCancelText(), new JsPromptCancelListener(jsPromptResult)).show();
        return true;
    }
}
