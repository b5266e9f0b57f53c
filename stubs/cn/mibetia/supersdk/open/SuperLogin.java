/*
 * Stand-in for the host "super SDK" that loads the channel adapter: only the members the adapter
 * calls, so that it builds and runs without the host.
 */

package cn.mibetia.supersdk.open;

/**
 * A channel login as the host checks it: the member id and the token.
 */
public final class SuperLogin {

    private final String memberId;
    private final String token;

    public SuperLogin(String memberId, String userName, long time, String sign, boolean guest, String extra, String token) {
        this.memberId = memberId;
        this.token = token;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getToken() {
        return token;
    }
}
