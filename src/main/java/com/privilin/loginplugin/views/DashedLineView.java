/*
 * Draws one horizontal dashed stroke near the top edge of the view. Each constructor converts 10
 * dip to pixels for the stroke width, and onDraw builds a new paint and a path from x = 0 to 480
 * dip at y = 1, then strokes it through a dash effect.
 */
package com.privilin.loginplugin.views;

import static com.privilin.payPlugin.PayUtils.dipToPx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

public class DashedLineView extends View {
	private Context mContext;
	private int strokeWidth;

	public DashedLineView(Context context) {
		super(context);
		mContext = context;
		strokeWidth = dipToPx(10, mContext);
	}

	public DashedLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		strokeWidth = dipToPx(10, mContext);
	}

	public DashedLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		strokeWidth = dipToPx(10, mContext);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFF7D8CA0);
		paint.setStrokeWidth(strokeWidth);
		Path path = new Path();
		path.moveTo(0, 1);
		// The end point is a fixed 480 dip, not the measured width of the view.
		path.lineTo(dipToPx(480, mContext), 1);
		// The intervals alternate 5 px drawn and 5 px skipped; the four entries repeat the same
		// pair. A phase of 1 shifts where the pattern starts by one pixel.
		PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		paint.setPathEffect(effects);
		canvas.drawPath(path, paint);
	}

}
