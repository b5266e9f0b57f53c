package com.privilin.loginplugin.views.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.resources.ResourceLoader;

import java.util.List;

/**
 * Adapter over VoucherBean rows. Each row has a receive button that reports its voucher to the
 * listener.
 */
public final class VoucherAdapter extends BaseAdapter {

  // Fields
  VoucherClickListener listener;
  /**
   * This is the caller's own list, not a copy, so replaceAll and appendAll change it for the
   * caller too. A list that cannot be changed makes them throw.
   */
  private List<VoucherBean> items;
  ResourceLoader resources;
  Context context;

  /**
   * Constructs a new {@link VoucherAdapter} with the given {@link Context} that displays the given items.
   *
   * @param context
   *          the context
   * @param items
   *          the list of VoucherBean to be displayed.
   */
  public VoucherAdapter(final Context context, final List<VoucherBean> items) {
    this.context = context;
    this.items = items;
    this.resources = ResourceLoader.getInstance(context);
  }

  /**
   * Sets the delegate listener
   *
   * @param listener The click listener
   */
  public final void setListener(VoucherClickListener listener) {
    this.listener = listener;
  }

  /**
   * Replaces all of the items in this {@link VoucherAdapter} by clearing the items and
   * adding the items specified.
   */
  public final void replaceAll(List<VoucherBean> items) {
    // Passing this adapter's own list here empties it, because the clear runs before the add.
    this.items.clear();
    this.items.addAll(items);
    notifyDataSetChanged();
  }

  /**
   * Appends the items specified to this {@link VoucherAdapter}.
   */
  public final void appendAll(List<VoucherBean> items) {
    this.items.addAll(items);
    notifyDataSetChanged();
  }

  /* (non-Javadoc)
   * @see android.widget.Adapter#getCount()
   */
  @Override
  public final int getCount() {
    return this.items.size();
  }

  /* (non-Javadoc)
   * @see android.widget.Adapter#getItem(int)
   */
  @Override
  public final Object getItem(final int position) {
    return this.items.get(position);
  }

  /* (non-Javadoc)
   * @see android.widget.Adapter#getItemId(int)
   */
  @Override
  public final long getItemId(final int position) {
    // The position is used as the id, so ids shift after replaceAll or appendAll.
    return position;
  }

  /* (non-Javadoc)
   * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
   */
  @Override
  public final View getView(final int position, View itemView, final ViewGroup parent) {

    VoucherViewHolder viewHolder;
    if (itemView == null) {
      // Create a new view and associate a new ViewHolder.
      viewHolder = new VoucherViewHolder(this);
      itemView = viewHolder.rootLayout;
      itemView.setTag(viewHolder);
    }
    else
    {
      // Get the existing ViewHolder associated with this view.
      viewHolder = (VoucherViewHolder) itemView.getTag();
    }

    // Every row is rebound, new or recycled, because a recycled view still shows its last voucher
    // and click target.
    viewHolder.bind(this.items.get(position));

    return itemView;
  }
}
