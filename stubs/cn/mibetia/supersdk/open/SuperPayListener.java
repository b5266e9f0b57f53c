/*
 * Stand-in for the host "super SDK" that loads the channel adapter: only the members the adapter
 * calls, so that it builds and runs without the host.
 */

package cn.mibetia.supersdk.open;

public interface SuperPayListener {

    void onComplete();

    void onFail(String reason);

    void onCancel();
}
