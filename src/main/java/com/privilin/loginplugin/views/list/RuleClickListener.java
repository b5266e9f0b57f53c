/*
 * Shows a message dialog with a localized prefix followed by the voucher's app name when a cell's
 * check-all button is clicked. The dialog is stored on the cell's shared adapter, not in the
 * listener.
 */
package com.privilin.loginplugin.views.list;

import android.view.View;

import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.views.MessageDialog;
import com.privilin.payPlugin.PayUtils;

final class RuleClickListener
  implements View.OnClickListener
{
  private VoucherBean bean;
  private VoucherCell cell;

  /**
   * VoucherCell.bind makes a new listener on each bind, so the bean is always the voucher that
   * cell shows at that moment.
   */
  RuleClickListener(VoucherCell cell, VoucherBean bean)
  {
    this.cell = cell;
    this.bean = bean;
  }

  @Override
  public final void onClick(View view)
  {
    // Each click replaces the dialog held in adapter.ruleDialog.
    this.cell.adapter.ruleDialog = new MessageDialog(this.cell.adapter.context, PayUtils.getLocalString(this.cell.adapter.context, "voucher_apply_the_following_games") + this.bean.getApp_name());
    this.cell.adapter.ruleDialog.show();
  }
}
