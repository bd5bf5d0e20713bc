/*
 * Zoomable ImageView driven by two matrices. baseMatrix fits the drawable inside the view and
 * centres it. displayMatrix adds the current scale, clamped between 1 and 3, around the view
 * centre. The base is rebuilt on each layout and each new drawable, and every rebuild reapplies
 * the stored scale through zoomTo.
 */
package com.android.SYKnowingLife.Base.Views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 类描述：可缩放的图片 图片先按控件大小居中适配(缩放1倍)，zoomTo以控件中心缩放
 * 
 */
public class GalleryImageView extends ImageView {

	private static final float MIN_ZOOM = 1f;
	private static final float MAX_ZOOM = 3f;

	private Matrix baseMatrix = new Matrix();
	private Matrix displayMatrix = new Matrix();
	private float scale = MIN_ZOOM;

	public GalleryImageView(Context context) {
		super(context);
		// The MATRIX scale type is required for setImageMatrix to take effect.
		setScaleType(ScaleType.MATRIX);
	}

	public GalleryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		resetBaseMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 新图片从不缩放开始
		scale = MIN_ZOOM;
		resetBaseMatrix();
	}

	// 图片按比例缩放到控件内并居中
	private void resetBaseMatrix() {
		Drawable d = getDrawable();
		int w = getWidth();
		int h = getHeight();
		// Returns early until the view is laid out and the drawable has a real size; onLayout
		// calls this again later.
		if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// For example, a 1000x500 image in a 500x500 view gives fit = min(0.5, 1) = 0.5, so the
		// image is drawn at 500x250 and shifted down by 125.
		float fit = Math.min((float) w / d.getIntrinsicWidth(), (float) h / d.getIntrinsicHeight());
		baseMatrix.reset();
		baseMatrix.postScale(fit, fit);
		baseMatrix.postTranslate((w - d.getIntrinsicWidth() * fit) / 2, (h - d.getIntrinsicHeight() * fit) / 2);
		zoomTo(scale);
	}

	public float getScale() {
		return scale;
	}

	public float getMiniZoom() {
		return MIN_ZOOM;
	}

	public float getMaxZoom() {
		return MAX_ZOOM;
	}

	public void zoomTo(float scale) {
		// For example, zoomTo(5) stores 3 and zoomTo(0.5) stores 1.
		this.scale = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, scale));
		displayMatrix.set(baseMatrix);
		displayMatrix.postScale(this.scale, this.scale, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(displayMatrix);
	}
}
