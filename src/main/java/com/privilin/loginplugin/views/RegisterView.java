/*
 * Provides the account registration page. It has a code-built form with user name and password
 * fields, a show-password check box and a register button, a title bar with back and close
 * buttons, and a LoadingPanel for progress and errors. register validates the input through
 * PayUtils and passes the credentials to the shared RegisterProtocol task from LoginManager. The
 * page listens to that task, and each task callback posts an empty message to its handler rather
 * than updating views directly. refreshStatus maps the task's status onto the panel; on success it
 * detaches from the task and replaces this page with a SecurityLevelView. While the task is
 * running, dismiss skips the base dismissal.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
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

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.protocols.RegisterProtocol;
import com.privilin.loginplugin.resources.ResourceLoader;
import com.privilin.loginplugin.views.page.Page;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;

public final class RegisterView extends Page implements TaskListener
{
	/**
	 * These fields are package-private so PasswordVisibilityListener, RegisterCancelListener and
	 * RegisterClickListener can reach them directly. All of these views are created in createView.
	 */
	EditText userNameField, passwordField;
	/**
	 * Set by register only after validation passes, and used by refreshStatus in the running and
	 * failure messages. It holds the last name submitted, which may differ from what the field
	 * shows now.
	 */
	String userName;
	LoadingPanel statusPanel;
	ImageButton closeButton,backButton;
	/**
	 * The shared protocol from LoginManager. This page adds itself as a listener in the
	 * constructor and removes itself either on success in refreshStatus or in onDestroy.
	 */
	RegisterProtocol registerTask;
	/**
	 * Receives the empty messages posted by the task callbacks below.
	 */
	private Handler handler = new TimerHandler(this);

	public RegisterView(PageNavigator nav, Context con)
	{
		super(nav, con);
		registerTask = LoginManager.getInstance().getRegisterProtocol();
		registerTask.addListener(this);
	}

	// Validates the entered account and starts the registration
	final void register()
	{
		String userName = userNameField.getText().toString();
		String password = passwordField.getText().toString();

		// validateRegister returns a list whose element 0 is a Boolean verdict and element 1 the
		// rejection text shown in a toast. A null or empty list makes register do nothing. The
		// single password field is passed as both the password and its confirmation.
		@SuppressWarnings("unchecked")
		ArrayList<Object> result = PayUtils.validateRegister(context,userName,password,password);

		if (result != null && result.size() > 0)
		{
			if ((Boolean) result.get(0))
			{
				// The order matters here. userName is stored before the task starts, and
				// refreshStatus runs right away, so the panel shows the running message for this
				// name without waiting for a callback.
				PayUtils.hideKeyboard(contentView);
				this.userName = userName;
				registerTask.register(userName, password);
				refreshStatus();
			} else
			{
				Toast.makeText(context, result.get(1).toString(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// Updates the status panel from the state of the registration task
	final void refreshStatus()
	{
		// The status is read once, so every branch below tests the same value.
		final AsyncTask.EStatus status = registerTask.getStatus();

		// The close button is made visible on every refresh, whatever the status.
		closeButton.setVisibility(View.VISIBLE);

		if (status == AsyncTask.EStatus.Stop)
		{
			statusPanel.setLoading(false);
			statusPanel.setCancelEnabled(true);

		} else if (status == AsyncTask.EStatus.Running)
		{
			// While the task runs, cancel is disabled and the message is the localized running
			// notice with the name appended. For userName alice, the text is the notice followed
			// by alice.
			statusPanel.setLoading(true);
			statusPanel.setCancelEnabled(false);
			statusPanel.setMessage(PayUtils.getLocalString(context,"zh_regist_notice_registing") + userName);
			statusPanel.setCancelText(PayUtils.getLocalString(context,"zh_regist_btnNotice"));
		} else if (status == AsyncTask.EStatus.OptSuccess)
		{
			// On success the page unsubscribes before calling stop, so the listener list no longer
			// holds this page when stop runs. The page is then swapped for a SecurityLevelView in
			// the same stack.
			statusPanel.setLoading(true);
			statusPanel.setProgressVisible(true);
			statusPanel.setCancelEnabled(true);

			registerTask.removeListener(this);
			registerTask.stop();

			SecurityLevelView screen = new SecurityLevelView(this.stack,context);
			this.stack.replace(RegisterView.this, screen);

		} else
		{
			// Any status other than Stop, Running or OptSuccess is handled as a failure: loading
			// and progress are turned off, and cancel is enabled and relabelled. getResult() must
			// be non-null here, because its message is read without a check.
			statusPanel.setLoading(false);
			statusPanel.setProgressVisible(false);
			statusPanel.setCancelEnabled(true);
			statusPanel.setCancelText(PayUtils.getLocalString(context,"zh_regist_cancle"));
			// A null or empty message falls back to the generic failure text. Otherwise the text
			// is userName, then the failure prefix, then the message.
			String message = registerTask.getResult().message;
			if (message == null || message.length() == 0)
			{
				statusPanel.setMessage(userName + PayUtils.getLocalString(context,"zh_regist_failed"));
				Toast.makeText(context, userName + PayUtils.getLocalString(context,"zh_regist_failed"),
						Toast.LENGTH_LONG).show();
			} else
			{

				// For userName bob and the message timeout, both the panel and the long toast read
				// bob, then the localized error prefix, then timeout.
				statusPanel.setMessage(userName + PayUtils.getLocalString(context,"zh_regist_failederr") + message);

				Toast.makeText(context,
						userName + PayUtils.getLocalString(context,"zh_regist_failederr") + message,
						Toast.LENGTH_LONG).show();
			}
			
		}

	}
	@SuppressWarnings("deprecation")
	@Override
	protected final View createView(PageNavigator nav, Context con)
	{  
		// Drawables below are loaded from this loader by file name.
		final ResourceLoader resources = ResourceLoader.getInstance(con);
		RelativeLayout.LayoutParams rootParams = null;
		RelativeLayout.LayoutParams relativeParams = null;
		LinearLayout.LayoutParams linearParams = null;
		rootParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout rootLayout = new RelativeLayout(con);
		rootLayout.setPadding(PayUtils.dipToPx(10, con), PayUtils.dipToPx(10, con), PayUtils.dipToPx(10, con),
				PayUtils.dipToPx(10, con));
		rootLayout.setLayoutParams(rootParams);

		{

			// When LoginManager.orientation equals 1 the card is full width. Any other value fixes
			// its width at 390 dp.
			if(LoginManager.orientation == 1)
			{
				relativeParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
			}else{
				relativeParams = new RelativeLayout.LayoutParams(
						PayUtils.dipToPx(390, con),
						RelativeLayout.LayoutParams.WRAP_CONTENT);
			}
			
			// The card is centered in the padded root. The 25 dp bottom margin and the 25 dp
			// bottom padding leave space below the form.
			relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			relativeParams.bottomMargin = PayUtils.dipToPx(25, con);
			ScrollView scrollView = new ScrollView(con);
			scrollView.setLayoutParams(relativeParams);
			scrollView.setVerticalScrollBarEnabled(false);
			scrollView.setHorizontalScrollBarEnabled(false);
			scrollView.setBackgroundDrawable(PayUtils
					.createRoundRectShapeDrawable(0xFFFFFFFF, Paint.Style.FILL));
			scrollView.setPadding(0, 0, 0, PayUtils.dipToPx(25, con));
			rootLayout.addView(scrollView);

			{
				FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

				// A ScrollView can hold only one direct child, so scrollParent wraps both the
				// loading panel's container and the form layout.
				RelativeLayout scrollParent = new RelativeLayout(con);
				scrollParent.setLayoutParams(frameParams);
				// gravity is set after setLayoutParams, but on the same params object, which
				// relative also reuses just below.
				frameParams.gravity = Gravity.CENTER;
				scrollView.addView(scrollParent);

				RelativeLayout relative = new RelativeLayout(con);
				relative.setLayoutParams(frameParams);

				{
					RelativeLayout title = null;
					relativeParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							PayUtils.dipToPx(40, con));
					relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					relativeParams.leftMargin =PayUtils.dipToPx(2, con);
					relativeParams.rightMargin = PayUtils.dipToPx(2, con);
					relativeParams.topMargin =PayUtils.dipToPx(2, con);
					relativeParams.bottomMargin = PayUtils.dipToPx(10, con);
					title = new RelativeLayout(con);
					// The form's BELOW rule points at this id, so the two must change together.
					title.setId(0x00100114);
					title.setBackgroundDrawable(PayUtils
							.createTopRoundShapeDrawable(Paint.Style.FILL));
					title.setLayoutParams(relativeParams);

					{
						ImageButton backButton = null;
						relativeParams = new RelativeLayout.LayoutParams(
								PayUtils.dipToPx(30, con),
								PayUtils.dipToPx(30, con));
						relativeParams.leftMargin = PayUtils.dipToPx(15, con);
						relativeParams
								.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);

						backButton = this.backButton = new ImageButton(con);
						// The back, close and register button ids are the values
						// RegisterClickListener.onClick compares against. An id changed here must
						// be changed there too.
						backButton.setId(0x00100110);
						// The background is transparent, so only the normal/pressed image selector
						// is drawn.
						backButton.setBackgroundColor(0x00000000);
						backButton.setPadding(PayUtils.dipToPx(2, con),PayUtils
								.dipToPx(2, con), PayUtils.dipToPx(2, con),
								PayUtils.dipToPx(2, con));
						backButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
						backButton.setImageDrawable(PayUtils
								.createPressedFocusSelector(
										resources.getDrawable("zh_back_normal.png"),
										resources.getDrawable("zh_back_press.png"),
										null));
						backButton.setLayoutParams(relativeParams);

						ImageButton closeButton = null;
						relativeParams = new RelativeLayout.LayoutParams(
								PayUtils.dipToPx(30, con),
								PayUtils.dipToPx(30, con));
						relativeParams.rightMargin = PayUtils.dipToPx(15, con);
						relativeParams
								.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);

						closeButton = this.closeButton = new ImageButton(con);
						closeButton.setId(0x00100111);
						closeButton.setBackgroundColor(0x00000000);
						closeButton.setPadding(PayUtils.dipToPx(2, con),PayUtils
								.dipToPx(2, con), PayUtils.dipToPx(2, con),
								PayUtils.dipToPx(2, con));
						closeButton
								.setScaleType(ImageView.ScaleType.FIT_CENTER);
						closeButton.setImageDrawable(PayUtils
								.createPressedFocusSelector(
										resources.getDrawable("zh_close_normal.png"),
										resources.getDrawable("zh_close_press.png"),
										null));
						closeButton.setLayoutParams(relativeParams);

						TextView title_text = null;
						relativeParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						title_text = new TextView(con);
						title_text.setId(0x00100001);
						title_text.setTextColor(0xFFFFFFFF);
						title_text.setTextSize(PayUtils.scaleToSp(11, con));
						title_text.setText(PayUtils.getLocalString(con,"zh_regist_welcome"));
						title_text.setLayoutParams(relativeParams);

						title.addView(backButton);
						title.addView(closeButton);
						title.addView(title_text);
					}

					LinearLayout form = null;
					ZHCustomCheckBox showPasswordBox = null;
					Button btnReg = null;
					relativeParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					relativeParams.leftMargin = PayUtils.dipToPx(30, con);
					relativeParams.rightMargin = PayUtils.dipToPx(30, con);
					relativeParams.addRule(RelativeLayout.BELOW, 0x00100114);
					relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					form = new LinearLayout(con);
					form.setGravity(Gravity.CENTER);
					form.setOrientation(LinearLayout.VERTICAL);
					form.setLayoutParams(relativeParams);
					{
						LinearLayout userNameRow = null;
						linearParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						userNameRow = new LinearLayout(con);
						userNameRow.setGravity(Gravity.CENTER);
						userNameRow.setOrientation(LinearLayout.HORIZONTAL);
						userNameRow.setLayoutParams(linearParams);

						{

							ImageView image = null;
							linearParams = new LinearLayout.LayoutParams(
									PayUtils.dipToPx(40, con),
									PayUtils.dipToPx(40, con));
							image = new ImageView(con);
							image.setImageDrawable(resources.getDrawable("zh_iv_username.png"));
							image.setLayoutParams(linearParams);

							EditText text = null;
							linearParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									PayUtils.dipToPx(40, con));
							// Weight 1 lets the field take the row's remaining width beside the 40
							// dp icon.
							linearParams.weight = 1.0f;
							text = this.userNameField = new EditText(con);
							text.setId(0x00100103);
							text.setPadding(PayUtils.dipToPx(10, con),0,
									PayUtils.dipToPx(10, con), 0);
							text.setGravity(Gravity.LEFT);
							text.setGravity(Gravity.CENTER_VERTICAL);
							text.setSingleLine(true);
							text.setTextSize(PayUtils.scaleToSp(9, con));
							text.setTextColor(0xFF5A5A5A);
							text.setBackgroundColor(0xFFFFFFFF);
							text.setCursorVisible(true);
							text.setHint(PayUtils.getLocalString(con, "zh_regist_userName_hint"));
							text.setBackgroundColor(0xFFEEEEEE);
							text.setHintTextColor(0xFF878787);
							text.setLayoutParams(linearParams);

							userNameRow.addView(image);
							userNameRow.addView(text);
						}

						LinearLayout passwordRow = null;
						linearParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						linearParams.topMargin = PayUtils.dipToPx(10, con);
						passwordRow = new LinearLayout(con);
						passwordRow.setGravity(Gravity.CENTER);
						passwordRow.setOrientation(LinearLayout.HORIZONTAL);
						passwordRow.setLayoutParams(linearParams);
						{
							LinearLayout.LayoutParams params = null;

							ImageView image = null;
							linearParams = new LinearLayout.LayoutParams(
									PayUtils.dipToPx(40, con),
									PayUtils.dipToPx(40, con));
							image = new ImageView(con);
							image.setImageDrawable(resources.getDrawable("zh_iv_pwd.png"));
							image.setLayoutParams(linearParams);

							EditText text = null;
							params= new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									PayUtils.dipToPx(40, con));
							params.weight = 1.0f;
							text = passwordField = new EditText(con);
							text.setId(0x00100104);
							text.setPadding(PayUtils.dipToPx(10, con),0,
									PayUtils.dipToPx(10, con), 0);
							text.setGravity(Gravity.LEFT);
							text.setGravity(Gravity.CENTER_VERTICAL);
							text.setSingleLine(true);
							text.setTextSize(PayUtils.scaleToSp(9, con));
							text.setTextColor(0xFF5A5A5A);
							text.setBackgroundColor(0xFFEEEEEE);
							text.setCursorVisible(true);
							// The field starts as plain text, which matches the check box being
							// set checked at the end of createView.
							text.setInputType(InputType.TYPE_CLASS_TEXT);
							text.setHint(PayUtils.getLocalString(con, "zh_regist_pwd_hint"));
							text.setHintTextColor(0xFF878787);
							// shares the layout params of the user name field
							text.setLayoutParams(userNameField.getLayoutParams());

							passwordRow.addView(image);
							passwordRow.addView(text);
						}

						linearParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						linearParams.topMargin = PayUtils.dipToPx(10, con);
						showPasswordBox = new ZHCustomCheckBox(con);
						showPasswordBox.setButtonDrawable(PayUtils.createCheckableSelector(
								resources.getDrawable("zh_checkbox_uncheck.png"),
								resources.getDrawable("zh_checkbox_checked.png")));
						showPasswordBox.setTextColor(0xFF5A5A5A);
						showPasswordBox.setTextSize(PayUtils.scaleToSp(9, con));
						showPasswordBox.setGravity(Gravity.LEFT);
						showPasswordBox.setGravity(Gravity.CENTER_VERTICAL);
						showPasswordBox.setText(PayUtils.getLocalString(con, "zh_regist_show_pwd"));
						showPasswordBox.setLayoutParams(linearParams);


						ImageView image = null;
						linearParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								PayUtils.dipToPx(1, con));
						linearParams.topMargin = PayUtils.dipToPx(10, con);
						linearParams.bottomMargin = PayUtils.dipToPx(10, con);
						image = new ImageView(con);
						image.setBackgroundColor(0xFFDBDBDB);
						image.setLayoutParams(linearParams);

						linearParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								PayUtils.dipToPx(40, con));
						btnReg = new Button(con);
						btnReg.setId(0x00100109);
						btnReg.setTextSize(PayUtils.scaleToSp(9, con));
						btnReg.setBackgroundDrawable(PayUtils
								.createPressedSelector(0xFF0282DC, 0xFF0096FF));
						btnReg.setTextColor(0xFFFFFFFF);
						btnReg.setText(PayUtils.getLocalString(con,"zh_regist_regist"));
						btnReg.setLayoutParams(linearParams);

						TextView phoneHint = null;
						linearParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						linearParams.topMargin = PayUtils.dipToPx(10, con);
						phoneHint = new TextView(con);
						phoneHint.setTextColor(0xFF878787);
						phoneHint.setGravity(Gravity.CENTER);
						phoneHint.setTextSize(PayUtils.scaleToSp(9, con));
						// If LoginManager has no phone number, the hint view is still added but
						// gets no text.
						if(LoginManager.getInstance().getPhone() != null){
							phoneHint.setText(PayUtils.getLocalString(con, "zh_qq2") + LoginManager.getInstance().getPhone() );
						}
						phoneHint.setLayoutParams(linearParams);

						// The order of these adds gives the form's top-to-bottom order.
						form.addView(userNameRow);
						form.addView(passwordRow);
						form.addView(showPasswordBox);
						form.addView(image);
						form.addView(btnReg);
						form.addView(phoneHint);

					}

					relative.addView(title);
					relative.addView(form);
					// The panel's container is added to scrollParent before relative, so relative
					// is drawn on top of it in that RelativeLayout.
					statusPanel = new LoadingPanel(con, relative, 0xFF0096FF,
							0xFF0282DC);
					scrollParent.addView(statusPanel.getContainer());
					scrollParent.addView(relative);

					// One listener serves all three buttons and tells them apart by view id.
					final RegisterClickListener listener = new RegisterClickListener(this,nav);
					btnReg.setOnClickListener(listener);
					backButton.setOnClickListener(listener);
					closeButton.setOnClickListener(listener);
					statusPanel
							.setCancelListener(new RegisterCancelListener(this));
					// setChecked runs before the listener is attached, so this initial state does
					// not invoke PasswordVisibilityListener and the field keeps its plain input
					// type.
					showPasswordBox.setChecked(true);
					showPasswordBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
				}
			}

		}

		return rootLayout;

	}

	/**
	 * While the registration task is running, this returns true without calling Page.dismiss.
	 * Otherwise the base class decides.
	 */
	@Override
	public final boolean dismiss()
	{
		if(registerTask.isRunning()){
			return true;
		}else{
			return super.dismiss();
		}
		
	}

	/**
	 * All three task callbacks post the same empty message, with what set to 0, to handler instead
	 * of updating the views inside the callback.
	 */
	@Override
	public final void onResult(AsyncTask task, TaskResult result)
	{
		handler.sendEmptyMessage(0);
	}

	@Override
	public final void onStart()
	{
		handler.sendEmptyMessage(0);
	}

	@Override
	public final void onStop()
	{
		handler.sendEmptyMessage(0);
	}

	@Override
	protected final void onDestroy()
	{
		// Unsubscribes from the shared task so it holds no reference to this destroyed page.
		if (registerTask != null)
		{
			registerTask.removeListener(this);
		}
	}

	@Override
	public final void onResume()
	{
		// The task status is read again on each resume, so the panel reflects any change made
		// while the page was not in front.
		super.onResume();
		refreshStatus();
	}

}
