/*
 * Drives the head-picture reminder screen through its three choices, each on a fresh instance, and
 * checks what each choice leaves behind: preference flags for the first two, and the profile
 * intent for the third.
 */
package com.android.SYKnowingLife.Extend.User;

import android.content.Intent;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.User.ui.UserCenterActivity;
import com.android.SYKnowingLife.Extend.User.ui.UserHeadUrlTsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The reminder to upload a head picture: later, never again, or go to the profile. */
public class HeadReminderTest extends UserTestBase {

	@Test
	public void reminderChoicesAreKept() {
		UserHeadUrlTsActivity later = start(UserHeadUrlTsActivity.class);
		click(later, R.id.btn_yhzs);
		assertTrue(later.isFinishing());
		assertTrue(SharedPreferencesUtil.getBooleanValueByKey("UserHeadYHZSTips", false));
		assertFalse(SharedPreferencesUtil.getStringValueByKey("UserHeadUrlTime", "").isEmpty());

		// A new instance is started for each choice because the first choice finishes its screen.
		UserHeadUrlTsActivity never = start(UserHeadUrlTsActivity.class);
		click(never, R.id.btn_bztx);
		assertTrue(SharedPreferencesUtil.getBooleanValueByKey("UserHeadNotTips", false));

		UserHeadUrlTsActivity upload = start(UserHeadUrlTsActivity.class);
		click(upload, R.id.iv_portrait);
		// The fromType value userheadurl is the same extra ProfileSettingsTest passes when it
		// expects the profile screen to show its photo chooser on start.
		Intent profile = next(upload);
		assertEquals(UserCenterActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("userheadurl", profile.getStringExtra("fromType"));
	}
}
