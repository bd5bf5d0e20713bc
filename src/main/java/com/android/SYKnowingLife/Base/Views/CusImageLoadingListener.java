/*
 * Image-loading listener that, when a load fails, shows a fallback URI in the same ImageView with
 * the given options.
 */
package com.android.SYKnowingLife.Base.Views;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 类描述：图片加载失败时改为显示默认图片
 * 
 */
public class CusImageLoadingListener extends SimpleImageLoadingListener {

	private ImageView imageView;
	private String defaultUri;
	private DisplayImageOptions options;

	public CusImageLoadingListener(ImageView imageView, String defaultUri, DisplayImageOptions options) {
		this.imageView = imageView;
		this.defaultUri = defaultUri;
		this.options = options;
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// 默认图片本身失败时不再重试，避免循环
		if (defaultUri != null && !defaultUri.equals(imageUri)) {
			// No listener is passed here, so a failed fallback load is not handled by this class.
			ImageLoader.getInstance().displayImage(defaultUri, imageView, options);
		}
	}
}
