/*
 * Drives the household detail and edit screens for user 1001 across three households of team 6001.
 * The detail screen's right button opens the edit screen with the same extras, and the edit
 * screen's right button submits the form. The test then reads the new value back from the server's
 * families table. The tall-screen qualifier makes the list rows fit, so they exist as views that
 * texts and findText can reach.
 */
package com.android.SYKnowingLife.Extend.Contact;

import android.content.Intent;
import android.widget.EditText;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Contact.ui.FamilyDetailsActivity;
import com.android.SYKnowingLife.Extend.Contact.ui.FamilyDetailsEditActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Household details: the owner views and edits them; others only view. */
@Config(qualifiers = "w400dp-h2000dp")
public class FamilyDetailsActivityTest extends ContactTestBase {

	private Intent household(String fid) {
		// Every household used here belongs to team 6001; only the fid differs.
		return new Intent().putExtra("fid", fid).putExtra("fscode", "6001");
	}

	@Test
	public void theOwnerEditsTheHousehold() {
		login();
		final FamilyDetailsActivity details = Robolectric.buildActivity(FamilyDetailsActivity.class, household("F0001")).setup().get();
		waitFor("the household", () -> findText(root(details), "张大山") != null);
		assertTrue(texts(root(details)).containsAll(java.util.Arrays.asList("户情", "编辑", "基本信息", "户名", "人口", "4", "户主照片")));
		details.onRightClick();
		Intent toEdit = shadowOf(details).getNextStartedActivity();
		assertEquals(FamilyDetailsEditActivity.class.getName(), toEdit.getComponent().getClassName());

		final FamilyDetailsEditActivity edit = Robolectric.buildActivity(FamilyDetailsEditActivity.class, toEdit).setup().get();
		waitFor("the form", () -> findText(root(edit), "4") != null);
		((EditText) findText(root(edit), "4")).setText("5");
		edit.onRightClick();
		waitFor("the submit", edit::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The submitted value is read from FGroups[0].FamilyGroup[1].FValue of household F0001 on
		// the server.
		assertEquals("5", server.db().find("families", "FID", "F0001").getAsJsonArray("FGroups").get(0).getAsJsonObject()
				.getAsJsonArray("FamilyGroup").get(1).getAsJsonObject().get("FValue").getAsString());
	}

	@Test
	public void anotherHouseholdIsReadOnly() {
		login();
		final FamilyDetailsActivity details = Robolectric.buildActivity(FamilyDetailsActivity.class, household("F0002")).setup().get();
		waitFor("the household", () -> findText(root(details), "钱七") != null);
		// For F0002 the screen shows no 编辑 text, and opening the edit screen directly is refused
		// with a toast.
		assertNull(findText(root(details), "编辑"));
		FamilyDetailsEditActivity edit = Robolectric.buildActivity(FamilyDetailsEditActivity.class, household("F0002")).setup().get();
		waitFor("the refusal", () -> "您没有编辑该户情的权限".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aHouseholdWithoutGroupsOpensEmpty() {
		login();
		server.db().insert("families", null, JsonParser.parseString(
				"{\"FID\":\"F0003\",\"FSCode\":\"6001\",\"FOwnerUID\":1001,\"FGroups\":[]}").getAsJsonObject());
		// Setup runs inside the try block, so the screen is destroyed even if setup or an
		// assertion fails; the instance is taken beforehand for the wait below.
		ActivityController<FamilyDetailsActivity> screen = Robolectric.buildActivity(FamilyDetailsActivity.class, household("F0003"));
		final FamilyDetailsActivity details = screen.get();
		try {
			screen.setup();
			// With FGroups empty, no field text appears, so the list view being shown is the sign
			// that loading has finished.
			waitFor("the household", () -> details.findViewById(R.id.family_details_listView).isShown());
			assertTrue(texts(root(details)).contains("户情"));
			// Even with user 1001 as FOwnerUID, this household without groups shows no 编辑.
			assertNull(findText(root(details), "编辑"));
		} finally {
			// closed, so its refresh receiver does not ask a later test's server for F0003
			screen.pause().stop().destroy();
		}
	}
}
