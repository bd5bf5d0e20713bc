/*
 * Builds Universal Image Loader display options from a placeholder resource and an optional corner
 * radius. getInstance hands out one shared instance, which holds no state.
 */
package com.android.SYKnowingLife.Core.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 图片加载的显示配置
 */
public class ImageLoaderUtil {

	private static ImageLoaderUtil mInstance;

	public static synchronized ImageLoaderUtil getInstance() {
		if (mInstance == null) {
			mInstance = new ImageLoaderUtil();
		}
		return mInstance;
	}

	/**
	 * 加载中、地址为空、失败时都显示默认图
	 */
	public DisplayImageOptions getDisplayOptions(int defaultRes) {
		// A radius of 0 adds no rounded displayer, so this form gives plain square images.
		return getDisplayOptions(0, defaultRes);
	}

	/**
	 * cornerRadius 大于0时显示为圆角图片
	 */
	public DisplayImageOptions getDisplayOptions(int cornerRadius, int defaultRes) {
		// One resource covers loading, an empty URI and failure; images are cached in memory and
		// on disk, and EXIF orientation is applied.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true);
		if (cornerRadius > 0) {
			builder.displayer(new RoundedBitmapDisplayer(cornerRadius));
		}
		return builder.build();
	}
}
