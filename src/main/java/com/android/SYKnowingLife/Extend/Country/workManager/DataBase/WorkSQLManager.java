/*
 * Stores and reads work-plan entries in the work-plan table through a lazily created singleton.
 * Each entry is an MciHvVOMisson saved as JSON under an integer type and a time. Inserts and
 * deletes each run in their own transaction. searchPlanInfo reads back every row of one type,
 * newest first, and parses each JSON string back into an object.
 */
package com.android.SYKnowingLife.Extend.Country.workManager.DataBase;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.android.SYKnowingLife.Base.DataBase.AbstractSQLManager;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Extend.Country.workManager.bean.MciHvVOMisson;

import java.util.ArrayList;
import java.util.List;

public class WorkSQLManager extends AbstractSQLManager {
    private static WorkSQLManager sInstance = null;

    /**
     * Creates the instance on the first call and hands back the same one until reset clears it.
     */
    public static WorkSQLManager getInstance() {
        if (sInstance == null) {
            sInstance = new WorkSQLManager();
        }
        return sInstance;
    }

    /**
     * Releases the current instance, so the next getInstance builds a new one.
     */
    public static void reset() {
        getInstance().release();
        sInstance = null;
    }

    /**@describe 保存计划信息
     * @param info
     */
    public boolean insertOrUpdatePlanInfo(MciHvVOMisson info,int FType,long FTime) {
        beginTransaction();
        // The only unique column is id, which is not bound here, so no conflict arises and each
        // call adds a new row.
        String sql = "REPLACE INTO " + WorkDBUtil.TABLE_WORK_PLAN + "(" + WorkPlanColumns.FType + ","
                + WorkPlanColumns.FInfo + "," + WorkPlanColumns.FTime + ")" + " VALUES (?,?,?)";
        SQLiteStatement state = getInstance().compileStatement(sql);
        state.bindLong(1, FType);
        state.bindString(2,JsonUtil.toJson(info));
        // The time is stored as its decimal text, e.g. 1234 becomes "1234". deletePlanInfo must
        // pass that same string to match the row.
        state.bindString(3, ""+FTime);
        state.execute();
        getInstance().setTransactionSuccessful();
        getInstance().endTransaction();
        state.close();
        return true;
    }

    /**@describe 按类别查询计划信息，按时间倒序
     * @return
     */
    public List<MciHvVOMisson> searchPlanInfo(int FType) {
        List<MciHvVOMisson> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The type goes in as a quoted literal, and the INTEGER column's affinity turns it
            // back into a number for the comparison. FTime is text, so desc sorts by character,
            // which equals numeric order only while every stored time has the same digit count.
            String sql = "SELECT * FROM " + WorkDBUtil.TABLE_WORK_PLAN + " WHERE " + WorkPlanColumns.FType + "='" + FType+"' order by  "+WorkPlanColumns.FTime+ " desc";
            cursor = rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String json = cursor.getString(cursor.getColumnIndex(WorkPlanColumns.FInfo));
                    MciHvVOMisson bean = JsonUtil.json2Obj(json, MciHvVOMisson.class);
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            // 出错时返回已读取的部分
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**@describe 按时间删除计划信息
     * @param FType
     * @param FTime 时间戳
     * @return
     */
    public boolean deletePlanInfo(int FType,String FTime) {
        getInstance().beginTransaction();
        // Rows are matched on both FType and FTime, so only rows of this type with that time are deleted.
        getInstance().delete(WorkDBUtil.TABLE_WORK_PLAN, WorkPlanColumns.FType + " =? AND " + WorkPlanColumns.FTime + " =?", new String[]{String.valueOf(FType), FTime});
        getInstance().setTransactionSuccessful();
        getInstance().endTransaction();
        return true;
    }


}
