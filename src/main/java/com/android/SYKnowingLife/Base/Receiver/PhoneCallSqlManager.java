/*
 * Reads and upserts rows of the SMS call-back table, keyed by phone number, through the query,
 * update and insert helpers inherited from AbstractSQLManager. getInstance creates one shared
 * instance lazily on first use.
 */
package com.android.SYKnowingLife.Base.Receiver;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.SYKnowingLife.Base.DataBase.AbstractSQLManager;

/**
 * 来电短信回复的记录（表 klSmsCallBack：号码、最近一次回复时间）
 */
public class PhoneCallSqlManager extends AbstractSQLManager {

	private static PhoneCallSqlManager mInstance;

	public static PhoneCallSqlManager getInstance() {
		if (mInstance == null) {
			mInstance = new PhoneCallSqlManager();
		}
		return mInstance;
	}

	/**
	 * 该号码的回复记录
	 */
	public Cursor getCursor(String phone) {
		return rawQuery("select * from " + TABLES_SMS_CALL_BACK + " where FPhoneNumber=?",
				new String[] { phone });
	}

	/**
	 * 按号码(FPhoneNumber)插入或更新一条记录
	 */
	public void insertOrUpdate(String[] cols, Object[] vals) {
		ContentValues values = new ContentValues();
		String phone = null;
		for (int i = 0; i < cols.length; i++) {
			// A null value is stored as an empty string and anything else as its toString text, so
			// numbers and times are written as strings.
			values.put(cols[i], vals[i] == null ? "" : vals[i].toString());
			if ("FPhoneNumber".equals(cols[i])) {
				phone = String.valueOf(vals[i]);
			}
		}
		// Update first. Only when the update returns false is a new row inserted, with the phone
		// number also written as its id.
		if (!updataDataByRequest(values, phone)) {
			values.put("id", phone);
			insert(TABLES_SMS_CALL_BACK, null, values);
		}
	}

	public boolean updataDataByRequest(ContentValues values, String phone) {
		return updataDataByRequest(TABLES_SMS_CALL_BACK, values, "FPhoneNumber=?", new String[] { phone });
	}
}
