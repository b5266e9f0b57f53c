package com.privilin.loginplugin.views.list;

import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

/**
 * May be called many times for one item: on each bind of the checked row and on each click.
 */
public interface PropsSelectListener {

  /**
   * Called when a props item becomes the selected one.
   *
   * @param item The selected item
   */
  public void onPropsSelected(PropsInfo item);
}
