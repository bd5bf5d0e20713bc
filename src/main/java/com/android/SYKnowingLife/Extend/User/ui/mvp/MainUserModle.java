/*
 * Fetches the signed-in user's data and roles from the server and caches the results in shared
 * preferences and local user storage. Each method builds a WebService listener and sends its
 * request in one of two ways. Some go through KLApplication.doRequest; the others go through
 * NewApiRequestHelper, with a JSON body and the saved "Token". Replies are handled inside the
 * listener. Results reach the caller through ICallBack.onResult, except for the village officer
 * check, which only writes a preference.
 */
package com.android.SYKnowingLife.Extend.User.ui.mvp;

import android.content.Context;
import android.text.TextUtils;

import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Net.WebService.WebService;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.User.DataBase.UserCompanySQLManager;
import com.android.SYKnowingLife.Extend.User.LocalBean.MciUser;
import com.android.SYKnowingLife.Extend.User.LocalBean.MemberCheckInInfoView;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.Extend.User.WebEntity.UserWebParam;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class MainUserModle implements IMainUserModle {

    private Context mContext;

    /**
     * Both listeners of GetIsMerchant set this to true, and nothing sets it back to false.
     * GetIsMerchant returns whatever it holds at the moment it returns.
     */
    boolean   hasChange=false;
    public MainUserModle(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public boolean GetIsMerchant(final ICallBack iCallBack) {

        WebService mWebService = new WebService(mContext, new WebService.NetListener() {
            @Override
            public void onSuccess(String mTag, MciResult response) {
                // getZip carries the merchant flag. It is cached under "isBussiness" before the
                // callback fires, so anything that reads that key during the callback sees the new
                // value.
                boolean isBussiness = response.getZip();
                SharedPreferencesUtil.setBooleanValueByKey("isBussiness",isBussiness);
                hasChange=true;
                if (iCallBack != null) {
                    iCallBack.onResult(true,"");
                }
            }

            @Override
            public void onFailed(String mTag, String errorMsg) {
                // On failure the cached "isBussiness" stays as it was, and the callback is not
                // called.
                SharedPreferencesUtil.getBooleanValueByKey("isBussiness", false);
                hasChange=true;
            }
        });

        // No arguments are sent, but a JSON body is still built from paraGetIsMerchant.
        Object[] obj = new Object[]{};
        String url= RequestHelper.appendNewApiUrl("Product/GetIsMerchant");
        // This is the saved login token, or an empty string if none is stored.
        String tokenSet= SharedPreferencesUtil.getStringValueByKey("Token","");
        String postBody= RequestHelper.getJsonParamByObject(UserWebParam.paraGetIsMerchant,obj);
        NewApiRequestHelper<MciResult> mRequest=new NewApiRequestHelper<MciResult>(url,postBody,tokenSet,MciResult.class,mWebService, mWebService);
        mRequest.setActionName("Product/GetIsMerchant");
        mRequest.doRequest();
return  hasChange;
    }

    @Override
    public void refreshUserInfo(final ICallBack iCallBack) {
        WebService mWebService = new WebService(mContext, new WebService.NetListener() {
            @Override
            public void onSuccess(String mTag, MciResult response) {
                // The callback is reached only by a successful response with content. An
                // unsuccessful response may show its message, and a successful one with null
                // content does nothing.
                if (response.getSuccess()) {
                    //解析字符串
                    Type zipType = new TypeToken<MciUser>() {}.getType();
                    if (response.getContent() != null) {

                        // After pharseZipResult runs, the response content is read back as an
                        // MciUser.
                        RequestHelper.pharseZipResult(response, zipType);
                        MciUser users = (MciUser) response.getContent();

                        // The password is taken from the locally stored user and copied onto the
                        // fresh record, so the saved record keeps the local password.
                        String psd= UserUtil.getInstance().getpassword();
                        users.setPassword(psd);
                        if (users!=null) {
                            UserUtil.getInstance().insertOrUpdateUserInfo(users);
                        }


                        List<String> myCompany = users.getLOrgan();
                        // insertCompany is reset to 0 first. It becomes 1 only when at least one
                        // organisation is saved below.
                        SharedPreferencesUtil.setIntValueByKey("insertCompany",
                                0);
                        // The sex text maps to an index: "男" gives 0, "女" gives 1 and "保密" gives
                        // 2. An empty value also gives 2, and any other text leaves the previous
                        // index.
                        if(!TextUtils.isEmpty(users.getFSex())){
                            if (users.getFSex().equals("男")) {
                                SharedPreferencesUtil.setIntValueByKey("SelectSexIndex", 0);
                            }  else if (users.getFSex().equals("女")) {
                                SharedPreferencesUtil.setIntValueByKey("SelectSexIndex", 1);
                            }else if (users.getFSex().equals("保密")) {
                                SharedPreferencesUtil.setIntValueByKey("SelectSexIndex", 2);
                            }
                        } else {
                            SharedPreferencesUtil.setIntValueByKey("SelectSexIndex", 2);

                        }

                        if (myCompany != null && myCompany.size() > 0) {
                            // Companies are stored under the user's FUID, converted to a string.
                            UserCompanySQLManager.getInstance().insertOrUpdateCompanyInfo(String.valueOf(UserUtil.getFUID()), myCompany);
                            SharedPreferencesUtil.setIntValueByKey("insertCompany", 1);

                        }
                        int couldCount = users.getFLocalCount();
                        // The count is kept per user. For example, FUID 42 gives the key
                        // "couldCount42".
                        SharedPreferencesUtil.setIntValueByKey("couldCount" + UserUtil.getFUID(), couldCount);


                        if (iCallBack != null) {

                            iCallBack.onResult(true,"");
                        }
                    }
                }  else {
                    if (response.getContent() != null) {
                        // Error messages are shown as a toast unless the content text contains
                        // "PE". Null content shows nothing.
                        if (!response.getContent().toString().contains("PE")) {

                            ToastUtils.showMessage(response.getMsg());

                        }
                    }

                }
            }

            @Override
            public void onFailed(String mTag, String errorMsg) {

            }
        });

        // No argument values are passed for this request. The result reaches the caller only
        // through the listener above.
        KLApplication.getInstance_2().doRequest(mContext, "GetSysUserInfo", UserWebParam.paraGetSysUserInfo, null, mWebService, mWebService);
    }

    @Override
    public void GetIsVillageOfficer() {
        WebService mWebService = new WebService(mContext, new WebService.NetListener() {
            @Override
            public void onSuccess(String mTag, MciResult response) {
                if (response.getContent() != null) {
                    //解析字符串
                    Type zipType = new TypeToken<Integer>() {}.getType();

                    RequestHelper.pharseZipResult(response, zipType);
                    // The parsed Integer is stored as is under "IsVillageOfficer". This method
                    // notifies no caller, so readers must check that preference.
                    int type = (Integer) response.getContent();

                    SharedPreferencesUtil.setIntValueByKey("IsVillageOfficer", type);

                }
            }

            @Override
            public void onFailed(String mTag, String errorMsg) {

            }
        });
        // The only argument is the current user's FUID.
        Object[] obj = new Object[]{ UserUtil.getFUID()};
        String url= RequestHelper.appendNewApiUrl("Performance/GetIsVillageOfficer");
        String tokenSet= SharedPreferencesUtil.getStringValueByKey("Token","");
        String postBody= RequestHelper.getJsonParamByObject(UserWebParam.paraGetIsVillageOfficer,obj);
        NewApiRequestHelper<MciResult> mRequest=new NewApiRequestHelper<MciResult>(url,postBody,tokenSet,MciResult.class,mWebService, mWebService);
        mRequest.setActionName("Performance/GetIsVillageOfficer");
        mRequest.doRequest();
    }

    @Override
    public void getSignInfo(final ICallBack iCallBack) {
        WebService mWebService = new WebService(mContext, new WebService.NetListener() {
            @Override
            public void onSuccess(String mTag, MciResult response) {
                Type zipType = new TypeToken<MemberCheckInInfoView>() {}.getType();
                if (response.getContent() != null) {
                    RequestHelper.pharseZipResult(response, zipType);
                    MemberCheckInInfoView signInfo = (MemberCheckInInfoView) response.getContent();
                    if (iCallBack!=null){
                        // The check-in info is turned back into JSON and passed as the Tag string,
                        // so the presenter can compare results as text.
                        iCallBack.onResult(true, JsonUtil.toJson(signInfo));
                    }
                }
            }

            @Override
            public void onFailed(String mTag, String errorMsg) {

            }
        });
        Object[] obj = new Object[]{};
        String url= RequestHelper.appendNewApiUrl("MemberIntegral/GetUserCheckInInfo");
        String tokenSet= SharedPreferencesUtil.getStringValueByKey("Token","");
        String postBody= RequestHelper.getJsonParamByObject(UserWebParam.paraGetUserCheckInInfo,obj);
        NewApiRequestHelper<MciResult> mRequest=new NewApiRequestHelper<MciResult>(url,postBody,tokenSet,MciResult.class,mWebService, mWebService);
        mRequest.setActionName("MemberIntegral/GetUserCheckInInfo");
        mRequest.doRequest();
    }
}
