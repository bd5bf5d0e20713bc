/*
 * Drives the user screen: it asks MainUserModle for data and tells IMainUserView to redraw when
 * results arrive. After a successful user refresh it may open UserHeadUrlTsActivity to ask for a
 * profile picture. Preference flags decide between a one-time first prompt and a repeat prompt
 * after more than 30 days. Sign-in info is kept as a JSON string, which getSignInfo returns.
 */
package com.android.SYKnowingLife.Extend.User.ui.mvp;

import android.content.Context;
import android.content.Intent;

import com.android.SYKnowingLife.Core.Utils.DateUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.User.LocalBean.MciUser;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.ui.UserHeadUrlTsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainUserPresenter implements IMainUserPresenter{

    private IMainUserModle iMainUserModle;
    private IMainUserView iMainUserView;
    /**
     * This holds the last sign-in info JSON received. It starts empty and changes only on a
     * successful result that differs from it.
     */
    String json = "";
    private Context mContext;
    public MainUserPresenter(Context context,IMainUserView iMainUserView) {
        this.mContext = context;
        this.iMainUserView=iMainUserView;
        iMainUserModle=new MainUserModle(context);
    }
    @Override
    public void refreshUserInfo() {
        iMainUserModle.refreshUserInfo(new IMainUserModle.ICallBack() {
            @Override
            public void onResult(boolean isSuccess, String Tag) {
                if (isSuccess){

                    iMainUserView.setUserInfoDisplay();
                    // The first prompt runs only when none of the three flags is set. Once
                    // UserHeadYHZSTips is set, the prompt repeats only if isReachTime passes. Any
                    // other combination shows nothing.
                    if (!SharedPreferencesUtil.getBooleanValueByKey("UserHeadUrlShow",false)
                            &&!SharedPreferencesUtil.getBooleanValueByKey("UserHeadNotTips",false)&&!SharedPreferencesUtil.getBooleanValueByKey("UserHeadYHZSTips",false)
                            ) {
                        // The flag is set before the check inside startUserUploadUrlActivity. So
                        // even when the user already has a head image and no screen opens, this
                        // branch never runs again.
                        SharedPreferencesUtil.setBooleanValueByKey("UserHeadUrlShow",true);
                        startUserUploadUrlActivity();
                    } else if (SharedPreferencesUtil.getBooleanValueByKey("UserHeadYHZSTips", false)) {
                        if(isReachTime()){
                            startUserUploadUrlActivity();
                        }

                    }
                }
            }
        });
    }

    /**
     * Formats the current time as yyyy/MM/dd HH:mm:ss and compares it with the saved
     * "UserHeadUrlTime" through DateUtil.daysOfTwo. A difference of 31 returns true, while exactly
     * 30 returns false.
     */
    private boolean isReachTime() {
        String strDate = SharedPreferencesUtil.getStringValueByKey("UserHeadUrlTime", "");
        Date dt = new Date();
        SimpleDateFormat simDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String nowDate = simDate.format(dt);
        int differTime = DateUtil.daysOfTwo(nowDate, strDate);
        if (differTime > 30) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the prompt only when a local user exists and its FHeadURL is null or empty. Otherwise
     * it does nothing.
     */
    public void startUserUploadUrlActivity() {
        //上传头像
        MciUser muser = UserUtil.getInstance().getUserInfo();
        if (muser != null) {

            if (muser.getFHeadURL() == null || muser.getFHeadURL().equals("")) {
                Intent intent = new Intent();
                intent.setClass(mContext, UserHeadUrlTsActivity.class);
                mContext.startActivity(intent);
            }
        }
    }

    @Override
    public void GetIsVillageOfficer() {
        // This only triggers the request. The result goes to preferences, not to the view.
        iMainUserModle.GetIsVillageOfficer();
    }

    @Override
    public boolean GetIsMerchant() {
        // Returns the model's hasChange as it stands when the call returns. On success the view is
        // refreshed later through the callback.
        return  iMainUserModle.GetIsMerchant(new IMainUserModle.ICallBack() {
            @Override
            public void onResult(boolean isSuccess, String Tag) {
                if(isSuccess){
                    iMainUserView.refreshBussiness();
                }
            }
        });

    }

    @Override
    public String getSignInfo() {
        iMainUserModle.getSignInfo(new IMainUserModle.ICallBack() {
            @Override
            public void onResult(boolean isSuccess, String Tag) {
                // Failed or empty results leave the previous json unchanged. A changed result is
                // shown at once; the view reads it back through getSignInfo.
                if (isSuccess&&!StringUtils.isEmpty(Tag)&&!Tag.equals(json)) {
                   json = Tag;
                   iMainUserView.setUserInfoDisplay();
                }
            }
        });
        return json;
    }


}
