/*
 * Backs a list view with a raw list of records. getView builds a row's views only when no recycled
 * row is given, then fills its three texts from describe. describe is the one overridable step;
 * the count, item, id and view methods are final. Each item must be of the type the active
 * describe casts to, and a mismatch throws ClassCastException while the row is bound.
 */
package com.privilin.payPlugin.view.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.protocol.recharge.RechargeRecord;
import com.privilin.payPlugin.utils.PayType;

import java.util.ArrayList;

/**
 * 充值记录列表的适配器: one row per record, what it was on the left with its time beneath, and the
 * amount on the right. The list is the page's own, so notifyDataSetChanged shows what it appended.
 */
public class RechargeRecordAdapter extends BaseAdapter {

    protected Context context;
    private ArrayList records;

    public RechargeRecordAdapter(Context context, ArrayList records) {
        this.context = context;
        this.records = records;
    }

    /**
     * The row's texts: {what, time, amount}. A recharge names its pay type, and its rewards when
     * there are any.
     */
    protected String[] describe(Object record) {
        RechargeRecord r = (RechargeRecord) record;
        // An index with no matching pay type gives null, and the raw payedType string is shown
        // instead.
        PayType type = PayType.getPayTypeByIndex(r.getPayedType());
        String what = type != null ? PayUtils.getLocalString(context, type.getName()) : r.getPayedType();
        // For example, rewards "50" gives a label like "支付宝 +50". Null, empty and "0" add nothing.
        if (r.getRewards() != null && !"".equals(r.getRewards()) && !"0".equals(r.getRewards())) {
            what += " +" + r.getRewards();
        }
        return new String[]{what, r.getOrderTime(), r.getOrderMoney()};
    }

    @Override
    public final int getCount() {
        return records.size();
    }

    @Override
    public final Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids change when the list order changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on every recycled row having been built by this method, with the same
        // shape.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(PayUtils.dipToPx(28, context), PayUtils.dipToPx(8, context),
                    PayUtils.dipToPx(28, context), PayUtils.dipToPx(8, context));
            LinearLayout left = new LinearLayout(context);
            LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            leftParams.weight = 1;
            left.setLayoutParams(leftParams);
            left.setOrientation(LinearLayout.VERTICAL);
            // -10855846 is the ARGB value 0xff5a5a5a, the same grey used for names on the pay
            // pages.
            left.addView(createText(-10855846, 9));
            left.addView(createText(0xff7d8ca0, 8));
            row.addView(left);
            row.addView(createText(0xfffe8f00, 9));
        }
        // describe runs on each bind, not once per row view, so recycled rows always show their
        // current record.
        String[] texts = describe(records.get(position));
        // Child positions are fixed by the build above: the left column holds what and time, and
        // child 1 holds the amount.
        LinearLayout left = (LinearLayout) row.getChildAt(0);
        ((TextView) left.getChildAt(0)).setText(texts[0]);
        ((TextView) left.getChildAt(1)).setText(texts[1]);
        ((TextView) row.getChildAt(1)).setText(PayUtils.getLocalString(context, "symbol_yuan") + texts[2]);
        return row;
    }

    private TextView createText(int color, int size) {
        TextView text = new TextView(context);
        text.setTextColor(color);
        text.setTextSize(PayUtils.scaleToSp(size, context));
        return text;
    }
}
