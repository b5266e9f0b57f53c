/*
 * Click handler for a PullToRefreshListView footer that does nothing unless a RefreshListener is
 * set; otherwise it shows the localized loading text and progress bar, sets loadingMore, and then
 * calls onLoadMore.
 */
package com.privilin.loginplugin.views;

import android.view.View;

import com.privilin.payPlugin.PayUtils;

final class LoadMoreClickListener implements View.OnClickListener {

	private PullToRefreshListView listView ;
	
	LoadMoreClickListener(PullToRefreshListView listView) {
		this.listView = listView ;
	}
	
	public final void onClick(View v) {
		if(listView.refreshListener==null){
			return ;
		}
		listView.footerText.setText(PayUtils.getLocalString(listView.context, "loading"));
		listView.footerProgress.setVisibility(View.VISIBLE);
		PayUtils.showLoadingBar(listView.context, listView.footerProgress);
		listView.loadingMore = true ;
		listView.refreshListener.onLoadMore();
	}
	
}
