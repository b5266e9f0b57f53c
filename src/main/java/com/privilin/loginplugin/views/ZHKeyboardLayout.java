package com.privilin.loginplugin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Treats a drop in its laid-out bottom below the largest bottom seen as the soft keyboard showing,
 * and a return to that largest bottom as it hiding. The listener hears the codes KeyboardLayout
 * uses: -1 on the first layout, -3 while the keyboard is shown, -2 when it hides.
 */
public class ZHKeyboardLayout extends RelativeLayout {
	
	private IndexListener stateListener;
	private int maxHeight;
	private boolean laidOut;
	private boolean keyboardShown;

	public ZHKeyboardLayout(Context context) {
		super(context);
	}

	public ZHKeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZHKeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		if (!laidOut) {
			laidOut = true;
			maxHeight = bottom;
			
			if (stateListener != null) {
				stateListener.onKeyboardStateChanged(-1);
			}
		} else {
			// maxHeight only grows, so it holds the tallest bottom seen so far.
			maxHeight = (maxHeight < bottom ? bottom : maxHeight);
		}
		
		if (laidOut && maxHeight > bottom) {
			keyboardShown = true;
			
			if (stateListener != null) {
				stateListener.onKeyboardStateChanged(-3);
			}
		}
		
		if (laidOut && keyboardShown && (maxHeight == bottom)) {
			keyboardShown =  false;
			
			if (stateListener != null) {
				stateListener.onKeyboardStateChanged(-2);
			}
		}
	}

	public void setOnkbdStateListener(IndexListener stateListener) {
		this.stateListener = stateListener;
	}
}
