/*
 * Shows a recharge history list inside a centered 290 by 290 dip white card with a title, back and
 * close buttons, and an empty-state text. createView builds the views, binds an adapter to the
 * records list and then starts the query. The result arrives through the
 * OnGetRechargeRecorderListener callbacks, which fill records and switch between the list and the
 * empty text. The title key, adapter, query and failure texts come from overridable hooks.
 * onDestroy unregisters the page from the record manager.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.resources.ResourceLoader;
import com.privilin.loginplugin.views.CustomToast;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.page.Page;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.callback.OnGetRechargeRecorderListener;
import com.privilin.payPlugin.manager.RechargeRecordManager;
import com.privilin.payPlugin.view.adapter.RechargeRecordAdapter;

import java.util.ArrayList;

/**
 * 充值记录显示页面
 *
 */
public class ZHRechargeHistoryView extends Page implements View.OnClickListener, OnGetRechargeRecorderListener {
	private LinearLayout rootLayout;
	private RechargeRecordAdapter adapter;
	private ListView recordList;
	private TextView emptyView;
	private ArrayList records;
	private RechargeRecordManager rechargeRecordManager;
	/**
	 * self lets the anonymous dialog listener reach this page, where a bare this would mean the
	 * listener itself.
	 */
	private ZHRechargeHistoryView self = this;
	LoadingDialog progressDialog;

	public ZHRechargeHistoryView(PageNavigator stack, Context context) {
		super(stack, context);
	}

