/*
 * Keeps a stack of Page objects and shows only one view at a time, as the single child of a
 * FrameLayout container that showPage manages. push and pushPage do nothing when the new page's
 * class simple name equals the top page's, so the same screen is not stacked twice in a row. pop,
 * removeView and replace drop pages and either reshow the new top or clear the container, with
 * transitions delegated to a PageTransitionHelper built around this navigator. Stack edits are
 * synchronized on the navigator; showPage, handleBack, onActivityResult and onResume are not.
 * Subclasses override onEmpty to react when the last page has gone.
 */
package com.privilin.loginplugin.views.page;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.privilin.loginplugin.animation.PageTransitionHelper;
import com.privilin.payPlugin.PayUtils;

import java.util.Stack;

public abstract class PageNavigator {
    public Stack<Page> pages;
    public ViewGroup container;
    private PageTransitionHelper helper;


    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public PageNavigator(Context context) {
        pages = new Stack<Page>();
        container = null;
        helper = new PageTransitionHelper(this);
        if (container == null)
            container = new FrameLayout(context);
    }


    protected void onEmpty() {
    }


    /**
     * 销毁全部页面视图
     */
    public final void clearView() {
        // Destroys every page and clears the container, then fires onEmpty; the pages themselves
        // stay in the stack.
        onDestroy();
        onEmpty();
    }


    /**
     * 页面关闭操作
     *
     * @param page 页面实例
     */
    public final synchronized void pop(Page page) {
        // On an empty stack only the container is cleared. Otherwise Stack.remove drops the first
        // matching entry; if the page is not in the stack nothing is removed and the current top
        // is shown again.
        if (pages.isEmpty())
            container.removeAllViews();
        else {
            pages.remove(page);

            if (pages.isEmpty())
                container.removeAllViews();
            else
                showPage(pages.lastElement());
        }

        // Runs after either branch, so onEmpty fires whenever this pop leaves the stack empty.
        if (pages.isEmpty())
            onEmpty();
    }


    /**
     * 替换页面：移除并销毁旧页面，加入新页面
     *
     * @param oldPage 旧页面
     * @param newPage 新页面
     */
    public final synchronized void replace(Page oldPage, Page newPage) {
        // Does nothing on an empty stack. newPage goes on top, and the helper shows it in place of
        // the old view.
        if (pages.isEmpty())
            return;

        // The old page is destroyed before the new one is pushed; the helper receives the outgoing
        // view.
        pages.remove(oldPage);
        oldPage.onDestroy();
        pages.add(newPage);
        helper.onReplace(oldPage.getContentView());
    }


    /**
     * 页面压入栈操作
     *
     * @param page              页面实例
     * @param isTheLastFragment 是否展示该页面
     */
    public final synchronized void push(Page page, boolean isTheLastFragment) {
        if (!pages.isEmpty()) {
            Page basePage = pages.lastElement();
            // The check compares simple class names only, so a second instance of the top page's
            // class is dropped even if it carries different data.
            if (basePage.getClass().getSimpleName().equals(page.getClass().getSimpleName()))
                return;
        }

        pages.push(page);
        // When false the new page sits on top without being shown, and the helper is given the
        // view of the page just below it, which was the top before this push.
        if (isTheLastFragment) {
            helper.onPush(page.getContentView());
            showPage(page);
        } else {
            Page basePage = pages.elementAt(pages.size() - 2);
            helper.onPushBehind(basePage.getContentView());
        }
    }


    /**
     * 压入并显示页面
     *
     * @param page 页面
     */
    public final synchronized void pushPage(Page page) {
        // Same duplicate-class rule as push, but the page is always shown directly, with no
        // transition.
        if (pages.isEmpty() || !pages.lastElement().getClass().getSimpleName().equals(page.getClass().getSimpleName())) {
            pages.push(page);
            showPage(page);
        }
    }


    /**
     * 对栈顶页面的视图执行隐藏处理
     */
    public final synchronized void hideTop() {
        if (pages.isEmpty())
            return;
        Page currentPage = pages.lastElement();
        helper.onHide(currentPage.getContentView());
    }


    /**
     * 响应返回键事件
     *
     * @return 是否已处理返回事件
     */
    public final boolean handleBack() {
        // Returns true if the top page consumes the event; otherwise true while pages remain.
        // Example: with two pages the default onBackPressed pops one, one remains, so true; with
        // one page the pop empties the stack, so false and the caller handles back itself.
        Page topPage = top();

        if (topPage != null) {
            if (topPage.onBackPressed())
                return true;
        }
        return !pages.isEmpty();
    }


    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stack iterates from bottom to top, so every page sees the result, the top one last.
        for (Page page : pages) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }


    public final Page top() {
        return pages.isEmpty() ? null : pages.lastElement();
    }


    /**
     * 从栈中移除页面，并对当前栈顶页面的视图执行移除处理
     *
     * @param page 要移除的页面
     */
    public final synchronized void removeView(Page page) {
        if (pages.isEmpty())
            return;

        // The top is read before removal, so the helper always receives the view that was on top,
        // even when the removed page was lower in the stack.
        Page currentPage = pages.lastElement();
        pages.remove(page);
        helper.onRemove(currentPage.getContentView());
    }


    /**
     * 展示页面
     *
     * @param page 页面实例
     */
    public final void showPage(Page page) {
        View contentView = page.getContentView();

        // 获取当前显示的视图
        final View currentV = container.getChildAt(0);

        // 替换显示页面，清除上一级页面
        if (currentV != contentView) {
            if (currentV != null) {
                // The keyboard is hidden from the outgoing view before it is detached, and the new
                // page's onShow runs before its view is made visible.
                PayUtils.hideKeyboard(currentV);
                currentV.setVisibility(View.GONE);
                container.removeView(currentV);
            }
            container.addView(contentView);
            page.onShow();
            contentView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Package-private entry used by Page.setContentView, so the swap happens under the navigator's
     * lock.
     */
    final synchronized void refreshPage(Page page) {
        showPage(page);
    }


    /**
     * Destroys every page but leaves them in the stack.
     */
    public final synchronized void onDestroy() {
        container.removeAllViews();
        for (Page page : pages) {
            page.onDestroy();
        }
    }


    public final void onResume() {
        for (Page page : pages) {
            page.onResume();
        }
    }
}
