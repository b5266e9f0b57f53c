/*
 * A page on the navigator's stack that shows one notice, passed in as the page data. The notice's
 * title, body text, optional action button and a close button sit inside a centered white scroll
 * view. Building the view reports a display event. The action button of a type "1" notice
 * continues the login flow, pushing a security-level page instead when the logged-in user's
 * secureLevel is 0. For any other type, the action button opens the notice URL in an external
 * viewer. Each action is reported, and the close button finishes the page.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.bean.ZHNoticeBean;
import com.privilin.loginplugin.protocols.EventReporter;
import com.privilin.loginplugin.resources.ResourceLoader;
import com.privilin.loginplugin.views.page.Page;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;

/**
 * 公告界面
 * 
 * 
 */
public final class NoticeView extends Page implements View.OnClickListener {
    private ZHNoticeBean notice;
    private EventReporter reporter;
    private ResourceLoader resourceLoader;
    private Button actionButton;
    private ImageView closeButton;
    /**
     * Only forwards to Page; notice, context, resourceLoader and reporter, which onClick relies
     * on, are all set in createView.
     */
    public NoticeView(PageNavigator navigator, Context context, Object data) {
		super(navigator, context, data);
	}

	@Override
	protected final View createView(PageNavigator navigator, Context context) {
		// The page data must be a ZHNoticeBean, or this cast throws ClassCastException.
		notice = (ZHNoticeBean) data;
		this.context=context;
		this.resourceLoader = ResourceLoader.getInstance(context);
        // 根布局, 控制窗口的尺寸
        RelativeLayout rootLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        rootLayout.setPadding(PayUtils.dipToPx(10,context), PayUtils.dipToPx(10,context), PayUtils.dipToPx(10,context),
                PayUtils.dipToPx(10,context));
        rootLayout.setLayoutParams(rootParams);

        // ScrollView, 内容过长时可滚动
        ScrollView scrollView = new ScrollView(context);
        RelativeLayout.LayoutParams scrollParams = null;
        // In portrait the card fills the width; in any other orientation it has a fixed width of
        // 390dp.
        if (LoginManager.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            scrollParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else  {
            scrollParams = new RelativeLayout.LayoutParams(
                    PayUtils.dipToPx(390,context), LayoutParams.WRAP_CONTENT);
        } 
        scrollParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        scrollView.setLayoutParams(scrollParams);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setBackgroundDrawable(PayUtils.createRoundRectShapeDrawable(
        		Color.WHITE, Paint.Style.FILL));
        // The 25dp bottom padding leaves space under the action button inside the white card.
        scrollView.setPadding(0, 0, 0, PayUtils.dipToPx(25,context));
        rootLayout.addView(scrollView);

        // 内容布局, 位于ScrollView里面
        RelativeLayout contentLayout = new RelativeLayout(context);
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(contentLayoutParams);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayoutParams.gravity = Gravity.CENTER;
        scrollView.addView(contentLayout);

        RelativeLayout actionLayout = new RelativeLayout(context);
        actionLayout.setLayoutParams(contentLayoutParams);

        // 公告标题
        TextView titleView = new TextView(context);
        // These ids anchor the RelativeLayout rules: the notice layout goes below the title, and
        // the action button below the notice layout. onClick also tells the two buttons apart by
        // their ids.
        titleView.setId(0x100401);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.topMargin = PayUtils.dipToPx(25,context);
        titleParams.bottomMargin = PayUtils.dipToPx(10,context);
        titleView.setTextColor(0xFF5A5A5A);
        titleView.setTextSize(PayUtils.scaleToSp(12,context));
        titleView.setText(notice.getTitle());
        titleView.setLayoutParams(titleParams);

        // 公告内容
        LinearLayout noticeLayout = new LinearLayout(context);
        noticeLayout.setId(0x100506);
        RelativeLayout.LayoutParams noticeLayoutParams = new RelativeLayout.LayoutParams(
        		LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        noticeLayoutParams.addRule(RelativeLayout.BELOW, 0x100401);
        noticeLayoutParams.bottomMargin = PayUtils.dipToPx(20,context);
        noticeLayoutParams.leftMargin = PayUtils.dipToPx(40,context);
        noticeLayoutParams.rightMargin = PayUtils.dipToPx(40,context);
        noticeLayout.setGravity(Gravity.CENTER); 
        noticeLayout.setOrientation(LinearLayout.VERTICAL);
        noticeLayout.setLayoutParams(noticeLayoutParams);

     
        TextView contentView = new TextView(context);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentParams.topMargin = PayUtils.dipToPx(25,context);
        contentParams.bottomMargin = PayUtils.dipToPx(10,context);
        contentView.setTextColor(0xFF5A5A5A);
        contentView.setTextSize(PayUtils.scaleToSp(9,context));
        contentView.setText(notice.getContent());
        contentView.setLayoutParams(titleParams);
        noticeLayout.addView(contentView);

        // 点击按钮
        actionButton = new Button(context);
        actionButton.setId(0x100502);
        RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 
                PayUtils.dipToPx(40,context));
        actionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        actionParams.addRule(RelativeLayout.BELOW, 0x100506);
        actionParams.leftMargin = PayUtils.dipToPx(40,context);
        actionParams.rightMargin = PayUtils.dipToPx(40,context);
        actionButton.setTextSize(PayUtils.scaleToSp(9,context));
        actionButton.setBackgroundDrawable(PayUtils.createPressedSelector(
                0xFFDB7A00, 0xFFFE8F00));
        actionButton.setTextColor(Color.WHITE);
        actionButton.setLayoutParams(actionParams);
        // With no button text the button is GONE, so it takes no space and cannot be tapped.
        if (notice.getButton() != null) {
            actionButton.setText(notice.getButton());
        } else {
            actionButton.setVisibility(View.GONE);
        }
        
        // 关闭按钮
        closeButton = new ImageButton(context);
        closeButton.setId(0x100505);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                PayUtils.dipToPx(30,context), PayUtils.dipToPx(30,context));
        closeParams.topMargin = PayUtils.dipToPx(5,context);
        closeParams.rightMargin = PayUtils.dipToPx(5,context);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setPadding(PayUtils.dipToPx(2,context), PayUtils.dipToPx(2,context),
                PayUtils.dipToPx(2,context), PayUtils.dipToPx(2,context));
        closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The close icon uses a PayUtils selector built from the normal and pressed close images,
        // with null passed as its last argument.
        closeButton.setImageDrawable(PayUtils.createPressedFocusSelector(
                resourceLoader.getDrawable("zh_close_normal.png"),
                resourceLoader.getDrawable("zh_close_press.png"), null));
        closeButton.setLayoutParams(closeParams);

        // 把所有组件放进布局
        contentLayout.addView(titleView);
        contentLayout.addView(noticeLayout);
        contentLayout.addView(actionButton);
        contentLayout.addView(closeButton);

        actionButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        reporter = new EventReporter(context);
        // The display event is reported each time the view is built, tagged with the notice type
        // and id joined by PayUtils.joinWithTab.
        reporter.report("6", "101", PayUtils.joinWithTab(notice.getType(), notice.getId()),context); // 显示公告
        return rootLayout;
    }

