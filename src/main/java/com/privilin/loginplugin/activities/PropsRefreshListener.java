package com.privilin.loginplugin.activities;

import com.privilin.loginplugin.views.RefreshListener;

/**
 * Refresh asks for page 1 and load-more for the next page. Both write the activity's pageIndex
 * first, because onGetPropsSuccess reads it to choose between replace and append.
 */
final class PropsRefreshListener implements RefreshListener {
    private ZHMyPropsActivity activity;

    /** 构造函数 */
    PropsRefreshListener(ZHMyPropsActivity propsActivity) {
        activity = propsActivity;
    }


    @Override
    public final void onRefresh() {
        activity.pageIndex = 1; // 刷新请求第1页
        activity.loadProps(activity.pageIndex, activity.pageSize);
    }


    @Override
    public final void onLoadMore() {
        activity.pageIndex++; // 载入更多，请求下一页
        activity.loadProps(activity.pageIndex, activity.pageSize);
    }
}
