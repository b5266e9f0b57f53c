/*
 * Click handler for one props row. It holds the row's holder, item and position. When the item's
 * state is "1", it marks that position as checked on the shared adapter, redraws the list and
 * reports the item to the listener.
 */
package com.privilin.loginplugin.views.list;

import android.view.View;

import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

final class PropsClickHandler implements View.OnClickListener {

  private PropsViewHolder holder;
  private PropsInfo info;
  private int position;

  PropsClickHandler(final PropsViewHolder holder, final PropsInfo info, final int position) {
    // Fields
    this.holder = holder;
    this.info = info;
    this.position = position;
  }

  /* (non-Javadoc)
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public final void onClick(final View v) {
    // Only props in state "1" can be selected
    if ("1".equals(info.getState())) {
      // The background changes at once. The stored position then makes the rebinds in the
      // following redraw highlight only this row.
      holder.contentLayout.setBackgroundDrawable(holder.adapter.resources.getDrawable("ZHSelectCell.png"));
      holder.adapter.checked = position;
      holder.adapter.notifyDataSetChanged();
      if(holder.adapter.listener != null){
        holder.adapter.listener.onPropsSelected(info);
      }
    }
  }
}
