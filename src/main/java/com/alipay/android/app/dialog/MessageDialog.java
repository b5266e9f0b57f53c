/*
 * Builds a message dialog's whole view tree in code when it is first created, with images from
 * ResourceLoader and sizes passed through PayUtils.dipToPx. A vertical root stacks a title, a
 * horizontal divider, a message, an empty content frame and a button bar that holds a separator
 * above a row of two buttons split by a vertical divider. Once the tree is set as the content
 * view, each text decides whether its view is visible, and the count of visible buttons decides
 * whether the vertical divider and the whole bar show.
 */
package com.alipay.android.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.loginplugin.resources.ResourceLoader;
import com.privilin.payPlugin.PayUtils;

/**
 * All view fields stay null until onCreate runs, which Dialog does the first time the dialog is
 * shown or created.
 */
public final class MessageDialog extends Dialog implements DialogInterface {
    private LinearLayout buttonBar;
    private ImageView dividerHorizontal;
    private ImageView dividerVertical;
    private Button negativeButton;
    private TextView messageView;
    private Button positiveButton;
    private TextView titleView;
    private FrameLayout contentFrame;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This one params object is shared by contentFrame and buttonBar, so changing it changes
        // both.
        LinearLayout.LayoutParams fullWidthParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout rootLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // The root is at least 300 dip wide even when every child is narrower.
        rootLayout.setMinimumWidth(PayUtils.dipToPx(300, getContext()));
        // Children stack top to bottom.
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        rootLayout.setLayoutParams(rootParams);
        this.titleView = new TextView(getContext());

        // Full-width title row of fixed 40 dip height with its text centered in it.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(40, getContext()));
        this.titleView.setGravity(Gravity.CENTER);
        this.titleView.setTextColor(-14518341);
        this.titleView.setTextSize(PayUtils.scaleToSp(9, getContext()));
        this.titleView.setLayoutParams(titleParams);

