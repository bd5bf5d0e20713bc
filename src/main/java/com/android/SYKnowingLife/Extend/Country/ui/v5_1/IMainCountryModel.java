/*
 * Declares the data side of the country home screen: local reads and writes of areas, modules,
 * banners and settings, plus network loads that report back asynchronously. The FromNet methods
 * take an ICallBack that receives a success flag and an extra string, while an onRefreshListener
 * is told when a refresh's loads are done.
 */
package com.android.SYKnowingLife.Extend.Country.ui.v5_1;

import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvBrandBanner;
import com.android.SYKnowingLife.Extend.Country.webBean.MciCustomerAreaList;
import com.android.SYKnowingLife.Extend.Country.webBean.MciCustomerModuleList;

import java.util.ArrayList;
import java.util.List;

public interface IMainCountryModel {

	public void createDefaultArea();

    public List<MciCustomerAreaList> getAreaList();

    public List<MciCustomerAreaList> getRecommendAreaList();

    public ArrayList<MciCustomerModuleList> getModuleList(String areaId, int type);

    /**
     * Records a module click; the returned long is the result of the underlying table update.
     */
    public long updateTimeAndLocalOrder(MciCustomerModuleList item);

    public boolean getIsRefreshing();

    public MciCustomerAreaList getCurrentArea();

    public void saveCurrentArea(MciCustomerAreaList item);

    public void getAreaListFromNet(ICallBack callBack);

    public void getModuleListFromNet(String areaId, ICallBack callBack);

    public void getVideoPlayUrlFromNet(String vodId, ICallBack callBack);

    public void GetBannerListFromNet(String areaId, String frid, ICallBack callBack);
    
    public void GetIsVillageOfficerFromNet();
    
    public void GetTownIdFromNet();

    public boolean isTipsViewShow();

    public void setIsTipsViewShow(boolean isShow);

    public MciHvBrandBanner getBannerList(int index);

    public ArrayList<MciHvBrandBanner> getBannerList(String areaId);
    
    public void updatelocalOrderByMid(String MId,String areaId,int localOrder);

    /**
     * onResult gets a success flag and an extra string that can carry a payload such as a video
     * play URL; otherwise it is empty.
     */
    public interface ICallBack {
        void onResult(boolean isSuccess, String extra);
    }
    
    public interface onRefreshListener{
        void onRefresh();
    }
}
