/*
 * Rebuilds the rounded clip from the current size on every draw, so size changes need no extra
 * handling.
 */
package com.dorrivan.android.SFxLib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose content is clipped to a rectangle with rounded corners (RADIUS_DP).
 */
public class SFxRoundImageView extends ImageView {
	private static final float RADIUS_DP = 8f;
	private final Path path = new Path();
	private final RectF rect = new RectF();
	private float radius;

	public SFxRoundImageView(Context context) {
		this(context, null);
	}

	public SFxRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts dp to pixels: on a screen with density 2, 8 dp gives a corner radius of 16
		// pixels.
		radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// Restoring to this saved count drops the clip, so nothing drawn on the canvas after this
		// view's content is clipped.
		int saved = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(saved);
	}
}
