/*
 * Type filter built on ViewMiddle, with "全部类型" as the first choice. It forwards ViewMiddle's
 * selected text and id to its own listener as the text and type id.
 */
package com.android.SYKnowingLife.Extend.Hotel.View;

import android.content.Context;

import com.android.SYKnowingLife.Extend.Country.CountryIndustry.views.ViewMiddle;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.McHvType;

import java.util.List;

/**
 * 民宿筛选面板：房屋类型，第一项为全部类型
 */
public class HotelMiddleView extends ViewMiddle {

	public HotelMiddleView(Context context, List<McHvType> list) {
		super(context, list, "全部类型");
	}

	/**
	 * The listener must not be null, because the wrapper calls it without a check.
	 */
	public void setOnSelectListener(final OnSelectListener onSelectListener) {
		super.setOnSelectListener(new ViewMiddle.OnSelectListener() {
			@Override
			public void getValue(String showText, String id) {
				onSelectListener.getValue(showText, id);
			}
		});
	}

	public interface OnSelectListener {
		void getValue(String showText, String typeId);
	}
}
