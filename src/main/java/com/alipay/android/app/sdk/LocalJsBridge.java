/*
 * Memberless object that WapPayActivity registers with its WebView as local_obj.
 */
package com.alipay.android.app.sdk;

final class LocalJsBridge {
    LocalJsBridge() {

    }
}
