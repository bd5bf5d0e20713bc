/*
 * Displays network images through the shared Universal Image Loader instance, using display
 * options built from the placeholder resource set by setLoadingImage; setExitTasksEarly pauses or
 * resumes all loading, and the constructor ignores its arguments.
 */
package com.android.SYKnowingLife.Extend.Country.PLA.view;

import android.content.Context;
import android.widget.ImageView;

import com.android.SYKnowingLife.Core.Utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 异步加载网络图片（带内存和磁盘缓存），加载中显示占位图
 */
public class ImageFetcher {

	/**
	 * Placeholder drawable id; it is 0 until setLoadingImage is called.
	 */
	private int loadingImage;

	/**
	 * imageSize 为原来按像素缩放的边长；图片现按 ImageView 的大小解码
	 */
	public ImageFetcher(Context context, int imageSize) {
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	/** true 时暂停加载，false 时继续 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		if (exitTasksEarly)
			ImageLoader.getInstance().pause();
		else
			ImageLoader.getInstance().resume();
	}

	public void loadImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView,
				ImageLoaderUtil.getInstance().getDisplayOptions(loadingImage));
	}
}
