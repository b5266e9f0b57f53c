/*
 * Hands out text sizes scaled for the screen. One static instance is kept per application context
 * and replaced when a different one arrives. Each getter passes a fixed base size to
 * PayUtils.scaleToSp with that context on every call, so nothing is cached.
 */
package com.privilin.payPlugin.view;

import android.content.Context;

import com.privilin.payPlugin.PayUtils;

/**
 * The text sizes of the pay, recharge, voucher and props pages, scaled for the screen.
 */
public final class SDKTextSize {

    private static SDKTextSize instance;

    private final Context context;

    private SDKTextSize(Context context) {
        this.context = context;
    }

    public static synchronized SDKTextSize getInstance(Context context) {
        // The static instance keeps the application context, not the context passed in.
        Context app = context.getApplicationContext();
        // A new application context replaces the instance, so the sizes follow the context last
        // given.
        if (instance == null || instance.context != app)
            instance = new SDKTextSize(app);
        return instance;
    }

    public float getTitleTextSize() {
        return PayUtils.scaleToSp(12, context);
    }

    public float getNameTextSize() {
        return PayUtils.scaleToSp(11, context);
    }

    public float getBodyTextSize() {
        return PayUtils.scaleToSp(10, context);
    }

    public float getContentTextSize() {
        return PayUtils.scaleToSp(10, context);
    }

    public float getTipTextSize() {
        return PayUtils.scaleToSp(9, context);
    }

    public float getHintTextSize() {
        return PayUtils.scaleToSp(9, context);
    }
}
