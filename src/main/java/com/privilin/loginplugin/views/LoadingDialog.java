/*
 * Builds a non-cancelable alert dialog whose layout is made in code: a horizontal row with a
 * progress bar and a message, and below it a confirm button row that starts hidden. The dialog is
 * shown inside the constructor, and its window content is replaced at the end. Callers drive it
 * through setMessage, setConfirmListener, showButton, hideButton, hideMessage and stopLoading.
 * dismiss removes the progress bar from the row, and show adds a newly built one, so a reshown
 * dialog gets a fresh spinner.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privilin.loginplugin.resources.ResourceLoader;
import com.privilin.payPlugin.PayUtils;

/**
 * 带加载动画的提示对话框
 *
 */
public final class LoadingDialog {
    private LinearLayout rootLayout;
    private LinearLayout contentLayout;
    private TextView messageView;
    private LinearLayout buttonContainer;
    private Button confirmButton;
    private ProgressBar progressBar;
	private AlertDialog dialog;
	private Context context;
	private ResourceLoader resourceLoader;
    /**
     * The context is kept for later steps, and show() casts it to Activity, so callers should pass
     * an Activity.
     */
    public LoadingDialog(Context activity) {
		this.context=activity;
		resourceLoader = ResourceLoader.getInstance(activity);
        dialog = new AlertDialog.Builder(activity).create();
        // Neither the back key nor a touch outside closes it; only dismiss() or the caller's
        // confirm listener can end it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // AlertDialog installs its own layout when first shown, so the window's content is set
        // only after this show call, at the end of the constructor, where it replaces that layout.
        dialog.show();
        // 创建界面
        rootLayout = new LinearLayout(activity);
        android.widget.LinearLayout.LayoutParams rootParams = new android.widget.LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 10dp side margins keep the white rounded card off the screen edges.
        rootParams.leftMargin = PayUtils.dipToPx(10,activity);
        rootParams.rightMargin = PayUtils.dipToPx(10,activity);
        rootLayout.setBackgroundDrawable(PayUtils.createRoundRectShapeDrawable(
                Color.WHITE, Paint.Style.FILL));
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setPadding(0, PayUtils.dipToPx(10,activity), 0, PayUtils.dipToPx(10,activity));
        rootLayout.setLayoutParams(rootParams);

        contentLayout = new LinearLayout(activity);
        android.widget.LinearLayout.LayoutParams contentLayoutParams = new android.widget.LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayoutParams.leftMargin = PayUtils.dipToPx(10,activity);
        contentLayoutParams.rightMargin = PayUtils.dipToPx(10,activity);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setPadding(PayUtils.dipToPx(10,activity), 0, PayUtils.dipToPx(10,activity), 0);
        contentLayout.setLayoutParams(contentLayoutParams);

        messageView = new TextView(activity);
        android.widget.LinearLayout.LayoutParams messageParams = new android.widget.LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        messageParams.rightMargin = PayUtils.dipToPx(5,activity);
        messageView.setTextColor(0xFF333333);
        messageView.setTextSize(PayUtils.scaleToSp(8,activity));
        messageView.setPadding(PayUtils.dipToPx(10,activity), 0, 0, 0);
        messageView.setLayoutParams(messageParams);

        // Must run after contentLayout exists, because it adds the bar to that row; it also runs
        // before messageView is added, so the spinner sits to the left of the text in the
        // horizontal row.
        initProgressBar();

        contentLayout.addView(messageView);
        buttonContainer = new LinearLayout(activity);
        android.widget.LinearLayout.LayoutParams buttonContainerParams = new android.widget.LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonContainerParams.topMargin = PayUtils.dipToPx(10,activity);
        buttonContainer.setGravity(Gravity.CENTER);
        // Starts GONE so it takes no space until showButton is called.
        buttonContainer.setVisibility(View.GONE);
        buttonContainer.setLayoutParams(buttonContainerParams);
        confirmButton = new Button(activity);
        android.widget.LinearLayout.LayoutParams confirmParams = new android.widget.LinearLayout.LayoutParams(
                PayUtils.dipToPx(120,activity), PayUtils.dipToPx(42,activity));
        confirmButton.setBackgroundDrawable(PayUtils.createPressedSelector(
                0xFFDB7A00, 0xFFFE8F00));
        confirmButton.setText(PayUtils.getLocalString(activity, "ensure2"));
        confirmButton.setTextColor(Color.WHITE); 
        confirmButton.setTextSize(PayUtils.scaleToSp(8,activity));
        confirmButton.setLayoutParams(confirmParams);
        buttonContainer.addView(confirmButton);

        rootLayout.addView(contentLayout);
        rootLayout.addView(buttonContainer);

        dialog.getWindow().setContentView(rootLayout);
    }
    /**
     * Creates a new 30dp progress bar with loading.png as its background, hands it to
     * PayUtils.showLoadingBar, and appends it to contentLayout. It is called by the constructor
     * and again by show().
     */
    private void initProgressBar()
    {
        progressBar = new ProgressBar(this.context);
        android.widget.LinearLayout.LayoutParams progressParams = new android.widget.LinearLayout.LayoutParams(
                PayUtils.dipToPx(30,context), PayUtils.dipToPx(30,context));
        progressBar.setBackgroundDrawable(resourceLoader
                .getDrawable("loading.png"));
        progressBar.setLayoutParams(progressParams);
        PayUtils.showLoadingBar(context, progressBar);
        contentLayout.addView(progressBar);
    }
    public void setMessage(String message) {
    	messageView.setText(message);
    }

    public void setConfirmListener(View.OnClickListener listener) {
    	confirmButton.setOnClickListener(listener);
    }

    /**
     * 这个提示框是否正在显示
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void showButton() {
        buttonContainer.setVisibility(View.VISIBLE);
    }

    public void hideButton() {
        buttonContainer.setVisibility(View.GONE);
    }

    public void hideMessage() {
        messageView.setVisibility(View.GONE);
    }

    public void stopLoading() {
        // The bar is only hidden and stays in the layout; dismiss is what removes it.
        progressBar.clearAnimation();
        progressBar.setVisibility(View.GONE);
    }

    public void dismiss() {
        // When the dialog is not showing, nothing is removed, so the bar is removed at most once
        // per showing.
        if (dialog.isShowing()) {
        	dialog.dismiss();
        	contentLayout.removeView(progressBar);
        }
    }

    public Context getContext() {
        return context;
    }
    public void show()
    {
    	// Reshows only when the dialog is not already showing and the activity is not finishing. A
    	// new progress bar is added because dismiss removed the earlier one.
    	if(!dialog.isShowing()&&!((Activity)context).isFinishing())
    	{
    		dialog.show();
    		initProgressBar();
    	}
    }
}
