/*
 * Defines the names of the SQLite tables and the CREATE statements for them: a site base table, a
 * user table holding login data and last-fetch times, two user-to-site link tables, notice tables,
 * a media column table and a media site table. Tbuser_Site links a user's FUID to a site's FScode,
 * and the TBSite view joins it back to both sides so one query returns link, user and site columns
 * together. Two unique indexes keep notice and column rows from repeating. alertTables adds two
 * columns to tbMediaNotice on a database whose table lacks them; where the table already has them
 * the ALTER fails and is ignored.
 */
package com.android.SYKnowingLife.Base.DataBase;

import android.database.sqlite.SQLiteDatabase;

public class DBConstant {
	// 公共通讯录
	public static final String TB_SITE_BASE_INFO = "TBSiteBaseInfo";
	/**
	 * Each site row has an autoincrement _id, but FSCode is the value the link tables and the view
	 * join on. Integer columns that have a default start at 0, except FIsVoiceUse, which starts at
	 * 1.
	 */
	protected static final String SITE_BASE_INFO_CREATE = "create table IF NOT EXISTS "
			+ TB_SITE_BASE_INFO
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,FCreator varchar,FHasIntro integer default 0,FHeadBigURL varchar,"
			+ "FHeadURL varchar,FLinkEmail varchar,FLinkPerson varchar,FLinkPhone varchar,FIsGroupSite integer default 0,"
			+ "FIsRealAudit integer default 0,FMemo varchar,FName varchar,FRegionName varchar,FSCode varchar,FSiteType integer default 0,"
			+ "FIsOpenRemark integer default 0,FIsVoiceUse integer default 1,FJoinNeedField varchar,FVerifyCode integer,FRecommCode integer,"
			+ "FMemberRelLastGetTime varchar(20),mediaArticleUpdateNum integer default 0,FMembCount integer default 0" + ");";

	/**
	 * 存储登录用户基本信息及获取通讯录时间的表
	 */
	public static final String TB_USER_VOIP = "Tbuser_VoIp";
	/**
	 * One row per user: each *LastGetTime and *LastGetCount pair stores when and how much of a
	 * list was last fetched, and the TBSite view repeats these values on every link row of that
	 * user. FUID is the column that Tbuser_Site and Tbuser_Media_Site reference, and all times are
	 * kept as varchar(20) text rather than SQLite date values.
	 */
	protected static final String USER_VOIP_CREATE = "create table if not exists "
			+ TB_USER_VOIP
			+ "(id integer primary key AUTOINCREMENT, mobilePhone varchar(15),voIpAccount varchar(50),FUID integer,"
			+ "FRID varchar(20),sex varchar(15),FUnTaskCount integer,FName varchar(50),FUserName varchar(20),"
			+ "FHeadURL varchar,FHeadBigURL varchar,IsUpdate BOOLEAN DEFAULT 0,LastLoginDateTime varchar(20),"
			+ "LastLogoutDateTime varchar(20),FSiteListLastGetTime varchar(20),FSiteDirLastGetTime varchar(20),"
			+ "FSiteDirLastGetCount integer,FSiteMemberLastGetTime varchar(20),FSiteMemberLastGetCount integer,"
			+ "FSiteMemberRelLastGetTime varchar(20),FSiteMemberRelLastGetCount integer,FSiteMemberCollectLastGetTime varchar(20),"
			+ "FSiteMemberCollectLastGetCount integer,FMediaLastGetTime varchar(20),LastGetMediaSiteList varchar(20),LastGetMediaSiteCount integer, "
			+ "FNickName  varchar(20),FMediaNewestTime varchar(20),IsLogin BOOLEAN DEFAULT 0,detaildata text,lockPassword varchar,IsUpdateAddressBook BOOLEAN DEFAULT 1"
			+ ");";

