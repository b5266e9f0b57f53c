package com.privilin.loginplugin.views.voucher;

import android.content.Intent;
import android.view.View;

/** 确定按钮事件 */
final class VoucherConfirmClickListener implements View.OnClickListener {
    private UsableVoucherFragment fragment;


    /**
     * 构造函数
     *
     * @param voucherFragment 可用代金券列表展示页面
     */
    VoucherConfirmClickListener(UsableVoucherFragment voucherFragment) {
        fragment = voucherFragment;
    }


    @Override
    public final void onClick(View view) {
        // Returns the selected voucher to the host activity under key "voucher" with result code
        // 1101, then closes that activity.
        Intent data = new Intent();
        data.putExtra("voucher", fragment.selectedVoucher);
        fragment.getActivity().setResult(1101, data);
        fragment.getActivity().finish();
    }

}
