package com.privilin.loginplugin.views;

/**
 * 悬浮窗Runnable
 *
 */
final class FloateWindowRunnable implements Runnable {
    private ZHFloateWindow window;

    FloateWindowRunnable(ZHFloateWindow window) {
        this.window = window;
    }

    /**
     * Delegates to the static shrink, so a handler can post this object and run the shrink
     * later.
     */
    @Override
    public final void run() {
        ZHFloateWindow.shrink(window);
    }
}
