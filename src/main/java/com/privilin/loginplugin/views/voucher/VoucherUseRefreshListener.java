/*
 * Drives paging for UsableVoucherFragment. Each callback writes the game search type, voucher type
 * "0" and the page number into the fragment's queryBean, then sends it through the fragment's
 * presenter, with the fragment receiving the result.
 */
package com.privilin.loginplugin.views.voucher;

import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.views.RefreshListener;

final class VoucherUseRefreshListener implements RefreshListener {
    private UsableVoucherFragment fragment;

    /** 构造函数 */
    VoucherUseRefreshListener(UsableVoucherFragment usableVoucherFragment) {
        fragment = usableVoucherFragment;
    }


    /** Filters are set again on every request. */
    @Override
    public final void onRefresh() {
        fragment.queryBean.setSearch_type(VoucherBean.SEARCH_TYPE_GAME_TO_USE);
        fragment.queryBean.setVoucher_type("0");
        fragment.queryBean.setPagenum("0"); // 刷新请求第0页
        fragment.presenter.requestVouchers(fragment, fragment.queryBean);
    }


    /** 加载更多事件回调 */
    @Override
    public final void onLoadMore() {
        // Load-more counts on from the page of the previous request; for example, after a refresh
        // at "0" the next request asks for "1".
        int page = Integer.parseInt(fragment.queryBean.getPagenum());
        fragment.queryBean.setPagenum((++page) + ""); // 载入更多，请求下一页
        fragment.queryBean.setSearch_type(VoucherBean.SEARCH_TYPE_GAME_TO_USE);
        fragment.queryBean.setVoucher_type("0");
        fragment.presenter.requestVouchers(fragment, fragment.queryBean);
    }

}
