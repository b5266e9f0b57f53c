/*
 * Builds one row of the props list in code and fills it from a PropsInfo. The constructor creates
 * the view tree once: a relative root holding a vertical content panel and a status image laid
 * over its right side. The panel holds a name and scale line, a dashed divider, a rule line with
 * an icon and a time line with an icon. bind rewrites the texts, picks the background and status
 * image from the item's state and the adapter's checked position, and installs a PropsClickHandler
 * carrying the row's current item and position.
 */
package com.privilin.loginplugin.views.list;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.resources.ResourceLoader;
import com.privilin.loginplugin.views.DashedLineView;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;
import com.privilin.payPlugin.view.SDKTextSize;

final class PropsViewHolder {

  /**
   * Root of the row. PropsAdapter uses it as the reusable item view and tags it with this holder.
   */
  public View view;
  private ImageView statusView;
  private TextView nameView;
  private TextView scaleView;
  private TextView ruleView;
  private TextView timeView;
  /**
   * Package visible so that PropsClickHandler can swap its background on click.
   */
  LinearLayout contentLayout;
  private RelativeLayout rootLayout;

  /**
   * Shared by every holder of the list. It supplies the context, resources, item list, checked
   * position and listener.
   */
  final PropsAdapter adapter;
  /**
   * Sizes in dp, converted to pixels by PayUtils.dpToPx wherever they are used. leftPadding serves
   * as the content panel's side padding and as the status image's right margin.
   */
  private int leftPadding;
  private int verticalMargin;
  /**
   * Content panel height in dp. The status image is half of it, so 120 gives a 60 dp tall status
   * image.
   */
  private int height;

  /**
   * Creates a new ViewHolder backed up by the specified {@link PropsAdapter}
   */
  public PropsViewHolder(final PropsAdapter adapter) {
    this.adapter = adapter;
    leftPadding = 10;
    verticalMargin = 3;
    height = 120;

    initView();
  }

