/*
 * Forwards a score increase to AddScoreModle, then sends the local broadcast "changInfoCenter" so
 * registered receivers can refresh.
 */
package com.android.SYKnowingLife.Extend.User.ui.mvp;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 积分增加
 */
public class AddScorePresenter implements IAddScorePresenter {

    private IAddScoreModle iAddScoreModle;
    private Context mContext;
    public AddScorePresenter(Context context) {
        iAddScoreModle=new AddScoreModle(context);
        this.mContext=context;
    }
    @Override
    public void addScore(int ruleID, int Fval) {
        iAddScoreModle.addScore(ruleID,Fval);

        // The broadcast goes out right after the request is issued, not after a reply, because the
        // model returns no result.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("changInfoCenter"));


    }
}
