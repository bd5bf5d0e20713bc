/*
 * Supplies the country home screen's data. Area and module lists live in local SQL tables through
 * AreaSQLManager and MenuSQLManager, while the selected area, sync times, banner JSON, flags and
 * the tips setting live in shared preferences. Each network method builds a request and sends it
 * through KLApplication or NewApiRequestHelper. In the WebService listener, it decodes the content
 * with RequestHelper.pharseZipResult, stores it, then reports through ICallBack. The module and
 * banner loads each clear a flag when they start and set it on success or failure, and the refresh
 * listener fires only once both flags are set.
 */
package com.android.SYKnowingLife.Extend.Country.ui.v5_1;

import android.content.Context;

import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Net.WebService.WebService;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvBrandBanner;
import com.android.SYKnowingLife.Extend.Country.ui.AreaSQLManager;
import com.android.SYKnowingLife.Extend.Country.ui.MenuSQLManager;
import com.android.SYKnowingLife.Extend.Country.webBean.MciCustomerAreaList;
import com.android.SYKnowingLife.Extend.Country.webBean.MciCustomerModuleList;
import com.android.SYKnowingLife.Extend.Country.webBean.MciHvPlaySet;
import com.android.SYKnowingLife.Extend.Country.workManager.WebEntity.WorkWebParam;
import com.android.SYKnowingLife.Extend.Country.workManager.bean.MciUserTown;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.Extend.User.WebEntity.UserWebParam;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainCountryModel implements IMainCountryModel {

    /**
     * Preference key for the selected area's JSON, written by saveCurrentArea and read by
     * getCurrentArea.
     */
    public static final String KEY_CURRENT_AREA_SELECTED = "keyCurrentAreaSelected";
    private static final String KEY_AREA_LAST_UPDATE_TIME = "keyAreaLastUpdateTime";
    /**
     * Prefix of the per-area, per-version module sync time key built in getModuleListFromNet.
     */
    private static final String KEY_MODULE_LAST_UPDATE_TIME = "keyModuleLastUpdateTime";
    private Context mContext;
    private boolean isRefreshing = false;
    /**
     * Banner and module completion flags; updateOnRefreshStatus fires the listener only when both
     * are true.
     */
    private boolean isBannerLoaded = false;
    private boolean isModuleLoaded = false;
    /**
     * Blocks a second video URL request while one is in flight.
     */
    private boolean isLoading = false;
    private onRefreshListener mOnRefreshListener;
    /**
     * Prefix of the per-area preference key that holds the banner list as JSON.
     */
    private static final String SP_BANNER_LIST_DATA = "sp_banner_list_data";
    /**
     * In-memory banners for the current area. The banner response and getBannerList(String) refill
     * this list in place rather than replacing it.
     */
    private ArrayList<MciHvBrandBanner> bannerList = new ArrayList<MciHvBrandBanner>();

    /**
     * The listener may be null; updateOnRefreshStatus checks it before calling it.
     */
    public MainCountryModel(Context mContext, onRefreshListener mOnRefreshListener) {
        this.mContext = mContext;
        this.mOnRefreshListener = mOnRefreshListener;
    }

    @Override
    public void createDefaultArea() {
        if ("CYKX".equals("D")) {
            MciCustomerAreaList area = new MciCustomerAreaList();
            area.setCustomerCode("D");
            area.setId("00000000-0000-0000-0000-000000000000");
            area.setIsDefault(false);
            area.setIsDeleted(false);
            area.setName("示例乡村");
            area.setLogo(ImageDownloader.Scheme.DRAWABLE.wrap("R.drawable.logo_xfxc"));
            area.setOrder(999);
            area.setRID("00000000-0000-0000-0000-000000000000");
            List<MciCustomerAreaList> list = new ArrayList<MciCustomerAreaList>();
            list.add(area);
            AreaSQLManager.getInstance().saveAreaList(list);
        }
    }

    @Override
    public List<MciCustomerAreaList> getAreaList() {
        return AreaSQLManager.getInstance().getAreaList();
    }

    @Override
    public List<MciCustomerAreaList> getRecommendAreaList() {
        return AreaSQLManager.getInstance().getAreaList(1, 1);
    }

    @Override
    public ArrayList<MciCustomerModuleList> getModuleList(String areaId, int type) {
        return MenuSQLManager.getInstance().getModuleList(type, areaId);
    }

    @Override
    public long updateTimeAndLocalOrder(MciCustomerModuleList item) {
        // Writes three columns for the module found by its MId and area id: the menu table value
        // 2, the current epoch milliseconds as a string, and a local order of 0. Only the first
        // update's result is returned, so the outcome of the later two is not reported.
        long result = MenuSQLManager.getInstance().updateMenuTableByMid(item.getMId(), item.getAreaId(), 2);
        MenuSQLManager.getInstance().updateMenuTimeByMid(item.getMId(), item.getAreaId(), System.currentTimeMillis() + "");
        MenuSQLManager.getInstance().updatelocalOrderByMid(item.getMId(), item.getAreaId(), 0);
        return result;
    }

    @Override
    public boolean getIsRefreshing() {
        return isRefreshing;
    }

    @Override
    public MciCustomerAreaList getCurrentArea() {
        // saveCurrentArea stores the selected area as JSON text, and the Gson type token below
        // parses it back into a MciCustomerAreaList.
        String areaSelected = SharedPreferencesUtil.getStringValueByKey(KEY_CURRENT_AREA_SELECTED, "");
        Type type = new TypeToken<MciCustomerAreaList>() {
        }.getType();
        return (MciCustomerAreaList) JsonUtil.json2Any(areaSelected, type);
    }

    @Override
    public void saveCurrentArea(MciCustomerAreaList area) {
        SharedPreferencesUtil.setStringValueByKey(KEY_CURRENT_AREA_SELECTED, JsonUtil.toJson(area));
    }

    @Override
    public void getAreaListFromNet(final ICallBack callBack) {
        String lastUpdateTime = "";
        StringBuffer position = new StringBuffer();
        // Builds the position parameter from three stored location parts joined by dots; for
        // example, province A, city B and district C give A.B.C.
        position.append(SharedPreferencesUtil.getFuidValueByKey("current_province", ""))
                .append(".")
                .append(SharedPreferencesUtil.getFuidValueByKey("current_city", ""))
                .append(".")
                .append(SharedPreferencesUtil.getFuidValueByKey("current_district", ""));
        LogUtil.e("Location", position.toString());
        String[] key = {"appType", "lastGetTime", "position"};
        // Values line up by index with the names in key, so the two arrays must keep the same
        // length and order.
        Object[] params = {1, lastUpdateTime, position.toString()};
        final WebService mWebService = new WebService(mContext, new WebService.NetListener() {
            @Override
            public void onSuccess(String mTag, MciResult response) {
                // A response with null content skips both storage and the callback.
                if (response.getContent() != null) {
                    Type zipType = new TypeToken<List<MciCustomerAreaList>>() {
                    }.getType();
                    RequestHelper.pharseZipResult(response, zipType);
                    // The content is cast to a list only after pharseZipResult has run on the
                    // response with the list type.
                    List<MciCustomerAreaList> areaList = (List<MciCustomerAreaList>) response.getContent();
                    SharedPreferencesUtil.setStringValueByKey(KEY_AREA_LAST_UPDATE_TIME, response.getMsg());
                    // A null or empty list leaves the stored areas untouched, yet the callback
                    // below still reports success.
                    if (areaList != null && areaList.size() > 0) {
                        AreaSQLManager.getInstance().saveAreaList(areaList);
                    }
                    if (callBack != null) {
                        callBack.onResult(true, "");
                    }
                }
            }

            @Override
            public void onFailed(String mTag, String errorMsg) {
                // On failure the callback fires, reporting true, only when no current area is
                // saved; otherwise the caller gets no callback at all.
                if (MainCountryModel.this.getCurrentArea() == null && callBack != null) {
                    callBack.onResult(true, "");
                }
            }
        });
        KLApplication.getInstance_2().doRequest(mContext, "GetCustomerAreas", key, params, mWebService, mWebService);
    }

    @Override
    public void getModuleListFromNet(final String areaId, final ICallBack callBack) {
        // Clearing the module flag makes the refresh listener wait until a module response also
        // arrives.
        isModuleLoaded = false;
        // The sync time is kept per area and per app version. For example, area A1 reads
        // keyModuleLastUpdateTimeA1_ followed by the current version, so another area or a new
        // version starts from the empty default.
        String lastUpdateTime = SharedPreferencesUtil.getStringValueByKey(KEY_MODULE_LAST_UPDATE_TIME + areaId + "_" + KLApplication.getCurrentVersion(), "");
        String[] key = {"customerCode", "appType", "lastGetTime", "areaId"};
        Object[] params = {"CYKX", 1, lastUpdateTime, areaId};
        final WebService mWebService = new WebService(mContext, new WebService.NetListener() {
            @Override
            public void onSuccess(String mTag, MciResult response) {
                String lastGetTime = response.getMsg();
                // An empty msg keeps the previous sync time instead of overwriting it.
                if (!StringUtils.isEmpty(lastGetTime)) {
                    SharedPreferencesUtil.setStringValueByKey(KEY_MODULE_LAST_UPDATE_TIME + areaId + "_" + KLApplication.getCurrentVersion(), lastGetTime);
                }
                if (response.getContent() != null) {
                    Type zipType = new TypeToken<ArrayList<MciCustomerModuleList>>() {
                    }.getType();
                    RequestHelper.pharseZipResult(response, zipType);
                    ArrayList<MciCustomerModuleList> item = (ArrayList<MciCustomerModuleList>) response.getContent();
                    MenuSQLManager.getInstance().saveMenuList(item);
                    if (callBack != null) {
                        callBack.onResult(true, "");
                    }
                }
                // Set on every success path, even when the content is null, so the refresh can
                // still complete.
                isModuleLoaded = true;
                updateOnRefreshStatus();
            }

            @Override
            public void onFailed(String mTag, String errorMsg) {
                // A failure also counts as loaded, so a failed module request cannot hold the
                // refresh open.
                isModuleLoaded = true;
                updateOnRefreshStatus();
            }
        });

        KLApplication.getInstance_2().doRequest(mContext, "GetCustomerModules", key, params, mWebService, mWebService);
    }

    @Override
    public void getVideoPlayUrlFromNet(String vodID, final ICallBack callBack) {
        // Drops the call while an earlier request is pending; both listener callbacks clear
        // isLoading again.
        if (isLoading) {
            return;
        }
        isLoading = true;
        Object[] values = {vodID};
        String url = RequestHelper.appendNewApiUrl("Product/DescribeVodPlayUrls");
        String authorization = SharedPreferencesUtil.getStringValueByKey("Token", "");
        String[] params = {"vid"};
        // The JSON body pairs the name vid with the given id; the token stored in preferences is
        // sent as the authorization.
        String postBody = RequestHelper.getJsonParamByObject(params, values);
        Class<MciResult> c = MciResult.class;
        final WebService mWebService = new WebService(mContext, new WebService.NetListener() {
            @Override
            public void onSuccess(String mTag, MciResult response) {
                isLoading = false;
                if (response.getContent() != null) {
                    Type zipType = new TypeToken<ArrayList<MciHvPlaySet>>() {
                    }.getType();
                    RequestHelper.pharseZipResult(response, zipType);
                    ArrayList<MciHvPlaySet> mList = (ArrayList<MciHvPlaySet>) response.getContent();
                    if (mList != null && mList.size() > 0) {
                        try {
                            String strend = "";
                            // Takes the first URL whose lower-cased ending is .mp4, .3gp, .mov or
                            // .wmv and passes it on in its original case. For example, a.flv then
                            // b.MP4 yields b.MP4. If no URL matches, neither the callback nor a
                            // toast happens.
                            for (int i = 0; i < mList.size(); i++) {
                                String videoPath = mList.get(i).getUrl();
                                if (videoPath.toLowerCase().endsWith(".mp4")) {
                                    strend = "mp4";
                                } else if (videoPath.toLowerCase().endsWith(".3gp")) {
                                    strend = "3gp";
                                } else if (videoPath.toLowerCase().endsWith(".mov")) {
                                    strend =  "mov";
                                } else if (videoPath.toLowerCase().endsWith(".wmv")) {
                                    strend =  "wmv";
                                }
                                LogUtil.e(strend + " " + videoPath);
                                if (!StringUtils.isEmpty(strend)) {
                                    if (callBack != null) {
                                        callBack.onResult(true, videoPath);
                                    }
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            ToastUtils.showMessage("播放器不支持该格式");
                        }
                    } else {
                        ToastUtils.showMessage("获取播放地址失败");
                    }
                } else {
                    ToastUtils.showMessage("获取播放地址失败");
                }
            }

            @Override
            public void onFailed(String mTag, String errorMsg) {
                isLoading = false;
            }
        });

        NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, postBody, authorization, c, mWebService, mWebService);
        mRequest.setActionName("Product/DescribeVodPlayUrls");
        mRequest.doRequest();
    }

    @Override
    public void GetBannerListFromNet(final String areaId, String frid, final ICallBack callBack) {
        // Clearing the banner flag makes the refresh listener wait until a banner response also
        // arrives.
        isBannerLoaded = false;
        Object[] values = {"CYKX", frid};
        String url = RequestHelper.appendNewApiUrl("Product/GetHvRecommendBrandList");
        String authorization = SharedPreferencesUtil.getStringValueByKey("Token", "");
        // The body pairs the names in UserWebParam.para_Get_HvRecommendBrandList with the customer
        // code and frid, in that order.
        String postBody = RequestHelper.getJsonParamByObject(UserWebParam.para_Get_HvRecommendBrandList, values);
        Class<MciResult> c = MciResult.class;
        final WebService mWebService = new WebService(mContext, new WebService.NetListener() {
            @Override
            public synchronized void onSuccess(String mTag, MciResult response) {
                if (response.getContent() != null) {
                    Type zipType = new TypeToken<List<MciHvBrandBanner>>() {
                    }.getType();
                    RequestHelper.pharseZipResult(response, zipType);
                    ArrayList<MciHvBrandBanner> list = (ArrayList<MciHvBrandBanner>) response.getContent();
                    // Only a non-empty list replaces this area's cached JSON and the in-memory
                    // banners; an empty or null reply keeps the earlier banners.
                    if (list != null && list.size() > 0) {
                        SharedPreferencesUtil.setStringValueByKey(SP_BANNER_LIST_DATA + areaId, JsonUtil.toJson(list));
                        if (bannerList == null) {
                            bannerList = new ArrayList<MciHvBrandBanner>();
                        } else {
                            bannerList.clear();
                        }
                        bannerList.addAll(list);
                    }
                }
                // Unlike the area and module loads, this callback fires even when the response
                // content is null.
                if (callBack != null) {
                    callBack.onResult(true, "");
                }
                isBannerLoaded = true;
                updateOnRefreshStatus();
            }

            @Override
            public void onFailed(String mTag, String errorMsg) {
                isBannerLoaded = true;
                updateOnRefreshStatus();
            }
        });
        NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, postBody, authorization, c, mWebService, mWebService);
        mRequest.setActionName("Product/GetHvRecommendBrandList");
        mRequest.doRequest();
    }

    @Override
    public void GetIsVillageOfficerFromNet() {
        Object[] values = {UserUtil.getFUID()};
        String url = RequestHelper.appendNewApiUrl("Performance/GetIsVillageOfficer");
        String authorization = SharedPreferencesUtil.getStringValueByKey("Token", "");
        String postBody = RequestHelper.getJsonParamByObject(UserWebParam.paraGetIsVillageOfficer, values);
        Class<MciResult> c = MciResult.class;
        final WebService mWebService = new WebService(mContext, new WebService.NetListener() {
            @Override
            public void onSuccess(String mTag, MciResult response) {
                if (response.getContent() != null) {
                    Type zipType = new TypeToken<Integer>() {
                    }.getType();
                    RequestHelper.pharseZipResult(response, zipType);
                    // The decoded Integer is stored under IsVillageOfficer; a failed request
                    // leaves any earlier value in place.
                    int type = (Integer) response.getContent();
                    SharedPreferencesUtil.setIntValueByKey("IsVillageOfficer", type);
                }
            }

            @Override
            public void onFailed(String mTag, String errorMsg) {
            }
        });
        NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, postBody, authorization, c, mWebService, mWebService);
        mRequest.setActionName("Performance/GetIsVillageOfficer");
        mRequest.doRequest();
    }

    @Override
    public void GetTownIdFromNet() {
        Object[] values = {UserUtil.getFUID()};
        String url = RequestHelper.appendNewApiUrl("WorkFlow/GetTownId");
        String authorization = SharedPreferencesUtil.getStringValueByKey("Token", "");
        String postBody = RequestHelper.getJsonParamByObject(WorkWebParam.paraGetTownId, values);
        Class<MciResult> c = MciResult.class;
        final WebService mWebService = new WebService(mContext, new WebService.NetListener() {
            @Override
            public void onSuccess(String mTag, MciResult response) {
                Type zipType = new TypeToken<MciUserTown>() {
                }.getType();
                // Stores the town's FVID under TownId, or an empty string when the content or the
                // decoded town is null; a failed request leaves the previous value.
                if (response.getContent() != null) {
                    RequestHelper.pharseZipResult(response, zipType);
                    MciUserTown mMciUserTown = (MciUserTown) response.getContent();
                    if (mMciUserTown != null) {
                        SharedPreferencesUtil.setStringValueByKey("TownId", mMciUserTown.getFVID());
                    } else {
                        SharedPreferencesUtil.setStringValueByKey("TownId", "");
                    }
                } else {
                    SharedPreferencesUtil.setStringValueByKey("TownId", "");
                }
            }

            @Override
            public void onFailed(String mTag, String errorMsg) {
            }
        });
        NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, postBody, authorization, c, mWebService, mWebService);
        mRequest.setActionName("WorkFlow/GetTownId");
        mRequest.doRequest();
    }

    /**
     * Whichever of the module and banner loads finishes second triggers the listener, because the
     * one that finishes first still finds the other flag false.
     */
    private synchronized void updateOnRefreshStatus() {
        if ((isBannerLoaded) && (isModuleLoaded)) {
            this.isRefreshing = false;
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh();
            }
        }
    }

    @Override
    public boolean isTipsViewShow() {
        // Defaults to true, so the tips view shows until setIsTipsViewShow(false) has been stored.
        return SharedPreferencesUtil.getBLValueByKey("isShowTips", true);
    }

    @Override
    public void setIsTipsViewShow(boolean isShow) {
        SharedPreferencesUtil.setBLValueByKey("isShowTips", isShow);
    }

    @Override
    public MciHvBrandBanner getBannerList(int index) {
        MciHvBrandBanner item = null;
        try {
            item = bannerList.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public synchronized ArrayList<MciHvBrandBanner> getBannerList(String areaId) {
        String mListString = SharedPreferencesUtil.getStringValueByKey(SP_BANNER_LIST_DATA + areaId, "");
        ArrayList<MciHvBrandBanner> mList = new ArrayList<MciHvBrandBanner>();
        Type type = new TypeToken<ArrayList<MciHvBrandBanner>>() {
        }.getType();
        ArrayList<MciHvBrandBanner> list = (ArrayList<MciHvBrandBanner>) JsonUtil.json2Any(mListString, type);

        if (bannerList == null) {
            bannerList = new ArrayList<MciHvBrandBanner>();
        } else {
            bannerList.clear();
        }
        if (list != null)
            bannerList.addAll(list);
        return bannerList;
    }

    @Override
    public void updatelocalOrderByMid(String MId,String areaId,int localOrder) {
        MenuSQLManager.getInstance().updatelocalOrderByMid(MId, areaId, localOrder);
    }
}
