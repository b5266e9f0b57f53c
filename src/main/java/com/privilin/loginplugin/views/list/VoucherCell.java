/*
 * Builds one voucher row for the adapter's list from plain Android views, then fills it with a
 * voucher's data. The constructor lays out a card holding a head row (logo, title, amount), a rule
 * row, an expiry row and a check-all button, and keeps the text views in fields. bind writes a
 * voucher's texts into those views, picks the selected or unselected card from the adapter's
 * checked position, and attaches new click listeners. State that outlives one bind, such as
 * selectable, checked, listener, context and resources, lives on the shared adapter, which both
 * click listeners read and write too.
 */
package com.privilin.loginplugin.views.list;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.view.SDKTextSize;

final class VoucherCell {
	public RelativeLayout rootLayout;
	LinearLayout cellLayout;
	/**
	 * These sizes are set once in the constructor and passed through PayUtils.dipToPx where they
	 * are applied. gap serves as the card's left and right padding and as the space right of the
	 * logo and of the amount.
	 */
	private int gap;
	private int verticalGap;
	private int height;
	private int rowHeight;
	/**
	 * Shared by every cell in the list and by RuleClickListener and SelectClickListener, which
	 * reach it through this field.
	 */
	final CheckableVoucherAdapter adapter;
	private TextView titleView;
	private TextView amountView;
	private TextView gameRuleView;
	private TextView timeView;
	private TextView checkAllView;

