/*
 * Stand-in for the UnionPay JAR SDK's com.unionpay.UPPayAssistEx, with only the member the SDK's
 * code calls: it starts the given pay activity (the stand-in com.unionpay.uppay.PayActivity) for
 * result, with request code 10 as the real one does. The result reaches the starting activity's
 * onActivityResult with the extra "pay_result".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public final class UPPayAssistEx {

    private UPPayAssistEx() {
    }

    public static void startPayByJAR(Activity activity, Class payActivity, String spId, String sysProvider,
                                     String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, 10);
    }
}
