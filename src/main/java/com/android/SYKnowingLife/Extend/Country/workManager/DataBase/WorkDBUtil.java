/*
 * Holds the SQL that creates the work-plan table and runs it on a given SQLiteDatabase;
 * createTables executes every statement in tablesSQL in array order.
 */
package com.android.SYKnowingLife.Extend.Country.workManager.DataBase;

import android.database.sqlite.SQLiteDatabase;

public class WorkDBUtil {

    public static String TABLE_WORK_PLAN = "klWorkPlan";

    /**
     * Each row gets an autoincrement id; FTime is declared VARCHAR, so times are stored and
     * compared as text.
     */
    private static final String TABLE_WORK_PLAN_CREATOR = "CREATE TABLE IF NOT EXISTS " + TABLE_WORK_PLAN
            + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + WorkPlanColumns.FType + " INTEGER,"
            + WorkPlanColumns.FInfo + " TEXT," + WorkPlanColumns.FTime + " VARCHAR);";



    public static String[] tablesSQL = new String[]{
            TABLE_WORK_PLAN_CREATOR
    };


    public static void createTables(SQLiteDatabase db) {
        for (String createSQL : tablesSQL) {
            db.execSQL(createSQL);
        }
    }
}
