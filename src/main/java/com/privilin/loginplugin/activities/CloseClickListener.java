package com.privilin.loginplugin.activities;

import android.app.Activity;
import android.view.View;

/**
 * Click handler for an activity's close button; it finishes the activity.
 */
final class CloseClickListener implements View.OnClickListener {

    private Activity owner;

    CloseClickListener(Activity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
