/*
 * Handles a tap on a voucher row. When the adapter is selectable, it makes that row the checked
 * one on the shared adapter, redraws the list and passes the voucher to the adapter's listener, if
 * one is set.
 */
package com.privilin.loginplugin.views.list;

import android.view.View;

import com.privilin.loginplugin.bean.VoucherBean;

final class SelectClickListener
  implements View.OnClickListener
{
  private VoucherBean bean;
  private VoucherCell cell;
  private int position;

  SelectClickListener(VoucherCell cell, int position, VoucherBean bean)
  {
    this.cell = cell;
    this.position = position;
    this.bean = bean;
  }

  @Override
  public final void onClick(View view)
  {
    if (this.cell.adapter.selectable)
    {
      this.cell.cellLayout.setBackgroundDrawable(this.cell.adapter.resources.getDrawable("ZHVoucherSelectCell.png"));
      this.cell.adapter.checked = this.position;
      // Rebinding resets every other row to the unselected card. The checked row's bind also calls
      // onVoucherSelected, so the listener hears this voucher from there as well as below.
      this.cell.adapter.notifyDataSetChanged();
      if (this.cell.adapter.listener != null)
        this.cell.adapter.listener.onVoucherSelected(this.bean);
    }
  }
}
