/*
 * Dialog button handler that closes the dialog and then calls SuperSdkUtil.showFloat with the
 * activity given at construction; the stored SuperThirdSdk is never read here.
 */
package cn.mibetia.supersdk.channel;

import android.app.Activity;
import android.content.DialogInterface;

import cn.mibetia.supersdk.openinternal.SuperSdkUtil;

class ShowFloatClickListener implements DialogInterface.OnClickListener {
    final SuperThirdSdk sdk;
    private final Activity activity;

    ShowFloatClickListener(SuperThirdSdk sdk, Activity activity) {
        this.sdk = sdk;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SuperSdkUtil.showFloat(activity);
    }
}
