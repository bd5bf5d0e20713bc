/*
 * Drives the village home screen by sitting between a model and a view. On creation it restores or
 * picks a current area. Every area change saves that area, redraws the top, common and banner
 * sections from data the model already holds, then reloads modules, banners and weather from the
 * network. The current area kept by the model is the shared state: the section updates read its id
 * through getAreaId, so an area must be saved before they run. Network results arrive through
 * model callbacks that redraw only their own sections, while weather comes from a separate HTTP
 * request cached as JSON in shared preferences.
 */
package com.android.SYKnowingLife.Extend.Country.ui.v5_1;

import android.content.Context;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.Country.ui.MenuManager;
import com.android.SYKnowingLife.Extend.Country.webBean.MciCustomerAreaList;
import com.android.SYKnowingLife.Extend.Country.webBean.MciCustomerModuleList;
import com.android.SYKnowingLife.KLApplication;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小镇
 * 主界面assistant,处理界面和数据之间逻辑
 */
public class MainCountryPresenter implements IMainCountryPresenter, IMainCountryModel.onRefreshListener {

    // 主界面Model实体
    private IMainCountryModel iMainCountryModel;
    private IMainCountryView iMainCountryView;
    /**
     * Only used to forward module navigation in moveToNextActivity.
     */
    private MenuManager mMenuManager;

    /**
     * 构造函数
     *
     * @param mContext      Activity context
     * @param mMenuManager  界面跳转控制类
     * @param iMainCountry  主界面View实体
     */
    public MainCountryPresenter(Context mContext, MenuManager mMenuManager, IMainCountryView iMainCountry) {
        this.iMainCountryView = iMainCountry;
        this.mMenuManager = mMenuManager;
        // The model receives this presenter as its onRefreshListener, so model-side refresh events
        // reach onRefresh below.
        iMainCountryModel = new MainCountryModel(mContext, this);
    }


    /**
     * The order matters: defaults exist before any lookup, and a restored area is shown from local
     * data before the area list request returns.
     */
    public void onCreate() {
        // 1. 创建默认值
        iMainCountryModel.createDefaultArea();

        // 2. 查询是否为村官
        iMainCountryModel.GetIsVillageOfficerFromNet();

        // 2. 查询是TownId
        iMainCountryModel.GetTownIdFromNet();

        // 3. 化上次选中地区
        if (iMainCountryModel.getCurrentArea() != null) {
            // Restoring a saved area redraws at once and starts a network refresh, so the list
            // callback below then finds an area and does nothing.
            changeArea(iMainCountryModel.getCurrentArea());
        }

        // 4.从网络拉取区域列表
        iMainCountryModel.getAreaListFromNet(new IMainCountryModel.ICallBack() {
            @Override
            public void onResult(boolean isSuccess, String Tag) {
                // Only when no area was restored does the callback choose one; isSuccess is not
                // checked, so a failed request still runs this with whatever lists the model
                // holds.
                if (iMainCountryModel.getCurrentArea() == null) {
                    boolean hasDefault = false;

                    List<MciCustomerAreaList> areaList = iMainCountryModel.getAreaList();
                    List<MciCustomerAreaList> recList = iMainCountryModel.getRecommendAreaList();

                    // The first recommended entry marked default wins; changeArea sets FirstLoad
                    // to 1, so once a default is picked the popup check below fails and no second
                    // area is chosen.
                    for (MciCustomerAreaList item : recList) {
                        if (item.isIsDefault()) {
                            changeArea(item);
                            hasDefault = true;
                            break;
                        }
                    }

                    // 如果未触发changArea事件,并且弹框未显示过, 弹框
                    if (SharedPreferencesUtil.getIntValueByKeyNoUid("FirstLoad", 0) == 0 && recList.size() > 0) {
                        // Example: on first launch with two recommended areas and no default,
                        // FirstLoad is 0, so the picker opens; with an empty recommended list, or
                        // FirstLoad already 1, the first entry of the full area list is chosen
                        // instead.
                        showPopUpWindowCall();
                    } else if (!hasDefault && areaList.size() > 0) {
                        changeArea(areaList.get(0));
                    }
                }
            }
        });
    }

    // 显示弹出框调用
    private void showPopUpWindowCall() {
        if (iMainCountryView != null || iMainCountryModel.getAreaList() != null) {
            // Passes "0" as the selected id when no area is current.
            iMainCountryView.showPopupWindow(iMainCountryModel.getAreaList(),
                    iMainCountryModel.getRecommendAreaList(),
                    iMainCountryModel.getCurrentArea() != null ? iMainCountryModel.getCurrentArea().getId() : "0");
        }
    }

