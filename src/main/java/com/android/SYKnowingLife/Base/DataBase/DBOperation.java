/*
 * Runs SQLite queries and inserts on the database returned by the inherited sqliteDB(), and lets
 * observers be told of changes through one MessageObservable held by the instance. The static
 * helpers reach the database through a lazily built singleton, while getQueryDataSql only
 * assembles SELECT text that a caller can then pass to getCursor.
 */
package com.android.SYKnowingLife.Base.DataBase;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.SYKnowingLife.Core.Utils.StringUtils;

public class DBOperation extends AbstractSQLManager
{
	private final MessageObservable mMsgObservable = new MessageObservable();

	private static DBOperation sInstance;

	/**
	 * Created on the first call and reused afterwards; deleteAllFromTable is its caller here.
	 */
	private static DBOperation getInstance()
	{

		if (sInstance == null)
		{
			sInstance = new DBOperation();
		}

		return sInstance;
	}


	protected static boolean deleteAllFromTable(String tableName)
	{
		// A null where clause deletes every row; the result is true only when at least one row was
		// removed, so an already empty table gives false.
		return getInstance().delete(tableName, null, null) > 0;
	}

	/**
	 * 拼接查询的sql
	 * 
	 * @param sTableName
	 *            表名
	 * @param arrColName
	 *            列名
	 * @param sWhere
	 *            查询条件
	 * @param sOrder
	 *            排序
	 * @return 拼接好的sql
	 */
	public static String getQueryDataSql(String sTableName, String[] arrColName,
			String sWhere, String sOrder)
	{
		// sWhere must not be null because it is trimmed, and a blank one leaves out the where
		// clause; sOrder may be null or empty. Example: table t, columns {a,b}, where x=1 and
		// order null give "select a,b from t where x=1 ".
		StringBuffer sql = new StringBuffer("select ");
		if (arrColName == null)
		{
			sql.append("*");
		} else
		{
			for (int i = 0; i < arrColName.length; i++)
			{
				sql.append(arrColName[i]);
				if (i != arrColName.length - 1)
				{
					sql.append(",");
				}
			}
		}
		sql.append(" from " + sTableName);
		// if条件不为空
		if (!sWhere.trim().equals(""))
		{
			sql.append(" where " + sWhere + " ");
		}
		// if排序不为空
		if (!TextUtils.isEmpty(sOrder))
		{
			sql.append(" order by ");
			sql.append(sOrder);
		}
		return sql.toString();
	}

	protected void registerObserver(OnMessageChange observer)
	{
		mMsgObservable.registerObserver(observer);
	}

	protected void unregisterObserver(OnMessageChange observer)
	{
		mMsgObservable.unregisterObserver(observer);
	}

	/**
	 * Passes session to mMsgObservable for its registered observers.
	 */
	protected void notifyChanged(String session)
	{
		mMsgObservable.notifyChanged(session);
	}

	/**
	 * 获取游标数据
	 * 
	 * @param sql
	 *            执行的sql
	 * @param selectionArgs
	 *            查询条件
	 * @return 查询到的游标数据
	 */
	public Cursor getCursor(String sql, String[] selectionArgs)
	{

		// Returns null rather than an empty cursor when there is no database or the sql is empty;
		// otherwise the caller owns the returned cursor and must close it.
		if (sqliteDB() == null)
		{
			return null;
		}
		if (StringUtils.isEmpty(sql))
		{
			return null;
		}
		return sqliteDB().rawQuery(sql, selectionArgs);
	}

	public int savaData(String table, String nullColumnHack,
			ContentValues values)
	{
		// insert returns the new row id, or -1 on failure, and the long is narrowed to int for the
		// caller.
		long i = sqliteDB().insert(table, nullColumnHack, values);
		return (int) i;
	}

}
