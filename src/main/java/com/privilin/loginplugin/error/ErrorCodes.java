package com.privilin.loginplugin.error;

/**
 * Numeric error codes. CODE_SWITCH_ACCOUNT is compared with the int "errorCode" extra in
 * ZHLoginActivity, and the short value widens to int there.
 */
public final class ErrorCodes {

    public static short CODE_SWITCH_ACCOUNT = 1003;

    public static short CODE_NOT_INIT = 104;
    public static short CODE_ALREADY_LOGGED_IN = 105;
    public static short CODE_106 = 106;
    public static short CODE_LOGGING_IN = 107;
    public static short CODE_108 = 108;
    public static short CODE_201 = 201;
    public static short CODE_110 = 110;
    public static int CODE_UNKNOWN = -9999;
    public static int CODE_202=202;
    public static int CODE_204=204;
    /** The server refuses the operation; only its description is shown. */
    public static int CODE_OPERATE_NOT_ALLOWED = 1004;
    /** The request could not be sent or its answer not read. */
    public static int CODE_NETWORK_DISABLED = -100;
    /** The task threw while running. */
    public static int CODE_TASK_EXCEPTION = -101;

}
