/*
 * Actions the user screen asks of its presenter: refresh, roles, sign-in info.
 */
package com.android.SYKnowingLife.Extend.User.ui.mvp;

public interface IMainUserPresenter {

    void refreshUserInfo();
    boolean GetIsMerchant();
    void GetIsVillageOfficer();
    String getSignInfo();

}
