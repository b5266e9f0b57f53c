/*
 * Shows the vouchers that are ready to use in a pull-to-refresh list, with a rounded empty-state
 * box in place of the list when there is nothing to show. onCreateView builds a new loader and
 * query for page "0", sends the first request, and only then builds the views; results come back
 * through the OnGetVouchersListener methods. VoucherRefreshListener shares the package-private
 * query and loader and changes the page number before each request, and onGetVouchersSuccess reads
 * that same page number to tell a refresh (replace the list) from a load-more (append).
 * getInstance hands out one shared instance, which the tab fragment reuses.
 */
package com.privilin.loginplugin.views.voucher;

import android.content.Context;
import android.graphics.Color;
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

public final class VoucherListFragment extends Fragment implements OnGetVouchersListener {
    /**
     * Lazily created under the class lock; every caller of getInstance receives this same object.
     */
    private static VoucherListFragment instance;
    private LinearLayout emptyView;
    private PullToRefreshListView listView;
    private CheckableVoucherAdapter adapter;
    private Context mContext;
    private ArrayList<VoucherBean> vouchers;
    /**
     * Shared with VoucherRefreshListener; its page number is the only state that tells a refresh
     * result from a load-more result.
     */
    VoucherBean query;
    VoucherLoader loader;

    public VoucherListFragment() {
    }


    public static synchronized VoucherListFragment getInstance() {
        if (instance == null)
            instance = new VoucherListFragment();
        return instance;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs each time the fragment's view is created, so paging restarts at page "0" with a new
        // loader.
        mContext = getActivity();
        loader = new VoucherLoader(mContext);
        query = new VoucherBean();
        query.setSearch_type(VoucherBean.SEARCH_TYPE_TO_USE);
        query.setVoucher_type("0");
        query.setPagenum("0");
        loader.requestVouchers(this, query);

        RelativeLayout layout = new RelativeLayout(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);

        listView = new PullToRefreshListView(mContext);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        listView.setVerticalScrollBarEnabled(true);
        listParams.addRule(RelativeLayout.BELOW, 1048579);
        listParams.addRule(RelativeLayout.ABOVE, 1048580);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 默认去除点击高亮效果
        listView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        listView.setLayoutParams(listParams);
        listView.setDivider(null); // 分割线为空，使分隔区自定义
        // setDivider(null) also sets the divider height to zero, so the height must be set
        // afterwards; the result is an undrawn 30-pixel gap between items.
        listView.setDividerHeight(30);
        listView.setVisibility(View.VISIBLE);

        vouchers = new ArrayList<VoucherBean>();
        // The adapter starts on an empty list; its contents are changed only through replaceAll
        // and appendAll in the success callback.
        adapter = new CheckableVoucherAdapter(mContext, vouchers, false);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new VoucherRefreshListener(this));

        // 创建空视图
        emptyView = new LinearLayout(mContext);
        RelativeLayout.LayoutParams emptyParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        emptyParams.addRule(RelativeLayout.BELOW, 1048579);
        emptyParams.setMargins(PayUtils.dipToPx(10, mContext), PayUtils.dipToPx(10, mContext), PayUtils.dipToPx(10, mContext),
                PayUtils.dipToPx(10, mContext));
        emptyView.setLayoutParams(emptyParams);
        emptyView.setGravity(Gravity.CENTER_VERTICAL);
        emptyView.setOrientation(LinearLayout.VERTICAL);
        emptyView.setBackgroundDrawable(PayUtils.createStrokedRoundDrawable(1, 0, PayUtils.dipToPx(10, mContext)));

        // 创建空视图信息标题
        TextView titleView = new TextView(mContext);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        titleParams.topMargin = PayUtils.dipToPx(10, mContext);
        titleParams.bottomMargin = PayUtils.dipToPx(10, mContext);
        titleView.setGravity(Gravity.CENTER);
        titleView.setLayoutParams(titleParams);
        titleView.setText(PayUtils.getLocalString(mContext, "voucher_not_use_title"));
        titleView.setTextSize(PayUtils.scaleToSp(12, mContext));
        titleView.setTextColor(0xff333333);

        // 创建空视图信息文字
        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        textParams.bottomMargin = PayUtils.dipToPx(15, mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(textParams);
        textView.setText(PayUtils.getLocalString(mContext, "voucher_not_use_text"));
        textView.setTextSize(PayUtils.scaleToSp(10, mContext));
        textView.setTextColor(0xff5a5a5a);

        emptyView.addView(titleView);
        emptyView.addView(textView);
        // Stays hidden until a callback decides between the list and the empty box.
        emptyView.setVisibility(View.GONE); // 初始隐藏

        layout.addView(listView);
        layout.addView(emptyView);

        return layout;
    }


    @Override
    public final void onGetVouchersFailed(ZHErrorInfo error) {
        // Whichever page failed, both loading indicators stop and the empty box replaces the list;
        // error.desc is shown as a short toast.
        listView.onRefreshFinish();
        listView.onLoadmoreFinish();
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        Toast.makeText(mContext, error.desc, Toast.LENGTH_SHORT).show();
    }


    @Override
    public final void onGetVouchersSuccess(VoucherPageResult result) {
        List<VoucherBean> vouchers = result.getVoucherList();
        // A page above zero means load-more: results are appended, and the list is marked as
        // having no more once the requested page equals the reported total. Example: total "3",
        // load-more requests pages 1, 2, 3, and page 3 triggers noMore.
        if (Integer.parseInt(query.getPagenum()) > 0) {
            adapter.appendAll(vouchers);
            if (Integer.parseInt(query.getPagenum()) == Integer.parseInt(result.getTotalPage()))
                listView.noMore();
            else
                listView.onLoadmoreFinish();
        } else {
            // Page zero means a fresh load or refresh. An empty result swaps in the empty box;
            // otherwise the list returns. In both cases the adapter's contents are replaced and
            // both indicators stop.
            if (vouchers.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            adapter.replaceAll(vouchers);
            listView.onRefreshFinish();
            listView.onLoadmoreFinish();
        }
    }
}
