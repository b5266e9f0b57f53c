package com.privilin.loginplugin.views.page;

import android.app.Activity;
import android.content.Context;

/**
 * The page stack of an activity, which closes the activity when its last page goes.
 */
public final class ActivityPageNavigator extends PageNavigator {

    private final Activity activity;

    public ActivityPageNavigator(Activity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onEmpty() {
        activity.finish();
    }
}
