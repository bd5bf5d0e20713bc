/*
 * Declares the actions that drive the country home screen between the model and view interfaces:
 * starting a refresh, showing and updating each screen section, and reacting to area, banner,
 * module and video choices.
 */
package com.android.SYKnowingLife.Extend.Country.ui.v5_1;

import com.android.SYKnowingLife.Extend.Country.webBean.MciCustomerAreaList;
import com.android.SYKnowingLife.Extend.Country.webBean.MciCustomerModuleList;

public interface IMainCountryPresenter {

    public void startRefresh();

    public void showPopupWindow();

    public void showBannerView();

    public void showTopView();

    public void showTipsView();

    public void showCommonView();

    public void updateCommonView();

    public void onAreaListItemClick(MciCustomerAreaList area);

    public void getVideoPlayUrl(String vodId);

    public long setclickRedButtonCallback(MciCustomerModuleList item);

    public void getBannerList(int position);

    public void moveToNextActivity(String mid, String name);
    
    public void updatelocalOrderByMid(String MId,String areaId,int localOrder);
}
