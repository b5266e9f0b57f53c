/*
 * Reuses the recharge history list page for consume records. It swaps in its own title key,
 * adapter, query, failure and empty texts, and its own teardown. queryRecords registers this page
 * with the consume record manager. That manager's success and failure callbacks are handed to the
 * parent's shared handlers. onDestroy unregisters the page.
 */
package com.privilin.payPlugin.view;

import android.content.Context;

import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.callback.OnGetConsumeRecorderListener;
import com.privilin.payPlugin.manager.ConsumeRecordManager;
import com.privilin.payPlugin.view.adapter.ConsumeRecordAdapter;
import com.privilin.payPlugin.view.adapter.RechargeRecordAdapter;

import java.util.ArrayList;

/**
 * 消费记录显示页面: the recharge history page over the consume records.
 */
public class ZHConsumeHistoryView extends ZHRechargeHistoryView implements OnGetConsumeRecorderListener {
	/**
	 * Set by queryRecords while createView runs, so it has no initializer.
	 */
	private ConsumeRecordManager consumeManager;

	public ZHConsumeHistoryView(PageNavigator stack, Context context) {
		super(stack, context);
	}

	@Override
	protected String getTitleKey() {
		return "zh_pay_history_title";
	}

	@Override
	protected RechargeRecordAdapter createAdapter(ArrayList records) {
		// Rows are built by the consume adapter, so each item in the list must be a ConsumeRecord.
		return new ConsumeRecordAdapter(context, records);
	}

	@Override
	protected void queryRecords() {
		// The manager is kept so onDestroy can remove this same listener later.
		consumeManager = PayManager.getInstance().getConsumeRecordManager();
		consumeManager.queryConsumeRecords(this, LoginManager.getInstance().getUserInfo());
	}

	@Override
	protected String getFailedText() {
		return "获取消费记录失败！";
	}

	@Override
	protected String getEmptyText() {
		return "暂无消费记录";
	}

	@Override
	protected void onDestroy() {
		// The field stays null when queryRecords never ran, and then there is nothing to remove.
		if (consumeManager != null) {
			consumeManager.removeListener(this);
		}
	}

	@Override
	public void onGetConsumeRecorderSuccess(ArrayList recordList) {
		// The parent's handler fills the list the same way for both record kinds.
		onGetRecorderSuccess(recordList);
	}

	@Override
	public void onGetConsumeRecorderFailed(ZHErrorInfo errorInfo) {
		onGetRecorderFailed(errorInfo);
	}
}