	@Override
	public final void onClick(View v) {
		if (v.getId() == 0x100502) {
			// getType() must not be null here, since equals is called on it.
			if (notice.getType().equals("1")) {
				// A null user skips the security page and goes straight to resuming the recharge
				// flow; only a logged-in user with secureLevel 0 sees the security page.
				if (LoginManager.getInstance().getUserInfo()!=null&&LoginManager.getInstance().getUserInfo().secureLevel == 0) // 用户没有设置密保
				{
					// 密保提醒窗口
					SecurityLevelView securityView=new SecurityLevelView(stack,context);
					// The security page is pushed on top of this page, and this page is not
					// finished in that branch.
					stack.push(securityView, true);
					
				} else {
					
					// This cast needs the page's context to be an Activity.
					PayManager.getInstance().getRechargeManager().resumeAfterLogin((Activity)context);
					this.finish();
				}
				// Event 103-1 is reported for both type "1" paths, after the push or the finish.
				reporter.report("6", "103-1", PayUtils.joinWithTab(notice.getType(), notice.getId()),context);
			} else {
				// Any type other than "1" opens the notice URL with ACTION_VIEW.
				// FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an
				// Activity. The page stays open after the viewer starts.
				Uri uri = Uri.parse(notice.getUrl());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				reporter.report("6", "102", PayUtils.joinWithTab(notice.getType(), notice.getId()),context); // 点击
			}
		} else if (v.getId() == 0x100505) {
			this.finish();
		}
	}
	@Override
	protected final void onDestroy() {
	}
}