  private void initView() {

    // 根布局
    rootLayout = new RelativeLayout(adapter.context);
    // AbsListView.LayoutParams are used because the root is handed straight to the list as an item
    // view.
    AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);
    rootLayout.setLayoutParams(params);
    // cell布局
    contentLayout = new LinearLayout(adapter.context);
    contentLayout.setOrientation(LinearLayout.VERTICAL);
    // The content panel has a fixed height of height dp, with 15 dp side margins and 7 dp top and
    // bottom margins inside the root.
    RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.dpToPx(
            height, adapter.context));
    contentParam.setMargins(PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(7, adapter.context), PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(7,
            adapter.context));
    contentLayout.setLayoutParams(contentParam);
    contentLayout.setPadding(PayUtils.dpToPx(leftPadding, adapter.context), PayUtils.dpToPx(5, adapter.context), PayUtils.dpToPx(leftPadding, adapter.context),
            PayUtils.dpToPx(5, adapter.context));
    contentLayout.setBackgroundDrawable(adapter.resources.getDrawable("ZHUnSelectCell.png"));// 设置默认背景

    // 顶部布局
    RelativeLayout titleLayout = new RelativeLayout(adapter.context);
    LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);
    // The title line gets verticalMargin dp both above and below.
    titleParam.topMargin = PayUtils.dpToPx(verticalMargin, adapter.context);
    titleParam.bottomMargin = titleParam.topMargin;
    titleLayout.setLayoutParams(titleParam);

    nameView = new TextView(adapter.context);
    RelativeLayout.LayoutParams titleTextParam = new RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    titleTextParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    nameView.setLayoutParams(titleTextParam);
    nameView.setTextColor(-8549216);
    nameView.setTextSize(SDKTextSize.getInstance(adapter.context).getNameTextSize());

    scaleView = new TextView(adapter.context);
    RelativeLayout.LayoutParams timeParam = new RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    timeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    timeParam.addRule(RelativeLayout.CENTER_VERTICAL);
    scaleView.setLayoutParams(timeParam);
    scaleView.setTextColor(-8549216);
    scaleView.setTextSize(SDKTextSize.getInstance(adapter.context).getHintTextSize());

    titleLayout.addView(nameView);
    titleLayout.addView(scaleView);

    DashedLineView dashedLine = new DashedLineView(adapter.context);
    LinearLayout.LayoutParams dashedParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.dpToPx(
            1, adapter.context));
    dashedParam.bottomMargin = PayUtils.dpToPx(15, adapter.context);
    dashedParam.topMargin = PayUtils.dpToPx(5, adapter.context);
    dashedLine.setLayoutParams(dashedParam);

    // 规则说明
    LinearLayout gameRange = new LinearLayout(adapter.context);
    LinearLayout.LayoutParams gameRangeParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);
    gameRangeParam.gravity = Gravity.TOP;
    gameRange.setLayoutParams(gameRangeParam);
    gameRange.setOrientation(LinearLayout.HORIZONTAL);
    gameRange.setPadding(0, 0, 0, PayUtils.dpToPx(5, adapter.context));

    ImageView gameRangeIcon = new ImageView(adapter.context);
    LinearLayout.LayoutParams rangeIconParam = new LinearLayout.LayoutParams(PayUtils.dpToPx(10,
            adapter.context), PayUtils.dpToPx(10, adapter.context));
    gameRangeIcon.setLayoutParams(rangeIconParam);
    // The margins are set on the params object after it is attached. The view keeps that same
    // object, so they still take effect at layout.
    rangeIconParam.setMargins(PayUtils.dpToPx(2, adapter.context), PayUtils.dpToPx(2, adapter.context), PayUtils.dpToPx(4, adapter.context),
            PayUtils.dpToPx(2, adapter.context));
    gameRangeIcon.setBackgroundDrawable(adapter.resources.getDrawable("ZHGameRule.png"));

    ruleView = new TextView(adapter.context);
    ruleView.setTextColor(-8549216);
    ruleView.setTextSize(SDKTextSize.getInstance(adapter.context).getHintTextSize());
    // The rule text is cut to at most two lines.
    ruleView.setMaxLines(2);

    gameRange.addView(gameRangeIcon);
    gameRange.addView(ruleView);

    // 活动时间布局
    LinearLayout actionTime = new LinearLayout(adapter.context);
    actionTime.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT));
    actionTime.setGravity(Gravity.CENTER_VERTICAL);
    actionTime.setOrientation(LinearLayout.HORIZONTAL);

    ImageView timeIcon = new ImageView(adapter.context);
    LinearLayout.LayoutParams timeIconParam = new LinearLayout.LayoutParams(PayUtils.dpToPx(10, adapter.context),
            PayUtils.dpToPx(10, adapter.context));
    timeIcon.setLayoutParams(timeIconParam);
    timeIconParam.setMargins(PayUtils.dpToPx(2, adapter.context), PayUtils.dpToPx(2, adapter.context), PayUtils.dpToPx(4, adapter.context), PayUtils.dpToPx(2, adapter.context));
    timeIcon.setBackgroundDrawable(adapter.resources.getDrawable("ZHTime.png"));

    timeView = new TextView(adapter.context);
    timeView.setTextColor(-8549216);
    timeView.setTextSize(SDKTextSize.getInstance(adapter.context).getHintTextSize());

    actionTime.addView(timeIcon);
    actionTime.addView(timeView);

    statusView = new ImageView(adapter.context);
    // The status image is height / 2 dp tall, vertically centred and pinned to the right with a
    // leftPadding dp margin, so it overlays the right side of the content panel.
    RelativeLayout.LayoutParams statusParam = new RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, PayUtils.dpToPx((height / 2), adapter.context));
    statusParam.addRule(RelativeLayout.ALIGN_LEFT, 1048577);
    statusParam.addRule(RelativeLayout.CENTER_VERTICAL, -1);
    statusParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    statusParam.rightMargin = PayUtils.dpToPx((leftPadding), adapter.context);
    statusView.setLayoutParams(statusParam);
    statusView.setImageDrawable(ResourceLoader.getInstance(adapter.context).getDrawable("ZHPropUsed.png"));
    // Hidden until bind finds a state of "2" or "3".
    statusView.setVisibility(View.GONE);

    contentLayout.addView(titleLayout);
    contentLayout.addView(dashedLine);
    contentLayout.addView(gameRange);
    contentLayout.addView(actionTime);

    // statusView is added after contentLayout, so it draws on top of the panel.
    rootLayout.addView(contentLayout);
    rootLayout.addView(statusView);

    // Each newly built row becomes the adapter's selectedView. PropsAdapter.getView clears that
    // field again on its next call.
    adapter.selectedView = rootLayout;
    view = rootLayout;
  }

  /**
   * Fills the row for the item at position. PropsAdapter.getView calls it for new and recycled
   * rows alike, so every visual property that depends on state is set again here.
   */
  public final void bind(final PropsInfo info, final int position) {
    // Nothing is shown when the first item carries no id
    if ("".equals(adapter.items.get(0).getId())
        || adapter.items.get(0).getId() == null) {
      return;
    }
    if (nameView == null) {
      initView();
    }
    nameView.setText(info.getName());
    // The scale and time lines join item fields with localized strings. For example, the time line
    // is the begin time, then the begin_to_end_time string, then getTime().
    scaleView.setText(info.getScale() + PayUtils.getString(adapter.context,"back_scale"));
    ruleView.setText(info.getRule());
    timeView.setText(info.getBegin_time() + PayUtils.getString(adapter.context,"begin_to_end_time") + info.getTime());

    // State "2" and state "3" rows get the unselected background and a visible status image, with
    // one drawable for each state. They are never checked by a click, because PropsClickHandler
    // acts only on state "1".
    if ("2".equals(info.getState())) {
      contentLayout.setBackgroundDrawable(adapter.resources.getDrawable("ZHUnSelectCell.png"));
      statusView.setVisibility(View.VISIBLE);
      statusView.setImageDrawable(ResourceLoader.getInstance(adapter.context).getDrawable("ZHPropUsed.png"));
    } else if("3".equals(info.getState())){
      contentLayout.setBackgroundDrawable(adapter.resources.getDrawable("ZHUnSelectCell.png"));
      statusView.setVisibility(View.VISIBLE);
      statusView.setImageDrawable(ResourceLoader.getInstance(adapter.context).getDrawable("ZHPropInvalid.png"));
    } else {
      // Any other state hides the status image and highlights the row only when its position
      // equals adapter.checked.
      statusView.setVisibility(View.GONE);
      if (adapter.checked == position) {
        contentLayout.setBackgroundDrawable(adapter.resources.getDrawable("ZHSelectCell.png"));
        // The listener is called every time the checked row is bound, so each redraw of that row
        // repeats the callback with the same item.
        if(adapter.listener != null){
          adapter.listener.onPropsSelected(info);
        }
      } else {
        contentLayout.setBackgroundDrawable(adapter.resources.getDrawable("ZHUnSelectCell.png"));
      }
    }
    // A new handler is created on each bind, so a recycled row reports its current item and
    // position rather than earlier ones.
    rootLayout.setOnClickListener(new PropsClickHandler(PropsViewHolder.this,info,position));
  }
}
