/*
 * Custom view that draws one row of coloured dots, one per unit, for four kinds set by setParam in
 * the order crown, sun, moon, star. Measuring sizes the row as the total count times one icon
 * width of 14dp. Drawing walks the kinds in that same order and moves x by one icon for each dot.
 */
package com.android.SYKnowingLife.Extend.User.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 等级图标：依次画出皇冠、太阳、月亮、星星各若干个（每种一种颜色的圆点）
 */
public class GradeView extends View {

	private static final int[] COLORS = { Color.parseColor("#E6A100"), Color.parseColor("#F25C05"),
			Color.parseColor("#7FA7D9"), Color.parseColor("#F2C94C") };
	private final int[] counts = new int[4];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int iconSize;

	public GradeView(Context context) {
		this(context, null);
	}

	public GradeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 14dp in pixels; for example, 42 px at density 3.0.
		iconSize = (int) (14 * getResources().getDisplayMetrics().density);
	}

	public void setParam(int crown, int sun, int moon, int star) {
		counts[0] = crown;
		counts[1] = sun;
		counts[2] = moon;
		counts[3] = star;
		// requestLayout is needed because the width depends on the counts; invalidate redraws the
		// dots.
		requestLayout();
		invalidate();
	}

	private int total() {
		return counts[0] + counts[1] + counts[2] + counts[3];
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Counts 1, 2, 0, 3 ask for 6 icon widths; resolveSize then fits that to the parent's
		// measure spec.
		setMeasuredDimension(resolveSize(total() * iconSize, widthMeasureSpec), resolveSize(iconSize, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A radius of 0.4 of the icon size leaves a gap between neighbouring dots.
		float radius = iconSize * 0.4f;
		int x = 0;
		for (int kind = 0; kind < counts.length; kind++) {
			paint.setColor(COLORS[kind]);
			for (int i = 0; i < counts[kind]; i++, x += iconSize)
				canvas.drawCircle(x + iconSize / 2f, iconSize / 2f, radius, paint);
		}
	}
}
