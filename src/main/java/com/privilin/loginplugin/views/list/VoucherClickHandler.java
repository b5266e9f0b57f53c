/*
 * Click handler for a voucher cell's receive button. It keeps the holder and the bean bound to
 * that cell and, on click, hands the bean to the listener set on the holder's VoucherAdapter.
 */
package com.privilin.loginplugin.views.list;

import android.view.View;

import com.privilin.loginplugin.bean.VoucherBean;

final class VoucherClickHandler implements View.OnClickListener {

  private VoucherViewHolder holder;
  private VoucherBean bean;

  VoucherClickHandler(final VoucherViewHolder holder, final VoucherBean bean) {
    // Fields
    this.holder = holder;
    this.bean = bean;
  }

  /* (non-Javadoc)
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public final void onClick(final View v) {
    holder.adapter.listener.onVoucherClick(bean);
  }
}
