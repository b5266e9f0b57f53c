package com.privilin.loginplugin.views.list;

import com.privilin.loginplugin.bean.VoucherBean;

/**
 * Must be set before any tap; the click handler calls it without a null check.
 */
public interface VoucherClickListener {
  
  /**
   * Called when the receive button of a voucher cell is clicked.
   *
   * @param item The clicked bean
   */
  public void onVoucherClick(VoucherBean item);
}
