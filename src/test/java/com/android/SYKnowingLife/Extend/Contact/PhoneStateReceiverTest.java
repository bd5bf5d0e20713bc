/*
 * Sends phone-state and outgoing-call broadcasts through Robolectric, then checks what they leave
 * behind: a FloatView in the window manager, a text in the shadowed SmsManager, a row in
 * PhoneCallSqlManager and a counter in shared preferences. members() logs in and stores one member
 * and that member's site before each test, so the number 13900000000 resolves to a name, a job and
 * a site name. phoneState sets the shadowed call state before each broadcast, so TelephonyManager
 * and the intent report the same state. overlay() finds the FloatView among the attached views and
 * returns null once it is gone.
 */
package com.android.SYKnowingLife.Extend.Contact;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Receiver.PhoneCallSqlManager;
import com.android.SYKnowingLife.Base.Views.FloatView;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Contact.DataBase.ContactSQLManager;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.MciSiteMemberInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone side: the caller-ID overlay and the automatic SMS reply, driven by phone-state broadcasts. */
public class PhoneStateReceiverTest extends ContactTestBase {

	/**
	 * Application context, used both to reach the system services that are shadowed and to send
	 * the broadcasts.
	 */
	private Context context;

	@Before
	public void members() {
		login();
		context = RuntimeEnvironment.getApplication();
		// Member m-2 (李四, job 村主任) belongs to site 2001 with phone 13900000000. Each incoming-call
		// test rings from this number, so the overlay can fill in the member's details.
		ContactSQLManager.getInstance().insertSiteMembers("2001", JsonUtil.json2Obj("{\"FMemberList\":[{\"FSMID\":\"m-2\","
				+ "\"FName\":\"李四\",\"FJob\":\"村主任\",\"FFirstPY\":\"ls\",\"FPhones\":[\"13900000000\"]}]}", MciSiteMemberInfo.class));
		// Site 2001 is named 张家村, and the overlay shows that name beside the member. The trailing
		// callback is a no-op lambda.
		ContactSQLManager.getInstance().insertSiteBaseInfo(JsonUtil.json2Obj("{\"FSiteList\":[{\"FSCode\":\"2001\","
				+ "\"FName\":\"张家村\",\"FStatusCode\":2}]}", com.android.SYKnowingLife.Extend.Contact.WebEntity.MciSiteInfoUser.class),
				"0000", type -> { });
	}

	private void phoneState(int state, Intent intent) {
		// The state is set before the broadcast so that a receiver reading TelephonyManager sees
		// the same state the broadcast announces.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		context.sendBroadcast(intent);
		// Every test makes its assertions only after this settle, never straight after sending the
		// broadcast.
		settle(200);
	}

	private FloatView overlay() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Robolectric's window manager shadow lists the views added to it. Only the first
		// FloatView is returned.
		List<View> views = ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
		for (View view : views)
			if (view instanceof FloatView)
				return (FloatView) view;
		// Null means no overlay is attached, and the assertNull checks depend on that.
		return null;
	}

	@Test
	public void anIncomingCallShowsTheMemberAndRepliesBySms() {
		// The automatic SMS reply is switched on. The test below expects exactly this number to
		// get a reply.
		SharedPreferencesUtil.setBooleanValueByKey("IsOpenSmsBack", true);
		phoneState(TelephonyManager.CALL_STATE_RINGING,
				new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("incoming_number", "13900000000"));
		FloatView overlay = overlay();
		// The overlay must show all four of: name, number, job and the site name from members().
		assertTrue(texts(overlay).containsAll(Arrays.asList("李四", "13900000000", "村主任", "张家村")));
		assertEquals(context.getString(R.string.hello), shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		// The reply is also recorded: exactly one row for the number. The cursor is closed once
		// the count has been read.
		Cursor replied = PhoneCallSqlManager.getInstance().getCursor("13900000000");
		assertEquals(1, replied.getCount());
		replied.close();

		// The counter is read before the hang-up, because going idle must raise it by exactly one
		// as well as remove the overlay.
		int shown = SharedPreferencesUtil.getIntValueByKey("spAdImageCount", 0);
		phoneState(TelephonyManager.CALL_STATE_IDLE, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		assertNull(overlay());
		assertEquals(shown + 1, SharedPreferencesUtil.getIntValueByKey("spAdImageCount", 0));
	}

	@Test
	public void aCallerRepliedToHalfAnHourAgoGetsNoSecondSms() {
		SharedPreferencesUtil.setBooleanValueByKey("IsOpenSmsBack", true);
		// The row records a reply 30 × 60 × 1000 = 1,800,000 ms ago, half an hour before now, so
		// ringing again must not send a second SMS.
		PhoneCallSqlManager.getInstance().insertOrUpdate(new String[]{"FPhoneNumber", "FNewTime"},
				new Object[]{"13900000000", System.currentTimeMillis() - 30 * 60 * 1000L});
		phoneState(TelephonyManager.CALL_STATE_RINGING,
				new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("incoming_number", "13900000000"));
		// Null last-sent parameters mean no SMS was sent at all during this test.
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		phoneState(TelephonyManager.CALL_STATE_IDLE, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
	}

	@Test
	public void anOutgoingCallToAStrangerShowsTheNumber() {
		// The dialled number arrives with ACTION_NEW_OUTGOING_CALL while the phone is still idle.
		// The OFFHOOK broadcast that follows carries no number, yet the overlay shows 13300000000,
		// a number not stored as a member.
		phoneState(TelephonyManager.CALL_STATE_IDLE,
				new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "13300000000"));
		phoneState(TelephonyManager.CALL_STATE_OFFHOOK, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		assertTrue(texts(overlay()).contains("13300000000"));
		// The close button alone detaches the overlay; the call stays off-hook.
		overlay().findViewById(R.id.ib_close).performClick();
		assertNull(overlay());
	}

	@Test
	public void theOverlayCanBeSwitchedOff() {
		// With IsOpenIncomingShowV2 false, a ring from a known member attaches no overlay.
		SharedPreferencesUtil.setBooleanValueByKey("IsOpenIncomingShowV2", false);
		phoneState(TelephonyManager.CALL_STATE_RINGING,
				new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("incoming_number", "13900000000"));
		assertNull(overlay());
		phoneState(TelephonyManager.CALL_STATE_IDLE, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
	}
}
