/*
 * Owns the app-wide SQLite database holding regions, a data dictionary and phone-prefix locations.
 * initManager must run before getManager, which returns null until then. On first open the helper
 * creates all three tables, fills the dictionary with the built-in tags and fills the prefix table
 * with the built-in area codes. Regions get no seed rows here. getDatabase opens the writable
 * database or returns it again, and GetSite looks up a single prefix.
 */
package com.android.SYKnowingLife.Base.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用自带的公共数据库（不分用户）：行政区域、系统数据字典（兴趣标签）、电话号段归属地。
 * 首次打开时建表并写入自带的数据
 */
public class AssetsDatabaseManager {

	private static final String DB_NAME = "KnowingLifeBase.db";
	/**
	 * onUpgrade is empty, so raising this number leaves the existing tables and data as they are.
	 */
	private static final int DB_VERSION = 1;

	public static final String TB_REGION = "tbRegion";
	public static final String TB_DATA_DICT = "tbDataDict";
	public static final String TB_PHONE_SECTION = "tbPhoneSection";

	/** 数据字典类型：系统兴趣标签 */
	public static final int DICT_TYPE_SYS_TAG = 1;

	/** 自带的系统兴趣标签 */
	private static final String[] SYS_TAGS = { "新闻", "农业", "种植", "养殖", "旅游", "美食", "民俗",
			"文化", "教育", "健康", "科技", "财经", "体育", "娱乐" };

	/** 自带的固话区号归属地 */
	private static final String[][] PHONE_SECTIONS = { { "010", "北京" }, { "021", "上海" },
			{ "022", "天津" }, { "023", "重庆" }, { "020", "广东广州" }, { "0755", "广东深圳" },
			{ "025", "江苏南京" }, { "027", "湖北武汉" }, { "028", "四川成都" }, { "029", "陕西西安" },
			{ "024", "辽宁沈阳" }, { "0571", "浙江杭州" }, { "0574", "浙江宁波" }, { "0577", "浙江温州" },
			{ "0573", "浙江嘉兴" }, { "0572", "浙江湖州" }, { "0575", "浙江绍兴" }, { "0579", "浙江金华" } };

	/**
	 * Replaced on every initManager call and null before the first one.
	 */
	private static AssetsDatabaseManager mInstance;

	private final SQLiteOpenHelper helper;

	private AssetsDatabaseManager(Context context) {
		// Opens lazily: the file and tables are created on the first getDatabase call, not in this
		// constructor.
		helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				createTables(db);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** 应用启动时调用 */
	public static void initManager(Context context) {
		// Holds the application context, so the singleton keeps no activity alive.
		mInstance = new AssetsDatabaseManager(context.getApplicationContext());
	}

	public static AssetsDatabaseManager getManager() {
		return mInstance;
	}

	public SQLiteDatabase getDatabase() {
		// SQLiteOpenHelper caches the open database, so calls after the first return the same
		// instance.
		return helper.getWritableDatabase();
	}

	/**
	 * 号段（手机号前7位或固话区号）的归属地，没有时返回空串
	 */
	public String GetSite(String head, String number) {
		// Only head is looked up; e.g. "0571" finds the row added in createTables.
		if (head == null) {
			return "";
		}
		Cursor cursor = getDatabase().rawQuery("select FSite from " + TB_PHONE_SECTION + " where FHead=?",
				new String[] { head });
		try {
			// No match gives an empty string rather than null.
			return cursor.moveToFirst() ? cursor.getString(0) : "";
		} finally {
			cursor.close();
		}
	}

	/**
	 * Called from the helper's onCreate, so the seed rows are inserted once per newly created
	 * database file.
	 */
	private static void createTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_REGION + " (FRID TEXT PRIMARY KEY, FName TEXT, "
				+ "FFullName TEXT, FParentID TEXT, FLevel INTEGER, FUpdateTime TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_DATA_DICT
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, FType INTEGER, FName TEXT, FOrder INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_PHONE_SECTION + " (FHead TEXT PRIMARY KEY, FSite TEXT)");
		for (int i = 0; i < SYS_TAGS.length; i++) {
			ContentValues values = new ContentValues();
			values.put("FType", DICT_TYPE_SYS_TAG);
			values.put("FName", SYS_TAGS[i]);
			// FOrder keeps the array order, which getSysTagType sorts by.
			values.put("FOrder", i);
			db.insert(TB_DATA_DICT, null, values);
		}
		for (String[] section : PHONE_SECTIONS) {
			ContentValues values = new ContentValues();
			values.put("FHead", section[0]);
			values.put("FSite", section[1]);
			db.insert(TB_PHONE_SECTION, null, values);
		}
	}
}
