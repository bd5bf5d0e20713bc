package com.android.SYKnowingLife.Extend.Country.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.google.gson.JsonParser;
import com.android.SYKnowingLife.Extend.User.LocalBean.MciUser;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.ServerTestBase;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the country tests: a logged-in user, starting screens, the last toast. */
public abstract class HomeTestBase extends ServerTestBase {

	/**
	 * Logs in a user of the stand-in data (1001 张三 / abc123, 1002 李四 / shop123) as the login
	 * screen leaves it: the user saved and an access token from the server's /Token.
	 */
	protected void login(int fuid, String password) {
		UserUtil.getInstance().insertOrUpdateUserInfo(JsonUtil.json2Obj(
				"{\"FUID\":" + fuid + ",\"Password\":\"" + password + "\"}", MciUser.class));
		try {
			HttpURLConnection token = (HttpURLConnection) new URL("http://ext.public-host.example/Token").openConnection();
			token.setDoOutput(true);
			token.getOutputStream().write(("userName=" + fuid + "&password=" + password + "&grant_type=password&chanCode=CYKX").getBytes(StandardCharsets.UTF_8));
			String body = new String(token.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			SharedPreferencesUtil.setStringValueByKey("Token", JsonParser.parseString(body).getAsJsonObject().get("access_token").getAsString());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		freshDatabase();
	}

	private final List<ActivityController<?>> started = new ArrayList<>();

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		return controller.get();
	}

	/** Closes the screens the test started, as leaving them does. */
	@After
	public void closeScreens() {
		for (int i = started.size() - 1; i >= 0; i--)
			started.get(i).pause().stop().destroy();
	}

	/** Starts the screen the activity asked for last, as Android would. */
	protected Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return start(type, intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The first view of the type in the tree. */
	protected static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Calls a method of a JavaScript interface the page's WebView holds, as the page's script does. */
	protected static void callJs(android.webkit.WebView web, String name, String method, String... args) throws Exception {
		Object bridge = shadowOf(web).getJavascriptInterface(name);
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		java.lang.reflect.Method m = bridge.getClass().getMethod(method, types);
		m.setAccessible(true);
		m.invoke(bridge, (Object[]) args);
	}

	/** The adapter a pull-to-refresh list wraps (its own header and footer rows left out). */
	protected static android.widget.ListAdapter rows(com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView list) {
		return ((android.widget.HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** Taps row i of a pull-to-refresh list (its header row comes first). */
	protected static void tapRow(com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView list, int i) {
		android.widget.ListView view = list.getRefreshableView();
		view.performItemClick(rows(list).getView(i, null, view), i + 1, i + 1);
	}

	/** Types into the latest dialog's field and taps its button. */
	protected static void answerDialog(int field, String text, int button) {
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.EditText) dialog.findViewById(field)).setText(text);
		dialog.findViewById(button).performClick();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The app keeps its database open in static fields; this opens a new one in the current
	 * test's data directory (named by the logged-in user), as a fresh install has.
	 */
	protected static void freshDatabase() {
		MenuSQLManager.reset();
		MenuSQLManager.getInstance();
	}
}
