/*
 * Central holder of string names, storage paths, flags and server roots used across the app;
 * Constant inherits the channel and app codes from Constant_base, so callers reach both through
 * Constant. Server addresses depend on the private static netType: setNetType writes it, and each
 * root getter reads it on every call, so a change affects later calls, while sharedUrl is fixed at
 * class initialization. isCustomization compares the inherited F_CHAN_CODE with a string array
 * from the app's resources, so it needs a Context.
 */
package com.android.SYKnowingLife;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.EvlaTix.sy.R;

/**
 * Suppresses the lint warning for the hard-coded /sdcard paths below.
 */
@SuppressLint("SdCardPath")
public class Constant extends Constant_base {

    /**
     * Each static final String set from a literal is a compile-time constant, which Java copies
     * into every class that reads it, so editing a value here takes effect only after those
     * classes are recompiled as well.
     */
    public static final String SELECT_SEX_INDEX = "SelectSexIndex";
    public static final String OLD_USER_ID = "oldUserID";

    // 获取服务器时间的格式
    public static final String GET_SITEDIRDATE_FORMAT = "SiteDirDateFormat";

    // 默认保存地址
    public static final String DEFAULT_IMGSAVE_PATH = "/sdcard/Android/data/com.android.EvlaTix/smartIMG/";

    // 默认缓存路径文件
    public static final String S_CACHE_FILE = "/sdcard/Android/data/com.android.EvlaTix/";
    /**
     * The value is a name string, not a web address; the host roots themselves come from
     * getServerRoot and its sibling getters further down.
     */
    public static final String S_WEBSERVICE_ADDRESS = "WEBSERVICE_ADDRESS";
    // 用户icon
    public static final String USER_ICON = "userIcon";
    public static final String USER_MOBILE_NUM = "userMobileNum";
    // 用户ID
    public static final String USER_ID = "userId";
    // 用户名
    public static final String USER_NAME = "UserNameV2";
    // 用户真实名称
    public static final String USER_TRUE_NAME = "userTrueName";
    public static final String USER_TRUE_COMPANY = "userTrueCompany";
    // 用户密码
    public static final String USER_PASSWORD = "UserPasswordV2";
    public static final String USER_NICKNAME = "uesrNickName";
    public static final String USER_QQ = "userQQ";
    public static final String SP_AD_IMAGE_COUNT = "spAdImageCount";
    public static final String SP_AD_IMAGE_DATA = "spAdImageData";
    public static final String SP_AD_IMAGE_ID = "spAdImageID";

    // 是否推送消息
    public static final String IS_COME_NOTICE = "isComeNotice";

    // 数据字典
    public static final String TB_DATADICT = "tbDataDict";

    public static final String TB_USER_ORGAN = "tbUserOrgan";

    public static final String TB_BUSINESS = "tbBusiness";
    public static final String TB_USER_TAG = "tbUserTag";
    public static final String TB_USER_VOIP = "Tbuser_VoIp";

    // 是否为站内公告
    public static final String NOTICE_SITE = "noticeSite";

    // 公告类别
    public static final String NOTICE_TYPE = "noticeType";

    public static final String USER_HEAD_URL_TIME = "UserHeadUrlTime";
    public static final String USER_HEAD_URL_SHOW = "UserHeadUrlShow";
    public static final String USER_HEAD_URL_YHZS_TIPS = "UserHeadYHZSTips";
    public static final String USER_HEAD_URL_NOT_TIPS = "UserHeadNotTips";

    public static final String SITE_MEMBER_COLLECT = "siteMemberCollect";

    public static final String S_WELCOME_IMAGE = "";
    public static final String S_WELCOME_NID = "nid";

    public static final String SMS_CALL_BACK_CONTENT = "SmsCallBackContent";
    public static final String SMS_CALL_BACK_DAYS = "SmsCallBackDays";

    // 是否第一次使用
    public static final String FIRST_PAGE = "first_page";

    public static final String S_CURRENT_PROVINCE = "current_province";
    public static final String S_CURRENT_CITY = "current_city";
    public static final String S_CURRENT_DISTRICT = "current_district";

