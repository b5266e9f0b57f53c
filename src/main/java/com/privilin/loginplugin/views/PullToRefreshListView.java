/*
 * A ListView with a pull-down header that triggers a refresh and a footer that appears when
 * scrolling stops at the end of the list. Both are built in code at construction, measured once,
 * and hidden by a negative top padding equal to their measured height; showing one means resetting
 * that padding. Touch moves drag the header and step displayMode from Pull_Down to
 * Release_Refresh, and lifting the finger in Release_Refresh switches to Refreshing and calls the
 * RefreshListener. The view is its own scroll listener, tracking the first visible row and whether
 * the end is visible. Callers end a cycle with onRefreshFinish or onLoadmoreFinish, which hide the
 * header or footer again.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.resources.ResourceLoader;
import com.privilin.payPlugin.PayUtils;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener{

	/**
	 * Starts at Pull_Down; only onTouchEvent advances it, and only onRefreshFinish returns it from
	 * Refreshing.
	 */
	private DisplayMode displayMode = DisplayMode.Pull_Down;
	private RelativeLayout headerLayout;
	private RelativeLayout footerLayout;
	/**
	 * Natural height of the header in pixels, also used as the negative top padding that hides it.
	 */
	private int headerHeight;
	/**
	 * Latest value from onScroll; a drag moves the header only while this is 0, that is, while the
	 * header row is the top row.
	 */
	private int firstVisibleItem;
	/**
	 * Y of the last ACTION_DOWN, which drag offsets are measured from; set to -1 when the finger
	 * lifts.
	 */
	private int touchStartY;
	/**
	 * True while the last row is on screen and the list is not empty; read when scrolling stops.
	 */
	private boolean atBottom=false;
	/**
	 * While true, stopping at the bottom does not re-show the footer; onLoadmoreFinish clears it.
	 */
	boolean loadingMore = false;
	RefreshListener refreshListener;
	Context context;
	TextView footerText;
	ProgressBar footerProgress;
	private TextView headerText;
	private ProgressBar headerProgress;
	private int footerHeight;
	/**
	 * Each constructor builds the header, then the footer, then installs this view as its own
	 * scroll listener.
	 */
	public PullToRefreshListView(Context context) {
		super(context);
		this.context = context;
		initHeader();
		initFooter();
		this.setOnScrollListener(this);
	}
	
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initHeader();
		initFooter();
		this.setOnScrollListener(this);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initHeader();
		initFooter();
		this.setOnScrollListener(this);
	}
	
	/**
	 * Builds the footer from a centered load-more label and a 30dp progress bar, measures it while
	 * padded, then collapses it.
	 */
	private void initFooter() {
		footerLayout = new RelativeLayout(context);
		LayoutParams ll = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		footerLayout.setLayoutParams(ll);
		footerLayout.setGravity(Gravity.CENTER);

		// The bottom padding is 10dp plus 30 raw pixels. This padding only feeds the measured
		// footerHeight, because it is replaced once the footer has been measured.
		footerLayout.setPadding(0, PayUtils.dipToPx(10, context), 0, PayUtils.dipToPx(10, context)
				+ 30);

		footerText = new TextView(context);
		RelativeLayout.LayoutParams footerTextLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		footerTextLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		footerTextLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		footerText.setLayoutParams(footerTextLp);

		footerText.setGravity(Gravity.CENTER);
		footerText.setPadding(0, PayUtils.dipToPx(5, context), 0, PayUtils.dipToPx(10, context));
		footerText.setTextColor(Color.WHITE);
		footerText.setTextSize(PayUtils.scaleToSp(13, context));
		footerText.setText(PayUtils.getLocalString(context, "list_load_more"));

		footerProgress = new ProgressBar(context);
		RelativeLayout.LayoutParams footerProgressLayoutParams = new RelativeLayout.LayoutParams(
				PayUtils.dipToPx(30, context), PayUtils.dipToPx(30, context));
		footerProgressLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		footerProgress.setBackgroundDrawable(ResourceLoader.getInstance(context).getDrawable(
				"loading.png"));
		footerProgress.setLayoutParams(footerProgressLayoutParams);
		// These margins change params already attached to the bar; setting them again on the next
		// line applies the change to the view.
		footerProgressLayoutParams.setMargins(PayUtils.dipToPx(30, context),
				PayUtils.dipToPx(10, context), PayUtils.dipToPx(20, context),
				PayUtils.dipToPx(10, context));
		footerProgress.setLayoutParams(footerProgressLayoutParams);
		footerProgress.setVisibility(View.INVISIBLE);

		

		footerLayout.addView(footerText);
		footerLayout.addView(footerProgress);

		// Measured by hand because the footer is not laid out yet, and getMeasuredHeight stays 0
		// until a measure pass has run.
		this.measureView(footerLayout);
		footerHeight = footerLayout.getMeasuredHeight();
		// hidden above its own height until the list reaches the bottom
		footerLayout.setPadding(0, -footerHeight, 0, 0);

		// Footer clicks go to a LoadMoreClickListener that is given this list.
		this.addFooterView(footerLayout);
		footerLayout.setOnClickListener(new LoadMoreClickListener(this));
	}
	

	/**
	 * Builds the header: label pinned to the bottom center, progress bar at the top left with
	 * margins, both hidden above the list.
	 */
	private void initHeader() {
		headerLayout = new RelativeLayout(context);
		LayoutParams ll = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headerLayout.setLayoutParams(ll);

		headerText = new TextView(context);
		RelativeLayout.LayoutParams headerTextLp= new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		headerTextLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		headerTextLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		headerText.setLayoutParams(headerTextLp);

		headerText.setGravity(Gravity.CENTER);
		headerText.setPadding(0, PayUtils.dipToPx(5, context), 0, 0);
		headerText.setTextSize(PayUtils.scaleToSp(13, context));
		headerText.setTextColor(Color.WHITE);
		headerText.setText(PayUtils.getLocalString(context, "list_pull_to_refresh"));

		headerProgress = new ProgressBar(context);
		RelativeLayout.LayoutParams headerProgressLp = new RelativeLayout.LayoutParams(
				PayUtils.dipToPx(30, context), PayUtils.dipToPx(30, context));

		headerProgressLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		headerProgress.setBackgroundDrawable(ResourceLoader.getInstance(context).getDrawable("loading.png"));
		headerProgress.setLayoutParams(headerProgressLp);
		headerProgressLp.setMargins(PayUtils.dipToPx(30, context), PayUtils.dipToPx(10, context), PayUtils.dipToPx(20, context), 0);
		headerProgress.setLayoutParams(headerProgressLp);
		headerProgress.setVisibility(View.INVISIBLE);

		headerLayout.addView(headerProgress);
		headerLayout.addView(headerText);

		this.measureView(headerLayout);
		headerHeight = headerLayout.getMeasuredHeight();
		// Hidden at -headerHeight. Dragging raises the padding toward 0 and past it, and a refresh
		// pins it at 0.
		headerLayout.setPadding(0, -headerHeight, 0, 0);

		this.addHeaderView(headerLayout);
	}
	
	/**
	 * Measures a view before layout. The parent spec passed is 0, which is UNSPECIFIED with size
	 * 0, so width is not bounded. Height is EXACTLY a positive pixel height from the params;
	 * otherwise, including WRAP_CONTENT (-2) as both callers here use, it is UNSPECIFIED, so the
	 * view takes its natural height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		// A view without params is measured as if MATCH_PARENT wide and WRAP_CONTENT tall.
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	/**
	 * Updates the header label for the current mode. Only Refreshing also shows the progress bar
	 * and hands it to PayUtils.showLoadingBar.
	 */
	private void refreshHeaderViewState() {
		if (displayMode == DisplayMode.Pull_Down) {
			headerText.setText(PayUtils.getLocalString(context, "list_pull_to_refresh"));
		} else if (displayMode == DisplayMode.Release_Refresh) {
			headerText.setText(PayUtils.getLocalString(context, "list_release_to_refresh"));
		} else if (displayMode == DisplayMode.Refreshing) {
			headerProgress.setVisibility(View.VISIBLE);
			PayUtils.showLoadingBar(context, headerProgress);
			headerText.setText(PayUtils.getLocalString(context, "list_refreshing"));
		}
	}
	
	/**
	 * Shows the no-more text and disables the footer so taps on it stop firing; only
	 * onRefreshFinish re-enables it.
	 */
	public void noMore(){
		footerText.setText(PayUtils.getLocalString(context, "no_more"));//没有更多数据
		footerLayout.setEnabled(false);
		footerProgress.clearAnimation();
		footerProgress.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Collapses the footer and clears both flags, so the next stop at the bottom can reveal it
	 * again.
	 */
	public void onLoadmoreFinish(){
		footerProgress.clearAnimation();
		footerProgress.setVisibility(View.INVISIBLE);
		footerText.setText(PayUtils.getLocalString(context, "list_load_more"));
		footerLayout.setPadding(0, -footerHeight, 0, 0);
		atBottom = false;
		loadingMore = false;
	}
	
	/**
	 * Ends a refresh: re-enables the footer and restores its label after noMore, removes the
	 * header spinner, hides the header, and resets the label to the pull prompt.
	 */
	public void onRefreshFinish(){
		footerLayout.setEnabled(true);
		footerText.setText(PayUtils.getLocalString(context, "list_load_more"));
		headerProgress.clearAnimation();
		headerProgress.setVisibility(View.GONE);
		headerLayout.setPadding(0, -headerHeight, 0, 0);
		displayMode = DisplayMode.Pull_Down;
		refreshHeaderViewState();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		
		// The header and footer rows are counted in these totals. For example, first 5, visible
		// 10, total 15 gives 15 >= 15, so atBottom is true; with a total of 16 it is false.
		if(firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount > 0){
			atBottom = true;
		}else{
			atBottom = false;
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts when a scroll settles or turns into a fling, not during a drag.
		if (scrollState == SCROLL_STATE_IDLE
				|| scrollState == SCROLL_STATE_FLING) {
			if (atBottom && !loadingMore) {
				// Zero padding makes the footer full height; the list then jumps to position
				// getCount() so the footer comes into view.
				footerLayout.setPadding(0, 0, 0, 0);
				footerProgress.clearAnimation();
				footerProgress.setVisibility(View.INVISIBLE);
				this.setSelection(this.getCount());
			}
		}
	}
	
	/**
	 * Handles the drag on the header; anything not consumed here falls through to ListView's
	 * normal scrolling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			touchStartY = -1;
			// In Refreshing, lifting the finger changes nothing, so the header stays pinned until
			// onRefreshFinish.
			if (displayMode == DisplayMode.Pull_Down) {
				headerLayout.setPadding(0, -headerHeight, 0, 0);
			} else if(displayMode == DisplayMode.Release_Refresh){
					//正在刷新中
					headerLayout.setPadding(0, 0, 0, 0);
					// Pins the header fully open and starts the spinner before notifying the
					// listener, so loading is already visible during onRefresh.
					displayMode = DisplayMode.Refreshing;
					refreshHeaderViewState();
					headerProgress.setVisibility(View.VISIBLE);
					PayUtils.showLoadingBar(context, headerProgress);
					// With no listener set, the header stays in Refreshing until onRefreshFinish
					// is called.
					if (refreshListener!=null) {
						refreshListener.onRefresh();
					}
			}

			break;
		case MotionEvent.ACTION_MOVE:
			
			// While refreshing, drags go to super so the list scrolls normally.
			if (displayMode == DisplayMode.Refreshing) {
				break;
			}
			
			// the header follows half of the finger's travel
			int offsetY = (int) ev.getY() - touchStartY;
			// With headerHeight 120, a 300px drag gives -120 + 150 = 30, which arms
			// Release_Refresh; a 200px drag gives -20, which is still Pull_Down.
			int topPadding = -headerHeight + (offsetY / 2);
			// Scrolling away from the top, or moving up past the start point, is left to super.
			if (firstVisibleItem != 0 || topPadding <= -headerHeight) {
				break;
			}

			// The threshold is padding 0, where the header is fully shown; at exactly 0 neither
			// transition happens.
			if (topPadding > 0 && displayMode == DisplayMode.Pull_Down) {
				displayMode = DisplayMode.Release_Refresh;
				refreshHeaderViewState();
			} else if (topPadding < 0 && displayMode == DisplayMode.Release_Refresh) {
				displayMode = DisplayMode.Pull_Down;
				refreshHeaderViewState();
			}

			headerLayout.setPadding(0, topPadding, 0, 0);
			// Consuming the move keeps the list from also scrolling while the header is dragged.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Position 0 is the header row, so this puts the first adapter row at the top.
		setSelection(1);
	}
	
	/**
	 * Replaces any earlier listener; null is allowed and simply skips the callback.
	 */
	public void setOnRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

}
