/*
 * Stand-in for the host "super SDK" that loads the channel adapter: only the members the adapter
 * calls, so that it builds and runs without the host.
 */

package cn.mibetia.supersdk.open;

public final class PayInfo {

    private final String productName;
    private final float price;
    private final int productNumber;
    private final int serverId;
    private final String cutsomInfo;
    private final Object object;

    /**
     * object: the host server's order for this payment (a ResponseOrder).
     */
    public PayInfo(String productName, float price, int productNumber, int serverId, String cutsomInfo, Object object) {
        this.productName = productName;
        this.price = price;
        this.productNumber = productNumber;
        this.serverId = serverId;
        this.cutsomInfo = cutsomInfo;
        this.object = object;
    }

    public String getProductName() {
        return productName;
    }

    public float getPrice() {
        return price;
    }

    public int getProductNumber() {
        return productNumber;
    }

    public int getServerId() {
        return serverId;
    }

    public String getCutsomInfo() {
        return cutsomInfo;
    }

    public Object getObject() {
        return object;
    }
}
