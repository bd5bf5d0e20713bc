/*
 * Adds a tap action to each image page that SceneryDetailsPagerAdapter builds. Tapping page N
 * stores the Nth recommended topic's tag id, its tag name and an isSpecialgetdate flag in shared
 * preferences, then starts ScenerySpecialActivity. Pages past the end of the topic list do nothing
 * when tapped.
 */
package com.android.SYKnowingLife.Extend.Country.scenery.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvRecommendedSceneryList;
import com.android.SYKnowingLife.Extend.Country.scenery.ui.ScenerySpecialActivity;

import java.util.List;

/**
 * 乡间足迹推荐专题轮播；点一页打开该标签的专题页
 */
public class SceneryPagerAdapter extends SceneryDetailsPagerAdapter {

	private Context mContext;
	/**
	 * Topics are matched to pages by index and may be fewer than the image pages.
	 */
	private List<MciHvRecommendedSceneryList> list;

	public SceneryPagerAdapter(Context context, List<ImageView> viewList, List<MciHvRecommendedSceneryList> list) {
		super(context, viewList);
		this.mContext = context;
		this.list = list;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The superclass builds the page view, and this method only attaches the listener.
		View view = (View) super.instantiateItem(container, position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 占位页（专题未加载）不响应
				if (position >= list.size())
					return;
				// All three preference writes run before startActivity, so the values are stored
				// by the time the new screen is launched.
				SharedPreferencesUtil.setStringValueByKey("sceneryTagId", list.get(position).getFTID());
				SharedPreferencesUtil.setStringValueByKey("sceneryTagName", list.get(position).getReTName());
				SharedPreferencesUtil.setBooleanValueByKey("isSpecialgetdate", true);
				mContext.startActivity(new Intent(mContext, ScenerySpecialActivity.class));
			}
		});
		return view;
	}
}
