/*
 * Records the two NetListener callbacks of a WebService as strings in the results list, then
 * checks what each failure path reports. One test sends a request with a token the server rejects.
 * The other points the HTTP proxy port at a closed port, so no connection can be made.
 */
package com.android.SYKnowingLife.Base.Net.WebService;

import android.app.Activity;

import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.User.LocalBean.MciUser;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.KLApplication;
import com.android.SYKnowingLife.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** WebService's failure paths: a token the server no longer knows, and no connection at all. */
public class WebServiceTest extends ServerTestBase {

	/**
	 * Each callback adds one line, "ok tag" or "failed tag error", so the tests wait for the list
	 * to be non-empty and compare its first entry.
	 */
	private final List<String> results = new ArrayList<String>();

	private WebService webService(Activity activity) {
		return new WebService(activity, new WebService.NetListener() {
			@Override
			public void onSuccess(String tag, MciResult result) {
				results.add("ok " + tag);
			}

			@Override
			public void onFailed(String tag, String error) {
				results.add("failed " + tag + " " + error);
			}
		});
	}

	private void logIn(String password) {
		// The user is built from Json, and the password is set separately before UserUtil stores
		// the user.
		MciUser user = JsonUtil.json2Obj("{\"FUID\":1001,\"FUserName\":\"13800000000\"}", MciUser.class);
		user.setPassword(password);
		UserUtil.getInstance().insertOrUpdateUserInfo(user);
	}

	@Test
	public void staleTokenIsDropped() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		logIn("abc123");
		// The stored token and the token given to the request are both "stale", so clearing it
		// after the rejection shows up in preferences.
		SharedPreferencesUtil.setStringValueByKey("Token", "stale");
		WebService ws = webService(activity);
		NewApiRequestHelper<MciResult> request = new NewApiRequestHelper<MciResult>(
				RequestHelper.appendNewApiUrl("MemberIntegral/GetUserCheckInInfo"), "{}", "stale",
				MciResult.class, ws, ws);
		request.setActionName("MemberIntegral/GetUserCheckInInfo");
		request.doRequest();
		waitFor("the answer", () -> !results.isEmpty());
		assertEquals("failed MemberIntegral/GetUserCheckInInfo 访问Token失效,请重新尝试", results.get(0));
		// The key is set to an empty string rather than removed; a removed key would return the
		// null default.
		assertEquals("", SharedPreferencesUtil.getStringValueByKey("Token", null));
	}

	@Test
	public void unreachableServerFailsWithANotice() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Port 0 lets the system choose a free port, and closing the socket at once leaves nothing
		// listening there.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		WebService ws = webService(activity);
		KLApplication.getInstance().doRequest(activity, "GetSysData", new String[] { "type", "lastGetTime" },
				new Object[] { 1, "" }, ws, ws);
		waitFor("the failure", () -> !results.isEmpty());
		// The failure reaches onFailed with a null error text, while the user sees a toast.
		assertEquals("failed GetSysData null", results.get(0));
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络连接失败"));
	}
}
