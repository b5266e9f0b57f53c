/*
 * Turns the list's refresh and load-more gestures into voucher requests for
 * UnreceivedVoucherFragment. It edits the page number in the fragment's shared queryBean, then
 * asks the fragment's presenter for that page, with the fragment as the callback.
 */
package com.privilin.loginplugin.views.voucher;

import com.privilin.loginplugin.views.RefreshListener;

final class VoucherReceiveRefreshListener
  implements RefreshListener
{
  private UnreceivedVoucherFragment fragment;

  VoucherReceiveRefreshListener(UnreceivedVoucherFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onRefresh()
  {
    // Page 0 makes onGetVouchersSuccess replace the whole list and recheck whether it is empty.
    this.fragment.queryBean.setPagenum("0");
    this.fragment.presenter.getVouchers(this.fragment, this.fragment.queryBean);
  }

  @Override
  public final void onLoadMore()
  {
    // pagenum "2" becomes "3". Any page above 0 makes onGetVouchersSuccess append instead of
    // replace.
    int nextPage = 1 + Integer.parseInt(this.fragment.queryBean.getPagenum());
    this.fragment.queryBean.setPagenum("" + nextPage);
    this.fragment.presenter.getVouchers(this.fragment, this.fragment.queryBean);
  }
}
