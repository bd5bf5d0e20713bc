/*
 * Holds the shared auto-increment id column name for table column definitions.
 */
package com.android.SYKnowingLife.Base.DataBase;

/**
 * 各表列名定义的基类，自增主键列为 id
 */
public class BaseColumn {

	public static final String ID = "id";
}