    // 是否第一次退出
    public static final String IS_FRIST_EXIT_APP = "isFristExitApp";

    // 是否展示版本更新按钮
    public static final String IS_SHOW_VERSION_UPDATE = "IsShowVersionUpdate105";

    public static final String S_OUT_PHOTO = "out_photo";
    public static final String S_OUT_NUMBER = "out_number";
    public static final String S_OUT_NAME = "out_name";
    public static final String S_OUT_COMPANY = "out_company";
    public static final String S_OUT_JOB = "out_job";
    // 语音播放
    public static final String IS_BROADCAST_VOICE_BY_HEADSET = "broadcastVoiceByHeadset";

    // 默认展开输入法
    public static final String IS_CALL_KEYBROAD_OPEN_UP_DEFAULT = "callKeybroadOpenUpDefault";
    // 使用系统输入法
    public static final String IS_USE_SYSTEM_CALL_KEYBROAD = "userSystemCallKeybroad";
    // 图片下载
    public static final String IS_AUTO_LOAD_IMAGE = "autoLoadImg";

    // 消息声音提示
    public static final String IS_MESSAGE_ALERT_SOUND_SWITCH = "messageAlertSoundSwitch";
    // 消息震动提示
    public static final String IS_MESSAGE_ALERT_SHAKE = "messageAlertShake";
    // 新消息通知
    public static final String IS_NEW_MESSAGE_ALERT = "newMessageAlret";
    // 联系人更新设置
    public static final String IS_UPDATE_CONTACT_IN_WIFI = "updateContactInWifi";
    // 检查新版本
    public static final String IS_CHECK_UPDATE = "checkUpdate";
    // 通知栏中显示本手机图标
    public static final String IS_OPEN_NOTICE_BAR_ICON = "openNoticeBarIcon";
    // 联系人增加本机号码显示
    public static final String IS_SHOW_LOCALCONTACT = "isShowLocalContact";
    // WIFI下自动下载图片
    public static final String IS_DOWNLOAD_PITURE_ONLY_IN_WIFI = "downloadPitureOnlyInWifi";
    // 是否开启短信查询按钮
    public static final String IS_OPEN_SMS_SHOW = "IsOpenSmsShowV3";


    /**
     * These fields are not final, so other code can reassign them at runtime.
     */
    public static String S_SYN_CALL_LOG_DATE = "sys_call_log_date";

    // x轴位置
    public static String S_FV_X = "float_view_x";
    // y轴位置
    public static String S_FV_Y = "float_view_y";

    public static final String IS_OPEN_DIAL_TONE = "DialToneV2";
    public static final String IS_OPEN_DIAL_VIBRATE = "DialVibrateV2";
    public static final String IS_OPEN_LOCAL_PRIORITY = "IsLocalPriorityV2";
    public static final String IS_OPEN_SMS_BACK = "IsOpenSmsBack";
    public static final String IS_LOCAL_MEDIA_PLATFORM = "localMediaPlatform";
    public static final String CHAT_IS_MY_SELF = "isSelf";
    /**
     * Constant true, so any test on it always passes; like other primitive constants here, its
     * value is inlined into the classes that read it.
     */
    public static final boolean IS_HAVE_SPECIAL = true;

    public static final String CREATE_SHORTCUT = "createShortcut";
    public static final String IS_OPEN_OUTGOINF_SHOW = "IsOpenOutgoingShowV2";
    public static final String IS_OPEN_INCOMING_SHOW = "IsOpenIncomingShowV2";
    public static final String DO_NOT_SHOW = "doNotShow";
    /**
     * Without final these are not compile-time constants, so each read fetches the current field
     * value, and a reassignment made at runtime is seen by every later reader in the process.
     */
    public static String S_Main_Account = "mainAccount";
    public static String S_SUB_AccountSid = "subAccountSid";
    public static String S_SUB_Token = "subToken";
    public static final int FRAGMENT_INDEX = 0;

    public static String S_APP_UID = "appUid";

    public static String S_TRAFFIC_TOTAL = "traffic_total";


