/*
 * Alert dialog that shows one message in a scrollable text area, with a close image at the top
 * right. onCreate measures the display in dip and sizes the scroll area from it. It builds a
 * RelativeLayout holding the scroll view and the close image, then sets that layout as the
 * content. The close image dismisses the dialog through DismissClickListener. The text is stored
 * at construction and is only read when onCreate builds the views.
 */
package com.privilin.loginplugin.views;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.resources.ResourceLoader;
import com.privilin.payPlugin.PayUtils;

public final class MessageDialog extends AlertDialog {

	private int width ;
	
	private int height ;
	
	private Context context ;
	
	private String text ;
	
	public MessageDialog(Context context,String text) {
		super(context);
		this.context = context ;
		this.text = text ;
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screen pixels are turned into dip here so the fractions below work in dip, and dipToPx
		// turns them back into pixels.
		width = PayUtils.pxToDip(context, this.getWindow().getWindowManager().getDefaultDisplay().getWidth());
		height = PayUtils.pxToDip(context, this.getWindow().getWindowManager().getDefaultDisplay().getHeight());
		RelativeLayout rootLayout = new RelativeLayout(context);
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		rootLayout.setBackgroundColor(Color.TRANSPARENT);
		// 关闭按钮
		ImageView dialogClose = new ImageView(context);
		// This id is what the scroll view's LEFT_OF rule points to, so both must stay the same.
		dialogClose.setId(1048577);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(PayUtils.dipToPx(30,context),PayUtils.dipToPx(30,context));
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		dialogClose.setLayoutParams(closeParams);
		dialogClose.setBackgroundDrawable(ResourceLoader.getInstance(context).getDrawable("dialog_close.png"));
		dialogClose.setOnClickListener(new DismissClickListener(this));
		// 显示内容
		ScrollView scroll = new ScrollView(context);
		RelativeLayout.LayoutParams scrollParams ;
		if(LoginManager.orientation==0){
			// Division happens before multiplying, so the remainder is dropped: a width of 362 dip
			// gives 362/4=90, then 90*3=270. Orientation 0 gets three quarters of the height; any
			// other value gets half.
			scrollParams = new RelativeLayout.LayoutParams(PayUtils.dipToPx(width / 4 * 3, context),PayUtils.dipToPx(height / 4 * 3, context));
		}else{
			scrollParams = new RelativeLayout.LayoutParams(
					PayUtils.dipToPx(width / 4 * 3, context),
					PayUtils.dipToPx((height / 4 * 2), context));
		}
		scroll.setLayoutParams(scrollParams);
		// These rules go on the params object that is already attached, so they still apply when
		// the layout is measured.
		scrollParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		scrollParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		scrollParams.addRule(RelativeLayout.LEFT_OF, 1048577);
		scroll.setBackgroundDrawable(PayUtils.createStrokedRoundDrawable(1, Color.TRANSPARENT,PayUtils.dipToPx(15, context)));
		scrollParams.setMargins(0, PayUtils.dipToPx(15, context), PayUtils.dipToPx(15, context), 0);
		scroll.setVerticalScrollBarEnabled(false);
		TextView messageView = new TextView(context);
		messageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		messageView.setPadding(PayUtils.dipToPx(6, context), PayUtils.dipToPx(6, context),PayUtils.dipToPx(6, context), PayUtils.dipToPx(6, context));
		messageView.setTextColor(0xff7D8CA0);
		messageView.setText(text);
		scroll.addView(messageView);
		rootLayout.addView(scroll);
		// Added after the scroll view, so the close image is drawn on top of it.
		rootLayout.addView(dialogClose);
		this.setContentView(rootLayout);
	}
	
}
