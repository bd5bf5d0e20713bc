/*
 * Sends a user score update for a rule ID and value through the application's shared request entry
 * point. The listener ignores both success and failure, so the caller learns nothing about the
 * outcome.
 */
package com.android.SYKnowingLife.Extend.User.ui.mvp;

import android.content.Context;

import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.WebService;
import com.android.SYKnowingLife.Extend.User.WebEntity.UserWebParam;
import com.android.SYKnowingLife.KLApplication;

/**
 * 积分增加
 */

public class AddScoreModle implements IAddScoreModle {

    private Context mContext;

    public AddScoreModle(Context context) {
        this.mContext = context;
    }
    @Override
    public void addScore(int ruleID, int Fval) {
        WebService mWebService = new WebService(mContext, new WebService.NetListener() {
            @Override
            public void onSuccess(String mTag, MciResult response) {

            }

            @Override
            public void onFailed(String mTag, String errorMsg) {

            }
        });
        // The values go by position next to the parameter list paraPosetUpdateUserScor, so their
        // order must stay ruleID, then Fval.
        Object[] obj=new Object[]{ruleID,Fval};
        KLApplication.getInstance_2().doRequest(mContext, "PostSysUpdateUserScore", UserWebParam.paraPosetUpdateUserScor, obj, mWebService, mWebService);
    }
}
