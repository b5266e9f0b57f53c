/*
 * Lists the user's props in a pull-to-refresh list that is built in code. Pages are requested
 * through PropsPresenter, and the results arrive on this activity's OnGetPropsListener callbacks.
 * The first page decides between showing the list or an empty-hint block that points to VIP
 * privileges, and it shows the "use" bar only when some prop has state "1"; later pages are
 * appended to the list. The use button either opens ZHReChargeActivity with the passed prop or,
 * when launched from "BaseRechargeView", returns that prop to the caller. Back presses and
 * activity results go to an ActivityPageNavigator.
 */
package com.privilin.loginplugin.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.callback.OnGetPropsListener;
import com.privilin.loginplugin.presenter.PropsPresenter;
import com.privilin.loginplugin.views.MessageDialog;
import com.privilin.loginplugin.views.PullToRefreshListView;
import com.privilin.loginplugin.views.list.PropsAdapter;
import com.privilin.loginplugin.views.page.ActivityPageNavigator;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.activities.ZHReChargeActivity;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;
import com.privilin.payPlugin.view.PayAndRechargeViewComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ZHMyPropsActivity extends Activity implements View.OnClickListener, OnGetPropsListener {

    private PayAndRechargeViewComponent payComponent;

    private MessageDialog helpDialog;
    /**
     * Sizes in dp, converted with PayUtils.dipToPx where they are used; this one is the header's
     * top margin.
     */
    private int payComponentTopMargin = 50;
    private int bottomBarHeight = 50;
    private int buttonHeight = 35;
    private int buttonPadding = 22;
    private PropsPresenter propsPresenter;
    private PropsAdapter propsAdapter;
    private PullToRefreshListView propsListView;
    /**
     * The backing list handed to PropsAdapter in onCreate. New data later arrives through the
     * adapter's replaceAll and appendAll.
     */
    private List<PropsInfo> props = new ArrayList<PropsInfo>();
    private LinearLayout emptyHintLayout;//空提示布局
    private LinearLayout contentLayout;
    private View bottomBar;
    /**
     * The launch origin, taken from the "from" extra. It decides what the use button does.
     */
    private String from;

    private PageNavigator viewController;

    /**
     * The prop received in the "prop" extra and passed on by the use button. It stays null when
     * the intent has no extras.
     */
    PropsInfo prop;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        viewController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        viewController.handleBack();
    }

    @Override
    public void onClick(View v) {
        // 1048580 is the id given to the use button in onCreate.
        switch (v.getId()) {
            case 1048577:
                finish();
                break;
            case 1048580:
                // The two origins are checked one after the other. A "from" value that matches
                // neither makes the use button do nothing.
                if ("ZHAccountInfoViewNew".equals(from)) {
                    Intent intent = new Intent(ZHMyPropsActivity.this, ZHReChargeActivity.class);
                    intent.putExtra("prop", prop);
                    startActivity(intent);
                }
                if ("BaseRechargeView".equals(from)) {
                    Intent intent = new Intent();
                    prop.setCount(prop.getCount());
                    intent.putExtra("prop", prop);
                    // The caller receives result code 999 with the prop in the "prop" extra, and
                    // then this activity closes.
                    setResult(999, intent);
                    finish();
                }
                break;
            case 1048624:
                helpDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            from = bundle.getString("from");
            prop = (PropsInfo) bundle.get("prop");
        }
        payComponent = new PayAndRechargeViewComponent(this);

        propsPresenter = new PropsPresenter(this);
        viewController = new ActivityPageNavigator(this, this);
        helpDialog = new MessageDialog(this, PayUtils.getLocalString(this, "prop_help"));
        helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout myProps = new RelativeLayout(this);

        RelativeLayout.LayoutParams myPropsLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        myProps.setBackgroundColor(0xfff1f7fe);
        myProps.setLayoutParams(myPropsLayoutParam);
        //无内容提示
        emptyHintLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(100, this));
        // The BELOW rule is resolved among the siblings in myProps at layout time. That is why it
        // can name a view added to the layout later.
        params.addRule(RelativeLayout.BELOW, 1048579);
        params.setMargins(PayUtils.dipToPx(10, this), PayUtils.dipToPx(10, this), PayUtils.dipToPx(10, this), PayUtils.dipToPx(10, this));
        emptyHintLayout.setLayoutParams(params);
        emptyHintLayout.setGravity(Gravity.CENTER_VERTICAL);
        emptyHintLayout.setOrientation(LinearLayout.VERTICAL);
        emptyHintLayout.setBackgroundDrawable(PayUtils.createStrokedRoundDrawable(1, Color.TRANSPARENT, PayUtils.dipToPx(10, this)));
        TextView emptyHintText = new TextView(this);
        emptyHintText.setGravity(Gravity.CENTER);
        emptyHintText.setTextSize(PayUtils.scaleToSp(12, this));
        String hint = PayUtils.getLocalString(this, "zh_vip_privilege_layout");
        SpannableString spannedHint = new SpannableString(hint);
        // The whole privilege phrase gets a URLSpan with an empty URL and an orange background, so
        // it looks like a link. The tap itself is handled by the click listener set on
        // emptyHintLayout.
        URLSpan urlSpan = new URLSpan("");
        spannedHint.setSpan(urlSpan, 0, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(0xFFFE8F00);
        spannedHint.setSpan(backgroundColorSpan, 0, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyHintText.setTextColor(0xFF7D8CA0);
        // The hint reads part 1, then the highlighted phrase, then part 2, built with setText
        // followed by two appends.
        emptyHintText.setText(PayUtils.getLocalString(this, "upgrade_vip_get_props1"));
        emptyHintText.append(spannedHint);
        emptyHintText.append(PayUtils.getLocalString(this, "upgrade_vip_get_props2"));
        emptyHintLayout.addView(emptyHintText);
        emptyHintLayout.setOnClickListener(new VipPrivilegeClickListener(this));
        //内容布局
        contentLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentParams.addRule(RelativeLayout.BELOW, 1048579);
        contentLayout.setBackgroundColor(Color.TRANSPARENT);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(contentParams);
        propsListView = new PullToRefreshListView(this);
        // A height of 0 with weight 1 lets the list fill whatever space the bottom bar leaves in
        // contentLayout.
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        listParams.weight = 1;
        propsListView.setVerticalScrollBarEnabled(true);
        propsListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        propsListView.setBackgroundColor(Color.TRANSPARENT);
        propsListView.setLayoutParams(listParams);
        // The divider drawable is removed but a 30 px divider height is kept, which spaces the
        // items apart.
        propsListView.setDivider(null);
        propsListView.setDividerHeight(30);
        //底部使用道具布局
        LinearLayout barLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(bottomBarHeight, this));
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        barLayout.setOrientation(LinearLayout.VERTICAL);
        barLayout.setGravity(Gravity.CENTER);
        barLayout.setLayoutParams(bottomParams);
        barLayout.setBackgroundColor(Color.WHITE);
        TextView useButton = new TextView(this);
        useButton.setId(1048580);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, PayUtils.dipToPx(buttonHeight, this));
        useButton.setLayoutParams(btnParams);
        useButton.setGravity(Gravity.CENTER);
        useButton.setPadding(PayUtils.dipToPx(buttonPadding, this), PayUtils.dipToPx(0, this), PayUtils.dipToPx(buttonPadding, this), PayUtils.dipToPx(0, this));
        useButton.setBackgroundDrawable(PayUtils.createRoundRectDrawable(0xFFFE8F00, Paint.Style.FILL, 15));
        useButton.setTextColor(Color.WHITE);
        useButton.setTextSize(PayUtils.scaleToSp(11, this));
        useButton.setText(PayUtils.getLocalString(this, "sure_employ"));
        useButton.setOnClickListener(this);
        barLayout.addView(useButton);
        bottomBar = barLayout;
        // Hidden until onGetPropsSuccess finds a prop whose state is "1".
        bottomBar.setVisibility(View.GONE);
        contentLayout.addView(propsListView);
        contentLayout.addView(bottomBar);
        myProps.addView(payComponent.createHeaderView("zh_my_props_layout", payComponentTopMargin, this));
        myProps.addView(contentLayout);
        myProps.addView(emptyHintLayout);
        setContentView(myProps);
        // The screen starts in the content state, with the empty hint hidden, while the first page
        // loads.
        contentLayout.setVisibility(View.VISIBLE);
        emptyHintLayout.setVisibility(View.GONE);
        propsAdapter = new PropsAdapter(ZHMyPropsActivity.this, props);
        propsListView.setAdapter(propsAdapter);
        // Requests page 1 with 10 items before the item-click and refresh listeners are attached.
        // The answer comes back through onGetPropsSuccess or onGetPropsFailed.
        loadProps(pageIndex, pageSize);
        propsAdapter.setListener(new PropsItemClickListener(this));
        propsListView.setOnRefreshListener(new PropsRefreshListener(this));

    }

    /**
     * pageIndex decides in onGetPropsSuccess whether a result replaces the list (1 or less) or is
     * appended to it. pageSize also tells when the last page has arrived.
     */
    int pageIndex = 1;
    int pageSize = 10;

    /**
     * The presenter reports back to this activity as its OnGetPropsListener.
     */
    final void loadProps(int pageIndex, int pageSize) {
        propsPresenter.requestProps(this, pageIndex, pageSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewController.onDestroy();
    }

    @Override
    public void onGetPropsFailed(ZHErrorInfo errInfo) {

        // Both finish calls run because the failed request may have been either a refresh or a
        // load-more.
        propsListView.onRefreshFinish();
        propsListView.onLoadmoreFinish();
        Toast.makeText(this, errInfo.desc, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetPropsSuccess(List<PropsInfo> received) {

        // First-page results replace the list and choose between the list and the empty hint;
        // later pages are appended.
        if (pageIndex <= 1) {
            if (received.size() == 0) {
                contentLayout.setVisibility(View.GONE);
                emptyHintLayout.setVisibility(View.VISIBLE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                emptyHintLayout.setVisibility(View.GONE);
            }
            // the bottom bar is shown when any prop has state "1"
            Iterator<PropsInfo> iterator = received.iterator();
            PropsInfo propsInfo;
            while (iterator.hasNext()) {
                propsInfo = iterator.next();
                if ("1".equals(propsInfo.getState())) {
                    bottomBar.setVisibility(View.VISIBLE);
                    break;
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
            }

            propsAdapter.replaceAll(received);
            propsListView.onRefreshFinish();

        } else {
            propsAdapter.appendAll(received);
            // A short page ends paging. With pageSize 10, receiving 7 items calls noMore(), while
            // receiving 10 only ends the load-more indicator.
            if (received.size() < pageSize) {
                propsListView.noMore();
            } else {
                propsListView.onLoadmoreFinish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the activity and then still passes the key on to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewController.onResume();
    }
}
