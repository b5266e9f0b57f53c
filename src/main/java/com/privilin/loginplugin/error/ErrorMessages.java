/*
 * Holds the user-facing Chinese error texts as public static strings that other classes read by
 * name. They cover login state, orders, network and server failures, phone registration, unknown
 * errors and task errors. None of the fields is final, so they can be reassigned at run time.
 */
package com.privilin.loginplugin.error;

public final class ErrorMessages {

    public static String MESSAGE_LOGIN_FAILED_NOT_INIT = "登录失败，程序未进行初始化";
    public static String MESSAGE_ALREADY_LOGGED_IN = "用户已经登陆，请先注销登陆";
    public static String MESSAGE_NOT_LOGGED_IN = "用户未登录";
    public static String MESSAGE_LOGGING_IN = "用户登录中";
    public static String MESSAGE_ORDER_ID_EMPTY = "订单号为空";
    public static String MESSAGE_CHECK_NETWORK = "请检查网络是否连接";
    public static String MESSAGE_SERVER_EXCEPTION = "服务器异常";
    public static String MESSAGE_SERVER_ERROR = "服务器发生错误";
    public static String MESSAGE_ORDER_SUBMITTED = "订单已提交，请稍后手动刷新用户信息";
    public static String MESSAGE_IDLE_OR_REMOTE_LOGIN = "长时间未操作或已异地登录。";
    public static String MESSAGE_PHONE_REGISTER_FAILED = "手机号一键注册失败";
    public static String MESSAGE_UNKNOWN_ERROR = "未知错误";
    public static String MESSAGE_TASK_EXCEPTION = "任务执行异常";
}
