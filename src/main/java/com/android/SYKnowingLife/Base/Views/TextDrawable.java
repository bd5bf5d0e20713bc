/*
 * Rounded-rectangle drawable filled with one color, with white text centered on it. The text size
 * scales with the bounds and shrinks for longer text. Instances come only from Builder: roundRect
 * sets the corner radius and build makes the drawable.
 */
package com.android.SYKnowingLife.Base.Views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import java.util.Arrays;

/**
 * 类描述：带底色的文字头像 (如姓名的后两个字)，用builder().roundRect(r).build(text, color)生成
 * 
 */
public class TextDrawable extends ShapeDrawable {

	private final String text;
	private final Paint textPaint = new Paint();

	private TextDrawable(String text, int color, float radius) {
		// RoundRectShape takes 8 radii, an x and a y per corner, so all corners get the same
		// radius.
		super(new RoundRectShape(radii(radius), null, null));
		this.text = text;
		getPaint().setColor(color);
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	private static float[] radii(float radius) {
		float[] radii = new float[8];
		Arrays.fill(radii, radius);
		return radii;
	}

	@Override
	public void draw(Canvas canvas) {
		// The background shape is drawn first, so the text lands on top of it.
		super.draw(canvas);
		int width = getBounds().width();
		int height = getBounds().height();
		// 文字大小随图标大小变化，多个字时缩小
		int length = text == null ? 1 : Math.max(1, text.length());
		// For bounds of 100×80: one character gives 80 / 2 = 40, two give 80 / 2.5 = 32, three
		// give 80 / 3.5 ≈ 22.9. Null text is sized but not drawn, leaving only the shape.
		textPaint.setTextSize(Math.min(width, height) / (length > 1 ? length + 0.5f : 2f));
		if (text != null) {
			// ascent is negative, so subtracting the mean of descent and ascent puts the glyphs'
			// middle at the vertical center.
			float y = getBounds().top + height / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
			canvas.drawText(text, getBounds().left + width / 2f, y, textPaint);
		}
	}

	public static Builder builder() {
		return new Builder();
	}

	public interface IBuilder {
		TextDrawable build(String text, int color);
	}

	public static class Builder implements IBuilder {
		private float radius;

		/**
		 * Returns IBuilder, so only build can follow. Skipping roundRect leaves radius 0 and
		 * square corners.
		 */
		public IBuilder roundRect(int radius) {
			this.radius = radius;
			return this;
		}

		@Override
		public TextDrawable build(String text, int color) {
			return new TextDrawable(text, color, radius);
		}
	}
}
