/*
 * Shows a paged list of vouchers fetched with the not-received search type and lets a tap request
 * one of them. Pages load through VoucherLoader into VoucherAdapter. queryBean holds the search
 * type and page number that VoucherReceiveRefreshListener and the callbacks below share. A tap
 * goes through VoucherSelectListener to VoucherManager.fetchVoucher. Its success reloads page 0,
 * and that reload's success closes the loading dialog and shows a success toast. When page 0 comes
 * back empty or a voucher request fails, a prebuilt empty view with a QR image takes the list's
 * place.
 */
package com.privilin.loginplugin.views.voucher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.bean.VoucherPageResult;
import com.privilin.loginplugin.callback.OnGetVouchersListener;
import com.privilin.loginplugin.manager.VoucherLoader;
import com.privilin.loginplugin.resources.ResourceLoader;
import com.privilin.loginplugin.views.CustomToast;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.PullToRefreshListView;
import com.privilin.loginplugin.views.list.VoucherAdapter;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.callback.OnGetVoucherListener;
import com.privilin.payPlugin.manager.VoucherManager;

import java.util.ArrayList;
import java.util.List;

public final class UnreceivedVoucherFragment extends Fragment
  implements OnGetVouchersListener, OnGetVoucherListener
{
  /**
   * One fragment is shared through getInstance. Its synchronization keeps two callers from each
   * creating one, and the context passed on the first call is the one the empty view is built
   * with.
   */
  private static UnreceivedVoucherFragment instance;
  VoucherLoader presenter;
  private PullToRefreshListView listView;
  private ArrayList<VoucherBean> vouchers;
  private VoucherAdapter adapter;
  VoucherBean queryBean;
  private LinearLayout emptyView;
  private Drawable qrDrawable;
  /**
   * Starts as the getInstance context; onCreateView replaces it with the hosting activity.
   */
  private Context mContext;
  VoucherManager payPresenter;
  LoadingDialog loadingDialog;

  public static synchronized UnreceivedVoucherFragment getInstance(Context context)
  {
    if (instance == null)
      instance = new UnreceivedVoucherFragment(context);
    return instance;
  }

  /**
   * Private, so instances come only from getInstance. Only the empty view is built here, once per
   * instance. The list, presenters and dialog are rebuilt in each onCreateView.
   */
  private UnreceivedVoucherFragment(Context context)
  {
    this.mContext = context;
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
    titleView.setText(PayUtils.getLocalString(this.mContext, "voucher_not_receive_title"));
    titleView.setTextSize(PayUtils.scaleToSp(12, this.mContext));
    titleView.setTextColor(-13421773);
    TextView textView = new TextView(this.mContext);
    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    textParams.gravity = Gravity.CENTER;
    textParams.bottomMargin = PayUtils.dipToPx(15, this.mContext);
    textView.setGravity(Gravity.CENTER);
    textView.setLayoutParams(textParams);
    textView.setText(PayUtils.getLocalString(this.mContext, "voucher_not_receive_text"));
    textView.setTextSize(PayUtils.scaleToSp(10, this.mContext));
    textView.setTextColor(-10855846);
    ImageView qrView = new ImageView(this.mContext);
    LinearLayout.LayoutParams qrParams = new LinearLayout.LayoutParams(PayUtils.dipToPx(120, this.mContext), PayUtils.dipToPx(120, this.mContext));
    qrParams.gravity = Gravity.CENTER;
    qrView.setLayoutParams(qrParams);
    this.qrDrawable = ResourceLoader.getInstance(this.mContext).getDrawable("ZHPayQrCode.png");
    qrView.setImageDrawable(this.qrDrawable);
    this.emptyView.addView(titleView);
    this.emptyView.addView(textView);
    this.emptyView.addView(qrView);
    // Stays hidden until an empty page 0 or a failed voucher request shows it.
    this.emptyView.setVisibility(View.GONE);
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
    this.payPresenter = new VoucherManager(this.mContext);
    // Each view creation builds a new query, so every new view starts again at page 0.
    this.queryBean = new VoucherBean();
    this.queryBean.setSearch_type(VoucherBean.SEARCH_TYPE_NOT_RECEIVE);
    this.queryBean.setVoucher_type("0");
    this.queryBean.setPagenum("0");
    // Requests the first page. The result comes back through onGetVouchersSuccess or
    // onGetVouchersFailed.
    this.presenter.getVouchers(this, this.queryBean);
    // This leaves the dialog dismissed with its button and message hidden. VoucherSelectListener
    // shows it again, and isShowing() in onGetVouchersSuccess tells the two cases apart.
    this.loadingDialog = new LoadingDialog(this.mContext);
    this.loadingDialog.hideButton();
    this.loadingDialog.show();
    this.loadingDialog.hideMessage();
    this.loadingDialog.dismiss();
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
    // The adapter starts on this empty list. Later pages reach it through replaceAll and appendAll
    // in onGetVouchersSuccess.
    this.adapter = new VoucherAdapter(this.mContext, this.vouchers);
    this.listView.setAdapter(this.adapter);
    this.listView.setOnRefreshListener(new VoucherReceiveRefreshListener(this));
    // A tap on a voucher goes to VoucherSelectListener, which requests that voucher and shows the
    // loading dialog.
    this.adapter.setListener(new VoucherSelectListener(this));
    layout.addView(this.listView);
    // emptyView is the same object on every onCreateView, so it must have no parent here.
    // onDestroy removes it from this layout so the next addView does not throw
    // IllegalStateException.
    layout.addView(this.emptyView);
    return layout;
  }

  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    if (this.presenter != null)
      this.presenter.removeListener(this);
    if (this.payPresenter != null)
      this.payPresenter.removeListener(this);
    // ImageView registers itself as its drawable's callback. Clearing it drops the drawable's link
    // to this view, while the drawable itself stays on the shared fragment.
    if (this.qrDrawable != null)
      this.qrDrawable.setCallback(null);
    ((RelativeLayout)this.emptyView.getParent()).removeView(this.emptyView);
  }

  @Override
  public final void onGetVoucherFailed(ZHErrorInfo info)
  {
    // A failed voucher request closes the dialog the tap opened, swaps the list for the empty view
    // and shows the error's description in a toast.
    this.loadingDialog.dismiss();
    this.emptyView.setVisibility(View.VISIBLE);
    this.listView.setVisibility(View.GONE);
    CustomToast.makeText(this.mContext, info.desc, Toast.LENGTH_SHORT).show();
  }

  @Override
  public final void onGetVoucherSuccess()
  {
    // Receiving a voucher reloads from page 0, so the list is rebuilt. The loading dialog stays up
    // until that reload answers.
    this.queryBean.setPagenum("0");
    this.presenter.getVouchers(this, this.queryBean);
  }

  @Override
  public final void onGetVouchersFailed(ZHErrorInfo info)
  {
    // Both the refresh and load-more indicators are stopped, because this callback cannot tell
    // which kind of request failed.
    this.loadingDialog.dismiss();
    this.listView.onRefreshFinish();
    this.listView.onLoadmoreFinish();
    Toast.makeText(this.mContext, info.desc, Toast.LENGTH_SHORT).show();
  }

  @Override
  public final void onGetVouchersSuccess(VoucherPageResult result)
  {
    List<VoucherBean> list = result.getVoucherList();
    // A page number above 0 only comes from onLoadMore, so the rows are added to the end of the
    // list.
    if (Integer.parseInt(this.queryBean.getPagenum()) > 0)
    {
      this.adapter.appendAll(list);
      // With totalPage "4", the load-more that set pagenum to "4" appends its rows and then calls
      // noMore. With pagenum "2", it only ends the load-more indicator.
      if (Integer.parseInt(this.queryBean.getPagenum()) == Integer.parseInt(result.getTotalPage()))
        this.listView.noMore();
      else
        this.listView.onLoadmoreFinish();
    }
    else
    {
      // Page 0 is the first load, a refresh or the reload after a received voucher. An empty page
      // swaps the list for the empty view, otherwise the list comes back. Either way the adapter's
      // rows are replaced.
      if (list.size() == 0)
      {
        this.emptyView.setVisibility(View.VISIBLE);
        this.listView.setVisibility(View.GONE);
      }
      else
      {
        this.emptyView.setVisibility(View.GONE);
        this.listView.setVisibility(View.VISIBLE);
      }
      this.adapter.replaceAll(list);
      this.listView.onRefreshFinish();
      this.listView.onLoadmoreFinish();
    }
    // The dialog is only showing after a voucher tap, so a plain refresh or page load ends without
    // the success toast.
    if (this.loadingDialog.isShowing())
    {
      this.loadingDialog.dismiss();
      CustomToast.makeText(this.mContext, PayUtils.getLocalString(this.mContext, "voucher_receive_success"), Toast.LENGTH_SHORT).show();
    }
  }
}
