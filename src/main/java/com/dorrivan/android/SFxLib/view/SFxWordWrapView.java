package com.dorrivan.android.SFxLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right in rows; a child that does not fit in the rest of a row
 * starts the next one. Children and rows are SPACING_DP apart.
 */
public class SFxWordWrapView extends ViewGroup {
	private static final int SPACING_DP = 8;
	private int spacing;

	public SFxWordWrapView(Context context) {
		this(context, null);
	}

	public SFxWordWrapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = (int) (SPACING_DP * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			maxWidth = Integer.MAX_VALUE;
		}
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int[] used = wrapRows(maxWidth, false);
		int width = used[0] + getPaddingLeft() + getPaddingRight();
		int height = used[1] + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		wrapRows(r - l - getPaddingLeft() - getPaddingRight(), true);
	}

	/**
	 * Walks the visible children in rows no wider than maxWidth, laying each out when place is
	 * true. Returns the width and height the rows use, without padding.
	 */
	private int[] wrapRows(int maxWidth, boolean place) {
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			if (x > 0 && x + cw > maxWidth) {
				y += rowHeight + spacing;
				x = 0;
				rowHeight = 0;
			}
			if (place) {
				int left = getPaddingLeft() + x;
				int top = getPaddingTop() + y;
				child.layout(left, top, left + cw, top + ch);
			}
			usedWidth = Math.max(usedWidth, x + cw);
			x += cw + spacing;
			rowHeight = Math.max(rowHeight, ch);
		}
		return new int[] {usedWidth, y + rowHeight};
	}
}
