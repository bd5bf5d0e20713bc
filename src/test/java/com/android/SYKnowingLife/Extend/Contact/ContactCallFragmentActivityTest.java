/*
 * Exercises the dial pad against a T9 contact list built from members stored locally. The first
 * test stores two members of site 2001, lets T9Service load them, types a number and dials it. The
 * second test types a service code containing * and #, then checks how it appears in the tel: URI.
 */
package com.android.SYKnowingLife.Extend.Contact;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Extend.Contact.DataBase.ContactSQLManager;
import com.android.SYKnowingLife.Extend.Contact.DownLoadTask.T9Service;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.MciSiteMemberInfo;
import com.android.SYKnowingLife.Extend.Contact.ui.ContactCallFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dial pad: keys build the number, members match by number or by T9 initials, call dials it. */
public class ContactCallFragmentActivityTest extends ContactTestBase {

	@Test
	public void matchesMembersByInitialsAndCallsTheNumber() {
		login();
		ContactSQLManager.getInstance().insertSiteMembers("2001", JsonUtil.json2Obj("{\"FLastGetTime\":\"2016-06-01 08:00:00\","
				+ "\"FMemberList\":[{\"FSMID\":\"m-1\",\"FName\":\"张三\",\"FFirstPY\":\"zs\",\"FPhones\":[\"13800000000\"]},"
				+ "{\"FSMID\":\"m-2\",\"FName\":\"李四\",\"FFirstPY\":\"ls\",\"FPhones\":[\"13900000000\"]}]}", MciSiteMemberInfo.class));
		// Cleared first, so the wait below sees the list built by this service run and not one
		// left over from an earlier test.
		T9Service.listContact = null;
		// Runs onStartCommand with flags 0 and start id 1, as the system would after creating the
		// service.
		Robolectric.buildService(T9Service.class).create().startCommand(0, 1);
		waitFor("the contacts", () -> T9Service.listContact != null);

		ContactCallFragmentActivity pad = Robolectric.buildActivity(ContactCallFragmentActivity.class).setup().get();
		pad.findViewById(R.id.number_keyboard_iv_key_9).performClick();
		pad.findViewById(R.id.number_keyboard_iv_key_7).performClick();
		pad.findViewById(R.id.number_keyboard_iv_key_1).performClick();
		// Delete removes the last key, so 9, 7, 1 becomes 97.
		pad.findViewById(R.id.number_keyboard_iv_key_delete).performClick();
		final ListView matches = (ListView) pad.findViewById(R.id.main_call_fragment_lv_contact);
		// On a phone keypad 9 carries z and 7 carries s, so 97 matches 张三's initials zs. 李四's ls
		// would be 57, and neither phone number contains 97, which leaves one row.
		waitFor("the match", () -> matches.getChildCount() == 1);
		assertEquals("97", ((TextView) pad.findViewById(R.id.main_call_fragment_phone_number_input)).getText().toString());
		assertTrue(texts(matches).containsAll(java.util.Arrays.asList("张三", "13800000000")));

		pad.findViewById(R.id.number_keyboard_iv_key_call).performClick();
		Intent call = shadowOf(pad).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:97", call.getDataString());
	}

	@Test
	public void callsAServiceCodeWithStarAndHashWhole() {
		ContactCallFragmentActivity pad = Robolectric.buildActivity(ContactCallFragmentActivity.class).setup().get();
		// Key l types * and key r types #, as the asserted input shows.
		for (int key : new int[]{R.id.number_keyboard_iv_key_l, R.id.number_keyboard_iv_key_r, R.id.number_keyboard_iv_key_0,
				R.id.number_keyboard_iv_key_6, R.id.number_keyboard_iv_key_r})
			pad.findViewById(key).performClick();
		assertEquals("*#06#", ((TextView) pad.findViewById(R.id.main_call_fragment_phone_number_input)).getText().toString());

		pad.findViewById(R.id.number_keyboard_iv_key_call).performClick();
		// In the tel: URI each # is escaped as %23 while * stays as it is, and the code is dialled
		// as one number.
		assertEquals("tel:*%2306%23", shadowOf(pad).getNextStartedActivity().getDataString());
	}
}
