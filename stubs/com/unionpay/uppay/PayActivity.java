/*
 * Stand-in for the UnionPay JAR SDK's com.unionpay.uppay.PayActivity. It shows nothing and pays
 * nothing: it finishes at once with the result extra "pay_result" = "cancel", or the value a test
 * set with setPayResult ("fail" or "success"). Marking the order paid on the platform is the
 * test's own call, as UnionPay's server notification would be.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    private static volatile String payResult = "cancel";

    /** For tests: the "pay_result" of the next payments ("cancel", the default, "fail" or "success"). */
    public static void setPayResult(String result) {
        payResult = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        setResult(RESULT_OK, data);
        finish();
    }
}
