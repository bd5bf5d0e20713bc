/*
 * A pager adapter that shows prebuilt ImageViews, one per page, for an ad carousel. The page count
 * is the smaller of the two list sizes. In this code the ads list is used only for that count.
 */
package com.android.SYKnowingLife.Extend.Country.finance.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvFinancialAdList;

import java.util.List;

/**
 * 金融广告轮播：第 i 页显示第 i 个广告的图片
 */
public class FinanceAdListAdapter extends PagerAdapter {
	private List<ImageView> views;
	private List<MciHvFinancialAdList> ads;

	public FinanceAdListAdapter(Context context, List<ImageView> views, List<MciHvFinancialAdList> ads) {
		this.views = views;
		this.ads = ads;
	}

	@Override
	public int getCount() {
		return Math.min(views.size(), ads.size());
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = views.get(position);
		// A view still held by an earlier parent is detached first, because adding a view that
		// already has a parent throws.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
