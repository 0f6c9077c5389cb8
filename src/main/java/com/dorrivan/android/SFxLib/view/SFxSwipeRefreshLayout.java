package com.dorrivan.android.SFxLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh container. Its content child (the target, added by code) is the web view; the
 * header sits above it and shows while pulling or refreshing, the footer (optional) below it.
 * A pull starts when the target can't scroll up and the finger moves down.
 */
public class SFxSwipeRefreshLayout extends ViewGroup {
	private static final float DRAG_RATE = 0.5f;
	private View headerView;
	private View footerView;
	private boolean targetScrollWithLayout = true;
	private boolean refreshing = false;
	private boolean beingDragged = false;
	private boolean pullEnable = false;
	private int moveDirection = 0;
	private int offset = 0;
	private float downY;
	private final int touchSlop;
	private OnPullRefreshListener listener;

	public interface OnPullRefreshListener {
		void onRefresh();
		void onPullEnable(boolean enable);
		void onPullDistance(int distance);
		void onMoveUp();
		void onMoveDown();
	}

	public SFxSwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SFxSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setHeaderView(View v) {
		headerView = replaceChild(headerView, v);
	}

	public void setFooterView(View v) {
		footerView = replaceChild(footerView, v);
	}

	private View replaceChild(View old, View v) {
		if (old != null) {
			removeView(old);
		}
		if (v != null) {
			addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		return v;
	}

	/** The content child: the first child that is neither header nor footer. */
	public View getTargetView() {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v != headerView && v != footerView) {
				return v;
			}
		}
		return null;
	}

	/** true: the target moves down with the header; false: the header slides over the target. */
	public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
		this.targetScrollWithLayout = targetScrollWithLayout;
	}

	/** Lays the target out again after ms, retrying every ms until there is a target. */
	public void resetTargetLayoutUntilTargetExist(final int ms) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getTargetView() == null) {
					postDelayed(this, ms);
				} else {
					requestLayout();
				}
			}
		}, ms);
	}

	public void setOnPullRefreshListener(OnPullRefreshListener listener) {
		this.listener = listener;
	}

	/** true holds the header open; false hides it and puts the target back. */
	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		setOffset(refreshing && headerView != null ? headerView.getMeasuredHeight() : 0);
	}

	private void setOffset(int offset) {
		this.offset = offset;
		layoutChildren();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v == headerView || v == footerView) {
				v.measure(w, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			} else {
				v.measure(w, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren();
	}

	private void layoutChildren() {
		int w = getMeasuredWidth(), h = getMeasuredHeight();
		int top = targetScrollWithLayout ? offset : 0;
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v == headerView) {
				v.layout(0, offset - v.getMeasuredHeight(), w, offset);
			} else if (v == footerView) {
				v.layout(0, top + h, w, top + h + v.getMeasuredHeight());
			} else {
				v.layout(0, top, w, top + h);
			}
		}
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// Ignored, as the support SwipeRefreshLayout does for a target without nested scrolling
		// (a WebView): a pull only starts when the target is at its top.
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View target = getTargetView();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			beingDragged = false;
			moveDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (dy < -touchSlop && moveDirection != -1) {
				moveDirection = -1;
				if (listener != null) listener.onMoveUp();
			} else if (dy > touchSlop && moveDirection != 1) {
				moveDirection = 1;
				if (listener != null) listener.onMoveDown();
			}
			if (!beingDragged && !refreshing && headerView != null && target != null
					&& dy > touchSlop && !target.canScrollVertically(-1)) {
				beingDragged = true;
				downY += touchSlop;
				pullEnable = false;
				if (listener != null) listener.onPullEnable(false);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onInterceptTouchEvent(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!beingDragged) {
				return onInterceptTouchEvent(ev);
			}
			int distance = Math.max(0, (int) ((ev.getY() - downY) * DRAG_RATE));
			setOffset(distance);
			if (listener != null) listener.onPullDistance(distance);
			boolean enable = distance >= headerView.getMeasuredHeight();
			if (enable != pullEnable) {
				pullEnable = enable;
				if (listener != null) listener.onPullEnable(enable);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!beingDragged) {
				return false;
			}
			beingDragged = false;
			if (pullEnable && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				setRefreshing(true);
				if (listener != null) listener.onRefresh();
			} else {
				setOffset(0);
			}
			pullEnable = false;
			return true;
		}
		return false;
	}
}