	public VoucherCell(CheckableVoucherAdapter adapter) {
		this.adapter = adapter;
		gap = 10;
		verticalGap = 3;
		// The card has a fixed height. 172 minus the 5 + 5 padding leaves 162 before conversion.
		// The head row takes 60 + 3 + 3 = 66 of that, leaving 96 for the rule row (with its 15 top
		// margin), the time row and the check-all button.
		height = 172;
		rowHeight = 60;

		rootLayout = new RelativeLayout(adapter.context);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The row root carries AbsListView.LayoutParams, the LayoutParams type ListView uses for
		// its children.
		rootLayout.setLayoutParams(params);

		cellLayout = new LinearLayout(adapter.context);
		cellLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams cellLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				PayUtils.dipToPx(height, adapter.context));
		cellLayoutParams.setMargins(PayUtils.dipToPx(15, adapter.context),
				PayUtils.dipToPx(7, adapter.context),
				PayUtils.dipToPx(15, adapter.context),
				PayUtils.dipToPx(7, adapter.context));
		cellLayout.setPadding(PayUtils.dipToPx(gap, adapter.context),
				PayUtils.dipToPx(5, adapter.context),
				PayUtils.dipToPx(gap, adapter.context),
				PayUtils.dipToPx(5, adapter.context));
		cellLayout.setLayoutParams(cellLayoutParams);
		// Every card starts unselected. bind only changes the background when the adapter is
		// selectable.
		cellLayout.setBackgroundDrawable(adapter.resources
				.getDrawable("ZHVoucherUnselectCell.png"));
		RelativeLayout headRow = new RelativeLayout(adapter.context);
		LinearLayout.LayoutParams headRowParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				PayUtils.dipToPx(rowHeight, adapter.context));
		headRowParams.topMargin = PayUtils.dipToPx(verticalGap, adapter.context);
		headRowParams.bottomMargin = PayUtils.dipToPx(verticalGap,
				adapter.context);
		headRow.setLayoutParams(headRowParams);
		ImageView logoView = new ImageView(adapter.context);
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
				PayUtils.dipToPx(35, adapter.context),
				PayUtils.dipToPx(30, adapter.context));
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
		logoParams.setMargins(0, 0, PayUtils.dipToPx(gap, adapter.context), 0);
		logoView.setBackgroundDrawable(adapter.resources
				.getDrawable("ZHPrivilinLogo.png"));
		logoView.setLayoutParams(logoParams);
		// The id must be set before the getId calls below. An unset id is View.NO_ID, and the
		// title's RIGHT_OF and the amount's ALIGN_TOP rules would then not refer to the logo.
		logoView.setId(0x100001);
		titleView = new TextView(adapter.context);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.RIGHT_OF, logoView.getId());
		titleView.setLayoutParams(titleParams);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(SDKTextSize.getInstance(adapter.context).getTitleTextSize());
		amountView = new TextView(adapter.context);
		RelativeLayout.LayoutParams amountParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The amount is pinned to the right edge and lined up with the logo's top, while the title
		// just follows the logo.
		amountParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		amountParams.addRule(RelativeLayout.ALIGN_TOP, logoView.getId());
		amountParams.rightMargin = PayUtils.dipToPx(gap, adapter.context);
		amountView.setLayoutParams(amountParams);
		amountView.setTextColor(Color.WHITE);
		amountView.setTextSize(SDKTextSize.getInstance(adapter.context).getTitleTextSize());
		headRow.addView(logoView);
		headRow.addView(titleView);
		headRow.addView(amountView);

		LinearLayout gameRuleRow = new LinearLayout(adapter.context);
		LinearLayout.LayoutParams gameRuleRowParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		gameRuleRowParams.gravity = Gravity.TOP;
		gameRuleRowParams.topMargin = PayUtils.dipToPx(15, adapter.context);
		gameRuleRowParams.bottomMargin = PayUtils.dipToPx(verticalGap,
				adapter.context);
		gameRuleRow.setLayoutParams(gameRuleRowParams);
		gameRuleRow.setOrientation(LinearLayout.HORIZONTAL);
		ImageView gameRuleIcon = new ImageView(adapter.context);
		LinearLayout.LayoutParams gameRuleRowIconParams = new LinearLayout.LayoutParams(
				PayUtils.dipToPx(10, adapter.context),
				PayUtils.dipToPx(10, adapter.context));
		gameRuleRowIconParams.gravity = Gravity.CENTER_VERTICAL;
		gameRuleIcon.setLayoutParams(gameRuleRowIconParams);
		// These margins go onto a params object already passed to the icon. It is the same object,
		// so they still apply when the row is laid out; the time icon below relies on the same
		// ordering.
		gameRuleRowIconParams.setMargins(PayUtils.dipToPx(2, adapter.context),
				PayUtils.dipToPx(2, adapter.context),
				PayUtils.dipToPx(4, adapter.context),
				PayUtils.dipToPx(2, adapter.context));
		gameRuleIcon.setBackgroundDrawable(adapter.resources
				.getDrawable("ZHGameRule.png"));
		gameRuleView = new TextView(adapter.context);
		gameRuleView.setTextColor(0xFF7D8CA0);
		gameRuleView.setTextSize(SDKTextSize.getInstance(adapter.context).getContentTextSize());
		gameRuleView.setMaxLines(2);
		gameRuleRow.addView(gameRuleIcon);
		gameRuleRow.addView(gameRuleView);

		LinearLayout timeRow = new LinearLayout(adapter.context);
		LinearLayout.LayoutParams timeRowParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		timeRow.setLayoutParams(timeRowParams);
		timeRow.setGravity(Gravity.CENTER_VERTICAL);
		timeRow.setOrientation(LinearLayout.HORIZONTAL);
		ImageView timeIcon = new ImageView(adapter.context);
		LinearLayout.LayoutParams timeRowIconParams = new LinearLayout.LayoutParams(
				PayUtils.dipToPx(10, adapter.context),
				PayUtils.dipToPx(10, adapter.context));
		timeRowIconParams.gravity = Gravity.CENTER_VERTICAL;
		timeIcon.setLayoutParams(timeRowIconParams);
		timeRowIconParams.setMargins(PayUtils.dipToPx(2, adapter.context),
				PayUtils.dipToPx(2, adapter.context),
				PayUtils.dipToPx(4, adapter.context),
				PayUtils.dipToPx(2, adapter.context));
		timeIcon.setBackgroundDrawable(adapter.resources
				.getDrawable("ZHTime.png"));
		timeView = new TextView(adapter.context);
		timeView.setTextColor(0xFF7D8CA0);
		timeView.setTextSize(SDKTextSize.getInstance(adapter.context).getContentTextSize());
		timeRow.addView(timeIcon);
		timeRow.addView(timeView);

		checkAllView = new TextView(adapter.context);
		checkAllView.setId(0x100002);
		LinearLayout.LayoutParams checkAllViewParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		checkAllViewParams.gravity = Gravity.RIGHT;
		checkAllView.setLayoutParams(checkAllViewParams);
		checkAllView.setPadding(PayUtils.dipToPx(15, adapter.context),
				PayUtils.dipToPx(5, adapter.context),
				PayUtils.dipToPx(15, adapter.context),
				PayUtils.dipToPx(5, adapter.context));
		checkAllView.setText(PayUtils.getLocalString(adapter.context,
				"voucher_check_all"));
		checkAllView.setTextColor(Color.WHITE);
		// The fill colour and corner value go straight to PayUtils.createRoundRectDrawable. The
		// button's click action is attached in bind, not here.
		checkAllView.setBackgroundDrawable(PayUtils.createRoundRectDrawable(
				0xFFFE8F00, Paint.Style.FILL, 15));
		cellLayout.addView(headRow);
		cellLayout.addView(gameRuleRow);
		cellLayout.addView(timeRow);
		cellLayout.addView(checkAllView);

		rootLayout.addView(cellLayout);
	}

	/**
	 * Called for each position the list shows, often on a cell that last showed another position.
	 * That is why every text, both listeners and, when selectable, the background are rewritten
	 * here.
	 */
	public final void bind(VoucherBean data, int position) {
		titleView.setText(data.getTitle());
		// The amount is placed directly after the localized symbol_yuan text, with no separator.
		amountView.setText(PayUtils.getLocalString(adapter.context,
				"symbol_yuan") + data.getAmount());
		// app_num must be an integer string, or parseInt throws NumberFormatException. For "3" the
		// text is voucher_apply + "3" + voucher_everal_game. For "0" or any negative count it is
		// voucher_all_game.
		int gameCount = Integer.parseInt(data.getApp_num());
		if (gameCount > 0) {
			gameRuleView.setText(PayUtils.getLocalString(adapter.context,
					"voucher_apply")
					+ data.getApp_num()
					+ PayUtils.getLocalString(adapter.context,
							"voucher_everal_game"));
		} else {
			gameRuleView.setText(PayUtils.getLocalString(adapter.context,
					"voucher_all_game"));
		}
		timeView.setText(data.getEnd_time()
				+ PayUtils.getLocalString(adapter.context,
						"voucher_valid_period_use"));

		// When not selectable, the background keeps whatever the constructor or an earlier bind
		// set.
		if (adapter.selectable) {
			// checked holds the position SelectClickListener stored. For example, if row 2 was
			// checked and row 5 is tapped, checked becomes 5. Rebinding then gives row 5 the
			// selected card and returns row 2 to the unselected one.
			if (adapter.checked == position) {
				cellLayout.setBackgroundDrawable(adapter.resources
						.getDrawable("ZHVoucherSelectCell.png"));
				// This runs on every bind of the checked row, so the listener can receive the same
				// voucher several times, for example after each notifyDataSetChanged or when the
				// row scrolls back into view.
				if (adapter.listener != null) {
					adapter.listener.onVoucherSelected(data);
				}
			} else {
				cellLayout.setBackgroundDrawable(adapter.resources
						.getDrawable("ZHVoucherUnselectCell.png"));
			}
		}
		// New listeners capture this bind's voucher and position, so a reused cell acts on the
		// voucher it now shows, not the one it showed before.
		checkAllView.setOnClickListener(new RuleClickListener(this, data));
		rootLayout.setOnClickListener(new SelectClickListener(this, position,
				data));
	}
}