    @Override
    public void startRefresh() {
        // Without a current area nothing is fetched; the view's onRefresh is called directly.
        if (iMainCountryModel.getCurrentArea() == null) {
            iMainCountryView.onRefresh();
        } else {
            // Modules and banners are requested side by side; each callback redraws only its own
            // sections and ignores isSuccess, so a failure redraws from the data the model still
            // holds.
            iMainCountryModel.getModuleListFromNet(getAreaId(), new IMainCountryModel.ICallBack() {
                @Override
                public void onResult(boolean isSuccess, String Tag) {
                    showTopView();
                    showCommonView();
                    // Tips are last so they appear over freshly drawn modules, and showTipsView
                    // clears the flag so they show once.
                    showTipsView();
                }
            });

            if (iMainCountryModel.getCurrentArea() != null)
                iMainCountryModel.GetBannerListFromNet(getAreaId(), iMainCountryModel.getCurrentArea().getRID(), new IMainCountryModel.ICallBack() {
                    @Override
                    public void onResult(boolean isSuccess, String Tag) {
                        showBannerView();
                    }
                });

            // 更新天气
            getWeather();
        }
    }

    /**
     * Returns "" when no area is current, because the null current area throws inside the try and
     * the exception is caught.
     */
    private String getAreaId() {
        String id = "";
        try {
            id = iMainCountryModel.getCurrentArea().getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public void showPopupWindow() {
        // The picker is suppressed while the model reports a refresh in progress.
        if (!iMainCountryModel.getIsRefreshing()) {
            showPopUpWindowCall();
        }
    }

    @Override
    public void onAreaListItemClick(MciCustomerAreaList areaList) {
        // Reselecting the area already current only logs, avoiding a full redraw and reload.
        if (areaList != null && areaList.getId() != null && areaList.getId().equals(getAreaId())) {
            LogUtil.e("selected area is same with currentArea");
        } else {
            changeArea(areaList);
        }
    }

    // 1.保持选中地区 2.上头部栏 2. 更新数据 3. 更新界面
    private synchronized void changeArea(MciCustomerAreaList areaList) {
        // 首次登录 标志
        SharedPreferencesUtil.setIntValueByKeyNoUid("FirstLoad", 1);

        // 保持选中地区
        iMainCountryModel.saveCurrentArea(areaList);

        // FirstLoad is set to 1 and the area saved first, because the title bar, the show calls
        // and startRefresh all read the area id back from the model; any selection, automatic or
        // by the user, ends the first-launch popup.
        iMainCountryView.setAreaTitleBar(areaList);

        // 更新界面
        showTopView();
        // The sections are drawn from data already held so the screen switches at once;
        // startRefresh then redraws them when the network answers.
        showCommonView();
        showBannerView();


        // 更新数据
        startRefresh();
    }

    @Override
    public void showTopView() {
        // The top section takes module list kind 0 for the current area, the common section kind
        // 1.
        if (iMainCountryView != null)
            iMainCountryView.showTopView(iMainCountryModel.getModuleList(getAreaId(), 0));
    }

    @Override
    public void showCommonView() {
        if (iMainCountryView != null) {
            iMainCountryView.showCommonView(iMainCountryModel.getModuleList(getAreaId(), 1));
        }
    }

    @Override
    public void updateCommonView() {
        if (iMainCountryView != null) {
            // Same kind-1 module data as showCommonView, handed to the view's update method
            // instead.
            iMainCountryView.updateCommonView(iMainCountryModel.getModuleList(getAreaId(), 1));
        }
    }

    @Override
    public void showBannerView() {
        if (iMainCountryView != null) {
            iMainCountryView.showBannerView(iMainCountryModel.getBannerList(getAreaId()));
        }
    }

    @Override
    public void showTipsView() {
        // One-shot: the flag is cleared right after showing, so later refreshes skip the tips.
        if (iMainCountryView != null && isTipsViewShow()) {
            iMainCountryView.showTipsView();
            setIsTipsViewShow(false);
        }
    }

    public boolean isTipsViewShow() {
        return iMainCountryModel.isTipsViewShow();
    }

    public void setIsTipsViewShow(boolean isShow) {
        iMainCountryModel.setIsTipsViewShow(isShow);
    }

    @Override
    public void moveToNextActivity(String Code, String areaId) {
        mMenuManager.moveToNextActivity(Code, areaId);
    }

    public void moveToNextActivity(String Code) {
        // Uses the current area id, or "" when none is selected.
        moveToNextActivity(Code, getAreaId());
    }

    @Override
    public void getBannerList(int position) {
        // Only a banner found at that position is passed to the view's click handler.
        if (iMainCountryModel.getBannerList(position) != null) {
            iMainCountryView.onPageClickResponse(iMainCountryModel.getBannerList(position));
        }
    }

    @Override
    public void getVideoPlayUrl(String vid) {
        // The callback's tag string goes straight to PlayVideo, and isSuccess is not checked.
        iMainCountryModel.getVideoPlayUrlFromNet(vid, new IMainCountryModel.ICallBack() {
            @Override
            public void onResult(boolean isSuccess, String tag) {
                if (iMainCountryView != null) {
                    iMainCountryView.PlayVideo(tag);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        if (iMainCountryView != null) {
            iMainCountryView.onRefresh();
        }
    }

    @Override
    public void updatelocalOrderByMid(String Mid, String areaId, int dstPosition) {
        iMainCountryModel.updatelocalOrderByMid(Mid, areaId, dstPosition);
    }

    @Override
    public long setclickRedButtonCallback(MciCustomerModuleList item) {
        // DragAdapter's red-button callback receives this value; a positive result there triggers
        // the toast and the MENU_REFRESH broadcast.
        return iMainCountryModel.updateTimeAndLocalOrder(item);
    }

    public void getWeatherLocal() {
        // Reads the realtime JSON that getWeather caches under "WEATHER"; a missing or malformed
        // cache throws JSONException, which is caught, leaving the weather unset.
        String realtimeStr = SharedPreferencesUtil.getStringValueByKey("WEATHER", "");
        JSONObject realtime = null;
        try {
            realtime = new JSONObject(realtimeStr);
            String cityName = realtime.getString("city_name");
            JSONObject weather = realtime.getJSONObject("weather");
            String info = weather.getString("info");
            int img = weather.getInt("img");
            String temperature = weather.getString("temperature");
            iMainCountryView.setWeather(getWeatherIcon(img), cityName + " " + info + " " + temperature + "℃");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    //获取天气
    public void getWeather() {
        StringBuffer sb = new StringBuffer("http://op.juhe.cn/onebox/weather/query");
        sb.append("?key=YOUR_JUHE_API_KEY");
        sb.append("&cityname=");
        // The city saved in preferences is used, or a fixed fallback city when it is empty.
        String city = SharedPreferencesUtil.getFuidValueByKey("current_city", "");
        if (!StringUtils.isNotEmpty(city)) {
            city = "杭州市";
        }
        // Encoded so non-ASCII city names survive the query string; the one-argument encode uses
        // the platform default charset.
        sb.append(URLEncoder.encode(city));
        StringRequest request = new StringRequest(sb.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(Object mTag, String response) {
                if (StringUtils.isNotEmpty(response)) {
                    try {
                        JSONObject jObject = new JSONObject(response);
                        // Only an error_code of "0" is handled; any other code leaves the current
                        // weather display unchanged.
                        if (jObject.getString("error_code").equals("0")) {
                            JSONObject realtime = jObject.getJSONObject("result").getJSONObject("data").getJSONObject("realtime");
                            // Cached before display so getWeatherLocal can show the same data
                            // without a request.
                            SharedPreferencesUtil.setStringValueByKey("WEATHER", realtime.toString());
                            String cityName = realtime.getString("city_name");
                            JSONObject weather = realtime.getJSONObject("weather");
                            String info = weather.getString("info");
                            int img = weather.getInt("img");
                            String temperature = weather.getString("temperature");
                            iMainCountryView.setWeather(getWeatherIcon(img), cityName + " " + info + " " + temperature + "℃");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty body shows a failure text with no icon.
                    iMainCountryView.setWeather("", "获取天气失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(Object tag, VolleyError error) {
            }
        });
        KLApplication.getInstance_2().addRequest(request);
    }

    //获取图片名
    private String getWeatherIcon(int img) {
        String strWeIcon;
        // Codes 0 to 33 and 99 resolve a drawable named weather_ plus the code, e.g. img 7 looks
        // up weather_7; any other code uses weather_99 directly.
        switch (img) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 99:
                int imgNum = getImageByReflect(KLApplication.getInstance_2().getPackageName(), "weather_" + img);
                // The resource id is wrapped as a drawable scheme URI for the image loader; a
                // failed lookup yields id 0.
                strWeIcon = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(imgNum));
                break;
            default:
                strWeIcon = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.weather_99));
                break;
        }
        return strWeIcon;
    }

    /**
     * 通过反射获取图片
     */
    private int getImageByReflect(String packageName, String imageName) {
        int i = 0;
        try {
            // Looks in the nested drawable class of the app package's R; reading a static field
            // ignores the object passed to getInt.
            String className = packageName + ".R$drawable";
            Class<?> rClass = Class.forName(className);
            Field field = rClass.getField(imageName);
            int resId = field.getInt(field);
            i = resId;
        } catch (Exception e) {
        }
        // Stays 0 when the class or field cannot be found.
        return i;
    }

}
