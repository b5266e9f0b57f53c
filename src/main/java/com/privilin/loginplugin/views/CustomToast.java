package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.loginplugin.resources.ResourceLoader;
import com.privilin.payPlugin.PayUtils;

/**
 * Only a holder for makeToast, which returns a plain Toast, not a CustomToast.
 */
public final class CustomToast extends Toast {
	
	/**
	 * Passes a null context, so makeToast is the way to get a usable toast.
	 */
	protected CustomToast() {
		super(null);
	}

	/**
	 * Builds a toast that shows the text on the bg_toast.png background.
	 *
	 * @param context  The context to use.
	 * @param location The gravity of the toast; top and bottom get a 50 pixel offset.
	 * @param text     The text to show.
	 * @param duration How long to display the message.
	 */
	public static Toast makeToast(Context context, int location, CharSequence text, int duration) {
		Toast toast = new Toast(context);
		// Outer wrapper: the toast window replaces the root view's layout params, so only the
		// inner view keeps its 45dp height.
		RelativeLayout parentLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams parentLayoutLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		parentLayout.setLayoutParams(parentLayoutLp);
		
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				PayUtils.dipToPx(45, context));
		layout.setBackgroundDrawable(ResourceLoader.getInstance(context).getDrawable(
				"bg_toast.png"));
		layout.setLayoutParams(layoutLp);

		TextView textViewNote = new TextView(context);
		RelativeLayout.LayoutParams tipToastTextViewLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tipToastTextViewLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		textViewNote.setText(text);
		textViewNote.setTextColor(Color.WHITE);
		textViewNote.setTextSize(PayUtils.scaleToSp(9, context));
		textViewNote.setLayoutParams(tipToastTextViewLp);

		parentLayout.addView(layout);
		layout.addView(textViewNote);
		toast.setView(parentLayout);
		// Exact match only, so combined values such as BOTTOM | CENTER_HORIZONTAL get no offset.
		// The 50 is raw pixels, not dp.
		if (location == Gravity.BOTTOM || location == Gravity.TOP) {
			toast.setGravity(location, 0, 50);
		} else {
			toast.setGravity(location, 0, 0);
		}
		toast.setDuration(duration);
		return toast;
	}

}
