/*
 * Shows a floating caller-info window over the screen while a call is in progress, and takes it
 * down when the call ends. onReceive stores the context and passes the intent to
 * onPhoneStateChange. That method reads the current call state from TelephonyManager: off-hook
 * starts the outgoing path, ringing starts the incoming path, and idle restores the screen lock,
 * removes the window and resets the call state. Caller details come from getBaseInfo, which
 * chooses between a device contact or SIM match and the member-phone table according to a priority
 * setting. Static fields hold the lock, window, call direction and in-call flag across broadcasts,
 * while mContext is set anew on each onReceive. For incoming calls, an optional automatic text
 * reply is sent to a number at most once per configured interval.
 */
package com.android.SYKnowingLife.Base.Receiver;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.DataBase.AssetsDatabaseManager;
import com.android.SYKnowingLife.Base.Views.FloatView;
import com.android.SYKnowingLife.Constant;
import com.android.SYKnowingLife.Core.Utils.CallUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.Contact.DataBase.Columns.MemberPhoneColumns;
import com.android.SYKnowingLife.Extend.Contact.DataBase.ContactSQLManager;
import com.android.SYKnowingLife.Extend.Dynamic.DataBase.CallLogSQLManager;
import com.android.SYKnowingLife.KLApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class PhoneStateReceiver extends BroadcastReceiver {
    private Context mContext;
    /**
     * These are the keys of the map built by getLocalAndSimNumber and read by getBaseInfo and
     * convertLocalBean.
     */
    public static final String strName = "name";
    public static final String strJob = "job";
    public static final String strCompany = "company";
    public static final String strContactId = "id";
    public static final String strImageUrl = "img";

	/**
	 * These are static so that the keyguard lock and the window added during one broadcast can
	 * still be undone by revertIdle during a later broadcast.
	 */
	private static PowerManager.WakeLock wakeLock;
	private static KeyguardManager.KeyguardLock mKeyguardLock;
	private static WindowManager windowManager;
	private static FloatView myFV;

	int width;
	int height;
	private int currentPhone = 1;

    /**
     * Records the direction of the current call. revertIdle uses it only to choose a log message,
     * then resets it to EMPTY.
     */
    private enum CallType {
        EMPTY, CallIn, CallOut
    }

    ;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;

        // Skips null intents, intents without an action, and actions that begin with the excluded
        // prefix. Every other action is treated as a possible phone-state change.
        if (intent != null && intent.getAction() != null && (intent.getAction() == null || !intent.getAction().startsWith("com.igexin.sdk.action"))) {
            onPhoneStateChange(intent);
        }
    }


    /**
     * Static, so the direction set while ringing, or while an outgoing number was captured, is
     * still known when the idle broadcast arrives.
     */
    private static CallType mCallType;

    private void onPhoneStateChange(Intent intent) {
        // The state is read from TelephonyManager rather than from intent extras, so any action
        // that gets through onReceive is handled by the current call state.
        int state = getPhoneState(mContext);
        if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            // The off-hook branch needs a number captured earlier by an idle-state broadcast. The
            // isInCall check stops repeated off-hook broadcasts from adding a second window.
            if (!StringUtils.isEmpty(outgoing_number) && !isInCall) {
                startOffHook(outgoing_number);
            }

        } else if (state == TelephonyManager.CALL_STATE_RINGING) {
			//响铃

            String incoming_number = intent.getStringExtra("incoming_number");
            // The number comes from the "incoming_number" extra. If it is missing or empty, or a
            // call is already being tracked, nothing is shown.
            if (!StringUtils.isEmpty(incoming_number) && !isInCall) {
                startRinging(incoming_number);
            }
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
			//挂断

            if (StringUtils.isEmpty(outgoing_number)) {
                // A broadcast that arrives while the phone is idle and carries EXTRA_PHONE_NUMBER,
                // as the new-outgoing-call broadcast does, saves the number here. The next
                // off-hook broadcast then passes it to startOffHook.
                outgoing_number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            }
            if (!StringUtils.isEmpty(outgoing_number)) {
                mCallType = CallType.CallOut;
            }

            // Teardown runs only when a call had actually started. An idle broadcast that only
            // captured an outgoing number leaves that number in place for the off-hook step.
            if (isInCall) {
                revertIdle();
            }
        }
    }

    private synchronized void startRinging(String number) {
        // The in-call flag is set before any lookup, so another ringing broadcast for the same
        // call is ignored by onPhoneStateChange.
        mCallType = CallType.CallIn;
        isInCall = true;

        System.out.println("有新来电==>" + number);
		// The screen is woken and unlocked for every incoming call, even when the incoming display
		// setting is off.
		wakeUpAndUnlock(mContext);

        // "IsOpenIncomingShowV2" defaults to true. The automatic text reply also depends on this
        // setting, so turning the window off turns the reply off too.
        if (SharedPreferencesUtil.getBooleanValueByKey("IsOpenIncomingShowV2", true)) {
            showActivity(mContext, true, number);

            setAction();

            //短信回拨设置

            AutoSendSmsSetting(number);

        }
    }

    private synchronized void startOffHook(String number) {

        // Unlike the incoming path, the outgoing path does not wake or unlock the screen.
        isInCall = true;
        System.out.println("有新去电：" + number);
        if (SharedPreferencesUtil.getBooleanValueByKey("IsOpenOutgoingShowV2", true)) {
            showActivity(mContext, false, number);
            setAction();
        }
    }

    /**
     * Each resource is null-checked and then set to null. Because of this, a second call, such as
     * the window's close listener running after the idle broadcast, skips anything already undone.
     */
    private synchronized void revertIdle() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }

        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
            mKeyguardLock = null;
        }

        if (myFV != null) {
            // Uses the WindowManager that showActivity stored when the window was added.
            windowManager.removeView(myFV);
            myFV = null;
        }
        if (mCallType == CallType.CallIn) {
            System.out.println("来电挂断==>");
        } else if (mCallType == CallType.CallOut) {
            System.out.println("去电挂断==>");
        }

        mCallType = CallType.EMPTY;
        // Clearing the number lets the next outgoing-call broadcast capture a new one.
        outgoing_number = null;

        // Clearing the flag lets the next ringing or off-hook broadcast start over. The ad image
        // count below then grows by one for each teardown, whether the call ended or the window
        // was closed.
        isInCall = false;

		//更新广告图片已连接次数

		AdvertisementUtil.updateAdImageCount();

    }


    private int getPhoneState(Context context) {
        int state = -1;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The returned value is one of TelephonyManager's CALL_STATE constants, so the initial -1
        // never reaches the caller.
        state = tm.getCallState();
        return state;
    }

    private void setAction() {
        // The broadcast uses a custom action and carries no extras, so any receiver registered for
        // that action can refresh its list.
        Intent intentAction = new Intent();
        intentAction.setAction("ChatListFragmentRefresh");
        mContext.sendBroadcast(intentAction);
    }

    /**
     * 显示
     *
     * @param context
     */
    private void showActivity(Context context, boolean type, String callNumber) {

        // The CallUtil result, not the raw number, is used for every lookup below and is the
        // number shown in the window.
        String sNum = CallUtil.getNumber(callNumber);

        // The AreaCode returned here decides which contacts query getLocalAndSimNumber runs. Its
        // head value also selects the region name.
        AreaCode areaCode = CallLogSQLManager.getInstance().GetSection(sNum);

        //地区
        String sLocalName = AssetsDatabaseManager.getManager().GetSite(areaCode.getHead(), sNum);
        // A null or empty region becomes "", so the view always gets a non-null region string.
        if (sLocalName == null || sLocalName.equals(""))
            sLocalName = "";


        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();

        // A window still showing from an earlier call is removed first, so at most one window is
        // attached at a time.
        if (myFV != null && myFV.isShown()) {
            windowManager.removeView(myFV);
            myFV = null;
        }

        createView(context, sNum, getBaseInfo(areaCode, sNum), sLocalName);
    }


    @SuppressLint({"ResourceAsColor", "InlinedApi"})
    private void createView(Context context, String sNumber, MciCallBean numInfo, String sLocalName) {

        myFV = new FloatView(context);
        String name = "";
        String imageUrl = "";
        int contactId = 0;

        // A missing name or URL stays "", and the contact id stays 0 when no device contact
        // matched.
        if (!StringUtils.isEmpty(numInfo.getFName())) {
            name = numInfo.getFName();
        }
        if (!StringUtils.isEmpty(numInfo.getFImageUrl())) {
            imageUrl = numInfo.getFImageUrl();
        }

        contactId = numInfo.getContactId();


        if (sLocalName == null || sLocalName.equals("")) {
            sLocalName = "";
        }

        myFV.setValues(name, sNumber, numInfo.getJobList(), sLocalName, imageUrl, contactId);

        // Closing the window calls the same teardown as hanging up. That clears isInCall and
        // increments the ad count, so a later idle broadcast finds isInCall false and skips a
        // second teardown.
        myFV.setFloatViewListener(new FloatView.FloatViewListener() {


            @Override
            public void onClose() {
                revertIdle();
            }
        });


        // The application shares one params object, so every field the window depends on is set
        // again on each call.
        WindowManager.LayoutParams mywmParams = KLApplication.getInstance_2().getMywmParams();
        mywmParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        // With these flags, touches outside the window reach the app below it, and the window
        // never takes key focus.
        mywmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mywmParams.alpha = 1;
        mywmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mywmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mywmParams.gravity = Gravity.TOP | Gravity.LEFT;
        // The window opens at the saved X and Y position. With nothing saved it sits at 0,0 in the
        // top-left corner, stretched to full width.
        mywmParams.x = SharedPreferencesUtil.getIntValueByKey(Constant.S_FV_X, 0);
        mywmParams.y = SharedPreferencesUtil.getIntValueByKey(Constant.S_FV_Y, 0);
        mywmParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
        windowManager.addView(myFV, mywmParams);

    }

    private void AutoSendSmsSetting(String incoming_number) {
        long currentTime = System.currentTimeMillis();
        // The automatic text reply is off unless "IsOpenSmsBack" has been set to true.
        if (SharedPreferencesUtil.getBooleanValueByKey("IsOpenSmsBack", false)) {

            Cursor curosr = PhoneCallSqlManager.getInstance().getCursor(incoming_number);

            if (curosr != null) {
                // If no row exists for the number, a text is sent and a row with the current time
                // is stored.
                if (curosr.getCount() == 0) {//第一次进来

                    try {
                        sendMsg(incoming_number);

                        String[] key = {"FPhoneNumber", "FNewTime"};
                        Object[] value = {incoming_number, currentTime};
                        PhoneCallSqlManager.getInstance().insertOrUpdate(key, value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // If moveToFirst fails, time stays 0, so the elapsed time is larger than any
                    // interval and a text is sent.
                    long time = 0;
                    if (curosr.moveToFirst()) {
                        time = curosr.getLong(curosr.getColumnIndex("FNewTime"));
                    }

                    // The setting is in seconds and is multiplied by 1000 to compare with
                    // milliseconds. The default of 1296000 seconds equals 15 days, or
                    // 1,296,000,000 ms.
                    long settingTime = SharedPreferencesUtil.getLongValueByKey("SmsCallBackDays", 1296000L);
                    if ((currentTime - time) > settingTime * 1000L) {
                        sendMsg(incoming_number);
                    }

                    // The stored time is updated on every call, whether a text was sent or not, so
                    // the interval counts from the latest call. For example, with the default 15
                    // days: a call on day 0 sends, a call on day 10 does not send, and a call on
                    // day 20 is only 10 days after day 10, so it does not send either.
                    ContentValues values = new ContentValues();
                    values.put("FNewTime", currentTime);
                    values.put("FPhoneNumber", incoming_number);

                    PhoneCallSqlManager.getInstance().updataDataByRequest(values, incoming_number);

                }
                curosr.close();
            }

        }
    }

    private void sendMsg(String incomeNumber) {
        SmsManager sms = SmsManager.getDefault();
        // The text comes from "SmsCallBackContent", with the app's hello string resource as the
        // fallback.
        String content = SharedPreferencesUtil.getStringValueByKey("SmsCallBackContent", mContext.getString(R.string.hello));

        Intent sentIntent = new Intent("SENT_SMS_ACTION");
        // The send and delivery results are reported as broadcasts with these two actions.
        PendingIntent sentPI = PendingIntent.getBroadcast(mContext, 0, sentIntent, 0);

        Intent deliverIntent = new Intent("DELIVERED_SMS_ACTION");
        PendingIntent deliverPI = PendingIntent.getBroadcast(mContext, 0, deliverIntent, 0);
        sms.sendTextMessage(incomeNumber, null, content, sentPI, deliverPI);

        // The same text is then written into the SMS provider, so it shows up in the device's
        // message history.
        insertSms(incomeNumber, content);
    }

    private void insertSms(String phoneNumber, String body) {
        ContentValues values = new ContentValues();
        values.put("date", System.currentTimeMillis());
        values.put("read", 0);
        // In the SMS provider's columns, type 2 marks the message as sent, and read 0 leaves it
        // unread.
        values.put("type", 2);
        values.put("address", phoneNumber);
        values.put("body", body);
        mContext.getContentResolver().insert(Uri.parse("content://sms"), values);

    }


    private static FloatView mFloatView;
    /**
     * True from the start of ringing or off-hook until revertIdle runs. While it is true,
     * onPhoneStateChange starts no new window.
     */
    private static boolean isInCall = false;
    /**
     * Set while the phone is idle from the outgoing-call extra, and cleared by revertIdle.
     */
    private static String outgoing_number;

    /**
     * Both lookups always run. The priority setting then decides which result is kept.
     * convertLocalBean turns the local map into the same bean type the member-phone lookup
     * returns.
     */
    public static MciCallBean getBaseInfo(AreaCode areaCode, String number) {
        HashMap<String, Object> sSaveLocalName = getLocalAndSimNumber(areaCode);
        MciCallBean sSaveSiteName = getSiteNumber(number);
        MciCallBean sResult;
        // Local-first is the default. A SIM match with a name wins over the member-phone table. An
        // empty local map, with no name and no id, falls through to the member-phone result.
        boolean flag = SharedPreferencesUtil.getBooleanValueByKey("IsLocalPriorityV2", true);
        if (flag) {//true
            if (sSaveLocalName.get(strName) == null || sSaveLocalName.get(strName).toString().equals("")) {//近端没有

                if (sSaveLocalName.get(strContactId) == null || Integer.valueOf(sSaveLocalName.get(strContactId).toString()) == 0) {
                    sResult = sSaveSiteName;
                } else
                    sResult = convertLocalBean(sSaveLocalName);

            } else {
                sResult = convertLocalBean(sSaveLocalName);
            }
        } else {//false  远端优先
            // When the member-phone table comes first but has no name for the number, the local
            // result is used even if it is empty. In that case the window shows no name.
            if (StringUtils.isEmpty(sSaveSiteName.getFName())) {
                sResult = convertLocalBean(sSaveLocalName);
            } else {
                sResult = sSaveSiteName;
            }
        }
        return sResult;
    }

    /**
     * 近端封装成远端
     *
     * @param sSaveLocalName
     * @return
     */
    private static MciCallBean convertLocalBean(HashMap<String, Object> sSaveLocalName) {
        MciCallBean sResult = new MciCallBean();
        ArrayList<MciJobList> mList = new ArrayList<>();
        sResult.setFName((sSaveLocalName.get(strName) == null ? "" : sSaveLocalName.get(strName).toString()));
        // A job entry is added only when the map has a job or company key. Maps from
        // getLocalAndSimNumber carry only a name and an id, so their job list stays empty.
        if (sSaveLocalName.get(strJob) != null || sSaveLocalName.get(strCompany) != null) {
            String job = sSaveLocalName.get(strJob) == null ? "" : sSaveLocalName.get(strJob).toString();
            String companyName = sSaveLocalName.get(strCompany) == null ? "" : sSaveLocalName.get(strCompany).toString();
            MciJobList jobItem = new MciJobList();
            jobItem.setCompany(companyName);
            jobItem.setJob(job);
            mList.add(jobItem);
        }
        // The id is parsed from its string form, and a missing key gives 0.
        int id = sSaveLocalName.get(strContactId) == null ? 0 : Integer.valueOf(sSaveLocalName.get(strContactId).toString());
        sResult.setContactId(id);
        sResult.setJobList(mList);
        return sResult;
    }

    public static HashMap<String, Object> getLocalAndSimNumber(AreaCode areaCode) {
        HashMap<String, Object> result = new HashMap<String, Object>();

        // Flag 4 skips the lookup entirely and returns an empty map. Flags 1 to 3 each select a
        // different contacts query.
        if (areaCode.getFlag() != 4) {
            Cursor cursor = null;
            String sLocalName = "";
            int contactId = 0;
            String selection = "";
            String[] selectionArgs = null;
            String numEnd = "";
            // numEnd holds the last four characters, but only for numbers longer than four. For
            // example, "13800001234" gives "1234". For shorter numbers it stays "", and the flag 1
            // pattern becomes "%".
            if (areaCode.getNumber().length() > 4) {
                numEnd = areaCode.getNumber().substring(areaCode.getNumber().length() - 4, areaCode.getNumber().length());
            }
            switch (areaCode.getFlag()) {
                case 1:

                    // Flag 1 pre-filters with LIKE on the number's last four characters. The loop
                    // below then keeps only exact or suffix matches.
                    selection = "data1 like ?";
                    selectionArgs = new String[]{"%" + numEnd};

                    break;
                case 2:

                    // Flag 2 matches the number exactly, or either the number or the AreaCode's
                    // end value when that end value is present.
                    if (areaCode.getEnd() == null) {
                        selection = ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?";
                        selectionArgs = new String[]{areaCode.getNumber()};
                    } else {
                        selection = ContactsContract.CommonDataKinds.Phone.NUMBER + " in (? , ?)";
                        selectionArgs = new String[]{areaCode.getNumber(), areaCode.getEnd()};
                    }


                    break;
                case 3:
                    selection = ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?";
                    selectionArgs = new String[]{areaCode.getNumber()};
                    break;
                case 4:
                    break;
            }

            cursor = KLApplication.getInstance_2().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    selection,
                    selectionArgs,
                    null);
            if (cursor != null) {

                // Spaces and dashes are stripped from each stored number, and the first row that
                // equals or ends with the looked-up number wins. For example, "138 0000-1234"
                // becomes "13800001234" and matches.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

                    String phoneNumber = cursor.getString(cursor
                            .getColumnIndexOrThrow("data1"));
                    phoneNumber = phoneNumber.replace(" ", "").replace("-", "");

                    if (phoneNumber.equals(areaCode.getNumber()) || phoneNumber.endsWith(areaCode.getNumber())) {
                        sLocalName = cursor.getString(cursor
                                .getColumnIndexOrThrow("display_name"));
                        contactId = cursor.getInt(cursor
                                .getColumnIndexOrThrow("contact_id"));
                        break;
                    } else {
                        // A row that does not match resets the name. contactId changes only on a
                        // match, so it stays 0 when no row matches.
                        sLocalName = "";
                    }
                }
            } else {
                //在sim中获取联系人名称
                String simName = backNameForSim("content://icc/adn", areaCode.getNumber(), areaCode.getEnd(), areaCode.getNumber());
                // The SIM is checked only when the contacts query returns no cursor. A SIM match
                // sets a name but leaves contactId at 0.
                if (simName == null) {
                    sLocalName = "";
                } else {
                    sLocalName = simName;
                }

            }
            if (cursor != null)
                cursor.close();

            // The map gets its two keys only when a name or a non-zero id was found. Otherwise it
            // stays empty, which getBaseInfo reads as no local match.
            if (!sLocalName.equals("") || contactId != 0) {
                result.put(strName, sLocalName);
                result.put(strContactId, contactId);
            }
        }
        return result;
    }

    /**
     * Looks up incoming first, then sNum, then sSubNum, against the SIM map keyed by number. In
     * getLocalAndSimNumber the first two are the same value. If none matches, the result is null.
     * If reading the SIM throws, the result is "".
     */
    public static String backNameForSim(String uri, String sNum, String sSubNum, String incoming) {
        HashMap<String, String> map = new HashMap<String, String>();
        String result;
        try {
            map = putSimDataToMap(uri);
            if (map.get(incoming) != null) {
                result = map.get(incoming);
            } else {
                if (map.get(sNum) != null)
                    result = map.get(sNum);
                else
                    result = map.get(sSubNum);
            }
        } catch (Exception e) {
            result = "";

        }

        return result;
    }

    public static HashMap<String, String> putSimDataToMap(String uri) {
        HashMap<String, String> map = new HashMap<String, String>();

        // Every SIM row is read, with its number as the key. When two rows share a number, the
        // later row's name overwrites the earlier one.
        final Cursor cursor = KLApplication.getInstance_2().getContentResolver().query(Uri.parse(uri), null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString((cursor.getColumnIndexOrThrow("name")));
                String number = cursor.getString((cursor.getColumnIndexOrThrow("number")));
                // 根据电话号码作为键值保存到map中
                map.put(number, name);
                cursor.moveToNext();
            } while (!cursor.isAfterLast());
        }
        cursor.close();
        return map;

    }

    /**
     * Builds the bean from the member-phone rows for the number. Rows with both company and job
     * empty are skipped. Each remaining row adds one job entry, and a later row's non-empty name
     * or photo overwrites an earlier one. If a lookup throws, the error is logged and whatever was
     * gathered so far is returned. The cursor is closed in every case.
     */
    public static MciCallBean getSiteNumber(String number) {
        Cursor cursor = null;
        MciCallBean mBean = new MciCallBean();
        ArrayList<MciJobList> mJobList = new ArrayList<>();
        try {
            cursor = ContactSQLManager.getInstance().getMemberPhoneV5(number);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    HashMap<String, String> item = new HashMap<String, String>();
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(MemberPhoneColumns.FMemberName));
                    String company = cursor.getString(cursor.getColumnIndexOrThrow(MemberPhoneColumns.FCName));
                    String job = cursor.getString(cursor.getColumnIndexOrThrow(MemberPhoneColumns.FJob));
                    String photo = cursor.getString(cursor.getColumnIndexOrThrow(MemberPhoneColumns.FHeadImgUrl));
                    //如果公司和职位同时为空，过滤掉
                    if (!StringUtils.isEmpty(company) || !StringUtils.isEmpty(job)) {
                        if (!StringUtils.isEmpty(name)) {
                            mBean.setFName(name);
                        }
                        if (!StringUtils.isEmpty(photo)) {
                            mBean.setFImageUrl(photo);
                        }

                        MciJobList jobItem = new MciJobList();
                        jobItem.setCompany(company);
                        jobItem.setJob(job);
                        mJobList.add(jobItem);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        mBean.setJobList(mJobList);


        return mBean;
    }

	/**
	 * Re-enables any keyguard lock left from an earlier call before disabling the keyguard again.
	 * The new lock is stored so revertIdle can restore it. The wake lock has
	 * ACQUIRE_CAUSES_WAKEUP, so acquiring it turns the screen on. It is released right away rather
	 * than kept in the static wakeLock field, so the screen is not held on.
	 */
	public static void wakeUpAndUnlock(Context context){
		//解锁
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		if (mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();
		}
		KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
		kl.disableKeyguard();
		mKeyguardLock = kl;

		//获取电源管理器对象
		PowerManager pm=(PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl=pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.SCREEN_DIM_WAKE_LOCK,"bright");
		//点亮屏幕
		wl.acquire();
		//释放
		wl.release();

	}
}
