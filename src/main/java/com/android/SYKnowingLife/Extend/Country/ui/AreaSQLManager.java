/*
 * Stores area entries in the CountryArea table and reads them back, through one lazily created
 * shared instance. saveAreaList merges a downloaded batch into the table in one transaction, keyed
 * on AId: existing rows are updated, new ones inserted, and rows flagged deleted removed.
 * getAreaList reads rows filtered by the recommend and default flags, with default rows first and
 * then by order descending. reset releases the instance and drops it, so the next getInstance
 * builds a fresh one.
 */
package com.android.SYKnowingLife.Extend.Country.ui;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.SYKnowingLife.Base.DataBase.AbstractSQLManager;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Extend.Country.webBean.MciCustomerAreaList;

import java.util.ArrayList;
import java.util.List;

public class AreaSQLManager extends AbstractSQLManager {
	private static AreaSQLManager mInstance = null;

	public static AreaSQLManager getInstance() {
		// Lazy creation with no synchronization, so the first call should come from a single
		// thread.
		if (mInstance == null) mInstance = new AreaSQLManager();
		return mInstance;
	}

	public static void reset() {
		getInstance().release();
		mInstance = null;
	}

	public AreaSQLManager() {
		
	}

	public void saveAreaList(List<MciCustomerAreaList> mList) {
		if (mList != null) {
			// The whole batch runs in one transaction; it is marked successful before it ends so
			// that all the changes are committed together.
			getInstance().beginTransaction();
			for (MciCustomerAreaList moduleItem : mList) {
				// Items with a null id are skipped entirely, since AId is the only key used for
				// matching.
				if (moduleItem.getId() != null) {
					// A live item is upserted: it is updated when a row with the same AId exists,
					// and inserted otherwise. A deleted item has its rows removed.
					if (moduleItem.isIsDeleted() == false) {
						if (checkIfExist(moduleItem.getId()))
							updateTable(moduleItem);
						else
							insertTable(moduleItem);
					} else {
						deleteArea(moduleItem.getId());
					}
					LogUtil.i("cun:"+moduleItem.getName()+moduleItem.isIsRecommend());
				}
			}
			getInstance().setTransactionSuccessful();
			getInstance().endTransaction();
		}
	}

	private long insertTable(MciCustomerAreaList moduleItem) {
		ContentValues cv = new ContentValues();
		cv.put(CountryAreaDBUtil.CountryAreaColumn.AID, moduleItem.getId());
		cv.put(CountryAreaDBUtil.CountryAreaColumn.CUSTOMERCODE, moduleItem.getCustomerCode());
		cv.put(CountryAreaDBUtil.CountryAreaColumn.LOGO, moduleItem.getLogo());
		cv.put(CountryAreaDBUtil.CountryAreaColumn.ORDER, moduleItem.getOrder());
		cv.put(CountryAreaDBUtil.CountryAreaColumn.NAME, moduleItem.getName());
		cv.put(CountryAreaDBUtil.CountryAreaColumn.RID, moduleItem.getRID());
		// Booleans are stored as 1 or 0 in INTEGER columns, and getAreaList turns them back into
		// booleans by comparing with 1.
		cv.put(CountryAreaDBUtil.CountryAreaColumn.ISDEFAULT, moduleItem.isIsDefault() == true ? 1 : 0 );
		cv.put(CountryAreaDBUtil.CountryAreaColumn.ISRECOMMEND, moduleItem.isIsRecommend() == true ? 1 : 0 );
		return insert(CountryAreaDBUtil.TableName, null, cv);
	}

	private long updateTable(MciCustomerAreaList moduleItem) {
		// The update matches on AId and rewrites every other stored field, leaving AId itself
		// unchanged.
		String whereClause = CountryAreaDBUtil.CountryAreaColumn.AID + "=?";
		String[] whereArgs = { moduleItem.getId() };
		ContentValues cv = new ContentValues();
		cv.put(CountryAreaDBUtil.CountryAreaColumn.CUSTOMERCODE, moduleItem.getCustomerCode());
		cv.put(CountryAreaDBUtil.CountryAreaColumn.LOGO, moduleItem.getLogo());
		cv.put(CountryAreaDBUtil.CountryAreaColumn.ORDER, moduleItem.getOrder());
		cv.put(CountryAreaDBUtil.CountryAreaColumn.NAME, moduleItem.getName());
		cv.put(CountryAreaDBUtil.CountryAreaColumn.RID, moduleItem.getRID());
		cv.put(CountryAreaDBUtil.CountryAreaColumn.ISDEFAULT, moduleItem.isIsDefault() == true ? 1 : 0 );
		cv.put(CountryAreaDBUtil.CountryAreaColumn.ISRECOMMEND, moduleItem.isIsRecommend() == true ? 1 : 0 );
		return update(CountryAreaDBUtil.TableName, cv, whereClause,
				whereArgs);
	}

