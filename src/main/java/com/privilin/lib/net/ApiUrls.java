package com.privilin.lib.net;

public final class ApiUrls {

    private static String baseUrl = "https://api.gameservice.example/";

    public static final String acUrl = baseUrl + "ac.php";

    public static final String wapDpayUrl = baseUrl + "wap_dpay.php?order_id=";

    public static final String wapPayUrl = baseUrl + "wap_pay.php?order_id=";

    public static final String notifyUrl = baseUrl + "notify.php";

    public static final String alipayNotifyUrl = baseUrl + "notify_alipay.php";

    public static final String vipUrl = baseUrl + "index.php?m=web_view&a=vip&n=";

    static {
        String forgetPasswordUrl = baseUrl + "index.php?m=forget_password&a=set_login_name";
        String loginUrl = baseUrl + "index.php?m=web_view&a=login";
        String forgetPasswordTitleUrl = baseUrl + "index.php?m=forget_password&zhtitle=";
        String forcedUpdateUrl = baseUrl + "?m=api&a=forced_up&bundleID=";
    }

}
