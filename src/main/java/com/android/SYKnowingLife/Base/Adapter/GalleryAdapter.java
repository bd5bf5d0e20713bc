/*
 * Feeds a Gallery with one full-size image view per URL, loading each image through the shared
 * ImageLoader. setData swaps in the URL list, treating null as empty, and refreshes. getView
 * reuses a recycled GalleryImageView when one is given.
 */
package com.android.SYKnowingLife.Base.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.android.SYKnowingLife.Base.Views.GalleryImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览的适配器：每页是一张可缩放的网络图片
 */
public class GalleryAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mUrls = new ArrayList<String>();

	public GalleryAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<String> urls) {
		mUrls = urls == null ? new ArrayList<String>() : urls;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mUrls.size();
	}

	@Override
	public String getItem(int position) {
		return mUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GalleryImageView view;
		// A recycled view of any other type is dropped, and a new one is built with match-parent
		// Gallery layout params.
		if (convertView instanceof GalleryImageView) {
			view = (GalleryImageView) convertView;
		} else {
			view = new GalleryImageView(mContext);
			view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Also runs for reused views, so a recycled view is given the URL for its new position.
		ImageLoader.getInstance().displayImage(getItem(position), view);
		return view;
	}
}
