/*
 * Shows a selectable, paged list of vouchers fetched with the game-to-use search type, with a
 * confirm button under it. The first page is requested through VoucherLoader while the view is
 * built. Results arrive in onGetVouchersSuccess, where page 0 replaces the
 * CheckableVoucherAdapter's rows and later pages are appended. VoucherUseRefreshListener drives
 * refresh and load-more, and VoucherSelectionHandler is set as the adapter's listener. A white
 * bottom bar holds the confirm button, which is wired to VoucherConfirmClickListener. The bar is
 * hidden together with the list whenever the empty view is shown.
 */
package com.privilin.loginplugin.views.voucher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.bean.VoucherPageResult;
import com.privilin.loginplugin.callback.OnGetVouchersListener;
import com.privilin.loginplugin.manager.VoucherLoader;
import com.privilin.loginplugin.views.PullToRefreshListView;
import com.privilin.loginplugin.views.list.CheckableVoucherAdapter;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.List;

public final class UsableVoucherFragment extends Fragment
  implements View.OnClickListener, OnGetVouchersListener
{
  /**
   * presenter and queryBean are package-visible, like selectedVoucher, for the listener classes in
   * this package that are created below.
   */
  VoucherLoader presenter;
  private PullToRefreshListView listView;
  private List<VoucherBean> vouchers;
  private LinearLayout emptyView;
  private CheckableVoucherAdapter adapter;
  VoucherBean queryBean;
  /** The voucher picked in the list, which the confirm button returns. */
  VoucherBean selectedVoucher;
  private Context mContext;
  private View bottomBar;
  private static UsableVoucherFragment instance;
  /**
   * The bottom bar is 50 high and holds a 35-high button centred in it, leaving 7.5 above and
   * below before PayUtils.dipToPx conversion. 22 is the button's left and right padding.
   */
  private int bottomBarHeight = 50;
  private int confirmButtonHeight = 35;
  private int confirmButtonPadding = 22;

  /**
   * Hands out one lazily created fragment. The public constructor still allows separate instances,
   * which the framework needs when it recreates a fragment.
   */
  public static synchronized UsableVoucherFragment getInstance()
  {
    if (instance == null)
      instance = new UsableVoucherFragment();
    return instance;
  }

  public UsableVoucherFragment()
  {
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.mContext = getActivity();
    this.presenter = new VoucherLoader(this.mContext);
    // Each view creation starts a new query at page 0, dropping the page reached before.
    this.queryBean = new VoucherBean();
    this.queryBean.setSearch_type(VoucherBean.SEARCH_TYPE_GAME_TO_USE);
    this.queryBean.setVoucher_type("0");
    this.queryBean.setPagenum("0");
    this.presenter.getVouchers(this, this.queryBean);
    RelativeLayout layout = new RelativeLayout(this.mContext);
    layout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    this.listView = new PullToRefreshListView(this.mContext);
    RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    this.listView.setVerticalScrollBarEnabled(true);
    // BELOW and ABOVE reference sibling ids.
    listParams.addRule(RelativeLayout.BELOW, 1048579);
    listParams.addRule(RelativeLayout.ABOVE, 1048580);
    this.listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    this.listView.setBackgroundColor(Color.TRANSPARENT);
    this.listView.setLayoutParams(listParams);
    this.listView.setDivider(null);
    this.listView.setDividerHeight(30);
    this.listView.setVisibility(View.VISIBLE);
    this.vouchers = new ArrayList<VoucherBean>();
    this.adapter = new CheckableVoucherAdapter(this.mContext, this.vouchers, true);
    this.listView.setAdapter(this.adapter);
    this.listView.setOnRefreshListener(new VoucherUseRefreshListener(this));
    this.adapter.setListener(new VoucherSelectionHandler(this));
    this.emptyView = new LinearLayout(this.mContext);
    RelativeLayout.LayoutParams emptyParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    emptyParams.addRule(RelativeLayout.BELOW, 1048579);
    emptyParams.setMargins(PayUtils.dipToPx(10, this.mContext), PayUtils.dipToPx(10, this.mContext), PayUtils.dipToPx(10, this.mContext), PayUtils.dipToPx(10, this.mContext));
    this.emptyView.setLayoutParams(emptyParams);
    this.emptyView.setGravity(Gravity.CENTER_VERTICAL);
    this.emptyView.setOrientation(LinearLayout.VERTICAL);
    this.emptyView.setBackgroundDrawable(PayUtils.createStrokedRoundDrawable(1, 0, PayUtils.dipToPx(10, this.mContext)));
    TextView titleView = new TextView(this.mContext);
    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    titleParams.gravity = Gravity.CENTER;
    titleParams.topMargin = PayUtils.dipToPx(10, this.mContext);
    titleParams.bottomMargin = PayUtils.dipToPx(10, this.mContext);
    titleView.setGravity(Gravity.CENTER);
    titleView.setLayoutParams(titleParams);
    titleView.setText(PayUtils.getLocalString(this.mContext, "voucher_not_use_title"));
    titleView.setTextSize(PayUtils.scaleToSp(12, this.mContext));
    titleView.setTextColor(-13421773);
    TextView textView = new TextView(this.mContext);
    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    textParams.gravity = Gravity.CENTER;
    textParams.bottomMargin = PayUtils.dipToPx(15, this.mContext);
    textView.setGravity(Gravity.CENTER);
    textView.setLayoutParams(textParams);
    textView.setText(PayUtils.getLocalString(this.mContext, "voucher_not_use_text"));
    textView.setTextSize(PayUtils.scaleToSp(10, this.mContext));
    textView.setTextColor(-10855846);
    this.emptyView.addView(titleView);
    this.emptyView.addView(textView);
    // Stays hidden until an empty page 0 or any failed request shows it.
    this.emptyView.setVisibility(View.GONE);
    // The list is added first, then the bottom bar, then the empty view, so the empty view draws
    // over the other two.
    layout.addView(this.listView);
    LinearLayout bottomLayout = new LinearLayout(this.mContext);
    RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.dipToPx(this.bottomBarHeight, this.mContext));
    bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    bottomLayout.setOrientation(LinearLayout.VERTICAL);
    bottomLayout.setGravity(Gravity.CENTER);
    bottomLayout.setLayoutParams(bottomParams);
    bottomLayout.setBackgroundColor(Color.WHITE);
    // The list is laid out ABOVE this id.
    bottomLayout.setId(1048580);
    TextView confirmView = new TextView(this.mContext);
    confirmView.setId(1048579);
    confirmView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, PayUtils.dipToPx(this.confirmButtonHeight, this.mContext)));
    confirmView.setGravity(Gravity.CENTER);
    confirmView.setPadding(PayUtils.dipToPx(this.confirmButtonPadding, this.mContext), PayUtils.dipToPx(0, this.mContext), PayUtils.dipToPx(this.confirmButtonPadding, this.mContext), PayUtils.dipToPx(0, this.mContext));
    confirmView.setBackgroundDrawable(PayUtils.createRoundRectDrawable(-94464, Paint.Style.FILL, 15));
    confirmView.setTextColor(Color.WHITE);
    confirmView.setTextSize(PayUtils.scaleToSp(11, this.mContext));
    confirmView.setText(PayUtils.getLocalString(this.mContext, "sure_employ"));
    // A View keeps only one click listener, so the VoucherConfirmClickListener set after addView
    // replaces this one.
    confirmView.setOnClickListener(this);
    bottomLayout.addView(confirmView);
    confirmView.setOnClickListener(new VoucherConfirmClickListener(this));
    this.bottomBar = bottomLayout;
    layout.addView(this.bottomBar);
    layout.addView(this.emptyView);
    return layout;
  }

  @Override
  public final void onDestroyView()
  {
    super.onDestroyView();
  }

  @Override
  public final void onGetVouchersFailed(ZHErrorInfo info)
  {
    this.listView.onRefreshFinish();
    this.listView.onLoadmoreFinish();
    this.emptyView.setVisibility(View.VISIBLE);
    this.listView.setVisibility(View.GONE);
    // Any failure, a failed load-more included, hides the list and bottom bar behind the empty
    // view, so rows already loaded are no longer shown.
    this.bottomBar.setVisibility(View.GONE);
    Toast.makeText(this.mContext, info.desc, Toast.LENGTH_SHORT).show();
  }

  @Override
  public final void onGetVouchersSuccess(VoucherPageResult result)
  {
    // vouchers is reassigned to the page just returned. The adapter receives these rows only
    // through appendAll or replaceAll below.
    this.vouchers = result.getVoucherList();
    this.listView.onRefreshFinish();
    // A page number above 0 means a load-more. With totalPage "3", pagenum "3" appends and calls
    // noMore, while pagenum "1" appends and only ends the load-more indicator.
    if (Integer.parseInt(this.queryBean.getPagenum()) > 0)
    {
      this.adapter.appendAll(this.vouchers);
      if (Integer.parseInt(this.queryBean.getPagenum()) == Integer.parseInt(result.getTotalPage()))
        this.listView.noMore();
      else
        this.listView.onLoadmoreFinish();
    }
    else
    {
      // On page 0, an empty result also hides the bottom bar, so there is no confirm button
      // without rows. Any rows bring the list and the bar back.
      if (this.vouchers.size() == 0)
      {
        this.emptyView.setVisibility(View.VISIBLE);
        this.listView.setVisibility(View.GONE);
        this.bottomBar.setVisibility(View.GONE);
      }
      else
      {
        this.emptyView.setVisibility(View.GONE);
        this.listView.setVisibility(View.VISIBLE);
        this.bottomBar.setVisibility(View.VISIBLE);
      }
      this.adapter.replaceAll(this.vouchers);
      this.listView.onRefreshFinish();
      this.listView.onLoadmoreFinish();
    }
  }

  /**
   * Empty: the confirm button's clicks go to VoucherConfirmClickListener instead.
   */
  @Override
  public final void onClick(View view)
  {
  }

  @Override
  public final void onPause()
  {
    super.onPause();
  }

  @Override
  public final void onStop()
  {
    super.onStop();
  }
}
