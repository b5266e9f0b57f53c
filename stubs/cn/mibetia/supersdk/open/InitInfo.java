/*
 * Stand-in for the host "super SDK" that loads the channel adapter: only the members the adapter
 * calls, so that it builds and runs without the host.
 */

package cn.mibetia.supersdk.open;

public final class InitInfo {

    private final String packetid;
    private final Object object;

    /**
     * object: what the host server sends for the channel at init (a ResponseInit).
     */
    public InitInfo(String packetid, Object object) {
        this.packetid = packetid;
        this.object = object;
    }

    public String getPacketid() {
        return packetid;
    }

    public Object getObject() {
        return object;
    }
}
