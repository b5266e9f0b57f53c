/*
 * Builds the landscape recharge page on BaseRechargeView: a title bar, a content area and a
 * confirm button beneath. The content area is split into a fixed-width left panel and a scrolling
 * right panel. The left panel stacks account id, coin balance and VIP level rows, each with an
 * icon, above a tip line. The right panel holds the props, payment-title, activity and pay-type
 * sections from the base class. getContentWidth depends on leftPanelWidth, which initRootLayout
 * sets first, and createInfoRow picks each row's icon by its label.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.resources.ResourceLoader;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayUtils;

/**
 * 横屏充值页面
 *
 */
public class ZHRechargeLandView extends BaseRechargeView {
	/**
	 * Left panel width in dip, set in initRootLayout. Until then it is 0 and getContentWidth
	 * subtracts no left panel.
	 */
	private int leftPanelWidth;

	public ZHRechargeLandView(PageNavigator ns, Context context) {
		super(ns, context);
	}

	@Override
	protected final void initRootLayout() {
		// Set before anything else, so the left panel below and any later getContentWidth call use
		// 210 dip.
		leftPanelWidth = 210;
		// Shifting left by one doubles the 44-dip band, the figure passed to createTitleBar and
		// createConfirmButton. If dipToPx(44) gave 132 on a 1080-pixel-high screen, contentHeight
		// is 1080 - 264 = 816.
		int contentHeight = screenHeight - (PayUtils.dipToPx(44, context) << 1);

		rootLayout = viewComponent.createRootLayout();
		View titleBar = viewComponent.createTitleBar("zh_recharge_center", 44, ZHRechargeLandView.this);
		rootLayout.addView(titleBar);
		RelativeLayout contentLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, contentHeight);
		contentParams.addRule(RelativeLayout.BELOW, 1048579);
		contentLayout.setLayoutParams(contentParams);
		contentLayout.setBackgroundColor(Color.WHITE);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout leftBand = new LinearLayout(context);
		RelativeLayout.LayoutParams bandLayoutParams = new RelativeLayout.LayoutParams(
				PayUtils.dipToPx(leftPanelWidth, context), RelativeLayout.LayoutParams.MATCH_PARENT);
		leftBand.setLayoutParams(bandLayoutParams);
		leftBand.setOrientation(LinearLayout.VERTICAL);
		bandLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The id lets the scroll view be placed RIGHT_OF this panel further down.
		leftBand.setId(1048592);
		leftBand.setPadding(PayUtils.dipToPx(14, context), PayUtils.dipToPx(8, context),
				PayUtils.dipToPx(8, context), PayUtils.dipToPx(8, context));
		leftBand.setGravity(Gravity.FILL_VERTICAL);
		leftBand.setBackgroundColor(-919554);

		LoginManager loginManager = LoginManager.getInstance();
		ZHUserInfo userInfo = loginManager.getUserInfo();

		LinearLayout infoContainer = new LinearLayout(context);

		LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		containerLayoutParams.weight = 1;
		infoContainer.setLayoutParams(containerLayoutParams);
		infoContainer.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams pParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// pParams is passed to all three rows, so they share these margins, and createInfoRow
		// writes its gravity on every call.
		pParams.topMargin = PayUtils.dipToPx(10, context);
		pParams.bottomMargin = PayUtils.dipToPx(10, context);
		LinearLayout accountInfo = createInfoRow(
				PayUtils.getLocalString(context, "zh_user_id"), userInfo.getUid(), pParams);
		infoContainer.addView(accountInfo);

		LinearLayout moneyInfo = createInfoRow(
				PayUtils.getLocalString(context, "zh_privilin_money_no"),
				String.valueOf(coinBalance), pParams);
		infoContainer.addView(moneyInfo);

		LinearLayout vipInfo = createInfoRow(
				PayUtils.getLocalString(context, "vip_level"), userInfo.getViplevel(), pParams);
		infoContainer.addView(vipInfo);

		leftBand.addView(infoContainer);
		TextView desTv = new TextView(context);
		LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		bottomParams.setMargins(PayUtils.dipToPx(0, context),PayUtils.dipToPx(15, context),PayUtils.dipToPx(0, context),PayUtils.dipToPx(0, context));
		desTv.setLayoutParams(bottomParams);
		// The gravity is set after setLayoutParams, but on the same params object, so it still
		// takes effect.
		bottomParams.gravity = Gravity.BOTTOM;
		desTv.setTextColor(-8549216);
		desTv.setTextSize(textSize.getBodyTextSize());
		String tips2QQ = PayUtils.getLocalString(context, "zh_qq2");
		desTv.setText(tips2QQ + LoginManager.getInstance().getPhone());
		leftBand.addView(desTv);

