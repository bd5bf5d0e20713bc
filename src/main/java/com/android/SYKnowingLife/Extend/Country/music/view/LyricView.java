/*
 * Draws every line of IndexLrc.lrcList centred, one lineHeight apart starting at offsetY, with the
 * line at selectIndex in the highlight colour. SelectIndex picks that line from a playback time.
 * SpeedLrc with setOffsetY then moves offsetY a fifth of the way toward putting that line at
 * mid-height on each tick.
 */
package com.android.SYKnowingLife.Extend.Country.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.android.SYKnowingLife.Extend.Country.music.bean.IndexLrc;

/**
 * 滚动显示 IndexLrc 读到的歌词：当前行高亮，并逐步滚到视图中间。
 * 调用方每 100 毫秒执行 setOffsetY(getOffsetY() - SpeedLrc() + 8F)，offsetY 为第一行的位置。
 */
public class LyricView extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint paintHL = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The y of the first line's baseline; it starts at 350 pixels until the caller moves it.
	 */
	private float offsetY = 350F;
	private float lineHeight;
	private int selectIndex = 0;

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.WHITE);
		paintHL.setTextAlign(Paint.Align.CENTER);
		paintHL.setColor(Color.parseColor("#f9811e"));
		SetTextSize();
	}

	/** 字号 16sp，行距为字号的两倍 */
	public void SetTextSize() {
		float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
		paint.setTextSize(size);
		paintHL.setTextSize(size);
		lineHeight = size * 2;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	/** 本次要上移的距离：当前行离视图中间的五分之一，再加调用方减去的 8 */
	public float SpeedLrc() {
		// This is the offset that would place the selected line exactly at mid-height. Example: a
		// height of 800, lineHeight 40 and selectIndex 5 give a target of 200. With offsetY at
		// 300, this returns 28, and the caller sets 300 - 28 + 8 = 280.
		float target = getHeight() / 2f - selectIndex * lineHeight;
		return (offsetY - target) * 0.2F + 8F;
	}

	/** 按播放位置（毫秒）选中开始时间不晚于它的最后一行 */
	public int SelectIndex(int time) {
		int index = 0;
		// A linear scan. Because lrcList is sorted, the last match is the latest line already
		// started. A time before the first line selects 0, as does an empty list.
		for (int i = 0; i < IndexLrc.lrcList.size(); i++)
			if (IndexLrc.lrcList.get(i).begintime <= time)
				index = i;
		selectIndex = index;
		return index;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float x = getWidth() / 2f;
		if (IndexLrc.lrcList.isEmpty()) {
			canvas.drawText("暂无歌词", x, getHeight() / 2f, paint);
			return;
		}
		for (int i = 0; i < IndexLrc.lrcList.size(); i++) {
			float y = offsetY + i * lineHeight;
			// Draws only lines within one line height of the visible area.
			if (y > -lineHeight && y < getHeight() + lineHeight)
				canvas.drawText(IndexLrc.lrcList.get(i).lrc, x, y, i == selectIndex ? paintHL : paint);
		}
	}
}
