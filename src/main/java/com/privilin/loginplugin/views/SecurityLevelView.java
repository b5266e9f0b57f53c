/*
 * A page offering to bind a phone number, an e-mail address or both, depending on the secure level
 * in LoginManager's user info. createView builds everything in code: a rounded grey card holding a
 * column with a title row, a hidden divider and tip, the bind buttons, and a close button at the
 * top right. This page handles all clicks itself. A bind button reports a stats event and asks the
 * PageNavigator to replace this page with a ZHBindView of the matching type, while close calls
 * hideTop. A single timestamp throttles both bind buttons.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.R;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.protocols.EventReporter;
import com.privilin.loginplugin.resources.ResourceLoader;
import com.privilin.loginplugin.views.ZHBindView.BindViewType;
import com.privilin.loginplugin.views.page.Page;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayUtils;

public final class SecurityLevelView extends Page implements View.OnClickListener {
	/**
	 * Kept as a field so onClick can disable it on close.
	 */
	private ImageView closeButton;
	/**
	 * Created in createView; onClick relies on createView having run first.
	 */
	private EventReporter statsReporter;

	public SecurityLevelView(PageNavigator stack, Context context) {
		super(stack, context);
	}

	/**
	 * No resources to release; every view is owned by the returned hierarchy.
	 */
	@Override
	protected void onDestroy() {
	}

	@Override
	protected View createView(PageNavigator stack, Context context) {

		this.statsReporter = new EventReporter(context);

		ResourceLoader loader = ResourceLoader.getInstance(context);

		RelativeLayout rootLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setPadding(PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context),
				PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context));
		rootLayout.setGravity(Gravity.CENTER);
		rootLayout.setLayoutParams(rootParams);

		RelativeLayout cardLayout = new RelativeLayout(context);
		// When LoginManager.orientation is 1 the card fills the width; any other value gives a
		// fixed 390dp card.
		RelativeLayout.LayoutParams cardParams = LoginManager.orientation == 1 ? new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT) : new RelativeLayout.LayoutParams(PayUtils.dipToPx(390, context),RelativeLayout.LayoutParams.WRAP_CONTENT);
		cardLayout.setBackgroundDrawable(PayUtils.createRoundRectShapeDrawable(0xFFe8e8e8,
				Paint.Style.FILL));
		cardLayout.setLayoutParams(cardParams);
		rootLayout.addView(cardLayout);

		LinearLayout contentColumn = new LinearLayout(context);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		contentColumn.setPadding(PayUtils.dipToPx(40, context), 0, PayUtils.dipToPx(40, context),
				PayUtils.dipToPx(20, context));
		contentColumn.setOrientation(LinearLayout.VERTICAL);
		contentColumn.setLayoutParams(contentParams);

		LinearLayout titleRow = new LinearLayout(context);
		LinearLayout.LayoutParams titleRowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		titleRowParams.topMargin = PayUtils.dipToPx(10, context);
		titleRowParams.bottomMargin = PayUtils.dipToPx(10, context);
		titleRow.setGravity(Gravity.CENTER);
		titleRow.setOrientation(LinearLayout.HORIZONTAL);
		titleRow.setLayoutParams(titleRowParams);

		ImageView securityLevel = new ImageView(context);
		LinearLayout.LayoutParams securityLevelLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		securityLevelLp.topMargin = PayUtils.dipToPx(25, context);
		securityLevelLp.bottomMargin = PayUtils.dipToPx(10, context);
		securityLevel
				.setImageDrawable(loader.getDrawable("zh_safety_icon.png"));
		// GONE, so the icon takes no room in the title row, while securityLevelTv below is
		// INVISIBLE and keeps its space.
		securityLevel.setVisibility(View.GONE);
		securityLevel.setLayoutParams(securityLevelLp);
		TextView settingText = new TextView(context);
		LinearLayout.LayoutParams settingTextlLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		settingTextlLp.bottomMargin = PayUtils.dipToPx(10, context);
		settingTextlLp.topMargin = PayUtils.dipToPx(15, context);
		settingTextlLp.leftMargin = PayUtils.dipToPx(10, context);
		settingText.setTextColor(0xFF5a5a5a);
		settingText.setTextSize(PayUtils.scaleToSp(9, context));
		settingText.setText(PayUtils.getLocalString(context, "zh_safety_title"));
		settingText.setLayoutParams(settingTextlLp);

		final TextView securityLevelTv = new TextView(context);
		LinearLayout.LayoutParams securityLevelTvLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		securityLevelTv.setTextColor(0xFFe90101);
		securityLevelTv.setTextSize(PayUtils.scaleToSp(9, context));
		securityLevelTv.getPaint().setFakeBoldText(true);
		securityLevelTv.setText(PayUtils.getLocalString(context, "zh_safety_low"));
		securityLevelTv.setLayoutParams(securityLevelTvLp);
		securityLevelTv.setVisibility(View.INVISIBLE);

		titleRow.addView(securityLevel);
		titleRow.addView(settingText);
		titleRow.addView(securityLevelTv);

		ImageView divider = new ImageView(context);
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		divider.setImageDrawable(loader.getDrawable("zh_hm_line.png"));
		divider.setLayoutParams(dividerParams);
		// INVISIBLE, so the divider still reserves its height between the title and the buttons;
		// the tip below is GONE and reserves none.
		divider.setVisibility(View.INVISIBLE);

		TextView tipForSettingTv = new TextView(context);
		LinearLayout.LayoutParams tipForSettingTvlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tipForSettingTvlp.leftMargin = PayUtils.dipToPx(10, context);
		tipForSettingTvlp.rightMargin = PayUtils.dipToPx(10, context);
		tipForSettingTv.setTextColor(0xFFafafaf);
		tipForSettingTv.setTextSize(PayUtils.scaleToSp(6, context));
		tipForSettingTv.getPaint().setFakeBoldText(true);
		tipForSettingTv.setText(PayUtils.getLocalString(context, "zh_safety_unsafe"));
		tipForSettingTv.setLayoutParams(tipForSettingTvlp);
		tipForSettingTv.setVisibility(View.GONE);

		final Button bindNowBt = new Button(context);
		// Ids from R let onClick tell the three clickable views apart.
		bindNowBt.setId(R.id.zh_security_level_bind_now_bt);
		LinearLayout.LayoutParams bindNowBtLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(42, context));
		bindNowBt.setTextSize(PayUtils.scaleToSp(9, context));
		bindNowBt.setBackgroundDrawable(PayUtils.createPressedSelector(0xFF0282dc,
				0xFF0096ff));
		bindNowBt.setTextColor(Color.WHITE);
		bindNowBt.getPaint().setFakeBoldText(true);
		bindNowBt.setGravity(Gravity.CENTER);
		bindNowBt.setText(PayUtils.getLocalString(context, "zh_safety_bindphone"));
		bindNowBt.setLayoutParams(bindNowBtLp);

		final Button bindEmailBt = new Button(context);
		bindEmailBt.setId(R.id.zh_security_level_bind_email_bt);

		LinearLayout.LayoutParams bindEmailBtLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(42, context));
		// The 10dp top margin separates this button from the phone button when both are shown; the
		// 20dp bottom margin ends the column.
		bindEmailBtLp.topMargin = PayUtils.dipToPx(10, context);
		bindEmailBtLp.bottomMargin = PayUtils.dipToPx(20, context);
		bindEmailBt.setTextSize(PayUtils.scaleToSp(9, context));
		bindEmailBt.setBackgroundDrawable(PayUtils.createPressedSelector(0xFF0282dc,
				0xFF0096ff));
		bindEmailBt.setTextColor(Color.WHITE);
		bindEmailBt.getPaint().setFakeBoldText(true);
		bindEmailBt.setGravity(Gravity.CENTER);
		bindEmailBt.setText(PayUtils.getLocalString(context, "zh_safety_bindemail"));
		bindEmailBt.setLayoutParams(bindEmailBtLp);

		contentColumn.addView(titleRow);
		contentColumn.addView(divider);
		contentColumn.addView(tipForSettingTv);

		// level 2 only offers phone binding, level 3 only e-mail binding
		if (LoginManager.getInstance().getUserInfo().secureLevel == 2) {
			contentColumn.addView(bindNowBt);
		} else if (LoginManager.getInstance().getUserInfo().secureLevel == 3) {
			contentColumn.addView(bindEmailBt);
		} else {
			// Any other level, such as 0 or 1, shows both buttons, with the phone button first.
			contentColumn.addView(bindNowBt);
			contentColumn.addView(bindEmailBt);
		}

		// An ImageButton stored in an ImageView field, so only ImageView methods are used on it.
		closeButton = new ImageButton(context);
		closeButton.setId(R.id.bind_success_close_button);
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
				PayUtils.dipToPx(30, context),
				PayUtils.dipToPx(30, context));
		closeButtonParams.topMargin = PayUtils.dipToPx(5, context);
		closeButtonParams.rightMargin = PayUtils.dipToPx(5, context);
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		closeButton.setBackgroundColor(Color.TRANSPARENT);

		int padPx = PayUtils.dipToPx(2, context);
		closeButton.setPadding(padPx, padPx, padPx, padPx);
		closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The third state drawable is null; only the normal and pressed images are given.
		StateListDrawable closeSelector = PayUtils.createPressedFocusSelector(
				loader.getDrawable("zh_close_normal.png"),
				loader.getDrawable("zh_close_press.png"), null);
		closeButton.setImageDrawable(closeSelector);
		closeButton.setLayoutParams(closeButtonParams);

		// Added after the content column, so the close button draws on top of it where they
		// overlap at the top right.
		cardLayout.addView(contentColumn);
		cardLayout.addView(closeButton);

		// At level 2 the e-mail button is also set to GONE, and at level 3 the phone button; here
		// they were never added to the column.
		if (LoginManager.getInstance().getUserInfo().getSecureLevel() == 2) {
			bindEmailBt.setVisibility(View.GONE);
		}

		if (LoginManager.getInstance().getUserInfo().getSecureLevel() == 3) {
			bindNowBt.setVisibility(View.GONE);
		}

		// All three share this page as listener; onClick dispatches on view id.
		bindNowBt.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		bindEmailBt.setOnClickListener(this);
		return rootLayout;
	}

	/**
	 * Time of the last bind-button click in ms. It starts at 0, so the first click always passes,
	 * because the current time minus 0 is far above 1000.
	 */
	private long time;

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.zh_security_level_bind_now_bt) {
			// ignore clicks less than a second apart
			if (System.currentTimeMillis() - time < 1000) {
				// Ignored clicks also reset the timestamp. An accepted click at 5000, then 5400
				// (ignored) and 6200 (800 after 5400): the last is ignored too.
				time = System.currentTimeMillis();
			} else {
				time = System.currentTimeMillis();
				// A stats event is reported before the page swap, only for accepted clicks.
				statsReporter.report("2", "106-1", "", context);
				ZHBindView newPage = new ZHBindView(stack, context,
						BindViewType.bindPhone);
				// Asks the navigator to put the phone binding page in this page's place.
				stack.replace(this, newPage);
			}
		} else if (v.getId() == R.id.bind_success_close_button) {
			// Disabled first so a second tap during closing fires nothing more.
			closeButton.setEnabled(false);
			stack.hideTop();
		} else if (v.getId() == R.id.zh_security_level_bind_email_bt) {
			if (System.currentTimeMillis() - time < 1000) {
				time = System.currentTimeMillis();
			} else {
				time = System.currentTimeMillis();
				// Same flow as the phone button, with its own event code and the e-mail binding
				// page.
				statsReporter.report("2", "106-2", "", context);
				ZHBindView newPage = new ZHBindView(stack, context,
						BindViewType.bindEmail);
				stack.replace(this, newPage);
			}
		}

	}

}
