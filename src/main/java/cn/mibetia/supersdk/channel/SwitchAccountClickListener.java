/*
 * Dialog button handler that closes the dialog and, when a login listener has been stored on the
 * SDK, tells the game to switch accounts.
 */
package cn.mibetia.supersdk.channel;

import android.content.DialogInterface;

class SwitchAccountClickListener implements DialogInterface.OnClickListener {
    final SuperThirdSdk sdk;

    SwitchAccountClickListener(SuperThirdSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (sdk.superLoginListener != null) {
            sdk.superLoginListener.onNoticeGameToSwitchAccount();
        }
    }
}
