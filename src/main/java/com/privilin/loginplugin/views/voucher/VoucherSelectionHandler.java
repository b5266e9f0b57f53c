package com.privilin.loginplugin.views.voucher;

import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.views.list.VoucherSelectListener;

/** 可用代金券列表选择事件 */
final class VoucherSelectionHandler implements VoucherSelectListener {
    private UsableVoucherFragment fragment;


    /**
     * 构造函数
     *
     * @param voucherFragment 可用代金券列表展示页面
     */
    VoucherSelectionHandler(UsableVoucherFragment voucherFragment) {
        fragment = voucherFragment;
    }


    /**
     * 代金券选中回调
     *
     * @param voucher 代金券信息
     */
    @Override
    public final void onVoucherSelected(VoucherBean voucher) {
        // The confirm button returns it. queryBean stays the list query.
        fragment.selectedVoucher = voucher;
    }

}
