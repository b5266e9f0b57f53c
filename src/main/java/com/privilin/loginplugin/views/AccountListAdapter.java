/*
 * Supplies the rows of the login view's saved-account dropdown. The user list is read once, from
 * the login manager's user store, when the adapter is built. The first stored record is never
 * shown, so row position p displays record p+1 and the row count is one less than the list size.
 * Each row is a vertical layout with a 1-pixel grey divider above a single-line marquee name. Each
 * row's click listener writes that name into the username field.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;

/**
 * 账号列表的适配器
 *
 */
public final class AccountListAdapter extends BaseAdapter {
    // 外部类引用
    final LoginView owner;

    /**
     * The store's list of saved users, read as ZHUserInfo entries.
     */
    private ArrayList<ZHUserInfo> userList;
    private Context context;

    public AccountListAdapter(LoginView owner, Context context) {
        super();
        this.owner = owner;
        this.context = context;
        userList = LoginManager.getInstance().getUserStore().getUserRecords();
    }

    @Override
    public final int getCount() {
        // One less than the stored records because record 0 is skipped; for example, 4 records
        // give 3 rows, and an empty list yields -1.
        return userList.size() - 1;
    }

    @Override
    public final Object getItem(int position) {
        // Item and id are not used; getView reads userList directly by position.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView,
            ViewGroup parent) {
        LinearLayout contentLayout;
        IconTextHolder holder;
        // A recycled row already holds its divider and name view in the holder stored as its tag,
        // so only the text and the listener are rebound below.
        if (convertView != null) {
            contentLayout = (LinearLayout) convertView;
            holder = (IconTextHolder) convertView
                    .getTag();
        } else {
            holder = new IconTextHolder();
            contentLayout = new LinearLayout(context);
            // Row height follows the owner's input height, converted from dip to pixels, so rows
            // match the username field.
            int rowHeight = PayUtils.dipToPx(owner.inputHeight, context);
            AbsListView.LayoutParams contentParams = new AbsListView.LayoutParams(
                    LayoutParams.MATCH_PARENT, rowHeight);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setLayoutParams(contentParams);

            holder.divider = new ImageView(context);
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 1);
            holder.divider.setBackgroundColor(0xFFDBDBDB);
            holder.divider.setLayoutParams(dividerParams);

            holder.nameView = new ZHAlwaysMarqueeTextView(context);
            LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            nameLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            nameLayoutParams.weight = 1;
            holder.nameView.setSingleLine();
            holder.nameView.setGravity(Gravity.CENTER_VERTICAL);
            holder.nameView.setPadding(PayUtils.dipToPx(10,context), 0,
                    PayUtils.dipToPx(8,context), 0);
            holder.nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.nameView.setTextColor(0xFF5A5A5A);
            holder.nameView.setTextSize(PayUtils.scaleToSp(owner.textSize,context));
            holder.nameView.setLayoutParams(nameLayoutParams);

            contentLayout.addView(holder.divider);
            contentLayout.addView(holder.nameView);

            contentLayout
                    .setTag(holder);
        }

        // Offset by one to match getCount, so position 0 shows record 1 and the last row shows the
        // last record.
        ZHUserInfo user = userList
                .get(position + 1);
        holder.nameView.setText(user.localUserName);
        // A new listener is set on every bind because a recycled row must point at the user it now
        // shows, not the one it was built for.
        contentLayout.setOnClickListener(new AccountClickListener(this,user));
        return contentLayout;
    }
}
