/*
 * Draws a rounded track in the background color and, over it, a rounded fill whose width is the
 * progress as a share of 60. Each setter stores its value and calls invalidate, so onDraw repaints
 * with it.
 */
package com.EvlaTix.Core.Widget.ProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with round ends. Callers scale the progress to 0..60, so the bar is
 * full at 60.
 */
public class RoundCornerProgressBar extends View {
	private static final float MAX = 60f;

	private float progress = 0f;
	private int progressColor = Color.parseColor("#90db26");
	private int backgroundColor = Color.parseColor("#e0e0e0");
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public RoundCornerProgressBar(Context context) {
		super(context);
	}

	public RoundCornerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(float progress) {
		// Clamps into 0..60, so -5 becomes 0 and 75 becomes 60.
		this.progress = Math.max(0f, Math.min(progress, MAX));
		invalidate();
	}

	public float getProgress() {
		return progress;
	}

	public void setProgressColor(int color) {
		this.progressColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Half the height as the corner radius turns each end into a full semicircle.
		float radius = height / 2;
		rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
		paint.setColor(backgroundColor);
		canvas.drawRoundRect(rect, radius, radius, paint);
		if (progress > 0) {
			// The fill is never narrower than it is high, so a small progress still draws a round
			// dot: width 300, height 20 and progress 15 give 300*15/60 = 75 px, while progress 1
			// gives 5 px, raised to 20.
			rect.right = getPaddingLeft() + Math.max(height, width * progress / MAX);
			paint.setColor(progressColor);
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
	}
}
