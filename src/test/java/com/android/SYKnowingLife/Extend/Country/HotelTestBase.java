package com.android.SYKnowingLife.Extend.Country;

import android.app.Activity;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.EvlaTix.sy.wxapi.WXPayEntryActivity;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Extend.User.LocalBean.MciUser;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;

import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the homestay, village, specialty and tour tests. */
public abstract class HotelTestBase extends CountryTestBase {

	/** Logs in as 李四 (1002), the merchant of the homestays and products; the next request fetches his token. */
	static void loginMerchant() {
		com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil.setStringValueByKey("Token", "");
		UserUtil.getInstance().insertOrUpdateUserInfo(
				JsonUtil.json2Obj("{\"FUID\":1002,\"FName\":\"李四\",\"Password\":\"shop123\"}", MciUser.class));
	}

	static PullToRefreshListView list(Activity screen) {
		return (PullToRefreshListView) screen.findViewById(R.id.app_base_layout_listview);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Answers the payment screen the screen starts (request code 1) with the billing stand-in's result. */
	void pay(Activity screen) {
		ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
		waitFor("the payment screen", () -> {
			ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
			while (next != null && next.requestCode != 1)
				next = shadowOf(screen).getNextStartedActivityForResult();
			request[0] = next;
			return next != null;
		});
		WXPayEntryActivity billing = open(WXPayEntryActivity.class, request[0].intent);
		shadowOf(screen).receiveResult(request[0].intent, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
	}

	/** Calls the page bridge's method as the page's script would. */
	static void call(Object bridge, String method, Object... args) throws Exception {
		for (java.lang.reflect.Method m : bridge.getClass().getMethods())
			if (m.getName().equals(method)) {
				m.setAccessible(true);
				m.invoke(bridge, args);
				return;
			}
		throw new NoSuchMethodException(method);
	}
}
