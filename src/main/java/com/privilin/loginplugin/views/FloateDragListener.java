/*
 * Turns touches on the floating window into drags and taps. On press it records the finger's raw
 * position and the window's layout position. On move it shifts the shared static window params by
 * the finger's offset and relayouts the window's root view. On release, a small change in window
 * position counts as a tap; otherwise the window snaps to a screen edge.
 */
package com.privilin.loginplugin.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * 悬浮窗拖拽与点击监听器
 *
 */
final class FloateDragListener implements View.OnTouchListener {
    /**
     * Captured at ACTION_DOWN; each move is measured from these start values, not from the
     * previous event.
     */
    private int touchDownX;
    private int touchDownY;
    private int windowStartX;
    private int windowStartY;
    private ZHFloateWindow window;

    FloateDragListener(ZHFloateWindow window) {
        this.window = window;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ZHFloateWindow.enableAutoShrink(window);
                touchDownX = (int) event.getRawX();
                touchDownY = (int) event.getRawY();
                windowStartX = ZHFloateWindow.windowParams.x;
                windowStartY = ZHFloateWindow.windowParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) event.getRawX() - touchDownX;
                int deltaY = (int) event.getRawY() - touchDownY;

                // For example, a press at raw x 100 with window x 20, then a move to raw x 130,
                // gives deltaX 30 and a new window x of 50.
                ZHFloateWindow.windowParams.x = deltaX + windowStartX;
                ZHFloateWindow.windowParams.y = deltaY + windowStartY;

                ZHFloateWindow.windowManager.updateViewLayout(window.rootLayout,
                        ZHFloateWindow.windowParams);
                break;
            // isSmallMove compares the window's start and end positions, not the finger's.
            case MotionEvent.ACTION_UP:
                // 如果移动距离太小, 判定为点击
                boolean processClick = ZHFloateWindow.isSmallMove(windowStartX,
                        windowStartY, ZHFloateWindow.windowParams.x,
                        ZHFloateWindow.windowParams.y);

                // A tap runs the click callback first, then expands the window and schedules the
                // shrink through the window's handler.
                if (processClick) {
                    window.listener.onClick();
                    // 恢复样式
                    ZHFloateWindow.expand(window);
                    // 3秒后缩到屏幕边缘
                    if (window.state == ZHFloateWindow.FloateState.moveToLeft) {
                        window.state = ZHFloateWindow.FloateState.shrinkToLeft;
                    } else if (window.state == ZHFloateWindow.FloateState.moveToRight) {
                        window.state = ZHFloateWindow.FloateState.shrinkToRight;
                    }
                    window.handler.postDelayed(window.shrinkRunnable, 3000);
                } else {
                    // A real drag skips the callback and the delayed shrink and only snaps the
                    // window to the edge.
                    window.snapToEdge();
                }
                break;

            default:
                break;
        }
        // Returns true for every action so that the following MOVE and UP events keep coming to
        // this listener.
        return true;
    }
}
