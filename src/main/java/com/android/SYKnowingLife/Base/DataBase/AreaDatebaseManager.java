/*
 * Writes region rows to, and reads system tag names from, the shared database owned by
 * AssetsDatabaseManager. AssetsDatabaseManager must be initialized first, because every call
 * fetches the database from it. Region rows are upserted by id; tags are read by type in their
 * stored order.
 */
package com.android.SYKnowingLife.Base.DataBase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.SYKnowingLife.Base.LocalBean.MciRegionInfo;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.MciDataDict;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共数据库中行政区域和数据字典的读写
 */
public class AreaDatebaseManager {

	private static AreaDatebaseManager mInstance;

	public static AreaDatebaseManager getInstance() {
		// Lazy creation without synchronization. The class holds no state of its own.
		if (mInstance == null) {
			mInstance = new AreaDatebaseManager();
		}
		return mInstance;
	}

	private SQLiteDatabase db() {
		return AssetsDatabaseManager.getManager().getDatabase();
	}

	/**
	 * 按区域编号插入或更新区域，inTransaction 为 true 时整批在一个事务中完成
	 */
	public void insertOrUpdateRegionInfo(List<MciRegionInfo> list, boolean inTransaction) {
		SQLiteDatabase db = db();
		// Without a transaction each insert commits on its own, so a failure part-way leaves the
		// earlier rows written.
		if (inTransaction) {
			db.beginTransaction();
		}
		try {
			for (MciRegionInfo info : list) {
				ContentValues values = new ContentValues();
				values.put("FRID", info.getFRID());
				values.put("FName", info.getFName());
				values.put("FFullName", info.getFFullName());
				values.put("FParentID", info.getFParentID());
				values.put("FLevel", info.getFLevel());
				values.put("FUpdateTime", info.getFUpdateTime());
				// CONFLICT_REPLACE removes any row with the same FRID and inserts the new values,
				// so sending a region again updates it.
				db.insertWithOnConflict(AssetsDatabaseManager.TB_REGION, null, values,
						SQLiteDatabase.CONFLICT_REPLACE);
			}
			// Marked only after the whole loop has finished. An exception skips it, and
			// endTransaction then rolls back the whole batch.
			if (inTransaction) {
				db.setTransactionSuccessful();
			}
		} finally {
			if (inTransaction) {
				db.endTransaction();
			}
		}
	}

	/**
	 * 系统兴趣标签
	 */
	public List<MciDataDict> getSysTagType() {
		List<MciDataDict> list = new ArrayList<MciDataDict>();
		Cursor cursor = db().rawQuery("select FName from " + AssetsDatabaseManager.TB_DATA_DICT
				+ " where FType=? order by FOrder", new String[] { String.valueOf(AssetsDatabaseManager.DICT_TYPE_SYS_TAG) });
		try {
			while (cursor.moveToNext()) {
				// Only the name column is read and set on each entry.
				MciDataDict dict = new MciDataDict();
				dict.setFName(cursor.getString(0));
				list.add(dict);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
