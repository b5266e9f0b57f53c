/*
 * Builds the portrait recharge page on BaseRechargeView by filling in initRootLayout and
 * getContentWidth. initRootLayout stacks three things in rootLayout: a title bar, a fixed-height
 * scroll area and a confirm button. The scroll area holds a white card with user id, coin balance
 * and VIP level, then the props, payment-title, activity and pay-type sections from the base
 * class, then a tip line. createInfoRow builds each label/value pair and gives the balance value
 * view to the inherited balanceText field. Default pay-type selection and image binding run last,
 * after the whole tree is attached.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayUtils;

/**
 * 充值页面
 *
 */
public class ZHReChargeView extends BaseRechargeView {
	public ZHReChargeView(PageNavigator nav, Context context) {
		super(nav, context);
	}

	@Override
	protected final void initRootLayout() {
		// Leaves room for two 50-dip bands, the same figure passed to createTitleBar and
		// createConfirmButton below. For example, if dipToPx(50) gives 150 on a 1920-pixel-high
		// screen, the scroll area gets 1920 - 300 = 1620 pixels.
		int contentHeight = screenHeight - PayUtils.dipToPx(50, context) * 2;

		rootLayout = viewComponent.createRootLayout();
		View titleBar = viewComponent.createTitleBar("zh_recharge_center", 50, ZHReChargeView.this);
		rootLayout.addView(titleBar);
		ScrollView scrollView = new ScrollView(context);
		RelativeLayout.LayoutParams svParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, contentHeight);
		svParam.addRule(RelativeLayout.BELOW, 1048579);
		scrollView.setLayoutParams(svParam);

		LinearLayout contentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(contentParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		LoginManager loginManager = LoginManager.getInstance();
		// The user info is read once here, so the id and VIP level shown are taken when the layout
		// is built.
		ZHUserInfo userInfo = loginManager.getUserInfo();

		LinearLayout infoContainer = new LinearLayout(context);
		LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		containerLayoutParams.topMargin = PayUtils.dipToPx(15, context);
		infoContainer.setLayoutParams(containerLayoutParams);
		infoContainer.setOrientation(LinearLayout.VERTICAL);
		infoContainer.setBackgroundDrawable(PayUtils.createRoundRectShapeDrawable(Color.WHITE, Paint.Style.FILL));

		LinearLayout firstRowLayout = new LinearLayout(context);
		LinearLayout.LayoutParams firstRowParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		firstRowParam.setMargins(PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context),
				PayUtils.dipToPx(0, context), PayUtils.dipToPx(10, context));
		firstRowLayout.setLayoutParams(firstRowParam);
		firstRowLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams sharedInfoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// sharedInfoParams is also used by the VIP row below, so both rows get this 20dip right margin.
		sharedInfoParams.rightMargin = PayUtils.dipToPx(20, context);
		LinearLayout userIdRow = createInfoRow(
				PayUtils.getLocalString(context, "zh_user_id"), userInfo.getUid(), sharedInfoParams);
		firstRowLayout.addView(userIdRow);

		LinearLayout.LayoutParams balanceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// String.valueOf shows the inherited coinBalance as it is at build time; this row's value
		// view is the one createInfoRow stores in balanceText.
		LinearLayout balanceRow = createInfoRow(
				PayUtils.getLocalString(context, "zh_privilin_money_no"),
				String.valueOf(coinBalance), balanceParams);
		firstRowLayout.addView(balanceRow);

		LinearLayout secondRow = new LinearLayout(context);
		LinearLayout.LayoutParams secondRowParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		secondRowParam.setMargins(PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context),
				PayUtils.dipToPx(0, context), PayUtils.dipToPx(10, context));
		secondRow.setLayoutParams(secondRowParam);
		secondRow.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout vipRow = createInfoRow(
				PayUtils.getLocalString(context, "vip_level"), userInfo.getViplevel(), sharedInfoParams);
		secondRow.addView(vipRow);

		infoContainer.addView(firstRowLayout);
		infoContainer.addView(secondRow);
		activityContainer = createPreferentialContainer();
		propsContainer = createPropsLayout();
		// The props section is in the tree but starts GONE, so it takes no space until something
		// makes it visible.
		propsContainer.setVisibility(View.GONE);
		contentLayout.addView(infoContainer);
		contentLayout.addView(propsContainer);
		contentLayout.addView(createPaymentTitleView());
		contentLayout.addView(activityContainer);

		contentLayout.addView(viewComponent.createSectionTitle("zh_choice_paytype"));
		contentLayout.addView(createPayTypeLayout());
		TextView desTv = new TextView(context);
		LinearLayout.LayoutParams tipsParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(30, context));
		desTv.setLayoutParams(tipsParam);
		desTv.setGravity(Gravity.CENTER);
		desTv.setBackgroundDrawable(PayUtils.createRoundRectShapeDrawable(-919554, Paint.Style.FILL));
		desTv.setTextColor(-8549216);
		desTv.setTextSize(textSize.getHintTextSize());
		String tips2QQ = PayUtils.getLocalString(context, "zh_qq2");
		// The tip is the localized zh_qq2 text followed directly by LoginManager's phone value,
		// with no separator added here.
		desTv.setText(tips2QQ + LoginManager.getInstance().getPhone());
		contentLayout.addView(desTv);

		scrollView.addView(contentLayout);
		rootLayout.addView(scrollView);
		// 确认按钮
		confirmButton = viewComponent.createConfirmButton(50, rechargeAmount, false, this);

		// The confirm button is added to rootLayout after the scroll view, outside it, so it does
		// not scroll with the content.
		rootLayout.addView(confirmButton);

		// Both calls run only after every child is attached, since each is given rootLayout rather
		// than single views.
		selectDefaultType(payTypes, rootLayout);
		bindImageViews(rootLayout);
		rootLayout.setBackgroundColor(-919554);
	}

	@Override
	protected final int getContentWidth() {
		// Subtracts 20 dip of padding on each side from the screen width. If dipToPx(20) returned
		// 60, a 1080-pixel-wide screen yields 1080 - 120 = 960.
		int padding = PayUtils.dipToPx(20, context) * 2;
		return screenWidth - padding;
	}

	/**
	 * Builds a horizontal label/value pair using the caller's params as given, so rows that share
	 * one params object also share its margins.
	 */
	private LinearLayout createInfoRow(String tag, String value,
			LinearLayout.LayoutParams params) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(params);

		// 说明TextView
		TextView tv = new TextView(context);
		tv.setTextColor(-10500644);
		tv.setTextSize(textSize.getBodyTextSize());
		tv.setText(tag);

		// 具体说明值
		TextView tvIntroductn = new TextView(context);
		LinearLayout.LayoutParams introductnParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvIntroductn.setLayoutParams(introductnParam);
		tvIntroductn.setTextColor(-10855846);
		tvIntroductn.setTextSize(textSize.getBodyTextSize());
		tvIntroductn.setText(value);

		layout.addView(tv);
		layout.addView(tvIntroductn);

		String moneyFlag = PayUtils.getLocalString(context, "zh_privilin_money_no");
		// The balance row is found by comparing its label with the localized zh_privilin_money_no
		// text; only that row's value view is stored in balanceText, and other labels leave it
		// untouched.
		if (tag.equals(moneyFlag)) {
			balanceText = tvIntroductn;
		}

		return layout;
	}
}
