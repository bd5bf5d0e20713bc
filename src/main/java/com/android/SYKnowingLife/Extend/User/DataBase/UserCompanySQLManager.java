/*
 * Keeps one user's klUserOrgn rows matched to a list of unit names, through a singleton that is
 * created lazily under synchronization.
 */
package com.android.SYKnowingLife.Extend.User.DataBase;

import android.content.ContentValues;

import com.android.SYKnowingLife.Base.DataBase.AbstractSQLManager;

import java.util.List;

/**
 * 用户所在单位（表 klUserOrgn）：每次登录或刷新用户信息时整体替换该用户的单位列表，第一个为默认单位
 */
public class UserCompanySQLManager extends AbstractSQLManager {

	private static UserCompanySQLManager instance;

	public static synchronized UserCompanySQLManager getInstance() {
		if (instance == null)
			instance = new UserCompanySQLManager();
		return instance;
	}

	/**
	 * Deletes all of the user's rows, then inserts one row per name. The first name gets
	 * FIsDefault 1, and each FUOID is FUID_index, so user 7 with [A, B] gives 7_0 as default and
	 * 7_1. setTransactionSuccessful is reached only after every insert. An empty list just clears
	 * the user's rows.
	 */
	public void insertOrUpdateCompanyInfo(String fuid, List<String> companyNames) {
		beginTransaction();
		try {
			delete(TABLES_USERORGN, "FUID=?", new String[] { fuid });
			for (int i = 0; i < companyNames.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("FIsDefault", i == 0 ? 1 : 0);
				values.put("FName", companyNames.get(i));
				values.put("FUOID", fuid + "_" + i);
				values.put("FUID", fuid);
				insert(TABLES_USERORGN, null, values);
			}
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}
}
