/*
 * Builds a modal dialog in code, with a message line, a masked password field, a cancel button and
 * a confirm button, and shows it as soon as it is constructed. The constructor nests the views as
 * root, then a white card, then content and a button bar, and places them in an untitled Dialog
 * that back presses and outside touches cannot cancel. Callers then set the message, attach click
 * listeners to the two buttons, and may hide the password field or the cancel button. From outside
 * the class the dialog closes only through dismiss, which also hides the soft keyboard.
 */
package com.privilin.loginplugin.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.payPlugin.PayUtils;

public final class PasswordConfirmDialog
{
	/**
	 * Kept for dismiss, which uses it to look up the input method service, and returned by
	 * getContext.
	 */
	private Context context;
	/**
	 * Created once in the constructor and reused by show and dismiss. Both check isShowing first,
	 * so repeated calls to either do nothing.
	 */
	private Dialog dialog;
	private TextView messageView;
	/**
	 * Besides its use in hidePasswordField, dismiss uses this field's window token to close the
	 * soft keyboard.
	 */
	private EditText passwordField;
	private LinearLayout buttonBar;
	private Button confirmButton, cancelButton;

	public PasswordConfirmDialog(Context context)
	{
		this.context = context;

		// rootParams gets a fresh params object before each view is configured, so no two views in
		// the dialog share one params instance.
		LinearLayout.LayoutParams rootParams = null;
		rootParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		rootParams.gravity = Gravity.CENTER;
		LinearLayout root = new LinearLayout(context);
		root.setGravity(Gravity.CENTER);
		root.setLayoutParams(rootParams);

		{

			rootParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			rootParams.gravity = Gravity.CENTER;
			// The root fills the window and centers the card, and these 10 dp side margins keep
			// the white rounded card off the window edges.
			rootParams.leftMargin = PayUtils.dipToPx(10,context);
			rootParams.rightMargin = PayUtils.dipToPx(10,context);
			LinearLayout card = new LinearLayout(context);
			card.setBackgroundDrawable(PayUtils
					.createRoundRectShapeDrawable(0xFFFFFFFF, Paint.Style.FILL));
			card.setGravity(Gravity.CENTER);
			card.setOrientation(LinearLayout.VERTICAL);
			card.setPadding(PayUtils.dipToPx(10,context),
					PayUtils.dipToPx(10,context), PayUtils.dipToPx(10,context),
					PayUtils.dipToPx(10,context));
			card.setLayoutParams(rootParams);

			LinearLayout content = null;

			{
				rootParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				content = new LinearLayout(context);
				content.setGravity(Gravity.CENTER);
				content.setOrientation(LinearLayout.VERTICAL);
				content.setPadding(PayUtils.dipToPx(10,context), 0, PayUtils.dipToPx(10,context), 0);
				content.setLayoutParams(rootParams);
				{
					TextView text = null;
					rootParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					rootParams.topMargin = PayUtils.dipToPx(10,context);
					text = messageView = new TextView(context);
					text.setTextColor(0xFF333333);
					text.setTextSize(PayUtils.scaleToSp(8,context));
					text.setPadding(PayUtils.dipToPx(10,context), 0, 0, 0);
					text.setLayoutParams(rootParams);

					EditText password = null;
					// The field has a fixed width of 200 dp rather than MATCH_PARENT, and 10 dp
					// side and top margins.
					rootParams = new LinearLayout.LayoutParams(
							PayUtils.dipToPx(200,context),
							LinearLayout.LayoutParams.MATCH_PARENT);
					rootParams.leftMargin =PayUtils.dipToPx(10,context);
					rootParams.rightMargin = PayUtils.dipToPx(10,context);
					rootParams.topMargin = PayUtils.dipToPx(10,context);
					password = passwordField = new EditText(context);
					password.setHint("请输入星云账号密码");
					// The password variation only takes effect when combined with TYPE_CLASS_TEXT,
					// so both flags are needed to mask the typed characters.
					password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					password.setLayoutParams(rootParams);
					password.setTextSize(PayUtils.scaleToSp(8,context));

					content.addView(text);
					content.addView(password);

					rootParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					rootParams.topMargin = PayUtils.dipToPx(10,context);
					rootParams.bottomMargin = PayUtils.dipToPx(10,context);
					LinearLayout buttons = buttonBar = new LinearLayout(context);
					buttons.setGravity(Gravity.CENTER);
					buttons.setLayoutParams(rootParams);

					Button button = null;
					rootParams = new LinearLayout.LayoutParams(
							PayUtils.dipToPx(70,context),
							PayUtils.dipToPx(35,context));
					// Only the cancel button has a right margin, so these 10 dp are the whole gap
					// between the two 70 by 35 dp buttons. Cancel is added first and sits on the
					// left.
					rootParams.rightMargin =PayUtils.dipToPx(10,context);
					button = cancelButton = new Button(context);
					button.setBackgroundDrawable(PayUtils.createPressedSelector(
							0xFF0282DC, 0xFF0096FF));
					button.setText("取消");
					button.setTextColor(0xFFFFFFFF);
					button.setTextSize(PayUtils.scaleToSp(7,context));
					button.getPaint().setFakeBoldText(true);
					button.setLayoutParams(rootParams);

					rootParams = new LinearLayout.LayoutParams(
							PayUtils.dipToPx(70,context),
							PayUtils.dipToPx(35,context));
					button = confirmButton = new Button(context);
					button.setBackgroundDrawable(PayUtils.createPressedSelector(
							0xFF0282DC, 0xFF0096FF));
					button.setText("确定");
					button.setTextColor(0xFFFFFFFF);
					button.setTextSize(PayUtils.scaleToSp(7,context));
					button.getPaint().setFakeBoldText(true);
					button.setLayoutParams(rootParams);

					buttons.addView(cancelButton);
					buttons.addView(confirmButton);

					root.addView(card);
					card.addView(content);
					card.addView(buttons);
					rootParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					rootParams.gravity = Gravity.CENTER;
					dialog = new Dialog(context);
					Window diaWindow = dialog.getWindow();

					WindowManager.LayoutParams lp = diaWindow.getAttributes();
					lp.gravity = Gravity.CENTER;
					diaWindow.setGravity(Gravity.CENTER);
					diaWindow.setAttributes(lp);
					
					
					// Untitled, non-cancelable dialog on a transparent background
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setCancelable(false);
					dialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.TRANSPARENT));
					dialog.setCanceledOnTouchOutside(false);
					// This call must stay after requestWindowFeature above, because Android throws
					// if a window feature is requested once content has been set.
					dialog.setContentView(root,rootParams);
				}

			}

		}

		// The dialog is on screen when the constructor returns, so a later call to show does
		// nothing until dismiss has closed it.
		dialog.show();

	}

	public final void hidePasswordField()
	{
		// The field is set to GONE rather than INVISIBLE, so it gives up its space and the card
		// shrinks around the message and the buttons.
		passwordField.setVisibility(View.GONE);
	}
	public final void hideCancelButton()
	{
		// With cancel GONE, the bar's center gravity leaves the confirm button alone in the
		// middle.
		cancelButton.setVisibility(View.GONE);
	}

	public final void showCancelButton()
	{
		cancelButton.setVisibility(View.VISIBLE);
	}

	public final void setConfirmListener(View.OnClickListener onclick)
	{
		// This replaces any earlier listener. The buttons never close the dialog themselves, so a
		// listener that should close it must call dismiss.
		confirmButton.setOnClickListener(onclick);
	}

	public final void setCancelListener(View.OnClickListener onclick)
	{
		cancelButton.setOnClickListener(onclick);
	}

	public final void dismiss()
	{
		// Nothing happens if the dialog is already closed. Otherwise the keyboard is hidden first,
		// while the field is still attached and has a window token, and then the dialog is
		// dismissed.
		if (dialog.isShowing())
		{
			InputMethodManager imm=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
			dialog.dismiss();
		}
	}

	public final Context getContext()
	{
		return context;
	}

	public final void setMessage(String message)
	{
		messageView.setText(message);
	}

	public final void show()
	{
		// The same view tree is shown again, so the message, listeners and hidden views set
		// earlier carry over.
		if (!dialog.isShowing())
		{

			dialog.show();
		}
	}
}
