/*
 * Creates the contact tables for organisation departments, members, member phones and member
 * relations, and adds the binding and default-village columns to Tbuser_Site. createTables and
 * alertTables do the same work, so both can run on every database open or upgrade.
 */
package com.android.SYKnowingLife.Extend.Contact.DataBase;

import android.database.sqlite.SQLiteDatabase;

/**
 * 通讯录部分的表：组织部门、成员、成员电话、成员关系；另给 Tbuser_Site 补充绑定与默认村庄的列
 */
public class ContactDBUtil {

	/** 用户与组织的关系表：已加入的 FUpSCode 为空，推荐的为推荐标记 */
	public static String TABLE_CONTACT_SITE = "Tbuser_Site";

	public static final String TABLE_SITE_DIR = "TBSiteDir";
	public static final String TABLE_SITE_MEMBER = "TBSiteMember";
	public static final String TABLE_SITE_MEMBER_PHONE = "TBSiteMemberPhone";
	public static final String TABLE_SITE_MEMBER_REL = "TBSiteMemberRel";

	/**
	 * Each table has its own autoincrement _id and is keyed in practice by FSCode plus FSMID or
	 * FSDID; no unique constraint stops duplicate rows, so writers delete before inserting.
	 */
	private static final String[] TABLES_SQL = {
			"CREATE TABLE IF NOT EXISTS " + TABLE_SITE_DIR
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, FSCode varchar, FSDID varchar, FName varchar, FIsOpenRemark integer default 1);",
			"CREATE TABLE IF NOT EXISTS " + TABLE_SITE_MEMBER
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, FSMID varchar, FSCode varchar, FSDID varchar, FName varchar, FJob varchar,"
					+ " FHeadURL varchar, FHeadBigURL varchar, FActivited integer default 0, FFirstPY varchar, FRemark varchar,"
					+ " FFID varchar, FIsCollect integer default 0);",
			"CREATE TABLE IF NOT EXISTS " + TABLE_SITE_MEMBER_PHONE
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, FSMID varchar, FSCode varchar, FPhoneCode varchar);",
			"CREATE TABLE IF NOT EXISTS " + TABLE_SITE_MEMBER_REL
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, FSCode varchar, FSMID varchar, FSlaveSMID varchar, FName varchar,"
					+ " FMemo varchar, FSlaveHeadURL varchar);" };

	/**
	 * Each entry is the column definition appended after "ADD"; the default 0 fills existing rows.
	 */
	private static final String[] SITE_COLUMNS = { "FIsUserBind integer default 0", "FUserBindState integer default 0",
			"FIsDefault integer default 0" };

	public static void createTables(SQLiteDatabase db) {
		alertTables(db);
	}

	/**
	 * 建表语句可重复执行；每个 ALTER 单独 try，列已存在时跳过
	 */
	public static void alertTables(SQLiteDatabase db) {
		for (String sql : TABLES_SQL) {
			db.execSQL(sql);
		}
		// Tbuser_Site is not created by TABLES_SQL; if it does not exist yet, each ALTER fails
		// silently and the columns are not added.
		for (String column : SITE_COLUMNS) {
			try {
				db.execSQL("ALTER TABLE " + TABLE_CONTACT_SITE + " ADD " + column);
			} catch (Exception e) {
			}
		}
	}
}
