package com.android.SYKnowingLife.Extend.Media.DataBase;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.SYKnowingLife.Base.DataBase.AbstractSQLManager;
import com.android.SYKnowingLife.Extend.Media.Bean.MciMediaNoticeAndSpecialList;
import com.android.SYKnowingLife.Extend.Media.Bean.MciMediaNoticeAndSpecialRow;
import com.android.SYKnowingLife.Extend.Media.Bean.MediaConstant;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaNoticeAd;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaSite;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaSiteData;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The media tables (created in AbstractSQLManager.createTableForMedia): the user's sites, their
 * columns, and the notices and headlines fetched per column. Rows are read into the beans by
 * column name.
 */
public class MediaDBOperation extends AbstractSQLManager {
	private static final String SITE = "TBMediaSiteBaseInfo", USER_SITE = "Tbuser_Media_Site",
			COLUMN = "TBMediaSiteColumn", NOTICE = "tbMediaNotice", AD = "tbMediaNoticeAd";
	private static final Gson GSON = new Gson();
	private static MediaDBOperation sInstance;

	private static MediaDBOperation getInstance() {
		if (sInstance == null) {
			sInstance = new MediaDBOperation();
		}
		return sInstance;
	}

	/**
	 * The sites the current user has with this type, in the order the server listed them;
	 * filter = one FSCode, null = all.
	 */
	public static ArrayList<MciMediaSite> getMediaSite(String filter, int type) {
		String sql = "select b.*, b.mediaArticleUpdateNum as mediaHaveUpdateNum from " + SITE + " b join " + USER_SITE
				+ " u on u.FScode = b.FSCode and u.FUID = b.FUID where u.FUID = ? and u.type = ?";
		if (filter == null) {
			return rows(sql + " order by u._id", MciMediaSite.class, UserUtil.getFUID(), String.valueOf(type));
		}
		return rows(sql + " and b.FSCode = ? order by u._id", MciMediaSite.class, UserUtil.getFUID(), String.valueOf(type), filter);
	}

