package com.privilin.loginplugin.views.list;

import com.privilin.loginplugin.bean.VoucherBean;

/**
 * Listener interface for cells.
 */
public interface VoucherSelectListener {

  /**
   * Called when a voucher cell is clicked.
   * 
   * @param item The selected item
   */
  public void onVoucherSelected(VoucherBean item);
}
