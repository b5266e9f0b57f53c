/*
 * Builds one voucher cell in code and fills it from a VoucherBean. The constructor creates the
 * view tree once: a relative root wrapping a fixed-height vertical panel. The panel holds a header
 * (logo, title, amount and validity time), a scope section (a title and two-line scope text) and a
 * right-aligned receive button. bind only rewrites the texts and attaches a new
 * VoucherClickHandler, so VoucherAdapter can reuse the same holder for any row.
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

final class VoucherViewHolder {

  /**
   * VoucherAdapter.getView hands this to the list and tags it with this holder for reuse.
   */
  public RelativeLayout rootLayout;
  private LinearLayout contentLayout;
  private TextView titleView;
  private TextView scopeView;
  private TextView amountView;
  private TextView validTimeView;
  private TextView useButton;

  /**
   * Supplies the context and resources, and the click listener through VoucherClickHandler.
   */
  final VoucherAdapter adapter;
  
  /**
   * Creates a new ViewHolder backed up by the specified {@link VoucherAdapter}
   */
  public VoucherViewHolder(final VoucherAdapter adapter) {
    this.adapter = adapter;
    // All sizes here are in dp and are turned into pixels by PayUtils.dpToPx. height is the whole
    // panel, rowHeight is the header row, and leftPadding is the panel's side padding and several
    // right margins.
    int leftPadding = 10;
    int verticalMargin = 3;
    int height = 172;
    int rowHeight = 60;
    //根布局
    rootLayout = new RelativeLayout(adapter.context);
    // AbsListView.LayoutParams are used because the root is the list's item view.
    AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
    		LayoutParams.WRAP_CONTENT);
    rootLayout.setLayoutParams(params);
      
    contentLayout = new LinearLayout(adapter.context);
    contentLayout.setOrientation(LinearLayout.VERTICAL);
    // The panel has a fixed height of 172 dp, so the cell does not grow with its content.
    RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
    		 PayUtils.dpToPx(height, adapter.context));
    // The panel has 15 dp side margins and 7 dp top and bottom margins inside the root, plus
    // leftPadding dp side padding and 5 dp top and bottom padding.
    contentParam.setMargins(PayUtils.dpToPx(15,adapter.context), PayUtils.dpToPx(7,adapter.context), PayUtils.dpToPx(15,adapter.context), PayUtils.dpToPx(7,adapter.context));
    contentLayout.setPadding(PayUtils.dpToPx(leftPadding,adapter.context), PayUtils.dpToPx(5,adapter.context), PayUtils.dpToPx(leftPadding,adapter.context), PayUtils.dpToPx(5,adapter.context));
    contentLayout.setLayoutParams(contentParam);
    contentLayout.setBackgroundDrawable(adapter.resources.getDrawable("ZHVoucherUnselectCell.png"));
    
    
    //cell顶部：标题，价格
    RelativeLayout headLayout = new RelativeLayout(adapter.context);
    LinearLayout.LayoutParams headParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
    		PayUtils.dpToPx(rowHeight,adapter.context));
    // The header gets verticalMargin dp above and below.
    headParam.topMargin=PayUtils.dpToPx(verticalMargin, adapter.context);
    headParam.bottomMargin=headParam.topMargin;
    headLayout.setLayoutParams(headParam);
    
    ImageView titleIcon = new ImageView(adapter.context);
    RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(PayUtils.dpToPx(35, adapter.context),
    		PayUtils.dpToPx(30, adapter.context));
    iconParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    iconParam.addRule(RelativeLayout.CENTER_VERTICAL);
    iconParam.setMargins(0, 0, PayUtils.dpToPx(leftPadding,adapter.context), 0);
    titleIcon.setBackgroundDrawable(adapter.resources.getDrawable("ZHPrivilinLogo.png"));
    titleIcon.setLayoutParams(iconParam);
    // The id lets the title (RIGHT_OF) and the amount (ALIGN_TOP) place themselves against the
    // logo. RelativeLayout rules refer to siblings only by id.
    titleIcon.setId(1048577);
    
    titleView = new TextView(adapter.context);
    RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    titleParam.addRule(RelativeLayout.RIGHT_OF,1048577);
    titleView.setLayoutParams(titleParam);
    titleView.setTextColor(Color.WHITE);
    titleView.setTextSize(SDKTextSize.getInstance(adapter.context).getTitleTextSize());

    amountView = new TextView(adapter.context);
    RelativeLayout.LayoutParams priceParam = new RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // The amount sits at the right edge, leftPadding dp in, with its top level with the logo's
    // top.
    priceParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    priceParam.addRule(RelativeLayout.ALIGN_TOP,1048577);
    priceParam.rightMargin = PayUtils.dpToPx(leftPadding, adapter.context);
    amountView.setLayoutParams(priceParam);
    amountView.setTextColor(Color.WHITE);
    amountView.setTextSize(SDKTextSize.getInstance(adapter.context).getTitleTextSize());
    
    LinearLayout timeParent = new LinearLayout(adapter.context);
    RelativeLayout.LayoutParams timeParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
    		LayoutParams.WRAP_CONTENT);
    // The validity line sits at the bottom right of the header row.
    timeParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    timeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    timeParent.setLayoutParams(timeParam);
    timeParent.setGravity(Gravity.CENTER_VERTICAL);
    timeParent.setOrientation(LinearLayout.HORIZONTAL);
    
    ImageView timeIcon = new ImageView(adapter.context);
    LinearLayout.LayoutParams timeIconParam = new LinearLayout.LayoutParams(PayUtils.dpToPx(10, adapter.context),
            PayUtils.dpToPx(10, adapter.context));
    timeIconParam.gravity=Gravity.CENTER_VERTICAL;
    timeIcon.setLayoutParams(timeIconParam);
    // The margins are set after the params are attached. The view holds the same object, so they
    // still apply at layout.
    timeIconParam.setMargins(PayUtils.dpToPx(2, adapter.context), PayUtils.dpToPx(2, adapter.context), PayUtils.dpToPx(4, adapter.context), PayUtils.dpToPx(2, adapter.context));
    timeIcon.setBackgroundDrawable(adapter.resources.getDrawable("ZHTimetran.png"));
    
    validTimeView= new TextView(adapter.context);
    validTimeView.setTextColor(Color.WHITE);
    validTimeView.setTextSize(SDKTextSize.getInstance(adapter.context).getHintTextSize());
    timeParent.addView(timeIcon);
    timeParent.addView(validTimeView);
    
    headLayout.addView(titleIcon);
    headLayout.addView(titleView);
    headLayout.addView(amountView);
    headLayout.addView(timeParent);
    
    //cell中部：游戏范围
    LinearLayout gameRange = new LinearLayout(adapter.context);
    LinearLayout.LayoutParams rangeParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
    		 LayoutParams.WRAP_CONTENT);
    rangeParam.gravity=Gravity.TOP;
    rangeParam.topMargin = PayUtils.dpToPx(7, adapter.context);
    rangeParam.bottomMargin = PayUtils.dpToPx(verticalMargin, adapter.context);
    gameRange.setLayoutParams(rangeParam);
    gameRange.setOrientation(LinearLayout.VERTICAL);
    
    TextView gameRangeTitle = new TextView(adapter.context);
    LinearLayout.LayoutParams rangeTitleParam = new LinearLayout.LayoutParams(
    		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    rangeTitleParam.gravity=Gravity.CENTER_VERTICAL;
    gameRangeTitle.setLayoutParams(rangeTitleParam);
    gameRangeTitle.setTextSize(PayUtils.scaleTextSize(11, adapter.context));
    gameRangeTitle.setTextColor(-14170525);
    gameRangeTitle.setText(PayUtils.getString(adapter.context,"applicable_scope_of_game"));
    
    scopeView = new TextView(adapter.context);
    scopeView.setTextColor(-8549216);
    // Minimum and maximum are both two lines, so the scope text always takes two lines whether it
    // is short or long.
    scopeView.setMaxLines(2);
    scopeView.setMinLines(2);
    scopeView.setTextSize(SDKTextSize.getInstance(adapter.context).getContentTextSize());
    
    gameRange.addView(gameRangeTitle);
    gameRange.addView(scopeView);
    
    //cell底部：立即领取按钮
    useButton = new TextView(adapter.context);
    useButton.setId(1048578);
    useButton.setPadding(PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(5, adapter.context), PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(5, adapter.context));
    LinearLayout.LayoutParams useButParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
    		LayoutParams.WRAP_CONTENT);
    // gravity RIGHT inside the vertical panel places the button at the panel's right edge.
    useButParam.gravity=Gravity.RIGHT;
    useButton.setLayoutParams(useButParam);
    useButton.setText(PayUtils.getString(adapter.context,"immediately_receive"));
    useButton.setTextColor(Color.WHITE);
    useButton.setBackgroundDrawable(PayUtils.createRoundRectDrawable(0xFFFE8F00, Paint.Style.FILL, 15) );
    

    //add view to parent view
    contentLayout.addView(headLayout);
    contentLayout.addView(gameRange);
    contentLayout.addView(useButton);
    rootLayout.addView(contentLayout);
  }  
  
  /**
   * Rewrites every text of the cell for bean. VoucherAdapter.getView calls it for new and recycled
   * cells.
   */
  public final void bind(final VoucherBean bean) {
    titleView.setText(bean.getTitle());
    // The amount text is the symbol_yuan string followed by the raw amount.
    amountView.setText(PayUtils.getString(adapter.context, "symbol_yuan")+bean.getAmount());
    // app_num is parsed as an int, so a value that is not a decimal integer throws
    // NumberFormatException here. With "3", the scope reads voucher_apply + "3" +
    // voucher_everal_game. With "0" or a negative count, it reads voucher_all_game.
    if(Integer.parseInt(bean.getApp_num())>0){
      scopeView.setText(PayUtils.getString(adapter.context, "voucher_apply") +
        bean.getApp_num()+PayUtils.getString(adapter.context,"voucher_everal_game"));
    } else {
      scopeView.setText(PayUtils.getString(adapter.context,"voucher_all_game"));
    }
    // The validity text is the end time followed by the voucher_valid_period_use string.
    validTimeView.setText(bean.getEnd_time()+PayUtils.getString(adapter.context,"voucher_valid_period_use"));
    // A new handler is created on each bind, which keeps a recycled cell's button tied to its
    // current bean.
    useButton.setOnClickListener(new VoucherClickHandler(this,bean));
  }
}
