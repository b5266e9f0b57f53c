package com.privilin.loginplugin.views.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privilin.loginplugin.resources.ResourceLoader;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

import java.util.List;

/**
 * Adapter over PropsInfo rows with one selection. The first row counts as checked, since checked
 * starts at 0, until a selectable row is clicked.
 */
public final class PropsAdapter extends BaseAdapter {

  // Fields
  PropsSelectListener listener;
  /**
   * This is the caller's own list, so replaceAll and appendAll change it for the caller too.
   */
  List<PropsInfo> items;
  ResourceLoader resources;
  Context context;
  View selectedView;
  /**
   * Not reset by replaceAll or appendAll, so after a change it can point at a different item or
   * past the end.
   */
  int checked;

  /**
   * Constructs a new {@link PropsAdapter} with the given {@link Context} that displays the given
   * items.
   *
   * @param context
   *          the context
   * @param items
   *          the list of Props to be displayed.
   */
  public PropsAdapter(final Context context, final List<PropsInfo> items) {
    this.context = context;
    this.items = items;
    this.resources = ResourceLoader.getInstance(context);
  }

  /**
   * Sets the delegate listener
   *
   * @param listener The select listener
   */
  public final void setListener(PropsSelectListener listener) {
    this.listener = listener;
  }

  /**
   * Replaces all of the items in this {@link PropsAdapter} by clearing the items and
   * adding the items specified.
   */
  public final void replaceAll(List<PropsInfo> items) {
    this.items.clear();
    this.items.addAll(items);
    notifyDataSetChanged();
  }

  /**
   * Appends the items specified to this {@link PropsAdapter}.
   */
  public final void appendAll(List<PropsInfo> items) {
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
  // Each getView clears selectedView; only a newly built PropsViewHolder sets it again.
  if(selectedView != null){
    selectedView = null;
  }

    PropsViewHolder viewHolder;
    if (itemView == null) {
      // Create a new view and associate a new ViewHolder.
      viewHolder = new PropsViewHolder(this);
      itemView = viewHolder.view;
      itemView.setTag(viewHolder);
    }
    else
    {
      // Get the existing ViewHolder associated with this view.
      viewHolder = (PropsViewHolder) itemView.getTag();
    }

    // Binding the checked row also calls onPropsSelected, so the listener hears the same selection
    // on every layout of that row.
    viewHolder.bind(this.items.get(position), position);

    return itemView;
  }
}