		ScrollView scrollView = new ScrollView(context);
		scrollView.setBackgroundColor(-919554);
		RelativeLayout.LayoutParams svParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, contentHeight);
		// Anchoring to leftBand's id keeps the scroll area beside the left panel rather than over
		// it.
		svParams.addRule(RelativeLayout.RIGHT_OF, leftBand.getId());
		scrollView.setLayoutParams(svParams);

		LinearLayout rightBand = new LinearLayout(context);
		rightBand.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		rightBand.setBackgroundColor(-919554);
		rightBand.setPadding(PayUtils.dipToPx(0, context), PayUtils.dipToPx(0, context),
				PayUtils.dipToPx(8, context), PayUtils.dipToPx(8, context));
		rightBand.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(rightBand);

		propsContainer = createPropsLayout();
		// The props section is attached but starts GONE, taking no space until it is made visible.
		propsContainer.setVisibility(View.GONE);
		activityContainer = createPreferentialContainer();
		rightBand.addView(propsContainer);
		rightBand.addView(createPaymentTitleView());
		rightBand.addView(activityContainer);
		rightBand.addView(viewComponent.createSectionTitle("zh_choice_paytype"));
		rightBand.addView(createPayTypeLayout());
		
		contentLayout.addView(leftBand);
		contentLayout.addView(scrollView);
		rootLayout.addView(contentLayout);
		// 添加确认按钮
		confirmButton = viewComponent.createConfirmButton(44, rechargeAmount, false, this);

		rootLayout.addView(confirmButton);
		rootLayout.setBackgroundColor(-919554);
		// Both calls run after the whole tree is attached, since each receives rootLayout.
		selectDefaultType(payTypes, rootLayout);
		bindImageViews(rootLayout);
	}

	@Override
	protected final int getContentWidth() {
		// Subtracts the left panel and 20 dip on each side. If dipToPx gave 630 for 210 and 60 for
		// 20 on a 2340-pixel-wide screen, the result is 2340 - 630 - 120 = 1590.
		int leftWidth = PayUtils.dipToPx(leftPanelWidth, context);
		int padding = PayUtils.dipToPx(20, context)*2;
		return screenWidth - leftWidth - padding;
	}

	/**
	 * Builds an icon, label and value in one row. It sets CENTER_VERTICAL on the caller's params,
	 * which affects every row that shares them.
	 */
	private LinearLayout createInfoRow(String tag, String value, LinearLayout.LayoutParams params){
		LinearLayout infoContainer = new LinearLayout(context);
		infoContainer.setOrientation(LinearLayout.HORIZONTAL);
		params.gravity = Gravity.CENTER_VERTICAL;
		infoContainer.setLayoutParams(params);

		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams pParams = new LinearLayout.LayoutParams(
				PayUtils.dipToPx(14, context), PayUtils.dipToPx(14, context));
		pParams.rightMargin = PayUtils.dipToPx(3, context);
		imageView.setLayoutParams(pParams);

		TextView tv = new TextView(context);
		tv.setTextColor(-10855846);
		tv.setTextSize(textSize.getBodyTextSize());
		tv.setText(tag);

		TextView tvIntroductn = new TextView(context);
		LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvIntroductn.setLayoutParams(valueParams);
		tvIntroductn.setTextColor(-10500644);
		tvIntroductn.setTextSize(textSize.getBodyTextSize());
		tvIntroductn.setText(value);

		infoContainer.addView(imageView);
		infoContainer.addView(tv);
		infoContainer.addView(tvIntroductn);

		String moneyFlag = PayUtils.getLocalString(context, "zh_privilin_money_no");
		// Labels are matched against localized strings. The balance row also becomes balanceText
		// and gets the money icon, while the id and VIP rows get their own icons. Any other label
		// leaves the icon empty.
		if (tag.equals(moneyFlag)) {
			balanceText = tvIntroductn;
			Drawable d = ResourceLoader.getInstance(context).
									getDrawable("ZHPayMoney.png");
			imageView.setImageDrawable(d);
		} else {
			String accountFlag = PayUtils.getLocalString(context, "zh_user_id");
			if (tag.equals(accountFlag)) {
				Drawable d = ResourceLoader.getInstance(context).
										getDrawable("ZHPayAccount.png");
				imageView.setImageDrawable(d);

			} else if (tag.equals(PayUtils.getLocalString(context, "vip_level"))) {
				Drawable d = ResourceLoader.getInstance(context).
										getDrawable("ZHVip.png");
				imageView.setImageDrawable(d);
			}
		}
		
		return infoContainer;
	}
}