        this.dividerHorizontal = new ImageView(getContext());
        // A 2 dip line with 14 dip insets on both sides, drawn under the title; FIT_XY stretches
        // the image to fill it.
        LinearLayout.LayoutParams dividerHorizontalParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(2, getContext()));
        dividerHorizontalParams.leftMargin = PayUtils.dipToPx(14, getContext());
        dividerHorizontalParams.rightMargin = PayUtils.dipToPx(14, getContext());
        this.dividerHorizontal.setScaleType(ImageView.ScaleType.FIT_XY);

        // One loader serves all the drawables below: the title divider, separator, vertical
        // divider and both button backgrounds.
        ResourceLoader resourceLoader = ResourceLoader.getInstance(getContext());

        this.dividerHorizontal.setImageDrawable(resourceLoader
                .getDrawable("dialog_cut_line.png"));
        this.dividerHorizontal.setLayoutParams(dividerHorizontalParams);
        this.messageView = new TextView(getContext());
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        messageParams.bottomMargin = PayUtils.dipToPx(10, getContext());
        messageParams.leftMargin = PayUtils.dipToPx(14, getContext());
        messageParams.rightMargin = PayUtils.dipToPx(14, getContext());
        messageParams.topMargin = PayUtils.dipToPx(10, getContext());
        // Long messages wrap at 225 dip, and even an empty message keeps 30 dip of height.
        this.messageView.setMaxWidth(PayUtils.dipToPx(225, getContext()));
        this.messageView.setMinHeight(PayUtils.dipToPx(30, getContext()));
        this.messageView.setTextColor(-10066330);
        this.messageView.setTextSize(PayUtils.scaleToSp(8, getContext()));

        // Empty slot between the message and the buttons for extra views.
        this.contentFrame = new FrameLayout(getContext());
        this.contentFrame.setLayoutParams(fullWidthParams);

        // The bar stacks the horizontal separator above the button row, so hiding the bar hides
        // both.
        this.buttonBar = new LinearLayout(getContext());
        this.buttonBar.setOrientation(LinearLayout.VERTICAL);
        this.buttonBar.setLayoutParams(fullWidthParams);
        ImageView separatorView = new ImageView(getContext());

        // The 22 dip top margin puts a gap between the content above and the 1 dip separator line.
        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(1, getContext()));
        separatorParams.topMargin = PayUtils.dipToPx(22, getContext());
        separatorView.setScaleType(ImageView.ScaleType.FIT_XY);
        separatorView.setImageDrawable(resourceLoader.getDrawable(
                "dialog_split_h.png"));

        this.buttonBar.addView(separatorView, separatorParams);
        // The row keeps the default horizontal orientation, so its children sit side by side in a
        // 45 dip strip.
        LinearLayout buttonRow = new LinearLayout(getContext());
        LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(45, getContext()));

        this.buttonBar.addView(buttonRow, buttonRowParams);

        this.positiveButton = new Button(getContext());
        // Width 0 with weight 1 splits spare width by weight; both buttons share this one object,
        // so with both visible each gets half the row after the 1 dip divider, and with one gone
        // the other takes the whole row.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                0, PayUtils.dipToPx(45, getContext()));
        buttonParams.weight = 1.0F;
        this.positiveButton.setGravity(Gravity.CENTER);
        // Both buttons use the same selector built from a normal and a pressed image.
        this.positiveButton
                .setBackgroundDrawable(PayUtils.createPressedFocusSelector(
                        resourceLoader.getDrawable("btn_close_normal.png"),
                        resourceLoader.getDrawable("btn_close_pressed.png"), null));
        this.positiveButton.setTextColor(PayUtils.getButtonTextColor());
        this.positiveButton.setTextSize(PayUtils.dipToPx(9, getContext()));
        // Buttons and the vertical divider start hidden; the checks at the end of onCreate decide
        // what to reveal.
        this.positiveButton.setVisibility(View.GONE);
        this.positiveButton.setLayoutParams(buttonParams);
        this.dividerVertical = new ImageView(getContext());
        LinearLayout.LayoutParams dividerVerticalParams = new LinearLayout.LayoutParams(
                PayUtils.dipToPx(1, getContext()),
                PayUtils.dipToPx(45, getContext()));
        // The divider's 22 dip top margin matches the separator's.
        dividerVerticalParams.gravity = Gravity.CENTER_HORIZONTAL;
        dividerVerticalParams.topMargin = PayUtils.dipToPx(22, getContext());
        this.dividerVertical.setScaleType(ImageView.ScaleType.FIT_XY);
        this.dividerVertical.setImageDrawable(resourceLoader.getDrawable(
                "dialog_split_v.png"));
        this.dividerVertical.setVisibility(View.GONE);
        this.dividerVertical.setLayoutParams(dividerVerticalParams);
        this.negativeButton = new Button(getContext());
        this.negativeButton.setGravity(Gravity.CENTER);
        this.negativeButton
                .setBackgroundDrawable(PayUtils.createPressedFocusSelector(
                        resourceLoader.getDrawable("btn_close_normal.png"),
                        resourceLoader.getDrawable("btn_close_pressed.png"), null));
        this.negativeButton.setTextColor(PayUtils.getButtonTextColor());
        this.negativeButton.setTextSize(PayUtils.dipToPx(9, getContext()));
        this.negativeButton.setVisibility(View.GONE);
        this.negativeButton.setLayoutParams(buttonParams);

        // Left to right: positive button, divider, negative button.
        buttonRow.addView(this.positiveButton);
        buttonRow.addView(this.dividerVertical);
        buttonRow.addView(this.negativeButton);

        // The order of these addView calls fixes the top-to-bottom order of the dialog.
        rootLayout.addView(this.titleView);
        rootLayout.addView(this.dividerHorizontal);
        rootLayout.addView(this.messageView);

        rootLayout.addView(this.contentFrame);

        rootLayout.addView(this.buttonBar);
        // Content is set before the visibility checks, which only switch views already in the
        // tree.
        setContentView(rootLayout);
        // The title and the line under it are always shown or hidden together.
        if (TextUtils.isEmpty(null)) {
            this.titleView.setVisibility(View.GONE);
            this.dividerHorizontal.setVisibility(View.GONE);
        } else {
            this.titleView.setVisibility(View.VISIBLE);
            this.dividerHorizontal.setVisibility(View.VISIBLE);
            this.titleView.setText(null);
        }
        if (TextUtils.isEmpty(null)) {
            this.messageView.setVisibility(View.GONE);
        } else {
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setText(null);
        }

        // number of visible buttons
        int buttonCount;
        // Each button with text adds one to buttonCount. buttonCount ends in the range 0 to 2.
        if (TextUtils.isEmpty(null)) {
            this.positiveButton.setVisibility(View.GONE);
            buttonCount = 0;
        } else {
            this.positiveButton.setVisibility(View.VISIBLE);
            this.positiveButton.setText(null);

            this.positiveButton.setOnClickListener(null);
            this.positiveButton.setTag(null);
            buttonCount = 1;
        }
        if (TextUtils.isEmpty(null)) {
            this.negativeButton.setVisibility(View.GONE);
        } else {
            this.negativeButton.setVisibility(View.VISIBLE);
            this.negativeButton.setText(null);

            this.negativeButton.setOnClickListener(null);
            this.negativeButton.setTag(null);
            buttonCount++;
        }
        // The vertical divider appears only when both buttons are visible, so a single button
        // never has a dangling divider.
        if (buttonCount > 1) {
            this.dividerVertical.setVisibility(View.VISIBLE);
        } else {
            this.dividerVertical.setVisibility(View.GONE);
        }
        // With no button visible the whole bar goes, separator included, so no empty 45 dip strip
        // is left under the message.
        if (buttonCount != 0) {
            this.buttonBar.setVisibility(View.VISIBLE);
        } else {
            this.buttonBar.setVisibility(View.GONE);
        }
    }

    /**
     * Only passes the context to Dialog; the views are built later in onCreate.
     */
    protected MessageDialog(Context context) {
        super(context);
    }
}
