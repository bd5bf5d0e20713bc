/*
 * Caches menu modules in a local "menuItem" table, where each row is identified by the pair MId
 * and AreaId, and reads them back for each screen section. saveMenuList applies a whole server
 * batch inside one transaction: it inserts, updates or deletes each entry depending on its enabled
 * flag and whether that row already exists. The public update methods each change one column of a
 * single row. The search methods and getModuleList turn query rows back into MciCustomerModuleList
 * beans. Callers share the one instance from getInstance until reset releases it.
 */
package com.android.SYKnowingLife.Extend.Country.ui;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import com.android.SYKnowingLife.Base.DataBase.AbstractSQLManager;
import com.android.SYKnowingLife.Extend.Country.webBean.MciCustomerModuleList;

import java.util.ArrayList;

public class MenuSQLManager extends AbstractSQLManager {
	/**
	 * Created by the first getInstance call and cleared by reset, so later calls return the same
	 * manager.
	 */
	private static MenuSQLManager sInstance;

	public static MenuSQLManager getInstance() {
		if (sInstance == null) {
			sInstance = new MenuSQLManager();
		}
		return sInstance;
	}

	/**
	 * Calls getInstance first, so calling reset when no instance exists builds one only to release
	 * it. The next getInstance after this creates a fresh manager.
	 */
	public static void reset() {
		MenuSQLManager.getInstance().release();
		sInstance = null;

	}

	/**
	 * A null list does nothing, and entries with a null MId are skipped. For example, an enabled
	 * entry whose MId and AreaId pair is absent is inserted, while a disabled entry is deleted.
	 * setTransactionSuccessful is reached only when the loop finishes without throwing; otherwise
	 * endTransaction runs in finally without the batch being marked successful.
	 */
	public void saveMenuList(ArrayList<MciCustomerModuleList> moduleList) {
		if (moduleList != null) {
			MenuSQLManager.getInstance().beginTransaction();
			try {
			for (MciCustomerModuleList moduleItem : moduleList) {
				if (moduleItem.getMId() != null) {
					if (moduleItem.isIsEnabled()) {

						if (checkModuleExistByMId(moduleItem.getMId(),
								moduleItem.getAreaId())) {
							updateMenuTable(moduleItem);
						} else {
							insertMenuTable(moduleItem);
						}
					} else {
						deleteMenuItemByMid(moduleItem.getMId(),
								moduleItem.getAreaId());
					}
				}
			}
			MenuSQLManager.getInstance().setTransactionSuccessful();
			} finally {
			MenuSQLManager.getInstance().endTransaction();
			}
		}
	}

	/**
	 * 插入一条记录到模块列表菜单表
	 * 
	 * @param moduleItem
	 * @return long 如果当code没有对应的枚举类型时，返回-1，否则返回代表新插入的行的ID
	 */
	private long insertMenuTable(MciCustomerModuleList moduleItem) {
		
		// Codes that match no MenuCode constant are not stored, and -1 is returned.
		// updateMenuTable has no such check.
		if(!isInEnum(moduleItem.getCode()))
			return -1;
		
		ContentValues cv = new ContentValues();
		cv.put("MId", moduleItem.getMId());
		cv.put("AreaId", moduleItem.getAreaId());
		cv.put("Code", moduleItem.getCode());
		cv.put("Name", moduleItem.getName());
		// Booleans are stored as 1/0; getModuleList reads this column back with getInt.
		cv.put("IsNew", moduleItem.isIsNew() ? 1 : 0);
		cv.put("Logo", moduleItem.getLogo());
		cv.put("Position", moduleItem.getPosition());
		cv.put("FOrder", moduleItem.getFOrder());
		// localOrder is written only on insert. updateMenuTable leaves it alone, so an order set
		// through updatelocalOrderByMid survives later syncs of the same row.
		cv.put("localOrder", moduleItem.getLocalOrder());
		return insert("menuItem", null, cv);

	}

	@SuppressLint("DefaultLocale")
	private boolean isInEnum(String menuCode) {
		boolean isInEnum = false;
		MenuCode[] values = MenuCode.values();
		for(MenuCode element : values){
			if(element.toString().toUpperCase().equals(menuCode.toUpperCase())){
				isInEnum = true;
				break;
			}
		}
		return isInEnum;
	}

