package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Reports soft-keyboard state through IndexListener codes: -1 on the first layout, -3
 * while the keyboard is shown, -2 when it closes.
 */
public class KeyboardLayout extends RelativeLayout {

	private boolean initialized = false;
	private boolean keyboardVisible = false;
	private IndexListener stateListener;

	private int maxLayoutHeight;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Rect visibleFrame = new Rect();
		getWindowVisibleDisplayFrame(visibleFrame);

		int rootHeight = getRootView().getHeight();
		// Root height minus the visible frame's bottom, so a status bar above the frame does not
		// count. For example, a root of 1920 with a visible frame of 60..1200 gives 720, which
		// counts as keyboard open.
		int keyboardHeight = rootHeight - visibleFrame.bottom;
		
		if (!initialized) {
			// first layout pass: report the initial state
			initialized = true;
			maxLayoutHeight = b;
			if(stateListener != null)
			stateListener.onKeyboardStateChanged(-1);
		} else {
			maxLayoutHeight = maxLayoutHeight >= b ? maxLayoutHeight : b;
		}
		// -3 fires on every layout pass while the keyboard is up, not just when it opens.
		if (initialized && keyboardHeight > 0) {
			// keyboard is opened
			keyboardVisible = true;
			if(stateListener != null)
			stateListener.onKeyboardStateChanged(-3);
		}

		if (initialized && keyboardVisible && keyboardHeight <= 0) {
			// keyboard is closed
			keyboardVisible = false;
			if(stateListener != null)
			stateListener.onKeyboardStateChanged(-2);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setOnKeyboardStateChangedListener(
			IndexListener stateListener) {
		this.stateListener = stateListener;
	}

}
