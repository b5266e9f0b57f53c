package com.privilin.loginplugin.views.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.resources.ResourceLoader;
import com.privilin.loginplugin.views.MessageDialog;

import java.util.List;

/**
 * A {@link BaseAdapter} that displays a list of {@link VoucherBean} items and keeps the checked position.
 */
public final class CheckableVoucherAdapter extends BaseAdapter {

  // Fields
  VoucherSelectListener listener;
  /**
   * The selected position, 0 until changed. This class only stores it; other code in this package
   * reads and writes it.
   */
  int checked;
  /**
   * This is the caller's own list, so replaceAll and appendAll change it for the caller too.
   */
  private List<VoucherBean> items;
  ResourceLoader resources;
  /**
   * Never set in this class, so it stays null unless assigned from this package.
   */
  MessageDialog ruleDialog;
  Context context;
  /**
   * Only stored here; other code in this package reads it.
   */
  boolean selectable;

  /**
   * Constructs a new {@link CheckableVoucherAdapter} with the given {@link Context} that displays
   * the given items.
   *
   * @param context
   *          the context
   * @param items
   *          the list of VoucherBean to be displayed.
   */
  public CheckableVoucherAdapter(final Context context, final List<VoucherBean> items, boolean selectable) {
    this.context = context;
    this.items = items;
    this.selectable = selectable;
    this.resources = ResourceLoader.getInstance(context);
  }

  /**
   * Sets the delegate listener
   *
   * @param listener The select listener
   */
  public final void setListener(VoucherSelectListener listener) {
    this.listener = listener;
  }


  /**
   * Replaces all of the items in this {@link CheckableVoucherAdapter} by clearing the items and
   * adding the items specified.
   */
  public final void replaceAll(List<VoucherBean> items) {
    this.items.clear();
    this.items.addAll(items);
    notifyDataSetChanged();
  }

  /**
   * Appends the items specified to this adapter.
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
    return position;
  }

  /* (non-Javadoc)
   * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
   */
  @Override
  public final View getView(final int position, View itemView, final ViewGroup parent) {

    // A recycled view carries its cell as the tag, so rebinding reuses the same child views.
    VoucherCell viewHolder;
    if (itemView == null) {
      // Create a new view and associate a new ViewHolder.
      viewHolder = new VoucherCell(this);
      itemView = viewHolder.rootLayout;
      itemView.setTag(viewHolder);
    }
    else
    {
      // Get the existing ViewHolder associated with this view.
      viewHolder = (VoucherCell) itemView.getTag();
    }

    // The position is passed along so the cell can compare it with checked.
    viewHolder.bind(this.items.get(position), position);

    return itemView;
  }

}
