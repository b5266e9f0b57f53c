/*
 * Builds the password-change page and sends the request through the account protocol that
 * LoginManager supplies. The constructor registers the page as a listener of that protocol.
 * createView lays out three password fields, a confirm button and back/close buttons on a card,
 * wraps them in a LoadingPanel, and reads the user's name and id. Confirm validates the input
 * through PayUtils and, if it passes, executes the protocol with a parameter map. Protocol
 * callbacks only post messages to a ResultHandler, which reads the protocol status and updates the
 * panel; onDestroy unregisters the page.
 */
package com.privilin.loginplugin.views;

import static com.privilin.payPlugin.PayUtils.createPressedFocusSelector;
import static com.privilin.payPlugin.PayUtils.createPressedSelector;
import static com.privilin.payPlugin.PayUtils.createRoundRectShapeDrawable;
import static com.privilin.payPlugin.PayUtils.dipToPx;
import static com.privilin.payPlugin.PayUtils.getLocalString;
import static com.privilin.payPlugin.PayUtils.scaleToSp;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.protocols.AccountBindProtocol;
import com.privilin.loginplugin.resources.ResourceLoader;
import com.privilin.loginplugin.views.page.Page;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Page that lets the signed-in user change the account password.
 */
public final class ModifyPasswordView extends Page implements OnClickListener,
		TaskListener {

	private RelativeLayout rootLayout;
	private ImageView closeButton;
	private ImageView backButton;
	/**
	 * The three inputs are package-visible so that ResultHandler can clear them after a failed
	 * change.
	 */
	EditText oldPwdInput;
	EditText newPwdInput;
	EditText repeatPwdInput;
	/**
	 * Package-visible because LoadingCancelListener and ResultHandler both switch it.
	 */
	LoadingPanel loadingPanel;
	private Button confirmButton;
	private String userId;
	/**
	 * Read by ResultHandler when it builds progress and failure messages.
	 */
	String userName;
	/**
	 * Created in the field initializer, before the listener is registered in the constructor. It
	 * binds to the Looper of the constructing thread, so protocol callbacks from any thread turn
	 * into UI updates on that thread.
	 */
	private Handler handler = new ResultHandler(this);
	/**
	 * ResultHandler reads this protocol's status and result, and stops it after success.
	 */
	AccountBindProtocol passwordProtocol;
	private ResourceLoader resourceManager;

	public ModifyPasswordView(PageNavigator nav, Context cxt) {
		super(nav, cxt);
		passwordProtocol = LoginManager.getInstance()
				.getModifyPasswordProtocol();
		// From here until onDestroy or a successful change, this page receives every start, stop
		// and result callback of the shared protocol.
		passwordProtocol.addListener(this);
	}

	@Override
	protected final View createView(PageNavigator nav, Context cxt) {
		resourceManager = ResourceLoader.getInstance(cxt);

		rootLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		rootLayout.setPadding(dipToPx(10, context), dipToPx(10, context),
				dipToPx(10, context), dipToPx(10, context));
		rootLayout.setLayoutParams(rootLayoutParams);

		ScrollView scrollView = new ScrollView(context);
		RelativeLayout.LayoutParams scrollviewParams = null;

		// In portrait the card fills the width; in other orientations it is 320 dip wide. In both
		// cases it is centred by the rule below.
		if (LoginManager.orientation == Configuration.ORIENTATION_PORTRAIT)
			scrollviewParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		else
			scrollviewParams = new RelativeLayout.LayoutParams(dipToPx(320, context),
					RelativeLayout.LayoutParams.WRAP_CONTENT);

		scrollviewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		scrollView.setLayoutParams(scrollviewParams);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);

		// The scroll view supplies the white rounded card behind the whole form.
		scrollView.setBackgroundDrawable(createRoundRectShapeDrawable(
				0xFFFFFFFF, Paint.Style.FILL));
		scrollView.setPadding(0, 0, 0, dipToPx(25, context));

		rootLayout.addView(scrollView);

		RelativeLayout contentLayout = new RelativeLayout(context);
		// The same params object is also given to bodyViewGroup below, so both views share full
		// width, content height and centred gravity.
		FrameLayout.LayoutParams bodyParams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(bodyParams);
		contentLayout.setGravity(Gravity.CENTER);
		bodyParams.gravity = Gravity.CENTER;
		scrollView.addView(contentLayout);

		RelativeLayout bodyViewGroup = new RelativeLayout(context);
		bodyViewGroup.setLayoutParams(bodyParams);

		TextView promptView = new TextView(context);
		// This id is the anchor that places mainLayout below the title.
		promptView.setId(0x100401);
		RelativeLayout.LayoutParams miscParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		miscParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		miscParams.topMargin = dipToPx(25, context);
		miscParams.bottomMargin = dipToPx(10, context);
		promptView.setTextColor(0xFF5A5A5A);
		promptView.setTextSize(scaleToSp(10, context));
		promptView
				.setText(getLocalString(context, "zh_modifypwd_title"));
		promptView.setLayoutParams(miscParams);

		LinearLayout mainLayout = new LinearLayout(context);
		// confirmButton is positioned below this id, so it sits under the three inputs.
		mainLayout.setId(0x100506);
		RelativeLayout.LayoutParams mainAreaParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		mainAreaParams.addRule(RelativeLayout.BELOW, 0x100401);
		mainAreaParams.bottomMargin = dipToPx(20, context);
		mainAreaParams.leftMargin = dipToPx(40, context);
		mainAreaParams.rightMargin = dipToPx(40, context);
		mainLayout.setGravity(Gravity.CENTER);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(mainAreaParams);

		oldPwdInput = new EditText(context);
		oldPwdInput.setId(0x100104);
		// All three inputs share this params object, so each one is 40 dip tall with a 10 dip top
		// margin.
		LinearLayout.LayoutParams usernameParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, dipToPx(40, context));
		usernameParams.topMargin = dipToPx(10, context);
		oldPwdInput.setPadding(dipToPx(8, context), 0, dipToPx(8, context), 0);
		oldPwdInput.setGravity(Gravity.LEFT);
		oldPwdInput.setGravity(Gravity.CENTER_VERTICAL);
		oldPwdInput.setSingleLine(true);
		oldPwdInput.setTextSize(scaleToSp(9, context));
		oldPwdInput.setTextColor(0xFF333333);
		oldPwdInput.setHint(getLocalString(context,
				"zh_modifypwd_oldPwd"));
		oldPwdInput.setBackgroundDrawable(resourceManager.getDrawable("bg_edit.png"));
		oldPwdInput.setCursorVisible(true);
		// Password variation masks the typed characters; the new-password and repeat fields below
		// use the same setting.
		oldPwdInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		oldPwdInput.setLayoutParams(usernameParams);

		newPwdInput = new EditText(context);
		newPwdInput.setId(0x100104);
		newPwdInput.setPadding(dipToPx(8, context), 0, dipToPx(8, context), 0);
		newPwdInput.setGravity(Gravity.LEFT);
		newPwdInput.setGravity(Gravity.CENTER_VERTICAL);
		newPwdInput.setSingleLine(true);
		newPwdInput.setTextSize(scaleToSp(9, context));
		newPwdInput.setTextColor(0xFF333333);
		newPwdInput.setBackgroundDrawable(resourceManager.getDrawable("bg_edit.png"));
		newPwdInput.setCursorVisible(true);
		newPwdInput
				.setHint(getLocalString(context, "zh_modifypwd_newpwd_hint"));
		newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPwdInput.setLayoutParams(usernameParams);

		repeatPwdInput = new EditText(context);
		repeatPwdInput.setId(0x100105);
		repeatPwdInput.setPadding(dipToPx(8, context), 0, dipToPx(8, context), 0);
		repeatPwdInput.setGravity(Gravity.LEFT);
		repeatPwdInput.setGravity(Gravity.CENTER_VERTICAL);
		repeatPwdInput.setSingleLine(true);
		repeatPwdInput.setTextSize(scaleToSp(9, context));
		repeatPwdInput.setTextColor(0xFF333333);
		repeatPwdInput.setBackgroundDrawable(resourceManager.getDrawable("bg_edit.png"));
		repeatPwdInput.setCursorVisible(true);
		repeatPwdInput.setHint(getLocalString(context,
				"zh_modifypwd_repwd_hint"));
		repeatPwdInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		repeatPwdInput.setLayoutParams(usernameParams);

		mainLayout.addView(oldPwdInput);
		mainLayout.addView(newPwdInput);
		mainLayout.addView(repeatPwdInput);

		confirmButton = new Button(context);
		// onClick compares against this id to start the change.
		confirmButton.setId(0x100502);
		RelativeLayout.LayoutParams loginButtonParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, dipToPx(40, context));
		loginButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The button sits under the input group, inside the 40 dip side margins that the inputs
		// also use.
		loginButtonParams.addRule(RelativeLayout.BELOW, 0x100506);
		loginButtonParams.leftMargin = dipToPx(40, context);
		loginButtonParams.rightMargin = dipToPx(40, context);

		confirmButton.setTextSize(scaleToSp(9, context));
		confirmButton.setBackgroundDrawable(createPressedSelector(0xFF0282DC,
				0xFF0096FF));
		confirmButton.setTextColor(0xFFFFFFFF);
		confirmButton.setText(getLocalString(context,
				"zh_modifypwd_title"));
		confirmButton.setLayoutParams(loginButtonParams);

		backButton = new ImageButton(context);
		// Back sits at the top-left of the card and close at the top-right. Both live in
		// bodyViewGroup, so they disappear while the loading panel is shown.
		backButton.setId(0x100504);
		RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(
				dipToPx(30, context), dipToPx(30, context));
		backButtonParams.topMargin = dipToPx(5, context);
		backButtonParams.leftMargin = dipToPx(5, context);
		backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		backButton.setBackgroundColor(Color.TRANSPARENT);
		backButton.setPadding(dipToPx(2, context), dipToPx(2, context),
				dipToPx(2, context), dipToPx(2, context));
		backButton.setScaleType(ScaleType.FIT_CENTER);
		backButton.setImageDrawable(createPressedFocusSelector(
				resourceManager.getDrawable("zh_back_normal.png"),
				resourceManager.getDrawable("zh_back_press.png"), null));
		backButton.setLayoutParams(backButtonParams);

		closeButton = new ImageButton(context);
		closeButton.setId(0x100505);
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
				dipToPx(30, context), dipToPx(30, context));
		closeButtonParams.topMargin = dipToPx(5, context);
		closeButtonParams.rightMargin = dipToPx(5, context);
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setPadding(dipToPx(2, context), dipToPx(2, context),
				dipToPx(2, context), dipToPx(2, context));
		closeButton.setScaleType(ScaleType.FIT_CENTER);
		closeButton.setImageDrawable(createPressedFocusSelector(
				resourceManager.getDrawable("zh_close_normal.png"),
				resourceManager.getDrawable("zh_close_press.png"), null));
		closeButton.setLayoutParams(closeButtonParams);

		bodyViewGroup.addView(promptView);
		bodyViewGroup.addView(mainLayout);
		bodyViewGroup.addView(confirmButton);
		bodyViewGroup.addView(backButton);
		bodyViewGroup.addView(closeButton);

		// bodyViewGroup is the content view of the panel, so while loading the whole form,
		// including back and close, is hidden and the overlay takes its place.
		loadingPanel = new LoadingPanel(context, bodyViewGroup, 0xFF6898CF,
				0xFF5585C3);

		// Both views go into the same parent; LoadingPanel keeps only one of them visible.
		contentLayout.addView(loadingPanel.getContainer());
		contentLayout.addView(bodyViewGroup);

		// userName takes localUserName and is used for validation and in status messages. userId
		// takes the uid value sent as the "uid" request parameter.
		userName = LoginManager.getInstance().getUserInfo().localUserName;
		userId = LoginManager.getInstance().getUserInfo().uid;
		// This listener only hides the panel and shows the form again; it does not call the
		// protocol.
		loadingPanel.setCancelListener(new LoadingCancelListener(this));

		confirmButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		return rootLayout;
	}

	@Override
	public final void onResult(AsyncTask task, TaskResult returnValue) {
		// Only the return code goes into arg1. ResultHandler ignores it and reads the protocol
		// status instead, so this callback and onStart and onStop all end up in the same handling.
		Message message = new Message();
		message.arg1 = returnValue.code;
		message.what = 0;
		handler.sendMessage(message);
	}

	@Override
	public final void onStart() {
		// This callback carries no data: the message only makes the handler read the current
		// status on its own thread.
		handler.sendEmptyMessage(0);
	}

	@Override
	public final void onStop() {
		handler.sendEmptyMessage(0);
	}

	@Override
	public final void onClick(View v) {

		// Clicks are routed by view id: 0x100502 confirm, 0x100504 back, 0x100505 close. Other ids
		// do nothing.
		if (v.getId() == 0x100502) {
			String newPwd = newPwdInput.getText().toString();
			String repeatPwd = repeatPwdInput.getText().toString();
			// The returned list holds a Boolean pass flag at index 0 and, when validation fails,
			// an error text at index 1. A null or empty list makes the click do nothing.
			ArrayList<Object> validation = PayUtils.validateAccountPasswords(context, userName,
					oldPwdInput.getText().toString(), newPwd, repeatPwd);
			if (validation != null && validation.size() > 0) {
				boolean pwdValid = (Boolean) validation.get(0);
				if (pwdValid) {
					// The repeated password is used only for validation and is not sent. The token
					// and appId come from LoginManager at click time.
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", userId);
					params.put("oldPwd", oldPwdInput.getText().toString());
					params.put("newPwd", newPwdInput.getText().toString());
					params.put("token", LoginManager.getInstance().getUserStore().getToken());
					params.put("appId", LoginManager.getInstance().getLoginConfig().appId);
					// From here the protocol's callbacks drive ResultHandler, which switches the
					// page to its loading state.
					passwordProtocol.execute(params);

				} else {
					String errorTips = validation.get(1).toString();
					CustomToast.makeText(context, errorTips, Toast.LENGTH_LONG).show();
				}
			}
		} else if (v.getId() == 0x100504)
			removeFromStack();
		else if (v.getId() == 0x100505)
			stack.hideTop();

	}

	@Override
	protected final void onDestroy() {
		// Unregistering stops later protocol callbacks from posting to this page's handler once it
		// is destroyed.
		if (passwordProtocol != null) {
			passwordProtocol.removeListener(this);
		}
	}
}