	/**
	 * 根据mId和AreaId更新某条记录表值
	 * 
	 * @param moduleItem
	 * @return int 受影响的行数
	 */
	private int updateMenuTable(MciCustomerModuleList moduleItem) {
		// Rewrites the server-driven columns only; MId, AreaId, localOrder and time keep their
		// stored values.
		String whereClause = "MId=?" + " And "
				+ "AreaId=?";
		String[] whereArgs = { moduleItem.getMId(), moduleItem.getAreaId() };
		ContentValues cv = new ContentValues();
		cv.put("Name", moduleItem.getName());
		cv.put("Code", moduleItem.getCode());
		cv.put("IsNew", moduleItem.isIsNew() ? 1 : 0);
		cv.put("Logo", moduleItem.getLogo());
		cv.put("Position", moduleItem.getPosition());
		cv.put("FOrder", moduleItem.getFOrder());
		return update("menuItem", cv, whereClause,
				whereArgs);
	}

	/**
	 * 根据mId和AreaId更新time
	 * 
	 * @param Mid
	 * @param areaId
	 * @param time
	 * @return int 受影响的行数
	 */
	public int updateMenuTimeByMid(String Mid, String areaId, String time) {
		// time is kept as a string; searchTimeByCode returns it for a code and area.
		String whereClause = "MId=?" + " AND "
				+ "AreaId=?";
		String[] whereArgs = { Mid, areaId };
		ContentValues cv = new ContentValues();
		cv.put("time", time);
		return update("menuItem", cv, whereClause,
				whereArgs);
	}

	/**
	 * 根据mId和AreaId更新Position
	 * 
	 * @param Mid
	 * @param areaId
	 * @param dstPosition
	 * @return int 受影响的行数
	 */
	public int updateMenuTableByMid(String Mid, String areaId, int dstPosition) {
		String whereClause = "MId=?" + " AND "
				+ "AreaId=?";
		String[] whereArgs = { Mid, areaId };
		ContentValues cv = new ContentValues();
		cv.put("Position", dstPosition);
		return update("menuItem", cv, whereClause,
				whereArgs);
	}

	/**
	 * 根据mId和AreaId更新有序字段
	 * 
	 * @param Mid
	 * @param areaId
	 * @param dstPosition
	 * @return int 受影响的行数
	 */
	public int updatelocalOrderByMid(String Mid, String areaId, int dstPosition) {
		String whereClause = "MId=?" + " AND "
				+ "AreaId=?";
		String[] whereArgs = { Mid, areaId };
		ContentValues cv = new ContentValues();
		cv.put("localOrder", dstPosition);
		return update("menuItem", cv, whereClause,
				whereArgs);
	}

	/**
	 * Runs the delete through the shared instance; when this object is that instance, it stays
	 * inside saveMenuList's transaction.
	 */
	private void deleteMenuItemByMid(String mid, String areadId) {
		String whereClause = "MId=?" + " AND "
				+ "AreaId=?";
		String[] args = { mid, areadId };
		MenuSQLManager.getInstance().delete("menuItem",
				whereClause, args);
	}

