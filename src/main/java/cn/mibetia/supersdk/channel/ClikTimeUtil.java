package cn.mibetia.supersdk.channel;

/**
 * Tells a second click within a second of the one before.
 */
final class ClikTimeUtil {

	private static long lastClickTime;

	static boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < 1000;
		lastClickTime = now;
		return fast;
	}
}
