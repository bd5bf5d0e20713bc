/*
 * Thin wrapper over the Universal Image Loader singleton. It takes display options with the corner
 * radius and default image from ImageLoaderUtil and requests the image at the given target size.
 * The stored context is not passed to the loader.
 */
package com.android.SYKnowingLife.Extend.User.view;

import android.content.Context;
import android.widget.ImageView;

import com.android.SYKnowingLife.Core.Utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 异步加载头像：按给定宽高缩放、按给定半径切圆角，地址为空或加载失败时显示默认图
 */
public class AsyncImageLoader {

	private Context mContext;

	public AsyncImageLoader(Context context) {
		this.mContext = context;
	}

	public void LoadImage(ImageView view, String url, int defaultResId, int width, int height, float roundPx) {
		// roundPx is truncated to int, so 10.7 becomes 10. The two trailing nulls mean no loading
		// listener and no progress listener.
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(view),
				ImageLoaderUtil.getInstance().getDisplayOptions((int) roundPx, defaultResId), new ImageSize(width, height),
				null, null);
	}
}
