/*
 * Stand-in for the host "super SDK" that loads the channel adapter: only the members the adapter
 * calls, so that it builds and runs without the host.
 */

package cn.mibetia.supersdk.openinternal;

/**
 * What the host server sends for this channel at init.
 */
public final class ResponseInit {

    private final String unionappid;
    private final int customamtflag;
    private final String currency;

    public ResponseInit(String unionappid, int customamtflag, String currency) {
        this.unionappid = unionappid;
        this.customamtflag = customamtflag;
        this.currency = currency;
    }

    public String getUnionappid() {
        return unionappid;
    }

    public int getCustomamtflag() {
        return customamtflag;
    }

    public String getCurrency() {
        return currency;
    }
}