	@Override
	protected final View createView(PageNavigator stack, Context ctx) {
		// records is the same list handed to the adapter, so appending to it later is what makes
		// rows appear.
		records = new ArrayList();
		progressDialog = new LoadingDialog(ctx);
		progressDialog.setMessage(PayUtils.getLocalString(ctx, "zh_pay_doing"));
		// Confirming the loading dialog dismisses it and finishes the whole page.
		progressDialog.setConfirmListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				progressDialog.dismiss();
				self.finish();
			}
		});
		// The dialog is set up but left dismissed here; no shown code in this page calls show on
		// it.
		progressDialog.dismiss();
		rootLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setGravity(Gravity.CENTER);
		rootLayout.setLayoutParams(params);

		LinearLayout contentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(
				PayUtils.dipToPx(290, context), PayUtils.dipToPx(290, context));
		contentLayout.setLayoutParams(contentParam);
		contentLayout.setBackgroundDrawable(PayUtils.createRoundRectShapeDrawable(Color.WHITE, Paint.Style.FILL));
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.addView(contentLayout);

		RelativeLayout rl_title = new RelativeLayout(context);
		LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(41, context));
		rl_title.setLayoutParams(titleParam);

		TextView titleTv = new TextView(context);
		RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleTv.setLayoutParams(tvParam);
		titleTv.setTextColor(-10855846);
		titleTv.setTextSize(PayUtils.scaleTextSize(10, context));
		titleTv.setText(PayUtils.getLocalString(context, getTitleKey()));

		rl_title.addView(titleTv);

		ImageView backImg = new ImageView(context);
		RelativeLayout.LayoutParams backImgParam = new RelativeLayout.LayoutParams(
				PayUtils.dipToPx(30, context), PayUtils.dipToPx(30, context));
		backImgParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backImgParam.leftMargin = PayUtils.dipToPx(5, context);
		backImgParam.topMargin = PayUtils.dipToPx(5, context);
		backImg.setLayoutParams(backImgParam);
		ResourceLoader loader = ResourceLoader.getInstance(context);
		Drawable backNormal = loader.getDrawable("zh_back_normal.png");
		Drawable backPress = loader.getDrawable("zh_back_press.png");
		Drawable backImgDrawable = PayUtils.createPressedFocusSelector(backNormal, backPress, null);
		backImg.setImageDrawable(backImgDrawable);
		// The ids given to the back and close images are the values onClick switches on, so
		// changing one means changing its matching case.
		backImg.setId(1048577);
		backImg.setOnClickListener(this);
		rl_title.addView(backImg);

		ImageView closeImg = new ImageView(context);
		RelativeLayout.LayoutParams closeImgParam = new RelativeLayout.LayoutParams(
				PayUtils.dipToPx(30, context), PayUtils.dipToPx(30, context));
		closeImgParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeImgParam.rightMargin = PayUtils.dipToPx(5, context);
		closeImgParam.topMargin = PayUtils.dipToPx(5, context);
		closeImg.setLayoutParams(closeImgParam);
		Drawable closeImgNormal = loader.getDrawable("zh_close_normal.png");
		Drawable closeImgPress = loader.getDrawable("zh_close_press.png");
		Drawable centerImgDrawable = PayUtils.createPressedFocusSelector(closeImgNormal, closeImgPress, null);
		closeImg.setImageDrawable(centerImgDrawable);
		closeImg.setId(1048578);
		closeImg.setOnClickListener(this);
		rl_title.addView(closeImg);

		ImageView lineView = new ImageView(context);
		LinearLayout.LayoutParams lineViewParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(1, context));
		lineViewParam.leftMargin = PayUtils.dipToPx(28, context);
		lineViewParam.rightMargin = PayUtils.dipToPx(28, context);
		lineView.setLayoutParams(lineViewParam);
		lineView.setBackgroundDrawable(ResourceLoader.getInstance(context)
				.getDrawable("zh_hui_line.png"));

		contentLayout.addView(rl_title);
		contentLayout.addView(lineView);

		LinearLayout recordLayout = new LinearLayout(context);
		LinearLayout.LayoutParams recordParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		recordLayout.setLayoutParams(recordParam);
		recordLayout.setGravity(Gravity.CENTER);
		recordLayout.setOrientation(LinearLayout.VERTICAL);

		emptyView = new TextView(context);
		emptyView.setText("暂无记录");
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setVisibility(View.GONE);

		recordLayout.addView(emptyView);

		recordList = new ListView(context);
		LinearLayout.LayoutParams listParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		recordList.setLayoutParams(listParam);
		recordList.setBackgroundColor(Color.WHITE);
		recordList.setCacheColorHint(Color.TRANSPARENT);
		// A divider height of zero removes the separator line between rows.
		recordList.setDividerHeight(PayUtils.dipToPx(0, context));
		recordLayout.addView(recordList);
		contentLayout.addView(recordLayout);
		// The adapter wraps the same records instance that onGetRecorderSuccess appends to.
		adapter = createAdapter(records);
		recordList.setAdapter(adapter);

		// The query starts only after the adapter and views exist, because both callbacks touch
		// emptyView, recordList and the adapter.
		queryRecords();

		return rootLayout;
	}

	/**
	 * The hooks below are what ZHConsumeHistoryView changes: the title, the adapter, the query and
	 * the two failure texts.
	 */
	protected String getTitleKey() {
		return "zh_recharge_history_title";
	}

	protected RechargeRecordAdapter createAdapter(ArrayList records) {
		return new RechargeRecordAdapter(
				context, records);
	}

	protected void queryRecords() {
		// The manager is kept in a field so onDestroy can remove this page as a listener.
		rechargeRecordManager = PayManager.getInstance().getRechargeRecordManager();
		rechargeRecordManager.queryRechargeRecords(this,
				LoginManager.getInstance().getUserInfo());
	}

	protected String getFailedText() {
		return "获取充值记录失败！";
	}

	protected String getEmptyText() {
		return "暂无充值记录";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1048577:
			// Back removes only this page from the navigator. Close calls hideTop on the navigator
			// instead.
			stack.removeView(self);
			break;
		case 1048578:
			stack.hideTop();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// rechargeRecordManager stays null if the view was never created.
		if (rechargeRecordManager != null) {
			rechargeRecordManager.removeListener(this);
		}
	}

	@Override
	public void onGetRecorderFailed(ZHErrorInfo errorInfo) {
		// On failure the list is hidden and the empty view shows the failure text, which is also
		// shown as a toast.
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setText(getFailedText());
		recordList.setVisibility(View.GONE);
		CustomToast.makeText(context, getFailedText(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onGetRecorderSuccess(ArrayList recordList) {
		// The parameter shadows the recordList field, hence this.recordList below. Results are
		// appended rather than swapped in, so records keeps anything added by earlier calls.
		records.addAll(recordList);
		// The size is checked after appending. If there are rows, the adapter is notified and the
		// list shown. If there are none, the empty view shows its fixed wording while the toast
		// uses getEmptyText.
		if (records.size() != 0) {
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(View.GONE);
			this.recordList.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			this.recordList.setVisibility(View.GONE);
			emptyView.setText("暂无记录");
			CustomToast.makeText(context, getEmptyText(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onShow() {
		super.onShow();
	}
}
