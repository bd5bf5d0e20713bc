/*
 * Builds the lists for the region pickers from the region table. Every list starts with an entry
 * that has an empty id and the label 全部, followed by the matching rows ordered by id. The top list
 * holds level-1 rows; every other list holds the children of a given parent id.
 */
package com.android.SYKnowingLife.Base.DataBase;

import android.database.Cursor;

import com.android.SYKnowingLife.Base.LocalBean.AreaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择的数据：每级列表第一项为"全部"，其后为下级区域
 */
public class AreaData {

	private static final String ALL = "全部";

	/**
	 * 省份列表；parentId 为空时取全部省份，否则取该区域的下级
	 */
	public static List<AreaInfo> loadProvice(String parentId) {
		// A null or empty id gives the level-1 regions; any other id gives that region's children.
		if (parentId == null || parentId.length() == 0) {
			return load("select FRID,FName,FFullName from " + AssetsDatabaseManager.TB_REGION
					+ " where FLevel=1 order by FRID", null);
		}
		return loadChildren(parentId);
	}

	/** 市列表 */
	public static List<AreaInfo> loadCity(String FRID) {
		return loadChildren(FRID);
	}

	/** 区县、乡镇列表 */
	public static List<AreaInfo> loadCounty(String FRID) {
		return loadChildren(FRID);
	}

	private static List<AreaInfo> loadChildren(String FRID) {
		return load("select FRID,FName,FFullName from " + AssetsDatabaseManager.TB_REGION
				+ " where FParentID=? order by FRID", new String[] { FRID == null ? "" : FRID });
	}

	private static List<AreaInfo> load(String sql, String[] args) {
		List<AreaInfo> list = new ArrayList<AreaInfo>();
		// Added before the query runs, so even when nothing matches the caller gets this one
		// entry.
		list.add(new AreaInfo("", ALL, null));
		Cursor cursor = AssetsDatabaseManager.getManager().getDatabase().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				list.add(new AreaInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
