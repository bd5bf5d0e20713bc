/*
 * Declares what the country home screen must display: the area chooser popup, the top, common,
 * tips and banner sections, the area title and the weather. It also declares the hooks for video
 * playback, banner clicks and refresh.
 */
package com.android.SYKnowingLife.Extend.Country.ui.v5_1;

import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvBrandBanner;
import com.android.SYKnowingLife.Extend.Country.webBean.MciCustomerAreaList;
import com.android.SYKnowingLife.Extend.Country.webBean.MciCustomerModuleList;

import java.util.ArrayList;
import java.util.List;

public interface IMainCountryView {

    public void showPopupWindow(List<MciCustomerAreaList> list, List<MciCustomerAreaList> recommendList, String areaId);

    public void showTopView(ArrayList<MciCustomerModuleList> list);

    public void showTipsView();

    //显示幻灯片图片
    public void showBannerView(ArrayList<MciHvBrandBanner> list);

    public void setAreaTitleBar(MciCustomerAreaList area);

    public void onRefresh();

    public void PlayVideo(String url);

    public void onPageClickResponse(MciHvBrandBanner banner);

    public void showCommonView(ArrayList<MciCustomerModuleList> list);

    public void updateCommonView(ArrayList<MciCustomerModuleList> list);

    public void setWeather(String name, String currentTemperature);
}
