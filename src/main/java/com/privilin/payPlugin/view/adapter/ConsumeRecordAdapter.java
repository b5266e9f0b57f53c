/*
 * Keeps the parent's row layout for consume records. describe casts each item to ConsumeRecord and
 * returns the subject and body joined by a space, the order time and the money.
 */
package com.privilin.payPlugin.view.adapter;

import android.content.Context;

import com.privilin.payPlugin.protocol.consume.ConsumeRecord;

import java.util.ArrayList;

/**
 * 消费记录列表的适配器: the rows of RechargeRecordAdapter, naming the goods and the game.
 */
public final class ConsumeRecordAdapter extends RechargeRecordAdapter {

    public ConsumeRecordAdapter(Context context, ArrayList records) {
        super(context, records);
    }

    @Override
    protected String[] describe(Object record) {
        ConsumeRecord r = (ConsumeRecord) record;
        return new String[]{r.getSubject() + " " + r.getBody(), r.getOrderTime(), r.getOrderMoney()};
    }
}
