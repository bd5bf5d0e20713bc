/*
 * Keeps the advertisement image state in shared preferences under three keys. The saver writes the
 * id, URL and count together, and the updater adds one to the stored count on each call.
 */
package com.android.SYKnowingLife.Base.Receiver;

import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;

/**
 * 存放加载广告图片的一些状态
 */
public class AdvertisementUtil {

    /**
     * 保存广告图片信息数据
     *
     * @param adImageId   广告图片id
     * @param adImageUrl  广告图片Url
     * @param racketCount 已连接次数
     */
    public static void saveAdSharedPreferences(String adImageId, String adImageUrl, int racketCount) {

        // The URL goes under the data key and the id under its own key, and the count overwrites
        // any earlier value.
        SharedPreferencesUtil.setStringValueByKey("spAdImageData", adImageUrl);
        SharedPreferencesUtil.setStringValueByKey("spAdImageID", adImageId);
        SharedPreferencesUtil.setIntValueByKey("spAdImageCount", racketCount);
    }

    /**
     * 更新广告图片的链接次数
     */
    public static void updateAdImageCount() {
        // A missing count reads as 0, so the first update stores 1. The log line prints the value
        // from before the increment.
        int currentCount = SharedPreferencesUtil.getIntValueByKey("spAdImageCount", 0);
        SharedPreferencesUtil.setIntValueByKey("spAdImageCount", currentCount + 1);
        LogUtil.e("AdvertisementUtil", "currentCount:" + currentCount);

    }
}
