package com.android.SYKnowingLife.Extend.Contact;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.SYKnowingLife.Base.DataBase.AbstractSQLManager;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.User.LocalBean.MciUser;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.ServerTestBase;

import org.junit.Before;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Logs in a user of the stand-in data and gives each test a fresh local database. */
public abstract class ContactTestBase extends ServerTestBase {

	@Before
	public void emptyDatabase() throws Exception {
		// The app keeps its database open in a static field across tests: start each test empty.
		Field field = AbstractSQLManager.class.getDeclaredField("sqliteDB");
		field.setAccessible(true);
		SQLiteDatabase db = (SQLiteDatabase) field.get(null);
		if (db != null) {
			Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite%'"
					+ " AND name <> 'android_metadata'", null);
			while (tables.moveToNext())
				db.execSQL("DELETE FROM " + tables.getString(0));
			tables.close();
		}
		SharedPreferencesUtil.setBooleanValueByKey("firstDownLoadSite", false);
	}

	/** 张三 (FUID 1001): member of 张家村 (2001) and the XFXC team 6001, pending in 三墩村 (1911). */
	protected void login() {
		UserUtil.getInstance().insertOrUpdateUserInfo(JsonUtil.json2Obj(
				"{\"FUID\":1001,\"FUserName\":\"13800000000\",\"FName\":\"张三\",\"FMobiPhone\":\"13800000000\",\"Password\":\"abc123\"}",
				MciUser.class));
	}

	/** The shown texts under the view, in order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	/** The first shown view whose text is exactly text. */
	protected static TextView findText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	protected static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}
}
