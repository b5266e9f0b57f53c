/*
 * TextView that scrolls its text and always claims focus, so its marquee runs even when it holds
 * no real focus.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context) {
		super(context);

		this.setMovementMethod(ScrollingMovementMethod.getInstance());
		this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	}

	@Override
	public boolean isFocused() {
		return true;
	}

}
