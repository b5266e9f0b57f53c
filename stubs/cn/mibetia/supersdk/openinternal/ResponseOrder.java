/*
 * Stand-in for the host "super SDK" that loads the channel adapter: only the members the adapter
 * calls, so that it builds and runs without the host.
 */

package cn.mibetia.supersdk.openinternal;

/**
 * The host server's order for one payment.
 */
public final class ResponseOrder {

    private final String ordernum;

    public ResponseOrder(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getOrdernum() {
        return ordernum;
    }
}
