/*
 * Column names of the work-plan table, shared by the table SQL and WorkSQLManager.
 */
package com.android.SYKnowingLife.Extend.Country.workManager.DataBase;

public class WorkPlanColumns {
    public static String FType ="FType";// 类别
    public static String FInfo ="FInfo";// 信息json
    public static String FTime ="FTime";// 时间

}
