package com.alipay.android.app.sdk;

/**
 * Alipay's result codes and their messages, as the result text "resultStatus={..};memo={..}"
 * carries them.
 */
enum ResultStatus {
    SUCCEEDED(9000, "操作成功"),
    PROCESSING(8000, "正在处理中"),
    FAILED(4000, "系统异常"),
    CANCELED(6001, "用户中途取消支付操作"),
    NETWORK_ERROR(6002, "网络连接异常");

    private int status;
    private String msg;

    private ResultStatus(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    /**
     * An unknown code counts as FAILED.
     */
    static ResultStatus getResultState(int status) {
        for (ResultStatus result : values()) {
            if (result.status == status) {
                return result;
            }
        }
        return FAILED;
    }

    final int getStatus() {
        return status;
    }

    final String getMsg() {
        return msg;
    }
}
