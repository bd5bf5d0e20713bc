/*
 * Gives the app's data classes one shared SQLite database and thin wrappers for querying, writing
 * and transactions. The constructor opens the database once through a nested SQLiteOpenHelper. On
 * first creation that helper builds the app's own tables, a joined view and unique indexes, then
 * hands off to the other modules' table utilities; on a version bump it runs their alter and
 * create steps instead. Every wrapper goes through sqliteDB(), which reopens a writable connection
 * whenever the shared handle has been cleared. The helper and the connection are static, so every
 * subclass instance shares them until release() clears both.
 */
package com.android.SYKnowingLife.Base.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.CancellationSignal;
import android.util.Log;

import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Extend.Contact.DataBase.ContactDBUtil;
import com.android.SYKnowingLife.Extend.Country.ui.CountryAreaDBUtil;
import com.android.SYKnowingLife.Extend.Country.ui.MenuDBUtil;
import com.android.SYKnowingLife.Extend.Country.workManager.DataBase.WorkDBUtil;
import com.android.SYKnowingLife.KLApplication;

/**
 * Subclasses get the database only through the protected wrappers below. Because the state is
 * static, closing it from one instance closes it for all of them.
 */
public abstract class AbstractSQLManager {

	public static final String TAG = AbstractSQLManager.class.getName();

	/**
	 * Created by the first constructor call and kept until release() sets it back to null. Later
	 * instances reuse it even if the current FUID has changed since then.
	 */
	private static DatabaseHelper databaseHelper = null;
	/**
	 * Shared open connection. Null means closed; sqliteDB() then reopens it lazily from
	 * databaseHelper.
	 */
	private static SQLiteDatabase sqliteDB = null;

	/**
	 * Table names used by DatabaseHelper's create methods and by subclasses. They are not final,
	 * so the names are read whenever a statement is built.
	 */
	protected static String TABLES_IM_SESSION = "klImSession";
	protected static String TABLES_IM_MESSAGE = "klImMessage";
	protected static String TABLES_DYNAMIC = "klDynamic";
	protected static String TABLES_CALLLOG = "klCallLog";
	protected static String TABLES_USERINFO = "klUserInfo";
	protected static String TABLES_USERORGN="klUserOrgn";
	protected static String TABLES_SMS_CALL_BACK = "klSmsCallBack";

	/**
	 * Every construction calls openDatabase, but only the first call, or the first after
	 * release(), creates a helper. That helper takes the application's current version and FUID.
	 */
	public AbstractSQLManager() {
		openDatabase(KLApplication.getInstance_2(), KLApplication.getCurrentVersion(),
				KLApplication.getInstance_2().getFUID());
	}

	/** 数据库打开 */
	private void openDatabase(Context context, int ver, String fuid) {
		// The null checks keep one helper and one connection per process. getWritableDatabase is
		// the point where SQLiteOpenHelper runs onCreate or onUpgrade if the file is new or its
		// version is older.
		if (databaseHelper == null)
			databaseHelper = new DatabaseHelper(context, this, ver, fuid);
		if (sqliteDB == null) {
			sqliteDB = databaseHelper.getWritableDatabase();
		}
	}

	/** 数据库关闭 */
	public void destroy() {
		// Closes the helper first, then the handle, and clears only the handle. databaseHelper
		// stays set, so a later sqliteDB() call reopens through the same helper. Any exception is
		// logged, not thrown.
		try {
			if (databaseHelper != null)
				databaseHelper.close();
			if (sqliteDB != null) {
				sqliteDB.close();
				sqliteDB = null;
			}
		} catch (Exception e) {
			LogUtil.e(e.toString());
		}
	}

	/** 数据库打开 */
	private static void open(boolean readable) {
		// Does nothing if a handle is already open, so the readable flag only matters when the
		// handle is null. With no helper, for example after release(), sqliteDB stays null.
		if (sqliteDB == null) {
			if (readable) {
				if (databaseHelper != null)
					sqliteDB = databaseHelper.getReadableDatabase();
			} else {
				if (databaseHelper != null)
					sqliteDB = databaseHelper.getWritableDatabase();
			}
		}
	}

	/** 重新打开数据库 */
	public final void reopen() {
		// The handle is closed before it is opened again. Otherwise open() would see a non-null
		// handle and keep the old connection.
		closeDB();
		open(false);
		LogUtil.w("[SQLiteManager] reopen this db.");
	}

