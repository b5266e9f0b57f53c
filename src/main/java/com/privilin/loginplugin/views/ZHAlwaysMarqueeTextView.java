/*
 * A TextView that always reports itself as focused, so a marquee keeps scrolling even when another
 * view holds focus.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ZHAlwaysMarqueeTextView extends TextView{

	public ZHAlwaysMarqueeTextView(Context context) {
		super(context);
	}
	public ZHAlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ZHAlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	// always report focus so the marquee keeps running
	@Override
	public boolean isFocused() {
		return true;
	}

}
