package com.privilin.loginplugin.views.voucher;

import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.views.list.VoucherClickListener;

/**
 * A click on an unreceived voucher requests it with the list's voucher type. It then shows the
 * loading dialog, which the next result dismisses.
 */
final class VoucherSelectListener
  implements VoucherClickListener
{
  private UnreceivedVoucherFragment fragment;

  VoucherSelectListener(UnreceivedVoucherFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onVoucherClick(VoucherBean bean)
  {
    bean.setVoucher_type(this.fragment.queryBean.getVoucher_type());
    this.fragment.payPresenter.fetchVoucher(this.fragment, bean);
    this.fragment.loadingDialog.show();
  }
}