	/** 关闭数据库 */
	private void closeDB() {
		// Nulling the handle lets the next sqliteDB() call open a fresh one.
		if (sqliteDB != null) {
			sqliteDB.close();
			sqliteDB = null;
		}
	}

	/**
	 * 
	 * @param table
	 *            要查询的表名
	 * @param columns
	 *            要查询的列名
	 * @param selection
	 *            查询条件
	 * @param selectionArgs
	 *            查询条件参数值，自动转一下，注意须和查询条件数量相同
	 * @param groupBy
	 *            分组
	 * @param having
	 *            分组的过滤
	 * @param orderBy
	 *            排序
	 * @return
	 */
	protected final Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return query(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
	}

	/**
	 * 
	 * @param table
	 *            要查询的表名
	 * @param columns
	 *            要查询的列名
	 * @param selection
	 *            查询条件
	 * @param selectionArgs
	 *            查询条件参数值，自动转一下，注意须和查询条件数量相同
	 * @param groupBy
	 *            分组
	 * @param having
	 *            分组的过滤
	 * @param orderBy
	 *            排序
	 * @param limit
	 *            查询条数
	 * @return
	 */
	protected final Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		// selectionArgs fill the ? placeholders in selection in order. Their count must match the
		// placeholders, or SQLite rejects the query.
		return sqliteDB().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	/**
	 * 
	 * @param sql
	 *            接受任何SQL语句,因此该方法也可用来执行INSERT,
	 *            UPDATE和DELETE语句,但使用execSQL()方法去执行这些语句通常更好。
	 * @param selectionArgs
	 * @return
	 */
	protected final static Cursor rawQuery(String sql, String[] selectionArgs) {
		// Static, so static code paths can also run raw queries on the shared handle. The caller
		// owns the returned cursor and must close it.
		return sqliteDB().rawQuery(sql, selectionArgs);
	}

	/**
	 * 
	 * @param sql
	 *            接受任何SQL语句,因此该方法也可用来执行INSERT,
	 *            UPDATE和DELETE语句,但使用execSQL()方法去执行这些语句通常更好。
	 * @param selectionArgs
	 * @param cancellationSignal
	 *            在数据库查询执行期间可以被调用者取消的信号对象。
	 * @return
	 */
	protected final Cursor rawQuery(String sql, String[] selectionArgs, CancellationSignal cancellationSignal) {
		// If the signal is cancelled while the query runs, the database call is aborted.
		return sqliteDB().rawQuery(sql, selectionArgs, cancellationSignal);
	}

	/**
	 * 
	 * @param table
	 *            数据库表名称
	 * @param nullColumnHack
	 *            指定空值的字段名
	 * @param values
	 *            一行待插入的数据
	 * @return
	 */
	protected final static long insert(String table, String nullColumnHack, ContentValues values) {
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, for example
		// on a unique-index conflict. insertTable relies on that -1.
		return sqliteDB().insert(table, nullColumnHack, values);
	}

	/**
	 * <p>
	 * 在数据库上面执行此SQL语句
	 * </p>
	 * 简单地执行一条SQL语句时可以使用这个方法<br>
	 * 但不能是SELECT或者执行任何返回一个数据结果集(使用update())<br>
	 * 这里没有用到任何占位符
	 * 
	 * @param sql
	 *            这条SQL语句将被执行
	 */
	protected final static void execSQL(String sql) {
		// Runs without bind arguments, so callers must escape any values built into the text
		// themselves, as updateTable does.
		sqliteDB().execSQL(sql);
	}

	/**
	 * 
	 * @param sql
	 *            这条SQL语句将被执行
	 * @param bindArgs
	 *            参数的数组
	 */
	protected final void execSQL(String sql, Object[] bindArgs) {
		sqliteDB().execSQL(sql, bindArgs);
	}

