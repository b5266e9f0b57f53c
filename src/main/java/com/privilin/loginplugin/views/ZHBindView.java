/*
 * Shows a form that binds an email address or phone number to the signed-in account, or resets a
 * password, depending on the BindViewType passed in as page data. createView builds the whole
 * layout in code and sends clicks from the close, get-code and submit buttons to onClick. onClick
 * checks the input and then sends a SendCodeRequest, BindRequest or ForgotPwdRequest, with this
 * page as the listener for the result. The callbacks either restore the buttons and show the
 * server's message, or close the page and update the user held by LoginManager. The secureLevel
 * read while building decides whether the password fields are shown and whether the typed account
 * becomes the local user name.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.request.BindRequest;
import com.privilin.loginplugin.request.ForgotPwdRequest;
import com.privilin.loginplugin.request.SendCodeRequest;
import com.privilin.loginplugin.callback.OnPasswordForgotListener;
import com.privilin.loginplugin.callback.OnSafeUpListener;
import com.privilin.loginplugin.callback.OnSendCodeListener;
import com.privilin.loginplugin.resources.ResourceLoader;
import com.privilin.payPlugin.PayUtils;
import com.privilin.loginplugin.views.page.Page;
import com.privilin.loginplugin.views.page.PageNavigator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ZHBindView extends Page implements View.OnClickListener,
		OnPasswordForgotListener, OnSafeUpListener, OnSendCodeListener {

	private EditText accountInput;
	private EditText authCodeInput;
	private EditText passwordInput;
	private EditText confirmPasswordInput;
	private ImageButton closeButton;
	/**
	 * The three requests are kept in fields so onDestroy can cancel whichever ones were started.
	 * Each click replaces the previous instance.
	 */
	private SendCodeRequest sendCodeRequest;
	private BindRequest bindRequest;
	private ForgotPwdRequest forgotPwdRequest;
	/**
	 * These two buttons are not private, so any code in the same package can reach them.
	 */
	Button getCodeButton;
	Button submitButton;
	private AuthCodeCountDown countDownTimer;
	/**
	 * This is passed as the stage for the confirm field. Any nonzero stage picks the "enter
	 * confirm password" message in validatePassword. Nothing in this class changes it.
	 */
	private int passwordStage = 1;
	/**
	 * This stays 0 when LoginManager has no user info. A value of 0 means the password section is
	 * shown and the typed account is saved as the local user name on success.
	 */
	private int secureLevel;

	public ZHBindView(PageNavigator navigator, Context context, Object data) {
		super(navigator, context, data);
	}

	/**
	 * This accepts null without error. Every input field gets its own InputFilterWatcher, which is
	 * built from the field it watches.
	 */
	private static void addTextWatcher(EditText input) {
		if (input == null) {
			return;
		}
		input.addTextChangedListener(new InputFilterWatcher(input));
	}

	/**
	 * Shows at most one toast and returns false when the account is empty or has the wrong shape
	 * for the page's mode. In ForgotPwd mode either an email or a phone number is accepted. For
	 * example, "abc" fails both checks and shows the phone/email message. If type is null, no
	 * branch runs and the result is true.
	 */
	private boolean validateAccount(BindViewType type, String account) {
		boolean validateFlag = true;
		if (type == BindViewType.bindEmail) {
			boolean isEmail = true;
			if (account == null || account.equals("")) {
				Toast.makeText(context, "请输入邮箱地址", Toast.LENGTH_SHORT).show();
				isEmail = false;
			} else if (!PayUtils.isValidEmail(account)) {
				Toast.makeText(context, "请输入正确的邮箱地址", Toast.LENGTH_SHORT).show();
				isEmail = false;
			}
			if (!isEmail) {
				validateFlag = false;
			}
		} else if (type == BindViewType.bindPhone) {
			boolean isPhone = true;
			if (account == null || account.equals("")) {
				Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
				isPhone = false;
			} else if (!PayUtils.isValidPhone(account)) {
				Toast.makeText(context, "请输入正确的手机号",
						Toast.LENGTH_SHORT).show();
				isPhone = false;
			}
			if (!isPhone) {
				validateFlag = false;
			}
		} else if (type == BindViewType.ForgotPwd) {
			boolean isPhone = true;
			if (account == null || account.equals("")) {
				Toast.makeText(context, "请输入手机/邮箱", Toast.LENGTH_SHORT).show();
				isPhone = false;
			} else {
				boolean isMail = PayUtils.isValidEmail(account);
				boolean isPhoneNum = PayUtils.isValidPhone(account);
				if (!isMail && !isPhoneNum) {
					Toast.makeText(context, "请输入正确的手机/邮箱", Toast.LENGTH_SHORT)
							.show();
					isPhone = false;
				}
			}
			if (!isPhone) {
				validateFlag = false;
			}
		}
		return validateFlag;
	}

	/**
	 * Stage 0 means the main password. On an empty main password the message differs: it asks the
	 * user to set a password when the current user's level is 0, and to enter one otherwise. Any
	 * nonzero stage means the confirm field. A value is accepted only if it has 6 to 16 characters
	 * and passes isLettersOrDigits. For example, "abc12" (5 characters) is rejected, and "abc123"
	 * passes the length check.
	 */
	private boolean validatePassword(String pwd, int stage) {
		boolean result = false;
		if (pwd == null || pwd.equals("")) {
			if (stage == 0) {
				if (LoginManager.getInstance().getUserInfo()!=null&&LoginManager.getInstance().getUserInfo().secureLevel == 0) {
					Toast.makeText(context, "请设置密码", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "请输入确认密码", Toast.LENGTH_SHORT).show();
			}
		} else if (pwd.length() < 6 || pwd.length() > 16
				|| !PayUtils.isLettersOrDigits(pwd)) {
			CustomToast.makeText(context, "请输入6-16位字母或数字", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Builds this tree: bindPanel, then a 290dp-wide centred ScrollView, then contentPanel, which
	 * holds the loading container and bingPanel. bingPanel stacks the title, the account/code
	 * panel, the password section and the submit button, using RELATIVE BELOW rules on fixed view
	 * ids.
	 */
	@Override
	protected final View createView(PageNavigator navigator, Context context) {

		// The countdown must exist before any request can finish, because onSendCodeSuccess starts
		// it.
		countDownTimer = new AuthCodeCountDown(this);

		ResourceLoader loader = ResourceLoader.getInstance(context);

		ViewGroup bindPanel = new RelativeLayout(context);
		RelativeLayout.LayoutParams bindPanelParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		bindPanel.setPadding(PayUtils.dip2px(10, context),
				PayUtils.dip2px(10, context), PayUtils
						.dip2px(10, context), PayUtils.dip2px(10, context));
		bindPanel.setLayoutParams(bindPanelParams);

		ScrollView scrollView = new ScrollView(context);
		RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
				PayUtils.dip2px(290, context),
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		scrollParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		scrollView.setLayoutParams(scrollParams);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setBackgroundDrawable(PayUtils
				.createRoundRectShapeDrawable(Color.WHITE, Paint.Style.FILL));
		bindPanel.addView(scrollView);

		RelativeLayout contentPanel = new RelativeLayout(context);
		contentPanel
				.setLayoutParams(new FrameLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		scrollView.addView(contentPanel);
		RelativeLayout bingPanel = new RelativeLayout(context);
		RelativeLayout.LayoutParams bingPanelLayoutParam = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		bingPanelLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		bingPanel.setLayoutParams(bingPanelLayoutParam);
		bingPanel.setPadding(PayUtils.dip2px(0, context),
				PayUtils.dip2px(0, context), PayUtils
						.dip2px(0, context), PayUtils.dip2px(25, context));

		// CloseButtonRow
		closeButton = new ImageButton(context);
		// onClick matches this id to recognise the close button.
		closeButton.setId(1056777);
		RelativeLayout.LayoutParams closeButtonLayoutParam = new RelativeLayout.LayoutParams(
				PayUtils.dip2px(30, context), PayUtils.dip2px(
						30, context));
		closeButtonLayoutParam.topMargin = PayUtils.dip2px(5, context);
		closeButtonLayoutParam.rightMargin = PayUtils.dip2px(5, context);
		closeButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setPadding(PayUtils.dip2px(2, context), PayUtils.dip2px(2,
				context), PayUtils.dip2px(2, context), PayUtils.dip2px(2, context));
		closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		closeButton.setImageDrawable(PayUtils.createStateDrawable(
				loader.getDrawable("zh_close_normal.png"),
				loader.getDrawable("zh_close_press.png"), null));
		closeButton.setLayoutParams(closeButtonLayoutParam);

		// TitleRow
		TextView titleView = new TextView(context);
		// The account/code panel is placed below this id.
		titleView.setId(1056769);
		RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleParam.topMargin = PayUtils.dip2px(10, context);
		titleParam.bottomMargin = PayUtils.dip2px(10, context);
		titleView.setTextColor(-10855846);
		titleView.setTextSize(PayUtils.scaleTextSize(10, context));
		titleView.setText(PayUtils.getString(context, "zh_login_title"));
		titleView.setLayoutParams(titleParam);

		// AccountAuthCodePanel
		LinearLayout accountAuthCodePanel = new LinearLayout(context);
		// The password section is placed below this id.
		accountAuthCodePanel.setId(1056771);
		RelativeLayout.LayoutParams accountAuthCodePanelLayoutParam = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		accountAuthCodePanelLayoutParam.addRule(RelativeLayout.BELOW,
				1056769);
		accountAuthCodePanelLayoutParam
				.leftMargin = PayUtils
				.dip2px(30, context);
		accountAuthCodePanelLayoutParam
				.rightMargin = PayUtils
				.dip2px(30, context);
		accountAuthCodePanel.setOrientation(LinearLayout.VERTICAL);
		accountAuthCodePanel
				.setLayoutParams(accountAuthCodePanelLayoutParam);

		// accountRow
		LinearLayout accountRow = new LinearLayout(context);
		accountRow
				.setLayoutParams(new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		// All four input fields share one LayoutParams instance: 32dp high, 10dp top margin,
		// weight 1. Changing it changes all of them. In the account row the weight lets the input
		// fill the width left beside the 75dp get-code button.
		int valueForAccountCodePanle = PayUtils
				.dip2px(32, context);
		// accountRowLayoutParam
		LinearLayout.LayoutParams accountCodePanelLayoutParam = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				valueForAccountCodePanle);
		accountCodePanelLayoutParam.weight = 1;
		accountCodePanelLayoutParam.topMargin = PayUtils
				.dip2px(10, context);
		accountInput = new EditText(context);
		accountInput.setGravity(Gravity.LEFT);
		accountInput.setGravity(Gravity.CENTER_VERTICAL);
		accountInput.setSingleLine(true);
		accountInput.setTextSize(PayUtils.scaleTextSize(8, context));
		accountInput.setTextColor(-10855846);
		accountInput.setBackgroundDrawable(PayUtils.createStateDrawable(PayUtils
				.createOutlineDrawable(-10855846, Paint.Style.STROKE, 3), null, PayUtils
				.createOutlineDrawable(-16612644, Paint.Style.STROKE, 3)));
		accountInput.setPadding(PayUtils.dip2px(5, context), PayUtils.dip2px(0, context), PayUtils
				.dip2px(5, context), PayUtils.dip2px(0, context));
		accountInput.setLayoutParams(accountCodePanelLayoutParam);
		addTextWatcher(accountInput);

		getCodeButton = new Button(context);
		// onClick matches this id to start sending a code.
		getCodeButton.setId(1056770);
		LinearLayout.LayoutParams getCodeButtonLayoutParam = new LinearLayout.LayoutParams(
				PayUtils.dip2px(75, context),
				PayUtils.dip2px(32, context));
		getCodeButtonLayoutParam.leftMargin = PayUtils.dip2px(10, context);
		getCodeButtonLayoutParam.topMargin = PayUtils.dip2px(10, context);
		getCodeButton.setBackgroundDrawable(PayUtils.createButtonDrawable(
				-16612644, -16738561));
		getCodeButton.setTextColor(Color.WHITE);
		getCodeButton.setTextSize(PayUtils.scaleTextSize(8, context));
		getCodeButton.setGravity(Gravity.CENTER);
		// The "processing" label set in onClick is replaced by the "again" string in both failure
		// callbacks.
		getCodeButton.setText(PayUtils.getString(context, "zh_bind_getAuthCode"));

		getCodeButton.setLayoutParams(getCodeButtonLayoutParam);

		accountRow.addView(accountInput);
		accountRow.addView(getCodeButton);
		accountAuthCodePanel.addView(accountRow);

		// authCodeRow
		authCodeInput = new EditText(context);
		authCodeInput.setGravity(Gravity.LEFT);
		authCodeInput.setGravity(Gravity.CENTER_VERTICAL);
		authCodeInput.setSingleLine(true);
		authCodeInput.setTextSize(PayUtils.scaleTextSize(8, context));
		authCodeInput.setTextColor(-10855846);
		authCodeInput.setBackgroundDrawable(PayUtils.createStateDrawable(PayUtils
				.createOutlineDrawable(-10855846, Paint.Style.STROKE, 3), null, PayUtils
				.createOutlineDrawable(-16612644, Paint.Style.STROKE, 3)));
		authCodeInput.setPadding(PayUtils.dip2px(5, context), 0, PayUtils
				.dip2px(5, context), 0);
		authCodeInput.setLayoutParams(accountCodePanelLayoutParam);
		addTextWatcher(authCodeInput);
		accountAuthCodePanel.addView(authCodeInput);

		// for set password stage2
		LinearLayout password_stage_2 = new LinearLayout(context);
		// The submit button is placed below this id, so hiding this section (GONE) moves the
		// button up under the code field.
		password_stage_2.setId(1056773);
		RelativeLayout.LayoutParams password_stage_2_ll = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		password_stage_2_ll.addRule(RelativeLayout.BELOW, 1056771);
		password_stage_2_ll
				.leftMargin = PayUtils
				.dip2px(30, context);
		password_stage_2_ll
				.rightMargin = PayUtils
				.dip2px(30, context);
		password_stage_2.setOrientation(LinearLayout.VERTICAL);
		password_stage_2.setLayoutParams(password_stage_2_ll);
		ImageView image = new ImageView(context);
		LinearLayout.LayoutParams ll_line = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				PayUtils.dip2px(6, context));
		ll_line.topMargin = PayUtils.dip2px(10, context);
		image.setLayoutParams(ll_line);
		image.setBackgroundDrawable(loader.getDrawable("zh_regist_line.png"));
		password_stage_2.addView(image);

		TextView setPwd_title = new TextView(context);
		LinearLayout.LayoutParams ll_set_pwd_title_param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_set_pwd_title_param.topMargin = PayUtils.dip2px(10, context);
		setPwd_title.setLayoutParams(ll_set_pwd_title_param);
		setPwd_title.setTextColor(-10855846);
		setPwd_title.setTextSize(PayUtils.scaleTextSize(8, context));
		setPwd_title.setText(PayUtils.getString(context, "zh_set_pwd"));
		setPwd_title.setLayoutParams(ll_set_pwd_title_param);

		passwordInput = new EditText(context);
		passwordInput.setGravity(Gravity.LEFT);
		passwordInput.setGravity(Gravity.CENTER_VERTICAL);
		passwordInput.setSingleLine(true);
		passwordInput.setTextSize(PayUtils.scaleTextSize(8, context));
		passwordInput.setTextColor(-10855846);
		// Combining TYPE_CLASS_TEXT with the password variation masks what is typed in this field
		// and in the confirm field.
		passwordInput
				.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.setBackgroundDrawable(PayUtils.createStateDrawable(PayUtils
				.createOutlineDrawable(-10855846, Paint.Style.STROKE, 3), null, PayUtils
				.createOutlineDrawable(-16612644, Paint.Style.STROKE, 3)));
		passwordInput.setHint(PayUtils.getString(context, "zh_bind_setPPwd"));
		passwordInput.setPadding(PayUtils.dip2px(5, context), 0, PayUtils
				.dip2px(5, context), 0);
		passwordInput
				.setLayoutParams(accountCodePanelLayoutParam);
		addTextWatcher(passwordInput);
		confirmPasswordInput = new EditText(context);
		confirmPasswordInput.setGravity(Gravity.LEFT);
		confirmPasswordInput.setGravity(Gravity.CENTER_VERTICAL);
		confirmPasswordInput.setSingleLine(true);
		confirmPasswordInput.setTextSize(PayUtils.scaleTextSize(8, context));
		confirmPasswordInput.setTextColor(-10855846);
		confirmPasswordInput
				.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		confirmPasswordInput.setBackgroundDrawable(PayUtils.createStateDrawable(PayUtils
				.createOutlineDrawable(-10855846, Paint.Style.STROKE, 3), null, PayUtils
				.createOutlineDrawable(-16612644, Paint.Style.STROKE, 3)));
		confirmPasswordInput.setHint(PayUtils.getString(context,
				"zh_bind_setPwd_again"));
		confirmPasswordInput.setPadding(PayUtils.dip2px(5, context), 0,
				PayUtils.dip2px(5, context), 0);
		confirmPasswordInput
				.setLayoutParams(accountCodePanelLayoutParam);
		addTextWatcher(confirmPasswordInput);
		password_stage_2.addView(setPwd_title);
		password_stage_2.addView(passwordInput);
		password_stage_2.addView(confirmPasswordInput);

		// submit button
		submitButton = new Button(context);
		// onClick matches this id to submit the form.
		submitButton.setId(1056772);
		RelativeLayout.LayoutParams bindButtonLayoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				PayUtils.dip2px(32, context));
		bindButtonLayoutParam.addRule(RelativeLayout.BELOW,
				1056773);
		bindButtonLayoutParam
				.leftMargin = PayUtils
				.dip2px(30, context);
		bindButtonLayoutParam
				.rightMargin = PayUtils
				.dip2px(30, context);
		bindButtonLayoutParam.topMargin = PayUtils.dip2px(10, context);
		submitButton.setTextSize(PayUtils.scaleTextSize(8, context));
		submitButton.setBackgroundDrawable(PayUtils.createButtonDrawable(-16612644,
				-16738561));
		submitButton.setTextColor(-1);
		submitButton.setGravity(Gravity.CENTER);
		// This label is only a default. The type switch at the end of createView replaces it for
		// each of the three modes.
		submitButton.setText(PayUtils.getString(context, "zh_bind_bindEmail"));

		submitButton.setLayoutParams(bindButtonLayoutParam);

		bingPanel.addView(closeButton);
		bingPanel.addView(titleView);
		bingPanel.addView(accountAuthCodePanel);
		bingPanel.addView(password_stage_2);

		bingPanel.addView(submitButton);
		// The loading container is added to contentPanel before bingPanel, so bingPanel is drawn
		// on top of it.
		LoadingPanel loadingPanel = new LoadingPanel(context, bingPanel,
				-16738561, -16612644);
		contentPanel.addView(loadingPanel.getContainer());
		contentPanel.addView(bingPanel);

		getCodeButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		// The page data must be a BindViewType or null. Any other object makes this cast throw.
		BindViewType type = (BindViewType) this.data;
		if (LoginManager.getInstance().getUserInfo()!=null) {
			secureLevel = LoginManager.getInstance().getUserInfo()
					.getSecureLevel();
		}
		// The password section is shown only while the user's level is 0. Binding for an account
		// that already has a higher level needs no new password.
		if (secureLevel != 0) {
			password_stage_2.setVisibility(View.GONE);
		}
		authCodeInput.setHint(PayUtils.getString(context, "zh_bind_authCode_hit"));
		if (type == BindViewType.bindEmail) {
			titleView.setText(PayUtils.getString(context,
					"zh_bind_bindEmail_title"));
			accountInput.setHint(PayUtils.getString(context,
					"zh_bind_bindEmail_account_hint"));
			submitButton.setText(PayUtils
					.getString(context, "zh_bind_bindEmail"));
		} else if (type == BindViewType.bindPhone) {
			titleView.setText(PayUtils.getString(context,
					"zh_bind_bindPhone_title"));
			accountInput.setHint(PayUtils.getString(context,
					"zh_bind_bindPhone_account_hint"));
			submitButton.setText(PayUtils
					.getString(context, "zh_bind_bindPhone"));
		} else if (type == BindViewType.ForgotPwd) {
			// Forgot-password mode always shows the password section again, whatever secureLevel
			// is, because a reset needs the new password.
			password_stage_2.setVisibility(View.VISIBLE);
			titleView
					.setText(PayUtils.getString(context, "zh_bind_bindPwd_title"));
			accountInput.setHint(PayUtils.getString(context,
					"zh_bind_bindPwd_account_hint"));
			submitButton
					.setText(PayUtils.getString(context, "zh_bind_bindPwd"));
		}
		return bindPanel;
	}

	@Override
	public final void onClick(View v) {
		// Clicks are dispatched by the ids set in createView. Disabling the close button first
		// stops a second tap from calling removeFromStack again.
		if (v.getId() == 1056777) {
			closeButton.setEnabled(false);
			removeFromStack();
		} else if (v.getId() == 1056770) {
			String account = accountInput.getText().toString();
			BindViewType type = (BindViewType) this.data;
			boolean bindFlag = validateAccount(type, account);
			if (bindFlag) {
				String uid = null;
				// Binding sends code type 1 with the signed-in user's uid. Forgot-password mode
				// sends type 2 with no uid.
				int codeType = 1;
				if (type != BindViewType.ForgotPwd) {
					uid = LoginManager.getInstance().getUserInfo()
							.getUid();
				} else {
					codeType = 2;
					uid = null;
				}
				sendCodeRequest = new SendCodeRequest(context);
				sendCodeRequest.send(this, uid, codeType, accountInput
						.getText().toString());
				// Both buttons stay disabled until onSendCodeSuccess or onSendCodeFailed runs.
				// Until then the user can neither ask for a second code nor submit.
				getCodeButton.setEnabled(false);
				getCodeButton.setText("正在获取");
				getCodeButton.setBackgroundDrawable(PayUtils.createButtonDrawable(
						-16612644, -10855846));
				submitButton.setEnabled(false);
				submitButton.setBackgroundDrawable(PayUtils.createButtonDrawable(
						-16612644, -10855846));
			}
		} else if (v.getId() == 1056772) {
			String account = accountInput.getText().toString();
			String authCode = authCodeInput.getText().toString();
			String password = passwordInput.getText().toString();
			String confirmPassword = confirmPasswordInput.getText()
					.toString();
			// The checks run in this order: account, then code, then passwords. Each one returns
			// early, so only the first problem found produces a toast.
			boolean submitFlag = validateAccount((BindViewType) this.data, account);
			if (!submitFlag) {
				return;
			}
			if (authCode == null || authCode.equals("")) {
				Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			// Passwords are required when the current user's level is 0, or in forgot-password
			// mode. Otherwise both are set to null, so the bind request carries no password. For
			// example, binding a phone at level 2 sends null, null.
			if (LoginManager.getInstance().getUserInfo()!=null&&LoginManager.getInstance().getUserInfo().secureLevel == 0
					|| this.data == BindViewType.ForgotPwd) {
				// Because && stops at the first false, the confirm field is checked only after the
				// main password passes. This keeps it to one toast.
				submitFlag = validatePassword(password, 0)
						&& validatePassword(confirmPassword, passwordStage);
				if (!submitFlag) {
					return;
				}
			} else {
				password = null;
				confirmPassword = null;
			}
			// Forgot-password mode sends the new password with the account. The other modes send a
			// bind request that also includes the literal "1".
			if (this.data == BindViewType.ForgotPwd) {
				forgotPwdRequest = new ForgotPwdRequest(context);
				forgotPwdRequest.send(this, password, confirmPassword,
						authCode, account);
			} else {
				bindRequest = new BindRequest(context);
				bindRequest.send(this, password, confirmPassword, authCode,
						account, "1");
			}
		}
	}

	@Override
	protected final void onDestroy() {
		// Each request that was created is cancelled with this page as the listener. A page closed
		// mid-request does this cleanup here.
		if (sendCodeRequest != null) {
			sendCodeRequest.cancel(this);
		}
		if (bindRequest != null) {
			bindRequest.cancel(this);
		}
		if (forgotPwdRequest != null) {
			forgotPwdRequest.cancel(this);
		}
	}

	@Override
	public final void onSafeUpFailed(ZHErrorInfo errorInfo) {
		getCodeButton
				.setText(PayUtils.getString(context, "zh_bind_getAuthCode_again"));
		getCodeButton.setBackgroundDrawable(PayUtils.createButtonDrawable(
				-16612644, -16738561));
		getCodeButton.setEnabled(true);
		submitButton.setEnabled(true);
		submitButton.setBackgroundDrawable(PayUtils.createButtonDrawable(-16612644,
				-16738561));
		CustomToast.makeText(context, errorInfo.desc, Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onSafeUpSuccess(ZHUserInfo userInfo) {
		finish();
		if (this.data == BindViewType.ForgotPwd) {
			CustomToast.makeText(context, "密码修改成功", Toast.LENGTH_LONG).show();
		} else {
			CustomToast.makeText(context, "绑定成功", Toast.LENGTH_LONG).show();
			LoginManager.touristLoginEnabled = false;
		}
		// The new level is read before the local user's level is overwritten. The check below uses
		// the level taken when the page was built, since the protocol may already have written the
		// new level into that same user.
		int securelevel = userInfo.secureLevel;
		if (this.secureLevel == 0) {
			// The account the user typed becomes the local user name only when the page was opened
			// for a user whose level was 0.
			LoginManager.getInstance().getUserInfo().setLocalUserName(accountInput.getText().toString());
		}
		LoginManager.getInstance().getUserInfo().setSecureLevel(securelevel);
		// The updated user info is saved on a new background thread rather than on the UI thread.
		new Thread(new SaveUserInfoTask()).start();
	}

	@Override
	public final void onPwdForgotFailed(final ZHErrorInfo errorInfo) {
		if (data == BindViewType.ForgotPwd) {
			CustomToast.makeText(context, errorInfo.desc, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public final void onPwdForgotSuccess() {
		// The page is finished in every mode, but the success toast appears only in
		// forgot-password mode.
		finish();
		if (this.data == BindViewType.ForgotPwd) {
			CustomToast.makeText(context, "找回密码成功", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public final void onSendCodeFailed(ZHErrorInfo errorInfo) {
		getCodeButton
				.setText(PayUtils.getString(context, "zh_bind_getAuthCode_again"));
		getCodeButton.setBackgroundDrawable(PayUtils.createButtonDrawable(
				-16612644, -16738561));
		getCodeButton.setEnabled(true);
		submitButton.setEnabled(true);
		submitButton.setBackgroundDrawable(PayUtils.createButtonDrawable(-16612644,
				-16738561));
		Toast.makeText(context, errorInfo.desc, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public final void onSendCodeSuccess() {
		countDownTimer.start();
		submitButton.setEnabled(true);
		submitButton.setBackgroundDrawable(PayUtils.createButtonDrawable(-16612644,
				-16738561));
	}

	public static String stripInvalidChars(String s) {
		Pattern pattern = Pattern.compile("[^a-zA-Z0-9@_.#]");
		Matcher matcher = pattern.matcher(s);
		return matcher.replaceAll("").trim();
	}

	/**
	 * The three modes of this page. The caller picks one and passes it as the page data, and it is
	 * read back by casting data in createView and onClick.
	 */
	public enum BindViewType {

		bindPhone, bindEmail, ForgotPwd

	}

}
