/*
 * Drives paging for VoucherListFragment by editing the page number in the fragment's shared query
 * and reissuing the request through its loader, with the fragment receiving the result.
 */
package com.privilin.loginplugin.views.voucher;

import com.privilin.loginplugin.views.RefreshListener;

final class VoucherRefreshListener implements RefreshListener {
    private VoucherListFragment fragment;

    /** 构造函数 */
    VoucherRefreshListener(VoucherListFragment voucherListFragment) {
        fragment = voucherListFragment;
    }


    @Override
    public final void onRefresh() {
        fragment.query.setPagenum("0"); // 刷新请求第0页
        fragment.loader.requestVouchers(fragment, fragment.query);
    }


    @Override
    public final void onLoadMore() {
        // The page is kept as a string, so load-more parses it and stores the next number; for
        // example "2" becomes "3".
        int page = Integer.parseInt(fragment.query.getPagenum());
        fragment.query.setPagenum((++page) + ""); // 载入更多，请求下一页
        fragment.loader.requestVouchers(fragment, fragment.query);
    }
}
