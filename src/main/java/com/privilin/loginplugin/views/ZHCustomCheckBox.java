/*
 * Draws a check box by hand, so that the button drawable and the text are placed as one block
 * according to the view's gravity. onMeasure works out the block's width (drawable width, plus
 * left padding as a gap, plus text width) and stores it in contentWidth. onDraw uses that width to
 * place the block horizontally, then paints the background, the drawable and the text.
 * setButtonDrawable keeps its own reference to the drawable so that both methods can read its
 * intrinsic size. contentWidth is 0 until the first measure pass.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

public class ZHCustomCheckBox extends CheckBox {
	private Drawable buttonDrawable;
	private int contentWidth = 0;

	public ZHCustomCheckBox(Context context) {
		super(context);
	}

	public ZHCustomCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZHCustomCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The same state array picks the text color and sets the drawable's checked or pressed
		// look.
		int[] drawableState = getDrawableState();
		Drawable background = getBackground();
		int width = getWidth();
		int height = getHeight();
		int padding_left = getPaddingLeft();
		int padding_right = getPaddingRight();
		int padding_top = getPaddingTop();
		int padding_bottom = getPaddingBottom();
		int ver = getGravity();
		// The horizontal and vertical parts of the gravity are matched separately below.
		int hor = ver & Gravity.HORIZONTAL_GRAVITY_MASK;
		ver &= Gravity.VERTICAL_GRAVITY_MASK;
		
		String txt = getText().toString();
		TextPaint textPaint = getPaint();
		ColorStateList colorStateList = getTextColors();
		
		// Black is used when the color list has no entry for the current state.
		int color = colorStateList.getColorForState(drawableState, Color.BLACK);
		textPaint.setColor(color);

		int txtWidth = 0;
		if ((txt != null) && (txt.length() != 0)) {
			txtWidth = (int) Layout.getDesiredWidth(txt, textPaint);
		}

		// x is the left edge of the drawable-plus-text block. Example: width 200 and contentWidth
		// 120 give x = 40 when centered, or 70 with right gravity and padding_right 10; any other
		// horizontal gravity leaves x at 0.
		int x = 0;
		switch (hor) {
		case Gravity.CENTER_HORIZONTAL:
			x = (width - contentWidth) >> 1;
			break;

		case Gravity.RIGHT:
			x = width - padding_right - contentWidth;
			break;

		case Gravity.LEFT:
			x = 0;
			break;
			
		default:
			break;
		}
		
		if (background != null) {
			background.setBounds(0, 0, width, height);
			background.draw(canvas);
		}

		if (buttonDrawable != null) {
			buttonDrawable.setState(drawableState);

			int dr_w = buttonDrawable.getIntrinsicWidth();
			int dr_h = buttonDrawable.getIntrinsicHeight();

			// With centered gravity, height 60 and dr_h 20, the bounds run from 20 to 40; any
			// other vertical gravity leaves the drawable's bounds as they were.
			switch (ver) {
			case Gravity.CENTER_VERTICAL:
				buttonDrawable.setBounds(x, (height - dr_h) >> 1, x + dr_w, ((height - dr_h) >> 1) + dr_h);
				break;

			case Gravity.BOTTOM:
				buttonDrawable.setBounds(x, height - padding_bottom - dr_h, x + dr_w, height - padding_bottom);
				break;

			case Gravity.TOP:
				buttonDrawable.setBounds(x, padding_top, x + dr_w, padding_top + dr_h);
				break;
				
			default:
				break;
			}

			buttonDrawable.draw(canvas);
			// Left padding serves as the gap between the drawable and the text, matching the width
			// counted in onMeasure.
			x += dr_w + padding_left;
		}

		if (txtWidth > 0) {
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			float txtHeight = (float) Math.ceil(fm.descent - fm.ascent);
			float y = 0;

			switch (ver) {
			case Gravity.CENTER_VERTICAL:
				// y is the text baseline. The centered text box starts at (height - txtHeight) /
				// 2; adding txtHeight and subtracting descent gives the baseline. Example: height
				// 60, txtHeight 20 and descent 4 give y = 36. Top gravity subtracts the negative
				// ascent, and any other gravity leaves y at 0.
				y = (height - txtHeight) / 2 + txtHeight - fm.descent;
				break;

			case Gravity.BOTTOM:
				y = height - padding_bottom - fm.descent;
				break;

			case Gravity.TOP:
				y = padding_top - fm.ascent;
				break;
				
			default:
				break;
			}
			
			canvas.drawText(txt, x, y, textPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super runs first so that getMeasuredWidth holds the width the parent allows, which is
		// kept for MATCH_PARENT or a weighted width.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int padding_top = getPaddingTop();
		int padding_bottom = getPaddingBottom();
		int layoutWidth = -1;
		ViewGroup.LayoutParams params = getLayoutParams();
		
		// MATCH_PARENT or a LinearLayout weight keeps the width from super.onMeasure; any other
		// width is rebuilt from the content below.
		if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
			layoutWidth = getMeasuredWidth();
		} else {
			// if width has the weight of LinearLayout
			// measured such width
			if ((params instanceof LinearLayout.LayoutParams) && (((LinearLayout.LayoutParams) params).weight != 0)) {
				layoutWidth = getMeasuredWidth();
			}
		}

		int drawableWidth = 0;
		if (buttonDrawable != null) {
			drawableWidth = buttonDrawable.getIntrinsicWidth();
		}

		String txt = getText().toString();
		TextPaint textPaint = getPaint();
		// The text size is copied to the paint before measuring, so that the widths match the
		// paint onDraw uses.
		textPaint.setTextSize(getTextSize());
		int txtWidth = 0;
		if ((txt != null) && (txt.length() != 0)) {
			txtWidth = (int) textPaint.measureText(txt);
		}

		// The text width used below comes from Layout.getDesiredWidth, rounded up.
		txtWidth = (int) FloatMath.ceil(Layout.getDesiredWidth(txt, textPaint));

		Paint.FontMetrics fm = textPaint.getFontMetrics();
		int txtHeight = (int) ((float) Math.ceil(fm.descent - fm.ascent));

		// Example: drawable 30, left padding 8 and text 60 give a width of 98; with no text the
		// width is 30.
		if (layoutWidth == -1) {
			if (txtWidth != 0) {
				layoutWidth = drawableWidth + getPaddingLeft() + txtWidth;
			} else {
				layoutWidth = drawableWidth;
			}
		}

		// contentWidth is kept for onDraw's horizontal placement, even when layoutWidth came from
		// the parent.
		this.contentWidth = drawableWidth;

		if (txtWidth > 0) {
			this.contentWidth = drawableWidth + getPaddingLeft() + txtWidth;
		}

		// The height is the vertical padding plus the taller of the text line height and the
		// drawable's intrinsic height.
		int layoutHeight = padding_top + padding_bottom
				+ ((buttonDrawable == null) || (txtHeight >= buttonDrawable.getIntrinsicHeight()) ? txtHeight
						: buttonDrawable.getIntrinsicHeight());

		setMeasuredDimension(layoutWidth, layoutHeight);
	}

	@Override
	public void setButtonDrawable(Drawable drawble) {
		this.buttonDrawable = drawble;
		super.setButtonDrawable(drawble);
	}
}