	/**
	 * Returns true when at least one row has this AId; a null cursor counts as not found.
	 */
	private boolean checkIfExist(String id) {
		Cursor cursor = null;
		try {
			String sql;
			sql = "SELECT * FROM " + CountryAreaDBUtil.TableName + " WHERE " + CountryAreaDBUtil.CountryAreaColumn.AID +  "=?";
			cursor = rawQuery(sql,new String[] { id });
			if (cursor == null) return false;		
			if (cursor.getCount() > 0) return true;
			else return false;
		} finally {
			if (cursor != null) cursor.close();
		}
	}
	
	private long deleteArea(String id){
		String whereClause = CountryAreaDBUtil.CountryAreaColumn.AID + "=?";
		String[] args = { id };
		return getInstance().delete(CountryAreaDBUtil.TableName,
				whereClause, args);
	}

	public List<MciCustomerAreaList> getAreaList() {
		// Passing (0, 0) returns only rows that are neither recommended nor default.
		return getAreaList(0, 0);
	}
	
	public List<MciCustomerAreaList> getAreaList(int isRecommend,int isDefault) {
		List<MciCustomerAreaList> mList = new ArrayList<MciCustomerAreaList>();
		Cursor cursor = null;
		try {
			String sql;
			// With isDefault 1 the two conditions are joined with OR, so getAreaList(1, 1) returns
			// recommended rows plus any default row. Otherwise both must match, so getAreaList(1,
			// 0) returns rows that are recommended and not default.
			if(isDefault ==1){
				sql = "SELECT * FROM " + CountryAreaDBUtil.TableName
						+ " WHERE "
						+ CountryAreaDBUtil.CountryAreaColumn.ISRECOMMEND
						+ "=" + isRecommend
						+ " OR " +  CountryAreaDBUtil.CountryAreaColumn.ISDEFAULT + "=" + isDefault
						+" ORDER BY " +  CountryAreaDBUtil.CountryAreaColumn.ISDEFAULT + " DESC,"
						+ CountryAreaDBUtil.CountryAreaColumn.ORDER + " DESC";
			}else{
				sql = "SELECT * FROM " + CountryAreaDBUtil.TableName
						+ " WHERE "
						+ CountryAreaDBUtil.CountryAreaColumn.ISRECOMMEND
						+ "=" + isRecommend
						+" AND " +  CountryAreaDBUtil.CountryAreaColumn.ISDEFAULT + "=" + isDefault
						+" ORDER BY " +  CountryAreaDBUtil.CountryAreaColumn.ISDEFAULT + " DESC,"
						+ CountryAreaDBUtil.CountryAreaColumn.ORDER + " DESC";
			}
			cursor = rawQuery(sql, null);
			if (cursor == null) return mList;
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					MciCustomerAreaList item = new MciCustomerAreaList();
					item.setId(cursor.getString(cursor.getColumnIndex(CountryAreaDBUtil.CountryAreaColumn.AID)));
					item.setCustomerCode(cursor.getString(cursor.getColumnIndex(CountryAreaDBUtil.CountryAreaColumn.CUSTOMERCODE)));
					item.setIsDefault((cursor.getInt(cursor.getColumnIndex(CountryAreaDBUtil.CountryAreaColumn.ISDEFAULT)) ==  1 ? true : false ));
					item.setLogo(cursor.getString(cursor.getColumnIndex(CountryAreaDBUtil.CountryAreaColumn.LOGO)));
					item.setName(cursor.getString(cursor.getColumnIndex(CountryAreaDBUtil.CountryAreaColumn.NAME)));
					item.setRID(cursor.getString(cursor.getColumnIndex(CountryAreaDBUtil.CountryAreaColumn.RID)));
					item.setOrder(cursor.getInt(cursor.getColumnIndex(CountryAreaDBUtil.CountryAreaColumn.ORDER)));
					item.setIsRecommend((cursor.getInt(cursor.getColumnIndex(CountryAreaDBUtil.CountryAreaColumn.ISRECOMMEND)) ==  1 ? true : false ));
					mList.add(item);
					LogUtil.i("qu:"+item.getName()+isRecommend);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cursor != null) cursor.close();
		}
		return mList;
	}

}
