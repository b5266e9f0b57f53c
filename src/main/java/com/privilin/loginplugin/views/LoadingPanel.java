/*
 * Builds a vertical overlay of message text, spinner, safety icon and cancel button, which trades
 * visibility with a content view supplied by the caller. The caller adds getContainer() to its
 * layout next to that content view. setLoading then shows one and hides the other, and
 * setProgressVisible switches between the spinner and the icon. The panel starts hidden with the
 * content visible; the message and button text can be replaced at any time.
 */
package com.privilin.loginplugin.views;

import static com.privilin.payPlugin.PayUtils.createPressedSelector;
import static com.privilin.payPlugin.PayUtils.dipToPx;
import static com.privilin.payPlugin.PayUtils.getLocalString;
import static com.privilin.payPlugin.PayUtils.scaleToSp;
import static com.privilin.payPlugin.PayUtils.showLoadingBar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privilin.loginplugin.resources.ResourceLoader;

public final class LoadingPanel {
	
	private ImageView safetyIcon;
	private ProgressBar progressBar;
	private Button cancelButton;
	private TextView messageView;
	private View contentView;
	private LinearLayout container;
	private ResourceLoader resourceManager;

	/**
	 * contentView must not be null, because setLoading(false) at the end of this constructor
	 * changes its visibility. The two colours go to createPressedSelector with pressColor first.
	 */
	public LoadingPanel(Context cxt, View contentView, int normalColor,
			int pressColor) {

		resourceManager = ResourceLoader.getInstance(cxt);

		this.contentView = contentView;
		container = new LinearLayout(cxt);
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		containerParams.gravity = Gravity.CENTER;
		container.setPadding(dipToPx(40, cxt), 0, dipToPx(40, cxt), 0);
		container.setGravity(Gravity.CENTER);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(containerParams);

		messageView = new TextView(cxt);
		LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		msgParams.setMargins(dipToPx(10, cxt), dipToPx(15, cxt), 
				dipToPx(10, cxt), 0);
		msgParams.gravity = Gravity.CENTER;
		messageView.setText(getLocalString(cxt,
				"zh_login_logining"));
		messageView.setGravity(Gravity.CENTER);
		messageView.setTextColor(0xFF5A5A5A);
		messageView.setTextSize(scaleToSp(8, cxt));
		messageView.setLayoutParams(msgParams);

		progressBar = new ProgressBar(cxt);
		LinearLayout.LayoutParams pbParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pbParams.topMargin = dipToPx(10, cxt);
		progressBar.setLayoutParams(pbParams);
		showLoadingBar(cxt, progressBar);

		safetyIcon = new ImageView(cxt);
		LinearLayout.LayoutParams safetyParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		safetyParams.topMargin = dipToPx(10, cxt);
		safetyIcon.setBackgroundDrawable(resourceManager.getDrawable("zh_safety_icon.png"));
		// The icon starts hidden and appears only through setProgressVisible(false).
		safetyIcon.setVisibility(View.GONE);
		safetyIcon.setLayoutParams(safetyParams);

		cancelButton = new Button(cxt);
		cancelButton.setId(0x100006);
		LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, dipToPx(40, cxt));
		cancelButtonParams.gravity = Gravity.CENTER;
		cancelButtonParams.topMargin = dipToPx(10, cxt);
		cancelButton.setLayoutParams(cancelButtonParams);
		cancelButton.setTextSize(scaleToSp(9, cxt));
		cancelButton
				.setBackgroundDrawable(createPressedSelector(pressColor, normalColor));
		cancelButton.setTextColor(0xFFFFFFFF);
		cancelButton.setText(getLocalString(cxt, "zh_login_cancle"));
		cancelButton.setLayoutParams(cancelButtonParams);

		container.addView(messageView);
		container.addView(progressBar);
		container.addView(safetyIcon);
		container.addView(cancelButton);

		// Starting in the non-loading state hides the overlay and shows contentView, so the host
		// page opens on its own content.
		setLoading(false);
	}

	public final void setCancelListener(OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}

	public final LinearLayout getContainer() {
		return container;
	}

	/**
	 * Exactly one of container and contentView is visible after this call. Whatever the flag, the
	 * spinner is shown and the icon hidden at the end, so a caller that wants the icon must call
	 * setProgressVisible(false) afterwards.
	 */
	public final void setLoading(boolean isLoading) {
		if (isLoading) {
			container.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
		} else {
			container.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
		}
		// This runs in both branches, which resets the spinner/icon pair every time the loading
		// state changes.
		setProgressVisible(true);
	}

	/**
	 * Spinner and safety icon exclude each other: true shows the spinner, false shows the icon.
	 * This has no effect on whether the container itself is visible.
	 */
	public final void setProgressVisible(boolean isVisible) {
		if (isVisible) {
			progressBar.setVisibility(View.VISIBLE);
			safetyIcon.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.GONE);
			safetyIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * While the request runs, ResultHandler disables the button so it cannot be pressed
	 * mid-request.
	 */
	public final void setCancelEnabled(boolean isEnabled) {
		cancelButton.setEnabled(isEnabled);
	}

	/**
	 * This replaces the default login text set in the constructor.
	 */
	public final void setMessage(String message) {
		messageView.setText(message);
	}

	public final void setCancelText(String text) {
		cancelButton.setText(text);
	}
}