	/**
	 * Any exception during the query counts as "not found", which sends saveMenuList down the
	 * insert path.
	 */
	private boolean checkModuleExistByMId(String mid, String areaId) {
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM " + "menuItem"
					+ " WHERE " + "MId=?" + " AND "
					+ "AreaId=?";
			cursor = rawQuery(sql, new String[] { mid, areaId });
			if (cursor == null) {
				return false;
			}
			if (cursor.getCount() > 0) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
		}

	}

	/**
	 * Returns null when no row matches. Only the first matching row is read, and Code, Logo and
	 * IsNew are not copied into the bean.
	 */
	public MciCustomerModuleList searchMenuByCode(String code, String areaId) {
		Cursor cursor = null;
		MciCustomerModuleList item = new MciCustomerModuleList();
		try {
			String sql = "SELECT * FROM " + "menuItem"
					+ " WHERE " + "Code=?" + " AND "
					+ "AreaId=?";
			cursor = rawQuery(sql, new String[] { code, areaId });
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					item.setFOrder(cursor.getInt(cursor
							.getColumnIndex("FOrder")));
					item.setLocalOrder(cursor.getInt(cursor
							.getColumnIndex("localOrder")));
					item.setAreaId(cursor.getString(cursor
							.getColumnIndex("AreaId")));
					item.setMId(cursor.getString(cursor
							.getColumnIndex("MId")));
					item.setName(cursor.getString(cursor
							.getColumnIndex("Name")));
					item.setPosition(cursor.getInt(cursor
							.getColumnIndex("Position")));
					item.setTime(cursor.getString(cursor
							.getColumnIndex("time")));
					return item;
				}
			}
			return null;

		} finally {
			if (cursor != null)
				cursor.close();
		}

	}

	/**
	 * When no row matches, the fixed placeholder string below is returned instead of null.
	 */
	public String searchTimeByCode(String code, String areaId) {
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM " + "menuItem"
					+ " WHERE " + "Code=?" + " AND "
					+ "AreaId=?";
			cursor = rawQuery(sql, new String[] { code, areaId });
			if (cursor != null && cursor.getCount() > 0
					&& cursor.moveToFirst()) {
				return cursor.getString(cursor
						.getColumnIndex("time"));
			} else {
				return "0000-0000-0000-0000";
			}

		} finally {
			if (cursor != null)
				cursor.close();
		}

	}

	/**
	 * Values of the Position column. TOP rows sort by FOrder alone; other sections sort by
	 * localOrder descending, then time ascending, then FOrder descending.
	 */
	public static final int TOP = 0;
	public static final int COMMON = 1;
	public static final int MORE = 2;

	/**
	 * 
	 * @param position
	 *            要查询的Position值
	 * @param areaId
	 * @return
	 */
	public ArrayList<MciCustomerModuleList> getModuleList(int position,
			String areaId) {
		String sql = "";
		if (position == TOP) {

			sql = "SELECT * FROM " + "menuItem"
					+ " WHERE " + "Position=?" + " AND "
					+ "AreaId=?" + " ORDER BY "
					+ "FOrder" + " DESC";
		} else {

			sql = "SELECT * FROM " + "menuItem"
					+ " WHERE " + "Position=?" + " AND "
					+ "AreaId=?" + " ORDER BY "
					+ "localOrder" + " DESC,"
					+ "time"
					+ "," + "FOrder"
					+ " DESC";
		}
		ArrayList<MciCustomerModuleList> list = new ArrayList<MciCustomerModuleList>();
		Cursor cursor = null;
		try {
			// The int position is bound as a string argument to the Position=? placeholder.
			cursor = rawQuery(sql, new String[] {
					String.valueOf(position), areaId });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					int column = cursor.getColumnIndex("IsNew");
					int isNew = cursor.getInt(column);
					MciCustomerModuleList item = new MciCustomerModuleList();
					item.setMId(cursor.getString(cursor
							.getColumnIndex("MId")));
					item.setAreaId(cursor.getString(cursor
							.getColumnIndex("AreaId")));
					item.setCode(cursor.getString(cursor
							.getColumnIndex("Code")));
					item.setName(cursor.getString(cursor
							.getColumnIndex("Name")));
					item.setLogo(cursor.getString(cursor
							.getColumnIndex("Logo")));
					item.setFOrder(cursor.getInt(cursor
							.getColumnIndex("FOrder")));
					item.setPosition(cursor.getInt(cursor
							.getColumnIndex("Position")));
					// isEnabled is filled from the IsNew column, so on these beans it reflects the
					// stored new flag.
					item.setIsEnabled(isNew == 1);
					list.add(item);
				}
			}

		} catch (Exception e) {
			// keep the rows read so far
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// 添加更多
		if (position == COMMON) {
			// For the COMMON section, a synthetic "更多" entry is always appended last, even if the
			// query failed or found no rows. It has the fixed MId, the GD_DMX code upper-cased,
			// FOrder -1 and enabled set to false.
			MciCustomerModuleList item = new MciCustomerModuleList();
			item.setMId("0000-0000-0000-0000");
			item.setCode(MenuCode.GD_DMX.name().toUpperCase());
			item.setName("更多");
			item.setAreaId(areaId);
			item.setLogo("");
			item.setFOrder(-1);
			item.setPosition(COMMON);
			item.setIsEnabled(false);
			list.add(item);
		}
		return list;

	}
}
