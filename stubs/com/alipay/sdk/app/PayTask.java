/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask, with only the members the SDK's code
 * calls. pay(String) blocks, as the real one does while the cashier is open, and answers Alipay's
 * result text "resultStatus={..};memo={..};result={..}". It pays nothing by itself: the answer is
 * 6001 (the user left the cashier) until a test calls setPaying(true). Then it posts
 * out_trade_no=<order> to the order's notify_url, as Alipay's server would, and answers 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class PayTask {

    private static volatile boolean paying;

    public PayTask(Activity activity) {
    }

    /** For tests: whether the next payments are made (true) or left (false, the default). */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    public String pay(String orderInfo) {
        if (!paying) {
            return result(6001, "用户中途取消");
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(field(orderInfo, "notify_url")).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            byte[] body = ("out_trade_no=" + URLEncoder.encode(field(orderInfo, "out_trade_no"), "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
            int status = c.getResponseCode();
            c.disconnect();
            if (status == 200) {
                return result(9000, "支付成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result(4000, "订单支付失败");
    }

    private static String result(int status, String memo) {
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }

    /** The value of key="value" in the order text, or "". */
    private static String field(String orderInfo, String key) {
        String start = key + "=\"";
        int i = orderInfo.indexOf(start);
        if (i < 0) {
            return "";
        }
        i += start.length();
        return orderInfo.substring(i, orderInfo.indexOf('"', i));
    }
}
