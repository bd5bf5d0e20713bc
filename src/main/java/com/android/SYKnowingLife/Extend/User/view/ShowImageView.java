/*
 * Hands a URL and an ImageView to the shared Universal Image Loader, using display options that
 * ImageLoaderUtil builds from the given default resource id; loading and any fallback image follow
 * those options.
 */
package com.android.SYKnowingLife.Extend.User.view;

import android.content.Context;
import android.widget.ImageView;

import com.android.SYKnowingLife.Core.Utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 显示网络图片，地址为空或加载失败时显示默认图
 */
public class ShowImageView {

	private Context mContext;

	public ShowImageView(Context context) {
		this.mContext = context;
	}

	public void setPicture(ImageView view, String url, int defaultResId) {
		ImageLoader.getInstance().displayImage(url, view, ImageLoaderUtil.getInstance().getDisplayOptions(defaultResId));
	}
}