	/**
	 * 关注的直接班级的表
	 */
	public static final String TB_USER_SITE = "Tbuser_Site";
	/**
	 * Links one user (FUID) to one site (FScode). The REFERENCES ... ON UPDATE CASCADE clauses
	 * declare that a changed FScode in TBSiteBaseInfo or FUID in Tbuser_VoIp is carried into these
	 * rows. The right-code columns default to 0, while FStatusCode, FOrderType and FNoticeType
	 * default to 1.
	 */
	protected static final String USER_SITE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TB_USER_SITE
			+ "(_id INTEGER PRIMARY KEY,"
			+ "FScode varchar REFERENCES TBSiteBaseInfo(FScode) ON UPDATE CASCADE,"
			+ "FUpSCode varchar,FStickDate varchar,"
			+ "FUID integer REFERENCES "
			+ TB_USER_VOIP
			+ "(FUID) ON UPDATE CASCADE,"
			+ "FCount integer default 0,FDirLastGetTime varchar(20),FMemberLastGetTime varchar(20),"
			+ "FIsNeedRedown integer default 0,FDataRightCode integer default 0,"
			+ "FOldRightCode integer default 0,FNewRightCode integer default 0,"
			+ "FGroupRightCode integer default 0,FStatusCode integer default 1,"
			+ "FRecType integer  default 0,FOrderType integer default 1,FIsGroupUser integer default 0,"
			+ "FNoticeType integer default 1,FSpecialTitle TEXT,"
			+ "type integer DEFAULT 0);";

	/**
	 * Name of the view built by SITE_VIEW_CREATE below. The view starts from Tbuser_Site and LEFT
	 * JOINs the user on FUID and the site base on FScode, so every link row appears even when its
	 * user or site row is missing, with that side's columns NULL. FSiteListLastGetTime from the
	 * user table is exposed under the name FLastGetTime.
	 */
	public static final String TB_SITE_VIEW = "TBSite";

	// 创建 Site 的视图
	protected static final String SITE_VIEW_CREATE = "CREATE VIEW IF NOT EXISTS "
			+ TB_SITE_VIEW
			+ " AS SELECT "
			+ "user_Site.[FUID] AS FUID,"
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
			+ "site.[FIsGroupSite] AS FIsGroupSite,"
			+ "site.[FIsRealAudit] AS FIsRealAudit,"
			+ "site.[FMemo] AS FMemo,"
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
			+ "site.[FMembCount] as FMembCount"
			+ " FROM "

			+ " (SELECT * FROM "
			+ TB_USER_SITE
			+ ")"
			+ " AS "
			+ "user_Site"
			+ " LEFT JOIN (SELECT * FROM "
			+ TB_USER_VOIP
			+ ") AS user  ON user_Site.[FUID]=user.[FUID] "
			+ "LEFT JOIN (SELECT * FROM " + TB_SITE_BASE_INFO + ") AS site "
			+ " ON user_Site.[FScode]=site.[FSCode];";

	/************* 数据库表字段定义 *********************************************************************************************************/
	/**
	 * 公告表
	 */
	public static final String TB_MEDIA_NOTICE = "tbMediaNotice";
	/**
	 * 介绍的公告
	 */
	public static final String TB_MEDIA_NOTICE_AD = "tbMediaNoticeAd";

	/**
	 * 直属班级公告表
	 */
	protected static final String MEDIA_NOTICE_Create = "CREATE TABLE IF NOT EXISTS "
			+ TB_MEDIA_NOTICE
			+ "( _id INTEGER PRIMARY KEY,FColType INTEGER,FNID varchar,FShowType INTEGER,FTitle varchar,FPartCount INTEGER,"
			+ "FPubTime varchar,FRemarkCount INTEGER,FTitleImgUrl varchar,FBodyType INTEGER,FContentHasImage INTEGER,"
			+ "FContentHasVideo INTEGER,FLastRemarkTime varchar,isTopLine INTEGER,FSCID varchar,FNoticeType integer default 1, FSpecialTitle TEXT,FSCode varchar);";

	/**
	 * Only one notice per (FSCode, FSCID, FNID) triple can exist; inserting a second row with the
	 * same three values violates the index, so the triple acts as the notice's key rather than
	 * _id.
	 */
	protected static final String MEDIA_NOTICE_INDEX = "CREATE UNIQUE INDEX IF NOT EXISTS NoticeIndex on "
			+ TB_MEDIA_NOTICE + "(FSCode,FSCID,FNID)";