	/**
	 * Stores a GetNoticeSiteList reply. It lists all the user's sites, so they replace the stored
	 * ones, and each listed site's columns replace its stored columns.
	 */
	public static boolean insertOrUpdateMediaSiteData(MciMediaSiteData data, int type) {
		if (data == null || data.getLSites() == null) {
			return false;
		}
		String fuid = UserUtil.getFUID();
		MediaDBOperation db = getInstance();
		db.beginTransaction();
		try {
			db.delete(USER_SITE, "FUID = ? and type = ?", new String[] { fuid, String.valueOf(type) });
			for (MciMediaSite site : data.getLSites()) {
				JsonObject row = GSON.toJsonTree(site).getAsJsonObject();
				row.addProperty("FUID", fuid);
				row.addProperty("FScode", site.getFSCode());
				row.addProperty("type", type);
				row.add("mediaArticleUpdateNum", row.get("mediaHaveUpdateNum"));
				save(SITE, row, "FSCode = ? and FUID = ?", site.getFSCode(), fuid);
				save(USER_SITE, row, null);
				db.delete(COLUMN, "FSCode = ?", new String[] { site.getFSCode() });
			}
			if (data.getLSiteColumns() != null) {
				for (MainMediaSiteColumn column : data.getLSiteColumns()) {
					save(COLUMN, GSON.toJsonTree(column).getAsJsonObject(), null);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return true;
	}

	/** A site's columns by FOrderNo, each with the site's name. */
	public static List<MainMediaSiteColumn> getColumn(String fsCode) {
		return rows("select c.*, (select b.FName from " + SITE + " b where b.FSCode = c.FSCode limit 1) as SiteName from "
				+ COLUMN + " c where c.FSCode = ? order by c.FOrderNo", MainMediaSiteColumn.class, fsCode);
	}

	/** The time the server gave with the site's last notice list, or null. */
	public static String getMidiaNoticeLastUpDateTime(String fsCode) {
		Cursor cursor = getInstance().getReadCursor("select mediaNoticeLastGetTime from " + SITE + " where FSCode = ? and FUID = ?",
				fsCode, UserUtil.getFUID());
		try {
			return cursor.moveToNext() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** Stores a GetSpecialAndNoticeList reply: the site's fetch time, its rows and headlines by FNID. */
	public static boolean insertOrUpdateMediaNoticeAndSpecialHeadLine(String updateTime, String fsCode, MciMediaNoticeAndSpecialList data) {
		MediaDBOperation db = getInstance();
		db.beginTransaction();
		try {
			ContentValues time = new ContentValues();
			time.put("mediaNoticeLastGetTime", updateTime);
			db.update(SITE, time, "FSCode = ? and FUID = ?", new String[] { fsCode, UserUtil.getFUID() });
			if (data != null && data.getLNotices() != null) {
				for (MciMediaNoticeAndSpecialRow row : data.getLNotices()) {
					save(NOTICE, GSON.toJsonTree(row).getAsJsonObject(), "FNID = ? and FSCode = ?", row.getFNID(), fsCode);
				}
			}
			if (data != null && data.getLHeadLines() != null) {
				for (MciMediaNoticeAd ad : data.getLHeadLines()) {
					save(AD, GSON.toJsonTree(ad).getAsJsonObject(), "FNID = ? and FSCode = ?", ad.getFNID(), fsCode);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return true;
	}

	/** The headlines of a column, newest first; the "全部" column has those of the whole site. */
	public static ArrayList<MciMediaNoticeAd> getMediaNoticeAd(String fsCode, String fscid) {
		return inColumn("select * from " + AD, fsCode, fscid, " order by FPubTime desc", MciMediaNoticeAd.class);
	}

	/** One page of a column's rows, newest first by publish time (orderType 1) or last comment (2). */
	public static ArrayList<MciMediaNoticeAndSpecialRow> getMediaNoticeRowAndSpecial(String fsCode, String fscid, int orderType,
			int page, int pageSize) {
		String order = " order by " + (orderType == 2 ? "FLastRemarkTime" : "FPubTime") + " desc limit " + pageSize
				+ " offset " + (page - 1) * pageSize;
		return inColumn("select * from " + NOTICE, fsCode, fscid, order, MciMediaNoticeAndSpecialRow.class);
	}

	private static <T> ArrayList<T> inColumn(String select, String fsCode, String fscid, String order, Class<T> type) {
		if (MediaConstant.columnIdAll.equals(fscid)) {
			return rows(select + " where FSCode = ?" + order, type, fsCode);
		}
		return rows(select + " where FSCode = ? and FSCID = ?" + order, type, fsCode, fscid);
	}

	private Cursor getReadCursor(String sql, String... args) {
		return rawQuery(sql, args);
	}

	private static <T> ArrayList<T> rows(String sql, Class<T> type, String... args) {
		return beans(getInstance().getReadCursor(sql, args), type);
	}

	/** Reads every row of the cursor into a bean, by column name, and closes the cursor. */
	public static <T> ArrayList<T> beans(Cursor cursor, Class<T> type) {
		ArrayList<T> list = new ArrayList<T>();
		try {
			while (cursor.moveToNext()) {
				JsonObject row = new JsonObject();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					row.addProperty(cursor.getColumnName(i), cursor.getString(i));
				}
				list.add(GSON.fromJson(row, type));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** Writes the row's members that are columns of the table: updates the rows matching where, else inserts. */
	private static void save(String table, JsonObject row, String where, String... whereArgs) {
		Cursor cursor = getInstance().getReadCursor("select * from " + table + " limit 0");
		ContentValues values = new ContentValues();
		for (String column : cursor.getColumnNames()) {
			JsonElement value = row.get(column);
			if (value != null && value.isJsonPrimitive()) {
				values.put(column, value.getAsString());
			}
		}
		cursor.close();
		if (where == null || getInstance().update(table, values, where, whereArgs) == 0) {
			insert(table, null, values);
		}
	}
}
