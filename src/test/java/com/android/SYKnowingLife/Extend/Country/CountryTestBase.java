package com.android.SYKnowingLife.Extend.Country;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.DataBase.AreaDatebaseManager;
import com.android.SYKnowingLife.Base.LocalBean.MciRegionInfo;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Extend.User.LocalBean.MciUser;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import com.android.SYKnowingLife.ServerTestBase;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the songs, scenery, cultural hall and become-rich tests; closes the screens each test opens. */
public abstract class CountryTestBase extends ServerTestBase {

	private final List<ActivityController<?>> opened = new ArrayList<>();

	@After
	public void closeScreens() {
		for (int i = opened.size() - 1; i >= 0; i--)
			opened.get(i).pause().stop().destroy();
		// delivers the broadcasts the closing screens sent, so none is left for the next test
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the screen with the intent its callers pass. */
	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** Starts the screen the given one started last. */
	protected <T extends Activity> T openNext(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return open(type, next);
	}

	/** Recreates an opened screen as after a configuration change (its fragments come back from the saved state). */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T recreate(T screen) {
		for (ActivityController<?> controller : opened)
			if (controller.get() == screen)
				return (T) controller.recreate().get();
		throw new AssertionError("not opened: " + screen);
	}

	/** Lets the main looper's clock run on, for the screens' delayed reloads. */
	protected static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Logs in as 张三 (1001, bound to site 6001) as the login screen leaves it: the user saved and an access token. */
	static void login() {
		UserUtil.getInstance().insertOrUpdateUserInfo(
				JsonUtil.json2Obj("{\"FUID\":1001,\"FName\":\"张三\",\"Password\":\"abc123\"}", MciUser.class));
		try {
			HttpURLConnection token = (HttpURLConnection) new URL("http://ext.public-host.example/Token").openConnection();
			token.setDoOutput(true);
			token.getOutputStream().write("userName=1001&password=abc123&grant_type=password".getBytes(StandardCharsets.UTF_8));
			String body = new String(token.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			SharedPreferencesUtil.setStringValueByKey("Token", JsonParser.parseString(body).getAsJsonObject().get("access_token").getAsString());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The regions the start's system data brings (province to town), for the region picker. */
	static void regions() {
		@SuppressWarnings("unchecked")
		List<MciRegionInfo> list = (List<MciRegionInfo>) JsonUtil.json2Any("[{\"FRID\":\"330000\",\"FName\":\"浙江省\",\"FFullName\":\"浙江省\",\"FParentID\":\"0\",\"FLevel\":1},"
				+ "{\"FRID\":\"330100\",\"FName\":\"杭州市\",\"FFullName\":\"浙江省杭州市\",\"FParentID\":\"330000\",\"FLevel\":2},"
				+ "{\"FRID\":\"330106\",\"FName\":\"西湖区\",\"FFullName\":\"浙江省杭州市西湖区\",\"FParentID\":\"330100\",\"FLevel\":3},"
				+ "{\"FRID\":\"330106109\",\"FName\":\"三墩镇\",\"FFullName\":\"浙江省杭州市西湖区三墩镇\",\"FParentID\":\"330106\",\"FLevel\":4}]",
				new TypeToken<List<MciRegionInfo>>() {
				}.getType());
		AreaDatebaseManager.getInstance().insertOrUpdateRegionInfo(list, false);
	}

	/** Taps the rows of the region picker now showing, one level after another. */
	static void pickRegion(int... rows) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.list_view_dialog_lv);
		for (int row : rows)
			list.performItemClick(null, row, row);
	}

	/** The list's own adapter, without the header rows. */
	static ListAdapter items(PullToRefreshListView view) {
		ListAdapter adapter = view.getRefreshableView().getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Every view under root with the id (shown or not), in layout order. */
	static List<View> views(View root, int id) {
		List<View> found = new ArrayList<>();
		if (root.getId() == id)
			found.add(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(views(((ViewGroup) root).getChildAt(i), id));
		return found;
	}

	/** The texts of the TextViews under root with the id. */
	static List<String> texts(View root, int id) {
		List<String> texts = new ArrayList<>();
		for (View v : views(root, id))
			texts.add(((TextView) v).getText().toString());
		return texts;
	}

	/** The items of every list under root (without header rows), in layout order. */
	static List<Object> rows(View root) {
		List<Object> rows = new ArrayList<>();
		if (root instanceof ListView) {
			ListAdapter adapter = ((ListView) root).getAdapter();
			if (adapter instanceof HeaderViewListAdapter)
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++)
				rows.add(adapter.getItem(i));
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				rows.addAll(rows(((ViewGroup) root).getChildAt(i)));
		}
		return rows;
	}

	/** The first view of the type under root, or null. */
	static <T extends View> T first(View root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = first(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
