package com.android.SYKnowingLife.Extend.Dynamic.DataBase;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CallLog;

import com.android.SYKnowingLife.Base.DataBase.AbstractSQLManager;
import com.android.SYKnowingLife.Base.DataBase.AssetsDatabaseManager;
import com.android.SYKnowingLife.Base.Receiver.AreaCode;
import com.android.SYKnowingLife.Core.Utils.CallUtil;
import com.android.SYKnowingLife.Extend.Dynamic.LocalBean.CallEntity;
import com.android.SYKnowingLife.Extend.Media.DataBase.MediaDBOperation;
import com.android.SYKnowingLife.KLApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The app's copy of the phone's call log (table klCallLog, one row per number and call time),
 * with each number's region.
 */
public class CallLogSQLManager extends AbstractSQLManager {
	private static CallLogSQLManager sInstance;

	public static CallLogSQLManager getInstance() {
		if (sInstance == null) {
			sInstance = new CallLogSQLManager();
		}
		return sInstance;
	}

	/** Copies the phone's calls not stored yet; true when any was added. */
	public boolean synchContact() {
		Cursor cursor;
		try {
			cursor = KLApplication.getInstance_2().getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE, CallLog.Calls.TYPE,
							CallLog.Calls.DURATION }, null, null, CallLog.Calls.DATE + " desc");
		} catch (SecurityException e) {
			return false;
		}
		if (cursor == null) {
			return false;
		}
		boolean changed = false;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			while (cursor.moveToNext()) {
				String number = CallUtil.getNumber(cursor.getString(0));
				String callTime = format.format(new Date(cursor.getLong(2)));
				Cursor stored = rawQuery("select id from " + TABLES_CALLLOG + " where PhoneNum = ? and CallTime = ?",
						new String[] { number, callTime });
				boolean known = stored.moveToNext();
				stored.close();
				if (known) {
					continue;
				}
				ContentValues values = new ContentValues();
				values.put("id", number + "_" + callTime);
				values.put("PhoneNum", number);
				values.put("Contact", cursor.getString(1));
				values.put("CallTime", callTime);
				values.put("CallType", cursor.getString(3));
				values.put("Duration", cursor.getString(4));
				values.put("Region", AssetsDatabaseManager.getManager().GetSite(GetSection(number).getHead(), number));
				changed |= insert(TABLES_CALLLOG, null, values) != -1;
			}
		} finally {
			cursor.close();
		}
		return changed;
	}

	/** The stored calls, newest first; filter (a name or number part) or null for all. */
	public ArrayList<CallEntity> getCallLog(String filter) {
		if (filter == null) {
			return MediaDBOperation.beans(rawQuery("select * from " + TABLES_CALLLOG + " order by CallTime desc", null), CallEntity.class);
		}
		return MediaDBOperation.beans(rawQuery("select * from " + TABLES_CALLLOG + " where PhoneNum like ? or Contact like ? order by CallTime desc",
				new String[] { "%" + filter + "%", "%" + filter + "%" }), CallEntity.class);
	}

	/**
	 * How to look a number up: a mobile number by its first 7 digits and its last 4; a fixed line
	 * by its area code (010 and 02x have 3 digits, others 4), as dialled or without the code;
	 * a short number exactly, without a region.
	 */
	public AreaCode GetSection(String number) {
		if (number.length() == 11 && number.startsWith("1")) {
			return new AreaCode(number.substring(0, 7), 1, number, null);
		}
		if (number.startsWith("0") && number.length() > 7) {
			int code = number.startsWith("01") || number.startsWith("02") ? 3 : 4;
			return new AreaCode(number.substring(0, code), 2, number, number.substring(code));
		}
		return new AreaCode(null, number.length() < 5 ? 4 : 3, number, null);
	}
}
