/*
 * Reacts to broadcasts from the Getui push SDK by reading an integer "action" extra. For a payload
 * action it parses the JSON, opens AppMainActivity with the message id and type, and sends a local
 * "action_refresh_net" broadcast. For a client-id action it keeps the id in the cid field and
 * registers it with the backend through doRequest. A non-null reply saves that id in shared
 * preferences under GE_TUI_ID. PushKey carries four push credential strings from string resources
 * as the last request parameter.
 */
package com.android.SYKnowingLife.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Main.ui.AppMainActivity;
import com.android.SYKnowingLife.Extend.User.WebEntity.UserWebParam;
import com.android.SYKnowingLife.KLApplication;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Desc: 个推SDK广播监听器
 */
public class GetuiSdkPushReceiver extends BroadcastReceiver {
    private static final String TAG = "GetuiSdkPushReceiver";
    public static final String GE_TUI_ID = "getuiID";
    /**
     * Written in onReceive before getDataFromService is called; the response callback reads it
     * later to persist the registered id, so it must be set first.
     */
    private String cid;
    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        // Any other action value falls through to the default branch and is ignored.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");

                if (payload != null) {
                    // Decodes the payload bytes with the platform default charset.
                    String json = new String(payload);
                    Log.e("PushManager", "json值:" + json);
                    try {
                        // getString and getInt throw if "id" or "type" is missing or of the wrong
                        // kind, so a payload like {"id":"7"} lands in the catch and starts no
                        // activity.
                        JSONObject jo = new JSONObject(json);
                        String msgid = jo.getString("id");
                        int type =jo.getInt("type");
                        Intent mIntent = new Intent();
                        mIntent.putExtra("msgid", msgid);
                        mIntent.putExtra("type", type);
                        // Needed because the start comes from a receiver context, which has no
                        // activity task of its own.
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mIntent.setClass(context, AppMainActivity.class);
                        context.startActivity(mIntent);
                        // Local broadcast only, so it reaches receivers registered in this process
                        // through LocalBroadcastManager.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_refresh_net"));
                    } catch (Exception e) {
                        LogUtil.e("推送消息格式不正确:" + e.getMessage());
                    }

                }

                break;
            case 10002:
                // 获取ClientID(CID)，并上传到服务器进行注册
                cid = bundle.getString("clientid");
                Log.e("PushManager", "GetuiSdkPushReceiver个推:" + cid);
                if (cid != null)
                    getDataFromService(context);
                break;
            default:
                break;
        }
    }
    /**
     * Builds a legacy Notification by field assignment and posts it under id, so a later call with
     * the same id replaces the earlier one.
     */
    private void showNotify(Context context, int id, String title, String text,
                            PendingIntent intent) {
        Notification notice = new Notification();
        notice.icon = R.drawable.logo_xfxc;
        notice.tickerText = "您有一条来自"+context.getString(com.EvlaTix.Core.R.string.app_name)+"的消息";
        notice.defaults = Notification.DEFAULT_SOUND;
        notice.when = System.currentTimeMillis();
        notice.ledARGB = Color.BLUE;
        // The LED blinks in 100 ms on/off steps in blue, shown because FLAG_SHOW_LIGHTS is set
        // below.
        notice.ledOffMS=100;
        notice.ledOnMS=100;
        // Alternating off/on durations in milliseconds: 0 ms delay, then three 100 ms pulses
        // separated by 100 ms pauses, ending with 100 ms off.
        notice.vibrate = new long[] { 0, 100, 100, 100, 100, 100, 100, 100 };
        notice.flags |=  Notification.FLAG_SHOW_LIGHTS;
        // Clears the notification once the user taps it.
        notice.flags |=  Notification.FLAG_AUTO_CANCEL;
        notice.setLatestEventInfo(context, title, text, intent);
        NotificationManager mn = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mn.notify(id, notice);
    }
    private void getDataFromService(Context context) {


        String AppID = context.getString(R.string.push_app_id);
        String ApiKey = context.getString(R.string.push_app_key);
        String SecretKey = context.getString(R.string.push_app_secret);
        String MasterSecret = context.getString(R.string.push_app_MasterSecret);
        PushKey uuKey= new PushKey() ;
        uuKey.setAppID(AppID);
        uuKey.setApiKey(ApiKey);
        uuKey.setSecretKey(SecretKey);
        uuKey.setMasterSecret(MasterSecret);
        // Positional parameters whose order must match UserWebParam.paraPostSysPushUserReg: a
        // literal 1, the device serial number, the client id, an empty string and the credentials.
        Object[] params={1, KLApplication.getMobileParamInstence().getFSerialNo(), cid, "",uuKey};
        KLApplication.getInstance_2().doRequest(context,"PostSysPushUserReg", UserWebParam.paraPostSysPushUserReg,params, new Response.Listener<MciResult>() {
            @Override
            public void onResponse(Object mTag, MciResult response) {
                // Only a non-null response counts as success and stores the id; a null one is just
                // logged.
                if(response!=null){
                    SharedPreferencesUtil.setStringValueByKey(GE_TUI_ID,cid);
                    LogUtil.e(TAG,"getui register success.");
                }else{
                    LogUtil.e(TAG,"getui register error 1x.");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(Object tag, VolleyError error) {
                LogUtil.e(TAG,"getui register error.");
            }
        });
    }

    /**
     * Plain holder whose four fields are filled one by one before being passed to the registration
     * request.
     */
    class PushKey{
        private String AppID;
        private String ApiKey;
        private String SecretKey;
        private String MasterSecret;

        public String getAppID() {
            return AppID;
        }

        public void setAppID(String appID) {
            AppID = appID;
        }

        public String getApiKey() {
            return ApiKey;
        }

        public void setApiKey(String apiKey) {
            ApiKey = apiKey;
        }

        public String getSecretKey() {
            return SecretKey;
        }

        public void setSecretKey(String secretKey) {
            SecretKey = secretKey;
        }

        public String getMasterSecret() {
            return MasterSecret;
        }

        public void setMasterSecret(String masterSecret) {
            MasterSecret = masterSecret;
        }
    }
}