	/**
	 * 介绍的公告表
	 */
	protected static final String MEDIA_NOTICE_AD_Create = "CREATE TABLE IF NOT EXISTS "
			+ TB_MEDIA_NOTICE_AD
			+ "( _id INTEGER PRIMARY KEY,FColType INTEGER,FNID varchar,FShowType INTEGER,FTitle varchar,FPartCount INTEGER,"
			+ "FPubTime varchar,FRemarkCount INTEGER,FTitleImgUrl varchar,FAdType INTEGER,FBodyType INTEGER,FLastRemarkTime "
			+ "varchar,FOutUrl varchar,isHeadLine INTEGER,FSCID varchar,FSCode varchar"
			+ ");";

	public enum DBTable {
		SITE_BASE_INFO
	}

	/**
	 * 用户加入的所有直属公共通讯录表
	 */
	public static final String TB_USER_MEDIA_SITE = "Tbuser_Media_Site";

	/**
	 * Same link shape as Tbuser_Site, with the same cascading references, but without the fetch
	 * times, status codes or right codes other than FDataRightCode.
	 */
	protected static final String USER_MEDIA_SITE_CREATE = "CREATE TABLE IF NOT EXISTS "
			+ TB_USER_MEDIA_SITE
			+ " (_id INTEGER PRIMARY KEY,"
			+ "FScode varchar REFERENCES " + TB_SITE_BASE_INFO + "(FScode) ON UPDATE CASCADE,"
			+ "FUpSCode varchar,FStickDate varchar,"
			+ "FUID integer REFERENCES "
			+ TB_USER_VOIP
			+ "(FUID) ON UPDATE CASCADE,"
			+ "FCount integer default 0,FDataRightCode integer default 0,"
			+ "FOrderType integer default 1,FIsGroupUser integer default 0,"
			+ "type integer DEFAULT 0);";

	public static final String Tb_MediaSite_Column = "TBMediaSiteColumn";

	/**
	 * Columns of a media site, tied to the site by FSCode; MEDIASITE_COLUMN_INDEX below keeps each
	 * (FSCode, FSCID) pair to a single row.
	 */
	protected static final String MEDIASITE_COLUMN_CREATE = "create table IF NOT EXISTS "
			+ Tb_MediaSite_Column
			+ "(_id INTEGER PRIMARY KEY,FSCode varchar REFERENCES TBSiteBaseInfo(FScode) ON UPDATE CASCADE,"
			+ "FIsOpenMobi INTEGER,FName VARCHAR," + "FOrderNo INTEGER," + "FSCID VARCHAR,FType integer);";
	
	protected static final String MEDIASITE_COLUMN_INDEX ="CREATE UNIQUE INDEX IF NOT EXISTS FSCodeFSCID on "
			+ Tb_MediaSite_Column +"(FSCode,FSCID)";

	/**
	 * 官方班级
	 */
	public static final String TB_MEDIA_SITE_BASE_INFO = "TBMediaSiteBaseInfo";

	/**
	 * Unlike TBSiteBaseInfo, this table stores an FUID on each site row and its own
	 * mediaNoticeLastGetTime per site.
	 */
	protected static final String MEDIA_SITE_BASE_INFO_CREATE = "create table IF NOT EXISTS "
			+ TB_MEDIA_SITE_BASE_INFO
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,FHeadURL varchar,"
			+ "FMemo varchar,FName varchar,FUID integer,FRegionName varchar,FSCode varchar,FOrderType integer default 1,FSiteType integer default 0,"
			+ "mediaNoticeLastGetTime varchar,mediaArticleUpdateNum integer default 0" + ");";

	/**
	 * Adds FNoticeType (default 1) and FSpecialTitle to tbMediaNotice. Each ALTER sits in its own
	 * try so that a failure of the first, such as SQLite rejecting a column that already exists,
	 * does not skip the second; both failures are discarded. Because MEDIA_NOTICE_Create already
	 * lists both columns, on a freshly created table both statements fail and change nothing, and
	 * if tbMediaNotice does not exist both fail silently too.
	 */
	public static void alertTables(SQLiteDatabase db) {
		try {
			String addColumns = "ALTER TABLE " + TB_MEDIA_NOTICE + " ADD "
					+ "FNoticeType" + " integer default 1";
			db.execSQL(addColumns);
		} catch (Exception e) {
		}
		try {
			String addColumns1 = "ALTER TABLE " + TB_MEDIA_NOTICE + " ADD "
					+ "FSpecialTitle" + " TEXT";
			db.execSQL(addColumns1);
		} catch (Exception e2) {
		}

	}

}