	/**
	 * 
	 * @param table
	 *            数据库表名称
	 * @param values
	 *            需要更新的行数据
	 * @param whereClause
	 *            where 字句
	 * @param whereArgs
	 *            whereClause的参数
	 * @return
	 */
	protected boolean updataDataByRequest(String table, ContentValues values, String whereClause, String[] whereArgs) {
		// Counts as success only if at least one row changed. A where clause that matches nothing
		// gives false.
		if (update(table, values, whereClause, whereArgs) > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @param table
	 *            数据库表名称
	 * @param values
	 *            需要更新的行数据
	 * @param whereClause
	 *            where 字句
	 * @param whereArgs
	 *            whereClause的参数
	 * @return
	 */
	protected final int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		// Returns how many rows were changed. A null whereClause changes every row in the table.
		return sqliteDB().update(table, values, whereClause, whereArgs);
	}

	/**
	 * 
	 * @param table
	 *            数据库表名称
	 * @param whereClause
	 *            where 字句
	 * @param whereArgs
	 *            whereClause的参数
	 * @return
	 */
	protected final int delete(String table, String whereClause, String[] whereArgs) {
		// Returns how many rows were deleted. A null whereClause deletes every row.
		return sqliteDB().delete(table, whereClause, whereArgs);
	}

	/**
	 * <p>
	 * 编译一条sql语句,它的返回SQLiteStatement 可以使用它里面的execute()方法执行语句
	 * </p>
	 * 返回的SQLiteStatement并不是和数据库同步的
	 * 
	 * @param sql
	 *            sql语句
	 * @return
	 */
	protected final SQLiteStatement compileStatement(String sql) {
		// The statement is compiled against the handle that is current now. After reopen() or
		// destroy() it belongs to a closed connection.
		return sqliteDB().compileStatement(sql);
	}

	/**开启事务
	 * 并且该方法可以嵌套使用
	 * 外层事务决定内层是否使用或者回滚数据
	 * 外层事务获取锁后其它线程不能开启事务
	 * 而内层事务可以被其它线程获取锁
	 * 
	 * 事务性的操作，例如多个插入操作，推荐在开启事务之后进行
	 * 这样会带来更大的性能提升
	 */
	protected final void beginTransaction() {
		// Calls must be paired with endTransaction on the same shared handle. Closing the handle
		// in between through reopen or destroy breaks that pairing.
		sqliteDB().beginTransaction();
	}

	/**结束事务
	 * 如果事务被标记为successful, 则提交数据库
	 * 否则事务提交将被回滚
	 */
	protected final void endTransaction() {
		// Commits only if setTransactionSuccessful was called after the matching begin; otherwise
		// the changes are rolled back.
		sqliteDB().endTransaction();
	}

	/**事务中设置是否能成功使用的标志
	 * 只有当此事务使用成功使用才调用！
	 * 如果没有调用这个方法，事物将被回滚
	 */
	protected final void setTransactionSuccessful() {
		sqliteDB().setTransactionSuccessful();
	}

	/**
	 * Every wrapper funnels through here. The handle is reopened writable whenever it was closed.
	 * The result is null only when no helper exists, that is after release() and before a new
	 * manager is constructed.
	 */
	protected final static SQLiteDatabase sqliteDB() {
		open(false);
		return sqliteDB;
	}

	public boolean insertOrUpdate(String sTableName, String[] arrColName, Object[] arrField, String where) {
		// The same where clause decides both existence and which rows are updated. If nothing
		// matches, a new row is inserted and the where clause is not used.
		Boolean bException = false;
		if (isExsitThisValue(where, sTableName)) {
			bException = updateTable(sTableName, arrColName, arrField, where);
		} else {
			bException = insertTable(sTableName, arrColName, arrField);
		}

		return bException;
	}

	// 是否有加入组织
	public boolean isHasJoinSite(String siteCodeValue) {
		// 转义单引号，防止拼接进SQL时出错
		String sEscaped = siteCodeValue == null ? null : siteCodeValue.replace("'", "''");
		// FUpSCode='' limits the match to rows with an empty parent code. If siteCodeValue is
		// null, string concatenation writes the text null, so the clause becomes FSCode='null'.
		String sWhere = "FSCode='" + sEscaped + "' and FUpSCode=''";
		String sTableName = ContactDBUtil.TABLE_CONTACT_SITE;
		return isExsitThisValue(sWhere, sTableName);
	}

	// 根据条件判断是否存在这个值
	public boolean isExsitThisValue(String sWhere, String sTableName) {
		int iResult = 0;
		// sWhere is inserted as raw SQL text, so callers must escape quoted values. isHasJoinSite,
		// for example, turns O'Neil into O''Neil.
		String sql = "select * from " + sTableName + " where " + sWhere;
		Cursor cursor = null;
		try {
			cursor = rawQuery(sql, null);
			if (null != cursor) {
				// getCount returns the total number of result rows no matter where the cursor
				// points, so moving the cursor does not change the result.
				cursor.moveToNext();
				iResult = cursor.getCount();
			}
		} catch (Exception e) {
		} finally {
			if (null != cursor && !cursor.isClosed())
				cursor.close();
		}
		// Any exception, such as a bad table name or bad where text, leaves iResult at 0. That
		// makes the answer false, so insertOrUpdate would then insert.
		return iResult > 0 ? true : false;
	}

	// 更新数据库
	protected boolean updateTable(String sTableName, String[] arrColName, Object[] arrField, String sWhere) {
		boolean bFlag = false;
		StringBuffer sSql = new StringBuffer("");
		StringBuffer sField = new StringBuffer("");
		// Building continues only when the column and value arrays have equal length. If they
		// differ, nothing runs and the method returns false.
		if (sTableName.length() != 0 || arrColName.length != 0 || arrField.length != 0) {
			if (arrColName.length == arrField.length) {
				for (int i = 0; i < arrColName.length; i++) {
					// 值中的单引号需转义
					sField.append(arrColName[i]).append("='").append(arrField[i] == null ? "" : String.valueOf(arrField[i]).replace("'", "''")).append("'");
					if (i != arrColName.length - 1) {
						sField.append(",");
					}
				}
				sSql.append("update ").append(sTableName).append(" set ").append(sField);
				// With a null or empty where clause, the update applies to every row of the table.
				if (sWhere != null && sWhere.length() > 0) {
					sSql.append(" where ").append(sWhere);
				}
				execSQL(sSql.toString());
				// Returns true as soon as execSQL finishes. It does not check how many rows
				// matched; an SQL error is thrown rather than returned as false.
				bFlag = true;
			}
		}
		return bFlag;
	}

	// 插入数据库
	public boolean insertTable(String sTableName, String[] arrColName, Object[] arrField) {
		boolean bFlag = false;
		int ret = -1;
		ContentValues content = new ContentValues();
		for (int j = 0; j < arrColName.length; j++) {
			// Each value is stored as its toString() text, with null as an empty string. arrField
			// must be at least as long as arrColName, or an index exception is thrown.
			content.put(arrColName[j], arrField[j] != null ? arrField[j].toString() : "");
		}
		ret = (int) insert(sTableName, null, content);
		// -1 means insert failed, for example on a duplicate PhoneNum and CallTime in the call-log
		// table.
		if (ret != -1)
			bFlag = true;
		return bFlag;
	}
	
	/**
	 * The database file is opened per user: the name is the FUID, an underscore, then the fixed
	 * name from getdbName.
	 */
	static class DatabaseHelper extends SQLiteOpenHelper {

		private static String DATABASE_NAME = "";

		/**
		 * Sets DATABASE_NAME as a side effect and returns it. The first constructor calls it to
		 * build the file name.
		 */
		private static String getdbName() {
			String dbName = null;
			dbName = "EvlaTixV12.db";
			DATABASE_NAME = dbName;
			return DATABASE_NAME;
		}

		public DatabaseHelper(Context context, AbstractSQLManager sqliteManager,
				int version, String fuid) {
			// For example, FUID 1001 gives 1001_EvlaTixV12.db. No cursor factory is passed, so
			// SQLite's default cursor is used.
			this(context, sqliteManager, fuid + "_" + getdbName(), null,
					version);
			Log.e("DatabaseHelper", fuid + " is Created");
		}

		public DatabaseHelper(Context context, AbstractSQLManager sqliteManager,
				String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// SQLiteOpenHelper calls this only when the file has just been created. Later app
			// starts go to onUpgrade if the version number has grown.
			createTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Tables created in createTableForMedia and the other local create methods are not
			// re-run here. Only the other modules' utilities and DBConstant get to alter or create
			// their tables during an upgrade.
			LogUtil.e("sql", "oldVersion:" + oldVersion + " newVersion:"
					+ newVersion);
			ContactDBUtil.alertTables(db);
			MenuDBUtil.alertTables(db);
			MenuDBUtil.upgradeTables(db);
			CountryAreaDBUtil.createTable(db);
			CountryAreaDBUtil.alertTables(db);
			DBConstant.alertTables(db);

			WorkDBUtil.createTables(db);
		}

		/**
		 * 创建表
		 */
		private void createTables(SQLiteDatabase db) {
			// Each statement uses IF NOT EXISTS, so running it again on an existing schema creates
			// nothing new. The local tables are created first, then the other modules' tables.
			createTableForUserOrgn(db);
			createTableForDynamic(db);
			createTableForCallLog(db);
			createTableForSmsCallBack(db);
			createTableForMedia(db);
			ContactDBUtil.createTables(db);

			MenuDBUtil.createTable(db);
			CountryAreaDBUtil.createTable(db);

			WorkDBUtil.createTables(db);
		}
		
		private void createTableForUser(SQLiteDatabase db){
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLES_USERINFO)
					.append(" (").append("id INTEGER PRIMARY KEY AUTOINCREMENT, ")
					.append("FUID INTEGER, FUserName TEXT, FName TEXT, FNickName TEXT, Password TEXT, FMobiPhone TEXT, ")
					.append("FSex TEXT, FHeadURL TEXT, FHeadURLBig TEXT, FRID TEXT, LOrgan TEXT, FCoin INTEGER, ")
					.append("FScore INTEGER, OUserGrade TEXT, FLastMsgTitle TEXT, FLocalCount INTEGER, FStatusCode INTEGER, ")
					.append("FUnReadOrgCount INTEGER, FUnReadSysCount INTEGER, FUnReadUsrCount INTEGER, FUnTaskCount INTEGER, ")
					.append("OUserCloAcc TEXT, UserInfo TEXT )");
			// sql is reused by clearing it after each statement.
			db.execSQL(sql.toString());
			sql.setLength(0);
		}

		private void createTableForUserOrgn(SQLiteDatabase db) {
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLES_USERORGN)
					.append(" (id INTEGER PRIMARY KEY AUTOINCREMENT,")
					.append("FIsDefault integer,FName varchar,FUOID varchar,FUID integer);");
			db.execSQL(sql.toString());
			sql.setLength(0);
		}

