/*
 * Wraps each draw of the web view in a 10 dp rounded clip that moves with the scroll position.
 */
package com.dorrivan.android.SFxLib.web;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * The web view of the rounded popup card (SFxPopupNotifyWeb): a transparent SFxWebView clipped to
 * a rounded rectangle.
 */
public class SFxCircleWebView extends SFxWebView {
	private final Path clipPath = new Path();
	private final float radius;

	public SFxCircleWebView(Context context) {
		super(context);
		radius = 10 * context.getResources().getDisplayMetrics().density;
		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void draw(Canvas canvas) {
		clipPath.reset();
		// Canvas coordinates here include the scroll offset, so the clip starts at scrollX/scrollY
		// to cover the visible area, not the top-left of the page.
		float l = getScrollX(), t = getScrollY();
		clipPath.addRoundRect(new RectF(l, t, l + getWidth(), t + getHeight()), radius, radius,
				Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.draw(canvas);
		canvas.restore();
	}
}
