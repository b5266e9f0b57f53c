package com.privilin.loginplugin.views;

import android.view.View;
import android.widget.CheckBox;

final class SingleSelectClickListener implements View.OnClickListener{
	private ZHSingleSelectCheckBoxs host;
	private SingleSelectClickListener(ZHSingleSelectCheckBoxs host){
		this.host = host;
	}
	SingleSelectClickListener(ZHSingleSelectCheckBoxs host, byte unused){
		this(host);
	}
	@Override
	public void onClick(View v) {
		// Only for CheckBox views tagged with an Integer. The selection is stored before the item
		// views and selectionListener are notified.
		CheckBox checkBox =  ((CheckBox)v);
		host.selectedTag = (Integer) checkBox.getTag();
		host.notifyAllItemView( host.selectedTag);
		host.selectionListener.onItemSelected();
	}
}