		private void createTableForDynamic(SQLiteDatabase db) {
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLES_DYNAMIC)
					.append("(").append("id TEXT PRIMARY KEY, ").append("FId TEXT, FTitle TEXT, FType TEXT, FCount INTEGER, ")
					.append("FHeadURL TEXT, FOrgId TEXT, FOrgName TEXT, FUName TEXT, ").append("FContent TEXT, FTime TEXT )");
			db.execSQL(sql.toString());
			sql.setLength(0);
		}
		
		private void createTableForCallLog(SQLiteDatabase db){
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLES_CALLLOG)
					.append("(").append("id TEXT PRIMARY KEY, ").append("FSMID TEXT,Contact TEXT,PhoneNum TEXT,");
			sql.append("Region TEXT,CallTime TEXT,CallType TEXT,Company TEXT,");
			sql.append("Duration TEXT,HeadImgUrl TEXT,Job TEXT )");
			db.execSQL(sql.toString());
			sql.setLength(0);

			// The unique index rejects a second row with the same PhoneNum and CallTime. That
			// makes inserts of a repeated call fail instead of duplicating it.
			String CALL_INDEX = "CREATE UNIQUE INDEX IF NOT EXISTS CALL_UNIQUE ON " + TABLES_CALLLOG + "(PhoneNum,CallTime)";
			db.execSQL(CALL_INDEX);
		}
		
		private void createTableForSmsCallBack(SQLiteDatabase db){
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLES_SMS_CALL_BACK)
					.append("(").append("id TEXT PRIMARY KEY,").append("FPhoneNumber varchar,FNewTime Long)");
			db.execSQL(sql.toString());
			sql.setLength(0);
		}

		private void createTableForMedia(SQLiteDatabase db) {
			// Base site records. Tbuser_Site and Tbuser_Media_Site point to them by FScode, and
			// the TBSite view joins them in.
			db.execSQL("create table IF NOT EXISTS TBSiteBaseInfo("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "FCreator varchar,"
					+ "FHasIntro integer default 0,"
					+ "FHeadBigURL varchar,"
					+ "FHeadURL varchar,"
					+ "FLinkEmail varchar,"
					+ "FLinkPerson varchar,"
					+ "FLinkPhone varchar,"
					+ "FIsGroupSite integer default 0,"
					+ "FIsRealAudit integer default 0,"
					+ "FMemo varchar,"
					+ "FName varchar,"
					+ "FRegionName varchar,"
					+ "FSCode varchar,"
					+ "FSiteType integer default 0,"
					+ "FIsOpenRemark integer default 0," +
					"FIsVoiceUse integer default 1,"
					+ "FJoinNeedField varchar,"
					+ "FVerifyCode integer," +
					"FRecommCode integer,"
					+ "FMemberRelLastGetTime varchar(20),"
					+ "mediaArticleUpdateNum integer default 0,"
					+ "FMembCount integer default 0);");

			db.execSQL("create table IF NOT EXISTS TBMediaSiteBaseInfo("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "FHeadURL varchar," + "FMemo varchar," + "FName varchar,"
					+ "FUID integer,FRegionName varchar," + "FSCode varchar,"
					+ "FOrderType integer default 1," + "FSiteType integer default 0,"
					+ "mediaNoticeLastGetTime varchar,"
					+ "mediaArticleUpdateNum integer default 0);");

			// Shares its layout with Tbuser_Site but is a separate table. The REFERENCES clauses
			// name Tbuser_VoIp, which is only created further down.
			db.execSQL("CREATE TABLE IF NOT EXISTS Tbuser_Media_Site "
					+ "(_id INTEGER PRIMARY KEY,"
					+ "FScode varchar REFERENCES TBSiteBaseInfo(FScode) ON UPDATE CASCADE,"
					+ "FUpSCode varchar,"
					+ "FStickDate varchar,"
					+ "FUID integer REFERENCES Tbuser_VoIp(FUID) ON UPDATE CASCADE,"
					+ "FCount integer default 0,"
					+ "FDataRightCode integer default 0,"
					+ "FOrderType integer default 1,"
					+ "FIsGroupUser integer default 0,type integer DEFAULT 0);");

			db.execSQL("create table IF NOT EXISTS TBMediaSiteColumn"
					+ "(_id INTEGER PRIMARY KEY,"
					+ "FSCode varchar REFERENCES TBSiteBaseInfo(FScode) ON UPDATE CASCADE,"
					+ "FIsOpenMobi INTEGER,"
					+ "FName VARCHAR,"
					+ "FOrderNo INTEGER,"
					+ "FSCID VARCHAR,"
					+ "FType integer);");

			db.execSQL("CREATE TABLE IF NOT EXISTS tbMediaNoticeAd("
					+ " _id INTEGER PRIMARY KEY,"
					+ "FColType INTEGER,"
					+ "FNID varchar,"
					+ "FShowType INTEGER,"
					+ "FTitle varchar,"
					+ "FPartCount INTEGER,"
					+ "FPubTime varchar,"
					+ "FRemarkCount INTEGER,"
					+ "FTitleImgUrl varchar,"
					+ "FAdType INTEGER,"
					+ "FBodyType INTEGER,"
					+ "FLastRemarkTime varchar,"
					+ "FOutUrl varchar,"
					+ "isHeadLine INTEGER,"
					+ "FSCID varchar,FSCode varchar);");

			db.execSQL("CREATE TABLE IF NOT EXISTS tbMediaNotice("
					+ " _id INTEGER PRIMARY KEY,"
					+ "FColType INTEGER,"
					+ "FNID varchar,"
					+ "FShowType INTEGER,"
					+ "FTitle varchar,"
					+ "FPartCount INTEGER,"
					+ "FPubTime varchar,"
					+ "FRemarkCount INTEGER,"
					+ "FTitleImgUrl varchar,"
					+ "FBodyType INTEGER,"
					+ "FContentHasImage INTEGER,"
					+ "FContentHasVideo INTEGER,"
					+ "FLastRemarkTime varchar,"
					+ "isTopLine INTEGER,"
					+ "FSCID varchar,"
					+ "FNoticeType integer default 1, " +
					"FSpecialTitle TEXT," +
					"FSCode varchar" + ");");

			// Links a user (FUID) to a site (FScode) and holds per-user sync times and right
			// codes. It is the left side of the TBSite view.
			db.execSQL("CREATE TABLE IF NOT EXISTS Tbuser_Site("
					+ "_id INTEGER PRIMARY KEY,"
					+ "FScode varchar REFERENCES TBSiteBaseInfo(FScode) ON UPDATE CASCADE,"
					+ "FUpSCode varchar,"
					+ "FStickDate varchar,"
					+ "FUID integer REFERENCES Tbuser_VoIp(FUID) ON UPDATE CASCADE,"
					+ "FCount integer default 0,"
					+ "FDirLastGetTime varchar(20),"
					+ "FMemberLastGetTime varchar(20),"
					+ "FIsNeedRedown integer default 0,"
					+ "FDataRightCode integer default 0,"
					+ "FOldRightCode integer default 0,"
					+ "FNewRightCode integer default 0,"
					+ "FGroupRightCode integer default 0," +// 组织群操作码
					"FStatusCode integer default 1," +
					"FRecType integer  default 0," +
					"FOrderType integer default 1," +
					"FIsGroupUser integer default 0," +
					"FNoticeType integer default 1," +
					"FSpecialTitle TEXT," +
					"type integer DEFAULT 0" + ");");

			// Per-user sync timestamps and counts. The view joins this table by FUID and exposes
			// several of its columns under other names, such as FSiteListLastGetTime as
			// FLastGetTime.
			db.execSQL("create table if not exists Tbuser_VoIp("
					+ "id integer primary key AUTOINCREMENT, "
					+ "mobilePhone varchar(15)," + "voIpAccount varchar(50),"
					+ "FUID integer," + "FRID varchar(20)," + "sex varchar(15),"
					+ "FUnTaskCount integer," + "FName varchar(50),"
					+ "FUserName varchar(20)," + "FHeadURL varchar,"
					+ "FHeadBigURL varchar," + "IsUpdate BOOLEAN DEFAULT 0,"
					+ "LastLoginDateTime varchar(20),"
					+ "LastLogoutDateTime varchar(20),"
					+ "FSiteListLastGetTime varchar(20),"
					+ "FSiteDirLastGetTime varchar(20),"
					+ "FSiteDirLastGetCount integer,"
					+ "FSiteMemberLastGetTime varchar(20),"
					+ "FSiteMemberLastGetCount integer,"
					+ "FSiteMemberRelLastGetTime varchar(20),"
					+ "FSiteMemberRelLastGetCount integer,"
					+ "FSiteMemberCollectLastGetTime varchar(20),"
					+ "FSiteMemberCollectLastGetCount integer,"
					+ "FMediaLastGetTime varchar(20)," +
					"LastGetMediaSiteList varchar(20)," +
					"LastGetMediaSiteCount integer, FNickName  varchar(20),"
					+ "FMediaNewestTime varchar(20),"
					+ "IsLogin BOOLEAN DEFAULT 0,"
					+ "detaildata text,lockPassword varchar,"
					+ "IsUpdateAddressBook BOOLEAN DEFAULT 1);");

			// Both joins are LEFT JOINs, so every Tbuser_Site row appears in the view. When no
			// user or site row matches, the columns taken from that side are NULL. FScode and
			// FSCode match because SQLite column names ignore case.
			db.execSQL("CREATE VIEW IF NOT EXISTS TBSite "
					+ "AS SELECT user_Site.[FUID] AS FUID,"
					+ "user_Site.[FDataRightCode] AS FDataRightCode,"
					+ "user_Site.[FGroupRightCode] AS FGroupRightCode,"
					+ "user_Site.[FOldRightCode] AS FOldRightCode,"
					+ "user_Site.[FNewRightCode] AS FNewRightCode,"
					+ "user_Site.[FIsGroupUser] AS FIsGroupUser,"
					+ "user_Site.[FStickDate] AS FStickDate,"
					+ "user_Site.[FIsNeedRedown] AS FIsNeedRedown,"
					+ "user_Site.[type] AS type,"
					+ "user_Site.[FCount] AS FCount,"
					+ "user_Site.[FOrderType] AS FOrderType,"
					+ "user_Site.[FUpSCode] AS FUpSCode,"
					+ "user_Site.[FStatusCode] AS FStatusCode,"
					+ "user_Site.[FRecType] AS FRecType,"
					+ "user_Site.[FDirLastGetTime] AS FDirLastGetTime,"
					+ "user_Site.[FMemberLastGetTime] AS FMemberLastGetTime,"
					+ "user.[FSiteListLastGetTime] AS FLastGetTime,"
					+ "user.[FMediaLastGetTime] AS FMediaLastGetTime,"
					+ "user.[FMediaNewestTime] AS FMediaNewestTime,"
					+ "user.[FSiteDirLastGetTime] AS FSiteDirLastGetTime,"
					+ "user.[FSiteDirLastGetCount] AS FSiteDirLastGetCoun,"
					+ "user.[FSiteMemberLastGetTime] AS FSiteMemberLastGetTime,"
					+ "user.[FSiteMemberLastGetCount] AS FSiteMemberLastGetCount,"
					+ "user.[FSiteMemberRelLastGetTime] AS FSiteMemberRelLastGetTime,"
					+ "user.[FSiteMemberRelLastGetCount] AS FSiteMemberRelLastGetCount,"
					+ "user.[FSiteMemberCollectLastGetTime] AS FSiteMemberCollectLastGetTime,"
					+ "user.[FSiteMemberCollectLastGetCount] AS FSiteMemberCollectLastGetCount,"
					+ "user.[LastGetMediaSiteList] AS LastGetMediaSiteList,"
					+ "user.[LastGetMediaSiteCount] AS LastGetMediaSiteCount,"
					+ "user.[LastLoginDateTime] AS LastLoginDateTime,"
					+ "site.[FSCode] AS FSCode,"
					+ "site.[FCreator] AS FCreator,"
					+ "site.[FHasIntro] AS FHasIntro,"
					+ "site.[FHeadBigURL] AS FHeadBigURL,"
					+ "site.[FHeadURL] AS FHeadURL,"
					+ "site.[FLinkEmail] AS FLinkEmail,"
					+ "site.[FLinkPerson] AS FLinkPerson,"
					+ "site.[FLinkPhone] AS FLinkPhone,"
					+ "site.[FIsGroupSite] AS FIsGroupSite," +
					"site.[FIsRealAudit] AS FIsRealAudit," +
					"site.[FMemo] AS FMemo,"
					+ "site.[FName] AS FName,"
					+ "site.[FRegionName] AS FRegionName,"
					+ "site.[FSiteType] AS FSiteType,"
					+ "site.[FIsOpenRemark] AS FIsOpenRemark,"
					+ "site.[FIsVoiceUse] AS FIsVoiceUse,"
					+ "site.[FJoinNeedField] AS FJoinNeedField,"
					+ "site.[FRecommCode] AS FRecommCode,"
					+ "site.[FVerifyCode] AS FVerifyCode,"
					+ "site.[FMemberRelLastGetTime] AS FMemberRelLastGetTime,"
					+ "site.[mediaArticleUpdateNum] AS mediaArticleUpdateNum,"
					+ "site.[FMembCount] as FMembCount "
					+ "FROM  "
					+ "(SELECT * FROM Tbuser_Site) AS user_Site "
					+ "LEFT JOIN (SELECT * FROM Tbuser_VoIp) AS user  "
					+ "ON user_Site.[FUID]=user.[FUID] "
					+ "LEFT JOIN (SELECT * FROM TBSiteBaseInfo) AS site  "
					+ "ON user_Site.[FScode]=site.[FSCode];");

			// A second row with the same FSCode and FSCID, or, in the next index, the same FSCode,
			// FSCID and FNID, is rejected, so plain inserts of such a repeated row fail.
			db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS FSCodeFSCID on TBMediaSiteColumn(FSCode,FSCID)");
			db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS NoticeIndex on tbMediaNotice(FSCode,FSCID,FNID)");
		}
	}

	protected void closeCursor(Cursor cursor) {
		// Does nothing for a null or already closed cursor, so it can be called from finally
		// blocks.
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}

	/**
	 * After destroy() the handle is already null, so closeDB() changes nothing here. Nulling the
	 * helper makes the next constructor build a new one, possibly for a different FUID. Until
	 * then, sqliteDB() returns null.
	 */
	protected void release() {
		destroy();
		closeDB();
		databaseHelper = null;
	}
}
