/*
 * Shows a small draggable floating button in a system alert window, kept as a single shared
 * instance. setContext must run first, because it supplies the activity, the resource loader, the
 * main-thread handler, the shrink runnable and the screen width. initViews then builds the frame
 * layout with a small image and the window parameters, show adds the layout to the window manager
 * and moves it to an edge, and hide removes it. Touches go to FloateDragListener. With autoShrink
 * on, snapToEdge schedules shrinkRunnable three seconds later to turn the button into a narrow
 * edge handle, and expand cancels that and restores the full size.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.privilin.loginplugin.resources.ResourceLoader;
import com.privilin.payPlugin.PayUtils;

public final class ZHFloateWindow {
	// singleton instance
	private static ZHFloateWindow instance;

	/*
	 * floate window call back listener
	 */
	ClickCallback listener;

	/**
	 * The instance is created on the first call; later calls return the same object.
	 */
	public static ZHFloateWindow getInstance() {
		if (instance == null)
			instance = new ZHFloateWindow();
		return instance;
	}

	/**
	 * Records which edge the window sits on; the two shrink values also tell shrink which handle
	 * background to use.
	 */
	static enum FloateState {
		moveToLeft, moveToRight, shrinkToLeft, shrinkToRight
	};

	/**
	 * Set only by enableAutoShrink; nothing here clears it again.
	 */
	boolean autoShrink;
	FloateState state = FloateState.moveToLeft;
	Activity activity;

	private ImageView imageView;
	FrameLayout.LayoutParams imageParams;
	private ResourceLoader resources;
	Drawable normalDrawable;
	Drawable shrinkLeftDrawable;
	Drawable shrinkRightDrawable;

	// screen width
	private int screenWidth = 0;

	/**
	 * Tracks whether rootLayout is currently added to windowManager, so that show and hide neither
	 * add nor remove it twice.
	 */
	private boolean attached = false;

	/**
	 * These are static, so every initViews call reuses the same manager and parameters instead of
	 * replacing them.
	 */
	static WindowManager windowManager = null;
	static WindowManager.LayoutParams windowParams = null;
	FrameLayout rootLayout = null;
	private PopupWindow popupWindow = null;
	Handler handler;
	Runnable shrinkRunnable;
	private boolean visible = false;

	/*
	 * shrink the floate window to the small edge handle.
	 */
	static void shrink(ZHFloateWindow window) {
		// hide disables rootLayout, so this check skips layout updates once the view has been
		// removed.
		if (window.rootLayout.isEnabled()) {
			windowParams.width = PayUtils.dipToPx(30, window.activity);
			windowParams.height = PayUtils.dipToPx(60, window.activity);
			window.imageParams.width = PayUtils.dipToPx(13, window.activity);
			window.imageParams.height = PayUtils.dipToPx(13, window.activity);
			windowManager.updateViewLayout(window.rootLayout, windowParams);

			// In the moveToLeft and moveToRight states the background is left unchanged.
			if (window.state == FloateState.shrinkToLeft) {
				window.rootLayout.setBackgroundDrawable(window.shrinkLeftDrawable);
			} else if (window.state == FloateState.shrinkToRight) {
				window.rootLayout.setBackgroundDrawable(window.shrinkRightDrawable);
			}
		}
	}

	/*
	 * true if the point moved less than 5 pixels on both axes.
	 */
	static boolean isSmallMove(int startX, int startY, int endX, int endY) {
		// Example: a move from (0,0) to (4,3) is small, while a move to (5,0) is not.
		return Math.abs(endX - startX) < 5 && Math.abs(endY - startY) < 5;
	}

	/*
	 * move the floate window to left side or right side.
	 */
	final void snapToEdge() {
		// A negative x counts as the left half. x is set to plus or minus half the screen width,
		// so a width of 1080 gives -540 or 540. The image then sits on the side away from that
		// edge.
		if (windowParams.x < 0) {
			windowParams.x = -screenWidth / 2;

			if (autoShrink) {
				state = FloateState.shrinkToLeft;
				// shrinkRunnable runs on the main-thread handler after 3000 ms.
				handler.postDelayed(shrinkRunnable, 3000);
			} else
				state = FloateState.moveToLeft;

			imageParams.gravity = Gravity.RIGHT;
		} else {
			windowParams.x = screenWidth / 2;

			if (autoShrink) {
				state = FloateState.shrinkToRight;
				handler.postDelayed(shrinkRunnable, 3000);
			} else
				state = FloateState.moveToRight;
			
			imageParams.gravity = Gravity.LEFT;
		}
		
		imageView.setLayoutParams(imageParams);
		windowManager.updateViewLayout(rootLayout, windowParams);
	}

	/*
	 * restore the floate window to its normal size.
	 */
	static void expand(ZHFloateWindow window) {
		if (window.rootLayout.isEnabled()) {
			// Removing the pending shrink keeps an earlier post from shrinking the window again
			// right after it has been expanded.
			window.handler.removeCallbacks(window.shrinkRunnable);
			windowParams.width = PayUtils.dipToPx(66, window.activity);
			windowParams.height = PayUtils.dipToPx(50, window.activity);
			window.imageParams.width = PayUtils.dipToPx(15, window.activity);
			window.imageParams.height = PayUtils.dipToPx(15, window.activity);
			windowManager.updateViewLayout(window.rootLayout, windowParams);
			window.rootLayout.setBackgroundDrawable(window.normalDrawable);
		}
	}

	/**
	 * Always returns true.
	 */
	static boolean enableAutoShrink(ZHFloateWindow window) {
		window.autoShrink = true;
		return true;
	}

	/*
	 * initialize windows' contents.
	 */
	public final void initViews() {
		normalDrawable = resources.getDrawable("floate_normal.png");
		shrinkLeftDrawable = resources.getDrawable("floate_small_left.png");
		shrinkRightDrawable = resources.getDrawable("floate_small_right.png");

		// attached is reset here, so the next show adds rootLayout again.
		attached = false;

		// The views are built only when something is missing; otherwise the existing rootLayout
		// and imageView are reused.
		if (rootLayout == null || windowManager == null || windowParams == null) {
			rootLayout = new FrameLayout(activity.getApplicationContext());
			rootLayout.setBackgroundDrawable(normalDrawable);
			imageView = new ImageView(activity);
			imageParams = new FrameLayout.LayoutParams(PayUtils.dipToPx(15,
					activity), PayUtils.dipToPx(15, activity));
			imageParams.gravity = Gravity.RIGHT;
			imageView
					.setBackgroundDrawable(PayUtils.createRoundRectDrawable(
							16712704, Paint.Style.FILL, 90));
			imageView.setLayoutParams(imageParams);
			rootLayout.addView(imageView);
		}

		if (windowParams == null) {
			windowParams = new WindowManager.LayoutParams();
			windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			windowParams.format = PixelFormat.RGBA_8888;
			windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			windowParams.width = PayUtils.dipToPx(66, activity);
			windowParams.height = PayUtils.dipToPx(50, activity);
			// New parameters start with x at 0, so this gives -screenWidth / 2, the left edge,
			// which is why state starts as moveToLeft. screenWidth needs an earlier setContext
			// call.
			windowParams.x = -(screenWidth - windowParams.x) / 2;
			windowParams.y = 0;
		}

		if (windowManager == null) {
			windowManager = (WindowManager) activity.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
		}

		// The image stays hidden unless setVisible(true) was called beforehand; invalidate applies
		// later changes.
		if (!visible)
			imageView.setVisibility(View.INVISIBLE);
		
		rootLayout.setOnTouchListener(new FloateDragListener(
				ZHFloateWindow.this));

		popupWindow = new PopupWindow(null, WindowManager.LayoutParams.WRAP_CONTENT, 
                WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.setOnDismissListener(new DismissNoopListener());
        
		state = FloateState.moveToLeft;
	}

	/*
	 * show floate window
	 */
	public final void show() {
		// Nothing happens when PayUtils.isAssistApp returns true.
		if (!PayUtils.isAssistApp(activity)) {
			if (!attached) {
				if (windowManager != null && rootLayout != null
						&& windowParams != null) {
					rootLayout.setEnabled(true);
					windowManager.addView(rootLayout, windowParams);

					attached = true;

					if (autoShrink) {
						handler.postDelayed(shrinkRunnable, 3000);
					}
				}

				// snapToEdge places the window on the edge that matches x and, with autoShrink on,
				// schedules the shrink.
				snapToEdge();
			}
		}
	}

	public final void setListener(ClickCallback listener) {
		this.listener = listener;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	/*
	 * hide floate window
	 */
	public final void hide() {
		if (attached){
			if (rootLayout != null && windowManager != null) {
				// The layout is disabled after removal so that shrink and expand skip it, and the
				// pending shrink is cancelled.
				windowManager.removeView(rootLayout);
				
				rootLayout.setEnabled(false);
				
				handler.removeCallbacks(shrinkRunnable);
			}

			attached = false;
		}
	}

	/**
	 * Applies the visible flag to the image; initViews must have created imageView first.
	 */
	public final void invalidate() {
		if(visible)
			imageView.setVisibility(View.VISIBLE);
		else
			imageView.setVisibility(View.INVISIBLE);
	}

	/*
	 * initialize the singleton
	 */
	public final void setContext(Context context) {
		// The context must be an Activity, or the cast throws a ClassCastException. The handler
		// uses the main looper, so shrinkRunnable runs on the UI thread.
		activity = (Activity) context;
		resources = ResourceLoader.getInstance(activity);
		handler = new Handler(context.getMainLooper());
		shrinkRunnable = new FloateWindowRunnable(ZHFloateWindow.this);

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;
	}

}
