/*
 * Stand-in for the host "super SDK" that loads the channel adapter: only the members the adapter
 * calls, so that it builds and runs without the host.
 */

package cn.mibetia.supersdk.open;

/**
 * Role data the game hands to the channel.
 */
public final class CollectInfo {

    private final int dataType;
    private final int serverid;
    private final String rolename;
    private final String roleId;

    public CollectInfo(int dataType, int serverid, String rolename, String roleId) {
        this.dataType = dataType;
        this.serverid = serverid;
        this.rolename = rolename;
        this.roleId = roleId;
    }

    public int getDataType() {
        return dataType;
    }

    public int getServerid() {
        return serverid;
    }

    public String getRolename() {
        return rolename;
    }

    public String getRoleId() {
        return roleId;
    }
}
