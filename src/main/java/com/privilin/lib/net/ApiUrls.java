package com.privilin.lib.net;

public final class ApiUrls {

    /**
     * The platform's address; the system property "privilin.api.base" points it elsewhere.
     */
    private static String baseUrl = System.getProperty("privilin.api.base", "https://api.gameservice.example/");

    public static final String acUrl = baseUrl + "ac.php";

    public static final String wapDpayUrl = baseUrl + "wap_dpay.php?order_id=";

    public static final String wapPayUrl = baseUrl + "wap_pay.php?order_id=";

    public static final String notifyUrl = baseUrl + "notify.php";

    public static final String alipayNotifyUrl = baseUrl + "notify_alipay.php";

    public static final String vipUrl = baseUrl + "index.php?m=web_view&a=vip&n=";

    /**
     * The forgot-password pages: ZHWebControlActivity sends ZH_WEB_CLOSED when a page started from
     * one of them closes.
     */
    public static final String WEB_CLOSE_NOTIFY_URL = baseUrl + "index.php?m=forget_password&a=set_login_name";

    public static final String WEB_CLOSE_NOTIFY_URL_ALT = baseUrl + "index.php?m=forget_password&zhtitle=";

    static {
        String loginUrl = baseUrl + "index.php?m=web_view&a=login";
        String forcedUpdateUrl = baseUrl + "?m=api&a=forced_up&bundleID=";
    }

}
