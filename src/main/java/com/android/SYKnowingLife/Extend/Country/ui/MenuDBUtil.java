/*
 * Holds the schema of the local menuItem table and the statements that create it or bring an older
 * copy up to date. Each statement swallows its own failure, so a failing step never stops the
 * caller.
 */
package com.android.SYKnowingLife.Extend.Country.ui;

import android.database.sqlite.SQLiteDatabase;

import com.android.SYKnowingLife.Base.DataBase.BaseColumn;

public class MenuDBUtil {
    public final static String TableName = "menuItem";

    /**
     * A fresh table already has the time and AreaId columns, so the ALTER statements below fail on
     * it and are ignored; localOrder is 0 when no value is given.
     */
    private final static String sql = "CREATE TABLE IF NOT EXISTS " + TableName + " (" +
    		"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            MenuColumn.MID + " VARCHAR," +
            MenuColumn.AREAID + " VARCHAR," +
            MenuColumn.NAME + " VARCHAR," +
            MenuColumn.CODE + " VARCHAR," +
            MenuColumn.LOGO + " VARCHAR," +
            MenuColumn.POSITION + " INTEGER," +
            MenuColumn.FORDER + " INTEGER," +
            MenuColumn.LOCALORDER + " INTEGER DEFAULT 0," +
            MenuColumn.TIME + " TEXT," +
            MenuColumn.ISNEW + " INTEGER );";

    public static void createTable(SQLiteDatabase db) {
        try {
            db.execSQL(sql);
        } catch (Exception e) {
        }
    }

    /**
     * Adds the time column to a table made without it; if the column is already there, execSQL
     * throws and the error is dropped.
     */
    public static void alertTables(SQLiteDatabase db) {
        String sql;
        try {
            sql = "ALTER TABLE " + TableName + " ADD " + MenuColumn.TIME + " TEXT";
            db.execSQL(sql);
        } catch (Exception e) {
        }
    }

    public static void upgradeTables(SQLiteDatabase db) {
        String sql;
        try {
            sql = "ALTER TABLE " + TableName + " ADD " + MenuColumn.AREAID + " VARCHAR";
            db.execSQL(sql);
        } catch (Exception e) {
        }

        // Runs in its own try so the index is still attempted when AreaId already exists. It makes
        // each (AreaId, MId) pair unique and fails silently if the table already holds a duplicate
        // pair.
        try {
            sql = "CREATE UNIQUE INDEX IF NOT EXISTS SITEINDEX on " + TableName + "(" + MenuColumn.AREAID + "," + MenuColumn.MID + ")";
            db.execSQL(sql);
        } catch (Exception e) {
        }

    }

    /**
     * Column names shared by the CREATE and ALTER statements above.
     */
    public class MenuColumn extends BaseColumn {
        public final static String MID = "MId";

        public final static String AREAID = "AreaId";

        public final static String NAME = "Name";

        public final static String CODE = "Code";

        public final static String LOGO = "Logo";

        public final static String POSITION = "Position";

        public final static String FORDER = "FOrder";

        public final static String LOCALORDER = "localOrder";

        /**
         * 本地标的时间
         */
        public final static String TIME = "time";

        public final static String ISNEW = "IsNew";
    }
}
