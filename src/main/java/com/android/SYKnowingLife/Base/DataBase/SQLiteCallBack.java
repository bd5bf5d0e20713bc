/*
 * Called when a database task completes, with the type saying where the data came from.
 */
package com.android.SYKnowingLife.Base.DataBase;

/**
 * 数据库读写完成的回调
 */
public interface SQLiteCallBack {

	void onComplete(SQLCallBackType type);
}
