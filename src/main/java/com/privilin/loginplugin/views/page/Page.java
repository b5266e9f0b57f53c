/*
 * Base class for one screen shown by a PageNavigator. Each constructor stores the navigator and
 * context, and optionally data, and then calls createView, whose result becomes contentView.
 * Because createView runs inside this super constructor, a subclass's own field initialisers and
 * constructor body have not yet run when it is called. A page leaves through finish (navigator
 * pop, which reshows the new top) or removeFromStack (navigator removeView); both then call
 * onDestroy. setContentView swaps the view and asks the navigator to show the page again.
 */
package com.privilin.loginplugin.views.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public abstract class Page {
    /**
     * May be null; finish, removeFromStack and setContentView then skip the navigator and only
     * update or destroy the page itself.
     */
    public PageNavigator stack;
    public Context context;
    protected Object data;
    public View contentView;


    public Page(PageNavigator pageNavigator, Activity activity) {
        stack = pageNavigator;
        context = activity;
        contentView = createView(stack, context);
    }


    public Page(PageNavigator pageNavigator, Context context) {
        this.stack = pageNavigator;
        this.context = context;
        contentView = createView(stack, context);
    }


    public Page(PageNavigator pageNavigator, Context context, Object data) {
        this.stack = pageNavigator;
        this.context = context;
        this.data = data;
        contentView = createView(stack, context);
    }


    protected abstract View createView(PageNavigator pageNavigator, Context context);


    /**
     * Leaves through removeFromStack and always reports false, so a caller cannot treat the
     * dismissal as consumed.
     */
    public boolean dismiss() {
        removeFromStack();
        return false;
    }


    public void onShow() {
    }


    public final PageNavigator getStack() {
        return stack;
    }


    /**
     * Removes the page; the navigator's transition helper then shows the new top, or clears the
     * navigator when no page is left.
     */
    public final void removeFromStack() {
        if (stack != null)
            stack.removeView(this);
        onDestroy();
    }


    /**
     * By default the page finishes itself and returns false, so PageNavigator.handleBack falls
     * through to its check of whether any pages remain.
     */
    public boolean onBackPressed() {
        finish();
        return false;
    }


    public final void finish() {
        if (stack != null)
            stack.pop(this);
        onDestroy();
    }


    protected abstract void onDestroy();


    public void onResume() {
    }


    public final View getContentView() {
        return contentView;
    }


    /**
     * The new view reaches the screen through refreshPage and showPage, which only swap the
     * container's child when this view differs from the one shown.
     */
    public final void setContentView(View view) {
        contentView = view;
        if (stack == null)
            return;
        stack.refreshPage(this);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
