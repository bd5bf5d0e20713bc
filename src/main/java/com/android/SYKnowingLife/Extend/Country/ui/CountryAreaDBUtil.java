/*
 * Holds the CountryArea table's name and column names, the statement that creates the table, and
 * an upgrade step that adds the LastTime and IsRecommend columns to older tables.
 */
package com.android.SYKnowingLife.Extend.Country.ui;

import android.database.sqlite.SQLiteDatabase;

import com.android.SYKnowingLife.Base.DataBase.BaseColumn;

public class CountryAreaDBUtil {
	public static final String TableName = "CountryArea";
	public class CountryAreaColumn extends BaseColumn {
		public static final String AID = "AId";
		public static final String NAME = "Name";
		public static final String RID = "RID";
		public static final String CUSTOMERCODE = "CustomerCode";
		public static final String LOGO = "Logo";
		public static final String ORDER = "FOrder";
		public static final String ISDEFAULT = "IsDefault";
		public static final String LASTUPDATETIME = "LastTime";
		public static final String ISRECOMMEND = "IsRecommend";
	}
	
	/**
	 * The autoincrement id is a local row key only. AreaSQLManager matches rows on AId, and FOrder
	 * is declared VARCHAR although integers are written to it.
	 */
	private static final String sql = "CREATE TABLE IF NOT EXISTS " + TableName + " " +
			"(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			CountryAreaColumn.AID + " VARCHAR," +
			CountryAreaColumn.NAME + " VARCHAR," + 
			CountryAreaColumn.RID +
			" VARCHAR," + CountryAreaColumn.CUSTOMERCODE + " VARCHAR," +
			CountryAreaColumn.LOGO + " VARCHAR," + 
			CountryAreaColumn.ORDER + " VARCHAR," +
			CountryAreaColumn.ISDEFAULT + " INTEGER," +
			CountryAreaColumn.LASTUPDATETIME + " VARCHAR,"+
			CountryAreaColumn.ISRECOMMEND + " INTEGER);";
	
	/**
	 * 创建地区表
	 * 
	 * @param db
	 */
	public static void createTable(SQLiteDatabase db) {
		// A failure here is printed and not rethrown, so the caller cannot tell whether the table
		// was created.
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新表结构，增加新字段
	 * 
	 * @param db
	 */
	public static void alertTables(SQLiteDatabase db) {
		// Each ALTER runs in its own try block, so a failure of the first one, such as when the
		// column already exists because the full create statement made it, does not skip the
		// second.
		try {
			String addColumns = "ALTER TABLE " + TableName + " ADD "
					+ CountryAreaColumn.LASTUPDATETIME + " VARCHAR";
			db.execSQL(addColumns);
		} catch (Exception e) {

		}
		try {
			String addColumn = "ALTER TABLE " + TableName + " ADD "
					+ CountryAreaColumn.ISRECOMMEND + " INTEGER";
			db.execSQL(addColumn);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
