/*
 * Stand-in for the host "super SDK" that loads the channel adapter: only the members the adapter
 * calls, so that it builds and runs without the host.
 */

package cn.mibetia.supersdk.open;

/**
 * The reason texts the host reports to the game, by code.
 */
public final class SuperCode {

    public static String getReason(int code) {
        switch (code) {
            case 109:
                return code + ":支付失败";
            case 114:
                return code + ":初始化失败";
            case 115:
                return code + ":登录失败";
            default:
                return code + ":未知错误";
        }
    }
}
