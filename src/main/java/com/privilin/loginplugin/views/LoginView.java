/*
 * Builds and runs a login page whose whole layout is made in code: a title bar with a close
 * button, an account row with a drop-down list of saved accounts, a password row, an auto-login
 * checkbox, a forgot-password link, login, register and tourist buttons, and a loading panel drawn
 * under the form. Clicks are dispatched by view id in onClick, which either opens another page on
 * the navigator stack or calls doLogin. doLogin picks one of three login paths and hands the
 * request to the LoginManager singleton with this page as listener. Every login callback funnels
 * into refreshLoginState, which reads the manager's current status and updates the panel, shows
 * toasts, or takes the page off the stack.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.protocols.EventReporter;
import com.privilin.loginplugin.resources.ResourceLoader;
import com.privilin.loginplugin.views.page.Page;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.manager.OneKeyRegisterManager;

import java.util.ArrayList;

/**
 * Registered as a LoginManager listener in the constructor and removed again in onDestroy, so
 * login callbacks reach it only between those two points.
 */
public final class LoginView extends Page
	implements android.view.View.OnClickListener, OnLoginListener {
	/**
	 * Taken from PayManager in createView; dismiss asks it whether a registration is running, and
	 * the register click starts one through it.
	 */
	private OneKeyRegisterManager oneKeyRegisterManager;

	/**
	 * Saved account records read from the user store in createView; index 0 is the account used to
	 * prefill the form and to fill the name field when the drop-down opens.
	 */
	private ArrayList<ZHUserInfo> savedUsers;

	/**
	 * A size in sp units, passed through PayUtils.scaleToSp wherever a view's text size is set;
	 * both orientations use 9.
	 */
	int textSize;
	/**
	 * A LoginMessageHandler bound to the main looper and handed to startOneKeyRegister, so any
	 * message posted to it is handled on the UI thread.
	 */
	private Handler mHandler;
	/**
	 * Hint line under the button row, shown only while one-key registration is available (see
	 * refreshButtons).
	 */
	private TextView smsHint;

	/**
	 * Visibility, text and tag are all set in refreshButtons; onClick checks the tag before doing
	 * anything with a tap.
	 */
	private Button touristButton; // 游客登录按钮

	/**
	 * Its tag, set in refreshButtons, decides in onClick whether a tap starts one-key registration
	 * or opens RegisterView.
	 */
	private Button registerButton;

	/**
	 * The userInfo argument is not used; refreshLoginState reads the current user and status from
	 * LoginManager itself.
	 */
	@Override
	public final void onLoginSuccess(ZHPayUserInfo userInfo) {
		refreshLoginState(null);
	}

	/**
	 * The error is passed through only for the code check in the failure branch; the text shown
	 * comes from LoginManager.getLastError.
	 */
	@Override
	public final void onLoginFailed(ZHErrorInfo errorInfo) {
		refreshLoginState(errorInfo);
	}

	/**
	 * First saved record at createView time, or null when no record exists; doLogin compares the
	 * typed name with it to decide whether the saved credentials may be used.
	 */
	private ZHUserInfo lastUser;

	/**
	 * Maps LoginManager's status to the UI: 4 shows a spinner with a cancel label, 5 greets the
	 * user and leaves the page, 6 shows the failure text, and any other status only stops the
	 * spinner. For example, status 6 with an error of code 1003 sets the message to the failure
	 * string plus errorInfo.desc, relabels the cancel button, clears the password field and shows
	 * a bottom toast with the same text.
	 */
	private void refreshLoginState(ZHErrorInfo error) {
		int state = LoginManager.getInstance().getStatus();
		Logger.debug("更新登录UI,此时登录状态为:" + state);

		ZHUserInfo userInfo = LoginManager.getInstance().getUserInfo();
		ZHErrorInfo errorInfo = LoginManager.getInstance().getLastError();

		switch (state) {
			case 4:
				// Status 4: panel in loading mode, with a cancel label while the request is under
				// way.
				statusPanel.setLoading(true);
				statusPanel.setMessage(PayUtils.getLocalString(context,
					"zh_login_logining"));
				statusPanel.setCancelText(PayUtils.getLocalString(context,
					"zh_login_cancle"));
				break;
			case 5:
				// A secureLevel of 0 gets a greeting with the uid, and this page is swapped for
				// SecurityLevelView in place on the stack; any other level is greeted by local
				// user name and the page is simply removed.
				if (userInfo.secureLevel == 0) {
					CustomToast.makeToast(
						context,
						Gravity.TOP,
						PayUtils.getLocalString(context, "zh_login_tourist_string")
							+ userInfo.getUid()
							+ PayUtils
							.getLocalString(context, "zh_login_welcome"),
						Toast.LENGTH_LONG
					).show();
					SecurityLevelView view = new SecurityLevelView(stack, context);
					stack.replace(this, view);

				} else {
					CustomToast.makeToast(
						context,
						Gravity.TOP,
						userInfo.getLocalUserName()
							+ PayUtils.getLocalString(context, "zh_login_welcome"),
						Toast.LENGTH_LONG
					).show();
					removeFromStack();
				}
				break;
			case 6:
				// Status 6: the spinner and progress bar stop, but the panel keeps the failure
				// message and a confirm label on its cancel button.
				statusPanel.setLoading(false);
				statusPanel.setProgressVisible(false);
				statusPanel.setMessage(PayUtils.getLocalString(context,
					"zh_login_failed") + errorInfo.desc);
				statusPanel.setCancelText(PayUtils.getLocalString(context,
					"zh_login_sure"));
				if ((error != null) && (error.code == 1003))// 用户名密码错误
				{
					passwordInput.setText("");
				}

				CustomToast.makeToast(
					context,
					Gravity.BOTTOM,
					PayUtils.getLocalString(context, "zh_login_failed")
						+ errorInfo.desc,
					Toast.LENGTH_LONG
				).show();
				break;
			default:
				statusPanel.setLoading(false);
				break;
		}
	}

	/**
	 * Must run after createView has built registerButton, touristButton and smsHint, since it
	 * writes to all three.
	 */
	final void refreshButtons() {
		registerButton.setText(PayUtils.getLocalString(context,
			"zh_login_userReg"));
		// These tags are what onClick compares against, so they choose the action behind each
		// button. While one-key registration is available (LoginManager.oneKeyRegisterAvailable) the register
		// button starts it, and the hint tells that an SMS is sent.
		if (LoginManager.oneKeyRegisterAvailable) {
			registerButton.setTag(Integer.valueOf(1048595));
			smsHint.setVisibility(View.VISIBLE);
		} else {
			registerButton.setTag(Integer.valueOf(1048579));
			smsHint.setVisibility(View.GONE);
		}

		// With tourist login enabled the tourist button gets the tag onClick requires for a
		// tourist login; otherwise it is GONE, and in the weighted button row the register button
		// then fills the whole width.
		if (LoginManager.touristLoginEnabled) {
			touristButton.setText(PayUtils.getLocalString(context,
				"zh_login_tourist"));
			touristButton.setTag(Integer.valueOf(1048594));
			touristButton.setVisibility(View.VISIBLE);
		} else {
			touristButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Three paths lead to LoginManager.login. A one-key (tourist) login sends no user and an empty
	 * password. A login with saved credentials sends the user with an empty password. Any other
	 * login first runs PayUtils.validateLogin and sends the typed password. Each path hides the
	 * keyboard and puts the status panel into loading mode before the call, so the later callback
	 * finds the panel already showing.
	 */
	private void doLogin(boolean isOneKey) {
		if (isOneKey) {
			PayUtils.hideKeyboard(contentView);

			statusPanel.setLoading(true);
			statusPanel.setMessage(PayUtils.getLocalString(context,
				"zh_login_logining"));
			statusPanel.setCancelText(PayUtils.getLocalString(context,
				"zh_login_cancle"));
			// The last argument true marks the one-key request; both other paths pass false.
			LoginManager.getInstance().login(null, "", this, context, true);
		} else {
			String username = usernameInput.getText().toString();
			String password = passwordInput.getText().toString();
			ZHUserInfo newUser = ZHUserInfo.getNewInstance();
			newUser.localUserName = username;
			// The saved credentials are used only when the typed name matches lastUser, the store
			// still holds saved login info, and the password field still holds the filler text
			// written by createView. If the user edits the password, or types another name,
			// control falls to the validation branch and the typed password is sent.
			if ((lastUser != null)
				&& (newUser.localUserName.equals(lastUser.localUserName))
				&& (LoginManager.getInstance().getUserStore().getSavedLoginInfo() != null)
				&& (password.equals(savedPassword))) {
				PayUtils.hideKeyboard(contentView);

				statusPanel.setLoading(true);
				statusPanel.setMessage(username
					+ PayUtils.getLocalString(context,
					"zh_login_autologining"));
				statusPanel.setCancelText(PayUtils.getLocalString(context,
					"zh_login_swich"));
				LoginManager.getInstance().login(newUser, "", this, context,
					false);
			} else {
				// The result is read as element 0, a Boolean verdict, and element 1, a message
				// shown when the verdict is false; a null or empty list makes the method return
				// without any feedback.
				ArrayList validation = PayUtils.validateLogin(context, username,
					password);
				if ((validation == null) || (validation.size() <= 0))
					return;
				if (((Boolean) validation.get(0)).booleanValue()) {
					PayUtils.hideKeyboard(contentView);
					statusPanel.setLoading(true);
					statusPanel.setMessage(PayUtils.getLocalString(context,
						"zh_login_logining"));
					statusPanel.setCancelText(PayUtils.getLocalString(context,
						"zh_login_cancle"));
					LoginManager.getInstance().login(newUser, password, this, context,
						false);
				} else {
					CustomToast.makeToast(
						context,
						Gravity.BOTTOM,
						validation.get(1).toString(),
						Toast.LENGTH_SHORT
					).show();
				}
			}
		}
	}

	/**
	 * Logging out re-runs the status mapping, which for most statuses just stops the spinner.
	 */
	@Override
	public final void onLogOut() {
		refreshLoginState(null);
	}

	/**
	 * Detaches the listener first so no later callback touches this page's views, then resets the
	 * manager only if it is still at status 6, the failure status.
	 */
	@Override
	protected final void onDestroy() {
		LoginManager.getInstance().removeLoginListener(this);
		if (LoginManager.getInstance().getStatus() == 6) {
			LoginManager.getInstance().resetState();
		}
	}

	/**
	 * The listener is added after super returns, and refreshLoginState(null) brings the panel in
	 * line with whatever status the manager already has.
	 */
	public LoginView(PageNavigator navigator, Context context) {
		super(navigator, context);
		LoginManager.getInstance().addLoginListener(this);
		refreshLoginState(null);
	}

	/**
	 * Returning true without calling super keeps the page open while a one-key registration is
	 * running.
	 */
	@Override
	public final boolean dismiss() {
		if (oneKeyRegisterManager.isRegistering())
			return true;
		return super.dismiss();
	}

	/**
	 * Branches on the view ids set in createView and reports each action through tracker with its
	 * own event code. A manual login reports "101" with "1", while the auto-login in createView
	 * reports "0" for the same code.
	 */
	@Override
	public final void onClick(View v) {
		// The register report is sent whichever page the tag chose.
		if (v.getId() == 1048579) {
			if (registerButton.getTag().equals(1048595)) {
				oneKeyRegisterManager.startOneKeyRegister(mHandler,
					LoginManager.getInstance().getRegPhone());
			} else {
				RegisterView registerview = new RegisterView(stack, context);
				stack.push(registerview, false);
			}
			tracker.report("1", "104", "", context);
		} else if (v.getId() == 1048580) {
			doLogin(false);
			tracker.report("1", "101", "1", context);
		} else if (v.getId() == 1048594) {
			// A tourist login runs only when the button carries the tag given to it by
			// refreshButtons.
			if (touristButton.getTag().equals(1048594)) {
				doLogin(true);
				tracker.report("1", "102", "", context);
			} else if (touristButton.getTag().equals(1048579)) {
				RegisterView registerview = new RegisterView(stack, context);
				stack.push(registerview, false);
			}
		} else if (v.getId() == 1048581) {
			tracker.report("1", "103", "", context);
			ZHBindView bindView = new ZHBindView(
				stack, context, ZHBindView.BindViewType.ForgotPwd);
			stack.push(bindView, false);
		} else if (v.getId() == 1048584) {
			passwordInput.setText("");
		} else if (v.getId() == 1048583) {
			usernameInput.setText("");
		} else if (v.getId() == 1048585) {
			// Disabling the close button first keeps a second tap from sending a second cancel
			// notice before the page is gone.
			closeButton.setEnabled(false);
			LoginManager.getInstance().notifyLoginCancel();
			removeFromStack();
			tracker.report("1", "105", "", context);
		} else if (v.getId() == 1048592) {
			// The popup is resized on every opening so that it spans the name field plus the arrow
			// and its margins. For example, a 300 px field with a 48 px arrow and margins of 10 px
			// and 20 px gives 378 px. The arrow switches to its up image, and the first saved name
			// is written into the field.
			if (!userListPopup.isShowing()) {
				int inputWidth = usernameInput.getWidth();
				int arrowLeftMargin = ((ViewGroup.MarginLayoutParams) this.dropdownButton
					.getLayoutParams()).leftMargin;
				int arrowWidth = dropdownButton.getWidth();
				int arrowRightMargin = ((ViewGroup.MarginLayoutParams) dropdownButton
					.getLayoutParams()).rightMargin;
				userListPopup.setWidth(inputWidth + arrowWidth + arrowLeftMargin + arrowRightMargin);
				userListPopup.showAsDropDown(usernameInput);
				dropdownButton.setBackgroundDrawable(resources
					.getDrawable("zh_btn_arrow_up.png"));
				if (savedUsers.size() > 0)
					usernameInput.setText(savedUsers.get(0)
						.localUserName);
			}
		}
	}

	/**
	 * Order matters here: resources must be loaded before any getDrawable call, and the auto-login
	 * near the end needs statusPanel, both input fields and lastUser to exist already, because
	 * doLogin uses all of them.
	 */
	@Override
	protected final View createView(PageNavigator navigator,
					Context context) {
		this.mHandler = new LoginMessageHandler(this, context
			.getMainLooper(), context);
		this.tracker = new EventReporter(context);
		oneKeyRegisterManager = PayManager.getInstance().getOneKeyRegisterManager();
		// Filler written into the password field during auto-login; doLogin treats an unchanged
		// field as a request to log in with the stored credentials.
		savedPassword = "Zh-wdwk*w#ij55i125";
		this.resources = ResourceLoader.getInstance(context);
		RelativeLayout rootLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout.setPadding(PayUtils.dipToPx(10, context),
			PayUtils.dipToPx(10, context), PayUtils.dipToPx(10,
			context), PayUtils.dipToPx(10, context));
		rootLayout.setLayoutParams(mainParams);
		ScrollView scrollView = new ScrollView(context);
		RelativeLayout.LayoutParams scrollParams;
		int rowMargin;
		// Orientation 1 gets a full-width form with more bottom padding. Otherwise the form is 390
		// dp wide. inputHeight and rowMargin are dp values, converted where used.
		if (LoginManager.orientation == 1) {
			scrollParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
			scrollView.setPadding(0, 0, 0, PayUtils.dipToPx(25,
				context));
			inputHeight = 40;
			textSize = 9;
			rowMargin = 10;
		} else {
			scrollParams = new RelativeLayout.LayoutParams(
				PayUtils.dipToPx(390, context), ViewGroup.LayoutParams.WRAP_CONTENT);
			scrollView.setPadding(0, 0, 0, PayUtils.dipToPx(10,
				context));
			inputHeight = 38;
			textSize = 9;
			rowMargin = 9;
		}
		// The rule centres the scroll view in its parent.
		scrollParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		scrollView.setLayoutParams(scrollParams);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setBackgroundDrawable(PayUtils
			.createRoundRectShapeDrawable(-1, Paint.Style.FILL));
		rootLayout.addView(scrollView);
		RelativeLayout scrollContent = new RelativeLayout(context);
		scrollContent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		scrollView.addView(scrollContent);
		RelativeLayout formLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams formParams = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		formParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		formLayout.setLayoutParams(formParams);
		RelativeLayout titleBar = new RelativeLayout(context);
		// The id is the anchor for the form body's BELOW rule further down.
		titleBar.setId(1048596);
		titleBar.setBackgroundDrawable(PayUtils
			.createTopRoundShapeDrawable(Paint.Style.FILL));
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(inputHeight, context));
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleParams.leftMargin = PayUtils.dipToPx(2, context);
		titleParams.rightMargin = PayUtils
			.dipToPx(2, context);
		titleParams.topMargin = PayUtils.dipToPx(2, context);
		titleParams.bottomMargin = PayUtils.dipToPx(rowMargin,
			context);
		titleBar.setLayoutParams(titleParams);
		this.closeButton = new ImageButton(context);
		// View ids given here are the keys onClick branches on.
		closeButton.setId(1048585);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
			PayUtils.dipToPx(30, context), PayUtils.dipToPx(30,
			context));
		closeParams.topMargin = PayUtils.dipToPx(5, context);
		closeParams.rightMargin = PayUtils.dipToPx(5,
			context);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setPadding(PayUtils.dipToPx(2, context), PayUtils
			.dipToPx(2, context), PayUtils.dipToPx(2,
			context), PayUtils.dipToPx(2, context));
		closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The selector shows the pressed image while the button is pressed and the normal one
		// otherwise.
		closeButton.setImageDrawable(PayUtils
			.createPressedFocusSelector(resources
					.getDrawable("zh_close_normal.png"), resources
					.getDrawable("zh_close_press.png"), null));
		closeButton.setLayoutParams(closeParams);
		TextView titleText = new TextView(context);
		titleText.setId(1048577);
		RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(PayUtils.scaleToSp(11, context));
		titleText.setText(PayUtils.getLocalString(context,
			"zh_login_title"));
		titleText.setLayoutParams(titleTextParams);
		titleBar.addView(this.closeButton);
		titleBar.addView(titleText);
		LinearLayout formBody = new LinearLayout(context);
		formBody.setId(1048578);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// BELOW places the form body below the title bar (id 1048596).
		containerParams.addRule(RelativeLayout.BELOW, 1048596);
		containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		containerParams.leftMargin = PayUtils.dipToPx(30,
			context);
		containerParams.rightMargin = PayUtils.dipToPx(30,
			context);
		formBody.setOrientation(LinearLayout.VERTICAL);
		formBody.setLayoutParams(containerParams);
		LinearLayout accountLayout = new LinearLayout(context);
		LinearLayout.LayoutParams accountParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		accountLayout.setOrientation(LinearLayout.HORIZONTAL);
		accountLayout.setGravity(Gravity.CENTER);
		accountLayout.setBackgroundColor(-1118482);
		accountLayout.setLayoutParams(accountParams);

		ImageView usernameIcon = new ImageView(context);
		LinearLayout.LayoutParams usernameIconParams = new LinearLayout.LayoutParams(
			PayUtils.dipToPx(inputHeight, context), PayUtils
			.dipToPx(inputHeight, context));
		usernameIcon.setImageDrawable(resources
			.getDrawable("zh_iv_username.png"));
		usernameIcon.setLayoutParams(usernameIconParams);

		usernameInput = new EditText(context);
		LinearLayout.LayoutParams usernameParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(inputHeight, context));
		usernameParams.weight = 1.0F;
		usernameInput.setPadding(PayUtils.dipToPx(10, context), 0,
			PayUtils.dipToPx(8, context), 0);
		usernameInput.setGravity(Gravity.CENTER_VERTICAL);
		usernameInput.setSingleLine(true);
		usernameInput.setHintTextColor(-7895161);
		usernameInput.setTextSize(PayUtils.scaleToSp(textSize,
			context));
		usernameInput.setTextColor(-10855846);
		usernameInput.setHint(PayUtils.getLocalString(context,
			"zh_login_edit_hint"));
		usernameInput.setBackgroundColor(-1118482);
		usernameInput.setLayoutParams(usernameParams);

		// Shown only when the store has at least two records (see below); its id opens the account
		// popup in onClick.
		dropdownButton = new ImageButton(context);
		dropdownButton.setId(1048592);
		LinearLayout.LayoutParams dropdownParams = new LinearLayout.LayoutParams(
			PayUtils.dipToPx(24, context), PayUtils.dipToPx(
			16, context));
		dropdownParams.leftMargin = PayUtils.dipToPx(5,
			context);
		dropdownParams.rightMargin = PayUtils.dipToPx(10,
			context);
		dropdownButton.setBackgroundColor(Color.TRANSPARENT);
		dropdownButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		dropdownButton.setBackgroundDrawable(resources
			.getDrawable("zh_btn_arrow_down.png"));
		dropdownButton.setLayoutParams(dropdownParams);
		accountLayout.addView(usernameIcon);
		accountLayout.addView(usernameInput);
		accountLayout.addView(dropdownButton);

		LinearLayout passwordLayout = new LinearLayout(context);
		LinearLayout.LayoutParams passwordLayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		passwordLayoutParams.topMargin = PayUtils.dipToPx(rowMargin,
			context);
		passwordLayout.setOrientation(LinearLayout.HORIZONTAL);
		passwordLayout.setGravity(Gravity.CENTER);
		passwordLayout.setBackgroundColor(-1118482);
		passwordLayout.setLayoutParams(passwordLayoutParams);

		ImageView passwordrIcon = new ImageView(context);
		LinearLayout.LayoutParams passwordIconParams = new LinearLayout.LayoutParams(
			PayUtils.dipToPx(inputHeight, context), PayUtils
			.dipToPx(inputHeight, context));
		passwordrIcon.setImageDrawable(resources
			.getDrawable("zh_iv_pwd.png"));
		passwordrIcon.setLayoutParams(passwordIconParams);
		passwordInput = new EditText(context);
		LinearLayout.LayoutParams passwordParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(inputHeight, context));
		passwordParams.weight = 1.0F;
		passwordInput.setPadding(PayUtils.dipToPx(10, context), 0,
			PayUtils.dipToPx(8, context), 0);
		passwordInput.setGravity(Gravity.CENTER_VERTICAL);
		passwordInput.setSingleLine(true);
		passwordInput.setTextSize(PayUtils.scaleToSp(textSize,
			context));
		passwordInput.setTextColor(-10855846);
		passwordInput.setHint(PayUtils.getLocalString(context,
			"zh_login_pwd_hint"));
		// 129 is InputType TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128), so the
		// typed characters are masked.
		passwordInput.setInputType(129);
		passwordInput.setBackgroundColor(-1118482);
		passwordInput.setLayoutParams(passwordParams);
		passwordLayout.addView(passwordrIcon);
		passwordLayout.addView(passwordInput);

		RelativeLayout autoLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams autoLayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		autoLayoutParams.topMargin = PayUtils.dipToPx(6,
			context);
		autoLayout.setLayoutParams(autoLayoutParams);
		// Its checked state is read from the auto_login preference near the end of this method,
		// and changes go to AutoLoginCheckListener.
		CheckBox autoCheckBox = new ZHCustomCheckBox(context);
		RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		checkBoxParams.addRule(RelativeLayout.CENTER_VERTICAL);
		autoCheckBox.setButtonDrawable(PayUtils.createCheckableSelector(resources
			.getDrawable("zh_checkbox_uncheck.png"), resources
			.getDrawable("zh_checkbox_checked.png")));
		autoCheckBox.setTextColor(-10855846);
		autoCheckBox.setTextSize(PayUtils.scaleToSp(textSize,
			context));
		autoCheckBox.setPadding(PayUtils.dipToPx(7, context), 0, 0, 0);
		autoCheckBox.setGravity(Gravity.LEFT);
		autoCheckBox.setGravity(Gravity.CENTER_VERTICAL);
		autoCheckBox.setText(PayUtils.getLocalString(context,
			"zh_login_autoLogin"));
		autoCheckBox.setLayoutParams(checkBoxParams);
		TextView forgetTextView = new TextView(context);
		forgetTextView.setId(1048581);
		RelativeLayout.LayoutParams forgetParams = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		forgetParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		forgetParams.addRule(RelativeLayout.CENTER_VERTICAL);
		forgetParams.rightMargin = PayUtils.dipToPx(10,
			context);
		forgetTextView.setBackgroundColor(Color.TRANSPARENT);
		forgetTextView.setTextColor(-16738561);
		forgetTextView.setTextSize(PayUtils.scaleToSp(textSize,
			context));
		forgetTextView.setText(PayUtils.getLocalString(context,
			"zh_login_forgotPwdQuest"));
		forgetTextView.setLayoutParams(forgetParams);
		autoLayout.addView(autoCheckBox);
		autoLayout.addView(forgetTextView);

		Button loginButton = new Button(context);
		loginButton.setId(1048580);
		LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(inputHeight, context));
		loginParams.topMargin = PayUtils.dipToPx(6,
			context);
		loginButton.setTextSize(PayUtils.scaleToSp(textSize,
			context));
		loginButton.setBackgroundDrawable(PayUtils
			.createPressedSelector(-16612644, -16738561));
		loginButton.setTextColor(Color.WHITE);
		loginButton.setGravity(Gravity.CENTER);
		loginButton.setText(PayUtils.getLocalString(context,
			"zh_login_login"));
		loginButton.setLayoutParams(loginParams);

		// Register and tourist buttons each have weight 1, so they split the row evenly while both
		// are visible.
		LinearLayout buttonRow = new LinearLayout(context);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.topMargin = PayUtils.dipToPx(rowMargin,
			context);
		buttonRow.setLayoutParams(buttonLayoutParams);
		this.registerButton = new Button(context);
		registerButton.setId(1048579);
		LinearLayout.LayoutParams registerParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(inputHeight, context));
		registerParams.weight = 1.0F;
		registerButton.setTextSize(PayUtils.scaleToSp(textSize,
			context));
		registerButton.setBackgroundDrawable(PayUtils
			.createPressedSelector(-2393600, -94464));
		registerButton.setTextColor(Color.WHITE);
		registerButton.setGravity(Gravity.CENTER);
		registerButton.setLayoutParams(registerParams);

		this.touristButton = new Button(context);
		touristButton.setId(1048594);
		LinearLayout.LayoutParams touristParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(inputHeight, context));
		touristParams.weight = 1.0F;
		touristParams.leftMargin = PayUtils.dipToPx(8, context);
		touristButton.setTextSize(PayUtils.scaleToSp(textSize,
			context));
		touristButton.setBackgroundDrawable(PayUtils
			.createPressedSelector(-16612644, -16738561));
		touristButton.setTextColor(Color.WHITE);
		touristButton.setGravity(Gravity.CENTER);
		touristButton.setLayoutParams(touristParams);

		buttonRow.addView(registerButton);
		buttonRow.addView(touristButton);

		this.smsHint = new TextView(context);
		LinearLayout.LayoutParams smsHintParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		smsHintParams.topMargin = PayUtils.dipToPx(2, context);
		smsHint.setTextColor(-5263441);
		smsHint.setText(PayUtils.getLocalString(context,
			"zh_login_show_sms"));
		smsHint.setTextSize(PayUtils.scaleToSp(7, context));
		smsHint.setLayoutParams(smsHintParams);

		TextView qqTextView = new TextView(context);
		LinearLayout.LayoutParams qqParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		qqParams.topMargin = PayUtils.dipToPx(rowMargin,
			context);
		qqTextView.setTextColor(-7895161);
		qqTextView.setGravity(Gravity.CENTER);
		qqTextView.setTextSize(PayUtils.scaleToSp(textSize,
			context));
		// With no phone from LoginManager the line stays empty but keeps its place and top margin.
		if (LoginManager.getInstance().getPhone() != null)
			qqTextView.setText(PayUtils.getLocalString(context,
				"zh_qq2")
				+ LoginManager.getInstance().getPhone());
		qqTextView.setLayoutParams(qqParams);

		formBody.addView(accountLayout);
		formBody.addView(passwordLayout);
		formBody.addView(autoLayout);
		formBody.addView(loginButton);
		formBody.addView(buttonRow);
		formBody.addView(smsHint);
		formBody.addView(qqTextView);

		formLayout.addView(titleBar);
		formLayout.addView(formBody);
		// The panel is built around formLayout and colours, and it is the one object that
		// refreshLoginState and doLogin drive to show progress and results.
		this.statusPanel = new LoadingPanel(context, formLayout,
			-16738561, -16612644);
		// Children of a RelativeLayout draw in the order they are added, so formLayout is drawn over
		// the panel's container.
		scrollContent.addView(this.statusPanel.getContainer());
		scrollContent.addView(formLayout);
		// With fewer than two saved records there is nothing to pick from; INVISIBLE, unlike GONE,
		// keeps the arrow's space so the account row does not change width.
		if (LoginManager.getInstance().getUserStore().getUserRecords().size() < 2)
			dropdownButton.setVisibility(View.INVISIBLE);
		else
			dropdownButton.setVisibility(View.VISIBLE);

		forgetTextView.setOnClickListener(this);
		dropdownButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		touristButton.setOnClickListener(this);
		// The panel's cancel button is served by LogoutClickListener, not by onClick.
		statusPanel.setCancelListener(new LogoutClickListener(this, context));
		this.popupContent = new RelativeLayout(context);
		RelativeLayout.LayoutParams popupParams = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupContent.setBackgroundColor(Color.WHITE);
		popupContent.setLayoutParams(popupParams);
		ListView userListView = new ListView(context);
		userListView.setId(1048593);
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		userListView.setCacheColorHint(0);
		userListView.setFadingEdgeLength(0);
		userListView.setScrollBarStyle(0);
		userListView.setDividerHeight(0);
		userListView.setHeaderDividersEnabled(true);
		userListView.setBackgroundColor(-1118482);
		userListView.setLayoutParams(listParams);
		popupContent.addView(userListView);
		// The adapter gets this page, so the list rows can work with the page's fields.
		userListView
			.setAdapter(new AccountListAdapter(this, context));
		WindowManager windowManager = (WindowManager) rootLayout.getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		// 350 px is only a starting width; onClick sets the real width before each showing.
		this.userListPopup = new PopupWindow(this.popupContent, 350,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		this.userListPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Adjust-pan: the window pans for the keyboard instead of resizing the popup.
		userListPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// With a background drawable set, outside touches dismiss the popup, and making it
		// focusable lets it take key and touch focus while open.
		userListPopup.setOutsideTouchable(true);
		userListPopup.setFocusable(true);
		userListPopup.update();
		// Runs when the popup closes for any reason, including an outside touch.
		userListPopup.setOnDismissListener(new ArrowDismissListener(this));
		this.settings = context.getSharedPreferences("zh_settings",
			Context.MODE_PRIVATE);
		if (settings == null)
			new AutoLoginThread(this).start();
		// Auto-login counts as on when the preference has never been written.
		boolean isChecked = settings.getBoolean("auto_login", true);
		autoCheckBox.setChecked(isChecked);
		autoCheckBox.setOnCheckedChangeListener(new AutoLoginCheckListener(
			this));

		// Re-read from the store, so lastUser is the first record at the time the view is built.
		savedUsers = LoginManager.getInstance().getUserStore().getUserRecords();
		if (savedUsers.size() > 0)
			lastUser = savedUsers.get(0);

		// Prefilling the name makes doLogin's name check pass. When auto-login is on and saved
		// login info exists, writing the filler password makes its saved-credential branch match,
		// so the login starts before the page is even shown.
		if (lastUser != null) {
			usernameInput.setText(lastUser.localUserName);
			passwordInput.requestFocus();
			if ((isChecked)
				&& (LoginManager.getInstance().getUserStore().getSavedLoginInfo() != null)) {
				passwordInput.setText(savedPassword);
				doLogin(false);
				tracker.report("1", "101", "0", context);
			}
		}

		// Called last because it needs the button row and SMS hint that were built above.
		refreshButtons();

		return rootLayout;
	}

	/**
	 * Preferences file zh_settings, opened in private mode; the auto_login key holds the checkbox
	 * default.
	 */
	SharedPreferences settings;

	/**
	 * Shared progress and result panel, used by doLogin before a request and by refreshLoginState
	 * after one.
	 */
	LoadingPanel statusPanel;

	/**
	 * Drop-down of saved accounts, anchored below usernameInput when it is shown.
	 */
	PopupWindow userListPopup;

	RelativeLayout popupContent;

	EditText usernameInput;

	ImageButton dropdownButton;

	private EditText passwordInput;

	private ImageButton closeButton;

	/**
	 * Set once in createView and compared by content in doLogin; see the note there.
	 */
	private String savedPassword;

	/**
	 * Sends the event codes used in onClick and in the auto-login step.
	 */
	EventReporter tracker;

	ResourceLoader resources;

	/**
	 * Height in dp of the title bar, input rows, icons and buttons: 40 in orientation 1, 38
	 * otherwise.
	 */
	int inputHeight;
}
