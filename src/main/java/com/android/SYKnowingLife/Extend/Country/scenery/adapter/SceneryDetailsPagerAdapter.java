/*
 * A pager adapter showing one ImageView per page from a list the caller owns. The page count is
 * cached and refreshed only in notifyDataSetChanged. So after changing the list, the caller must
 * call it before the pager reads the new size.
 */
package com.android.SYKnowingLife.Extend.Country.scenery.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 图片翻页：每页是 viewList 中的一张图；页数在 notifyDataSetChanged 时更新
 */
public class SceneryDetailsPagerAdapter extends PagerAdapter {

	protected List<ImageView> viewList;
	private int count;

	public SceneryDetailsPagerAdapter(Context context, List<ImageView> viewList) {
		this.viewList = viewList;
		count = viewList.size();
	}

	@Override
	public void notifyDataSetChanged() {
		count = viewList.size();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewList.get(position);
		// A view still held by an earlier parent is detached first, because addView throws for a
		// view that already has one.
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
