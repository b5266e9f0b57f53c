/*
 * Keeps the selected props item in the activity's prop field, where the use button reads it.
 */
package com.privilin.loginplugin.activities;

import com.privilin.loginplugin.views.list.PropsSelectListener;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

/** 道具列表选择事件：选中的道具由使用按钮带走 */
final class PropsItemClickListener implements PropsSelectListener {
    private ZHMyPropsActivity activity;

    /** 构造函数 */
    PropsItemClickListener(ZHMyPropsActivity propsActivity) {
        activity = propsActivity;
    }


    @Override
    public final void onPropsSelected(PropsInfo item) {
        // A later selection overwrites this one, and the item is stored as given.
        activity.prop = item;
    }

}
