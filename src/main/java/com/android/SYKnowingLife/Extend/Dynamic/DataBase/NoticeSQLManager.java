package com.android.SYKnowingLife.Extend.Dynamic.DataBase;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.SYKnowingLife.Base.DataBase.AbstractSQLManager;
import com.android.SYKnowingLife.Base.DataBase.SQLCallBackType;
import com.android.SYKnowingLife.Base.DataBase.SQLiteCallBack;
import com.android.SYKnowingLife.Extend.Dynamic.WebEntity.MciHvDynamicItem;
import com.android.SYKnowingLife.Extend.Media.DataBase.MediaDBOperation;

import java.util.ArrayList;

/**
 * The user's messages (table klDynamic), keyed by FId. FCount holds a message's unread mark.
 */
public class NoticeSQLManager extends AbstractSQLManager {
	private static NoticeSQLManager sInstance;

	public static NoticeSQLManager getInstance() {
		if (sInstance == null) {
			sInstance = new NoticeSQLManager();
		}
		return sInstance;
	}

	/** Stores the messages; one stored before keeps its read mark. */
	public void insertOrUpdateNotice(ArrayList<MciHvDynamicItem> list, SQLiteCallBack callBack) {
		beginTransaction();
		try {
			for (MciHvDynamicItem item : list) {
				ContentValues values = new ContentValues();
				values.put("FId", item.getFId());
				values.put("FTitle", item.getFTitle());
				values.put("FType", item.getFType());
				values.put("FHeadURL", item.getFHeadURL());
				values.put("FOrgId", item.getFOrgId());
				values.put("FOrgName", item.getFOrgName());
				values.put("FUName", item.getFUName());
				values.put("FContent", item.getFContent());
				values.put("FTime", item.getFTime());
				if (update(TABLES_DYNAMIC, values, "FId = ?", new String[] { item.getFId() }) == 0) {
					values.put("id", item.getFId());
					values.put("FCount", item.getFCount());
					insert(TABLES_DYNAMIC, null, values);
				}
			}
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
		callBack.onComplete(SQLCallBackType.defaultType);
	}

	/** One row per sender organisation: its latest message, with the organisation's unread count in FCount. */
	public ArrayList<MciHvDynamicItem> queryListByGroup() {
		return MediaDBOperation.beans(rawQuery("select FId, FTitle, FType, FHeadURL, FOrgId, FOrgName, FUName, FContent,"
				+ " max(FTime) as FTime, sum(FCount) as FCount from " + TABLES_DYNAMIC + " group by FOrgId order by FTime desc", null),
				MciHvDynamicItem.class);
	}

	/** Marks the message read, with the older messages of its organisation; returns how many were unread (0 for no id). */
	public int updateReadStatus(String id) {
		if (id == null) {
			return 0;
		}
		ContentValues values = new ContentValues();
		values.put("FCount", 0);
		String message = "(select %s from " + TABLES_DYNAMIC + " where FId = ?)";
		return update(TABLES_DYNAMIC, values, "FCount > 0 and FOrgId = " + String.format(message, "FOrgId") + " and FTime <= "
				+ String.format(message, "FTime"), new String[] { id, id });
	}

	public int getUnReadCount() {
		Cursor cursor = rawQuery("select count(*) from " + TABLES_DYNAMIC + " where FCount > 0", null);
		try {
			return cursor.moveToNext() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/** The message with this FId, or null. */
	public MciHvDynamicItem getNotice(String id) {
		ArrayList<MciHvDynamicItem> list = MediaDBOperation.beans(rawQuery("select * from " + TABLES_DYNAMIC + " where FId = ?",
				new String[] { id }), MciHvDynamicItem.class);
		return list.isEmpty() ? null : list.get(0);
	}
}
