package com.privilin.loginplugin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.privilin.lib.Utils.TaskListener;

/**
 * Treats a drop in its laid-out bottom below the largest bottom seen as the soft keyboard showing,
 * and a return to that largest bottom as it hiding.
 */
public class ZHKeyboardLayout extends RelativeLayout {
	
	private TaskListener stateListener;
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
				TaskListener listener = stateListener;
			}
		} else {
			// maxHeight only grows, so it holds the tallest bottom seen so far.
			maxHeight = (maxHeight < bottom ? bottom : maxHeight);
		}
		
		if (laidOut && maxHeight > bottom) {
			keyboardShown = true;
			
			if (stateListener != null) {
				TaskListener listener = stateListener;
			}
		}
		
		if (laidOut && keyboardShown && (maxHeight == bottom)) {
			keyboardShown =  false;
			
			if (stateListener != null) {
				TaskListener listener = stateListener;
			}
		}
	}

	public void setOnkbdStateListener(TaskListener stateListener) {
		this.stateListener = stateListener;
	}
}
