package com.privilin.loginplugin.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.privilin.loginplugin.views.page.Page;
import com.privilin.loginplugin.views.page.PageNavigator;

/**
 * Finishes a PageNavigator change: push, replace and removeView leave showing the new top to it.
 * The page that comes to the front fades in; when no page is left, the navigator is cleared, which
 * closes its activity.
 */
public final class PageTransitionHelper {

    private static final long DURATION = 200L;

    private final PageNavigator navigator;

    public PageTransitionHelper(PageNavigator navigator) {
        this.navigator = navigator;
    }

    /**
     * The page is shown by the navigator right after this.
     */
    public final void onPush(View view) {
        fadeIn(view);
    }

    /**
     * A page went on the stack above baseView without being shown.
     */
    public final void onPushBehind(View baseView) {
        showTop();
    }

    public final void onReplace(View oldView) {
        showTop();
    }

    public final void onRemove(View oldTopView) {
        showTop();
    }

    /**
     * Closes every page.
     */
    public final void onHide(View topView) {
        navigator.clearView();
    }

    private void showTop() {
        Page top = navigator.top();
        if (top == null) {
            navigator.clearView();
        } else if (navigator.container.getChildAt(0) != top.getContentView()) {
            navigator.showPage(top);
            fadeIn(top.getContentView());
        }
    }

    private static void fadeIn(View view) {
        if (view == null)
            return;
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
    }
}