    public static String S_voip_Account = "voipAccount";
    public static String S_voip_Pwd = "voipPwd";
    public static String S_voip_Domain = "voipDomain";
    public static String S_voip_Port = "voipPort";
    /**
     * As a constant false, any if statement elsewhere that tests only this flag has its body left
     * out at compile time, so switching it to true needs those callers rebuilt too.
     */
    public static final boolean B_IS_HAVE_APP_NOTICE = false;


    // 服务器地址
    private final static String serverRootPrivate = "http://app.private-host.example";
    private final static String serverRootPublic = "http://app.public-host.example";

    // html5
    public final static String html5Url = "http://web.public-host.example";

    /**
     * The _Extend roots form a second public/private pair; getServiceUrlExtend picks between them
     * with the same netType test, so one setNetType call switches both pairs together.
     */
    private final static String serverRootPrivate_Extend = "http://ext.private-host.example";

    private final static String serverRootPublic_Extend = "http://ext.public-host.example";

    /**
     * 0 selects the public hosts. Any other value selects the private ones.
     */
    public static void setNetType(int type) {

        netType = type;
    }

    /**
     * getServerRoot, getServiceRoot and getServiceURL all return the same root for the current
     * netType.
     */
    public static String getServerRoot() {
        // netType is read at each call, so after setNetType(1) this returns the private root, and
        // a later setNetType(0) brings back the public one.
        return netType == 0 ? serverRootPublic : serverRootPrivate;
    }

    public static String getServiceUrlExtend() {
        return netType == 0 ? serverRootPublic_Extend : serverRootPrivate_Extend;
    }

    public static String getServiceRoot() {
        return netType == 0 ? serverRootPublic : serverRootPrivate;
    }

    /**
     * Defaults to 0, the public hosts, until setNetType is called.
     */
    private static int netType = 0;
    // 分享地址
    public final static String serverRootsharePrivte = "http://app.private-host.example";
    public final static String serverRootsharePublic = "http://app.public-host.example";
    /**
     * Holds only a path and a query that ends with an empty recId, so it forms a usable address
     * only when appended to a root and followed by the id value.
     */
    public final static String sharedUrl_add = "account/registeruser?recStyle=2&recId=";
    /**
     * Evaluated once at class initialization, while netType is still 0. It therefore holds the
     * public root even after setNetType changes it.
     */
    public final static String sharedUrl = getServerRoot();

    /**
     * True when the channel code ends with any entry of chan_code_arr. The match is by suffix, not
     * equality, and an empty array gives false.
     */
    public static boolean isCustomization(Context mContext) {
        boolean result = false;
        // mContext must be non-null; the array is read from resources again on every call, and a
        // missing chan_code_arr makes getStringArray throw rather than return false.
        String[] arr = mContext.getResources().getStringArray(R.array.chan_code_arr);
        for (int i = 0; i < arr.length; i++) {
            String s = arr[i];
            // With F_CHAN_CODE set to CYKX, entries KX and CYKX both match, while XCYKX does not,
            // because an entry longer than the code can never be its suffix.
            if (F_CHAN_CODE.endsWith(s)) {
                result = true;
                // The first match settles the answer, so later entries are not checked.
                break;
            }
        }

        return result;
    }

    public static String getServiceURL() {
        // Delegates to getServerRoot, so it returns the public root while netType is 0 and the
        // private root for any other value.
        return getServerRoot();
    }

    /**
     * Follows netType like getServerRoot, but adds the SharePage path.
     */
    public static String getLocalInfoShareURL() {
        return netType == 0 ? "http://app.public-host.example/SharePage/"
                : "http://app.private-host.example/SharePage/";
    }

    public static String getLocalInfoShareURL1() {
        if (netType == 0) {
        }

        return "http://web.public-host.example/Operate/Shared/";
    }

    /**
     * Built from getServiceURL, so the logo host follows netType.
     */
    public static String getQrCodeLog() {
        // The path begins with a slash and the roots shown have none at their end, so plain
        // concatenation joins them with exactly one slash; with netType 0 the result is the public
        // root followed by the logo path.
        return getServiceURL() + "/Images/dinzhi_logo/white_qrcode.png";
    }
}
