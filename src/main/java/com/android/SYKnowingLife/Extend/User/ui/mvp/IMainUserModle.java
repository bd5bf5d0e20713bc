/*
 * Model contract for the My page: merchant check, user info refresh and sign info fetch each
 * report through ICallBack with a success flag and a tag, while GetIsVillageOfficer takes no
 * callback.
 */
package com.android.SYKnowingLife.Extend.User.ui.mvp;

/**
 * “我的”页面的数据模型
 */
public interface IMainUserModle {

    boolean GetIsMerchant(ICallBack iCallBack);
    void refreshUserInfo(ICallBack iCallBack);
    void GetIsVillageOfficer();
    void getSignInfo(ICallBack iCallBack);

    interface ICallBack {
        void onResult(boolean isSuccess, String Tag);
    }
}
