/*
 * Keeps the contact data in SQLite. Organisations are split between TBSiteBaseInfo, which holds
 * the organisation details, and Tbuser_Site, which holds the user's status and FUpSCode. An empty
 * FUpSCode marks a joined organisation and a non-empty one marks a recommended organisation.
 * Members, their phones, departments and relations are stored per organisation code. Entities are
 * written by serialising them to JSON with Gson and copying named fields into ContentValues
 * through values, and rows are read back by turning a cursor row into JSON through row. Batch
 * writes run inside one transaction.
 */
package com.android.SYKnowingLife.Extend.Contact.DataBase;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.SYKnowingLife.Base.DataBase.AbstractSQLManager;
import com.android.SYKnowingLife.Base.DataBase.SQLCallBackType;
import com.android.SYKnowingLife.Base.DataBase.SQLiteCallBack;
import com.android.SYKnowingLife.Extend.Contact.LocalBean.SiteMemberDetail;
import com.android.SYKnowingLife.Extend.Contact.LocalBean.SiteMemberRelItem;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.MciJoinedSiteParam;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.MciSiteInfoUser;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.MciSiteMemberInfo;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.MciSiteMemberRel;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.SiteListItem;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 通讯录数据：用户的组织（Tbuser_Site + TBSiteBaseInfo）、离线下载的部门、成员、电话与成员关系
 */
public class ContactSQLManager extends AbstractSQLManager {

	/**
	 * Lazily created on the first getInstance call and shared by all callers.
	 */
	private static ContactSQLManager sInstance = null;

	private static final Gson GSON = new Gson();

	/** 组织资料列 */
	private static final String[] SITE_BASE_COLUMNS = { "FSCode", "FName", "FHeadURL", "FHeadBigURL", "FMemo",
			"FLinkPerson", "FLinkPhone", "FLinkEmail", "FRegionName", "FCreator", "FHasIntro", "FIsGroupSite",
			"FIsRealAudit", "FSiteType", "FIsOpenRemark", "FJoinNeedField", "FVerifyCode", "FRecommCode", "FMembCount" };

	/** 用户在组织中的状态列（type 列存 IType） */
	private static final String[] USER_SITE_COLUMNS = { "FScode=FSCode", "type=IType", "FStatusCode", "FRecType",
			"FDataRightCode", "FIsUserBind", "FUserBindState", "FIsDefault" };

	private static final String[] MEMBER_COLUMNS = { "FSMID", "FSCode", "FSDID", "FName", "FJob", "FHeadURL",
			"FHeadBigURL", "FActivited", "FFirstPY", "FRemark", "FFID", "FIsCollect" };

	/**
	 * These columns hold 1/0 in SQLite but boolean fields in the entities, so row() turns them
	 * back into true/false before Gson reads them; any new boolean entity field stored this way
	 * must be listed here.
	 */
	private static final List<String> BOOLEAN_COLUMNS = Arrays.asList("FIsUserBind", "FIsCollect");

	/**
	 * The aliases FSCode and IType match the entity field names, so Gson can map each joined row
	 * straight onto SiteListItem.
	 */
	private static final String SITE_SELECT = "SELECT u.FScode AS FSCode, u.type AS IType, u.FStatusCode, u.FRecType,"
			+ " u.FDataRightCode, u.FDirLastGetTime, u.FMemberLastGetTime, u.FIsUserBind, u.FUserBindState, u.FIsDefault,"
			+ " s.FName, s.FHeadURL, s.FHeadBigURL, s.FMemo, s.FLinkPerson, s.FLinkPhone, s.FLinkEmail, s.FRegionName,"
			+ " s.FCreator, s.FHasIntro, s.FIsGroupSite, s.FIsRealAudit, s.FSiteType, s.FIsOpenRemark, s.FJoinNeedField,"
			+ " s.FVerifyCode, s.FRecommCode, s.FMembCount FROM " + ContactDBUtil.TABLE_CONTACT_SITE
			+ " u LEFT JOIN TBSiteBaseInfo s ON u.FScode = s.FSCode ";

	/**
	 * FPhones is a comma-joined list of the member's phones. With no phones, group_concat gives
	 * NULL, and row() then leaves the field out.
	 */
	private static final String MEMBER_SELECT = "SELECT m.*, s.FName AS FSiteName, (SELECT group_concat(p.FPhoneCode) FROM "
			+ ContactDBUtil.TABLE_SITE_MEMBER_PHONE + " p WHERE p.FSMID = m.FSMID AND p.FSCode = m.FSCode) AS FPhones FROM "
			+ ContactDBUtil.TABLE_SITE_MEMBER + " m LEFT JOIN TBSiteBaseInfo s ON m.FSCode = s.FSCode ";

	/**
	 * Both FName and FCName carry the organisation name, while the member's name comes out as
	 * FMemberName. Exposing p._id as _id gives each phone row its own id, which is the column name
	 * Android's CursorAdapter requires.
	 */
	private static final String PHONE_SELECT = "SELECT p._id AS _id, m.FName AS FMemberName, s.FName AS FName, s.FName AS FCName,"
			+ " m.FJob AS FJob, m.FHeadURL AS FHeadImgUrl, p.FPhoneCode, m.FSMID, m.FFirstPY, m.FSCode FROM "
			+ ContactDBUtil.TABLE_SITE_MEMBER_PHONE + " p JOIN " + ContactDBUtil.TABLE_SITE_MEMBER
			+ " m ON p.FSMID = m.FSMID AND p.FSCode = m.FSCode LEFT JOIN TBSiteBaseInfo s ON m.FSCode = s.FSCode ";

	public static ContactSQLManager getInstance() {
		if (sInstance == null) {
			sInstance = new ContactSQLManager();
		}
		return sInstance;
	}

	// ------------------------------ 组织 ------------------------------

	/** 已加入（含待审核）的组织，置顶的在前 */
	public List<SiteListItem> getSiteJoinListItem() {
		// A NULL FStickDate sorts lowest in SQLite, so rows that were never stuck come after stuck
		// ones in DESC order, ordered by insertion _id.
		return querySites("WHERE u.FUpSCode = '' ORDER BY u.FStickDate DESC, u._id", null);
	}

	/** 推荐的组织 */
	public List<SiteListItem> getSiteRecListItem() {
		return querySites("WHERE u.FUpSCode <> '' ORDER BY u._id", null);
	}

	/**
	 * Builds the per-organisation request parameters from the joined list, carrying each one's
	 * data right code and last directory and member fetch times.
	 */
	public List<MciJoinedSiteParam> getJoinedSiteParams() {
		List<MciJoinedSiteParam> list = new ArrayList<MciJoinedSiteParam>();
		for (SiteListItem item : getSiteJoinListItem()) {
			list.add(new MciJoinedSiteParam(item.getFSCode(), item.getFDataRightCode(), item.getFDirLastGetTime(),
					item.getFMemberLastGetTime()));
		}
		return list;
	}

	/**
	 * 写入 GetHvSiteList 的结果：已加入的组织 FUpSCode 为空，推荐的组织 FUpSCode 记为 recUpSCode；
	 * 删除服务端不再给出的组织及其成员。完成后回调 NET。
	 */
	public void insertSiteBaseInfo(MciSiteInfoUser info, String recUpSCode, SQLiteCallBack callBack) {
		// Deletions run first, then joined organisations, then recommended ones. An organisation
		// present in both lists ends up stored as recommended because its second upsert overwrites
		// FUpSCode. recUpSCode must be non-empty. An empty value files recommended organisations
		// as joined, and a null value makes them match neither list query, because SQL comparisons
		// with NULL are never true.
		beginTransaction();
		try {
			if (info.getFDelSiteCodes() != null) {
				for (String code : info.getFDelSiteCodes()) {
					deleteSite(code);
				}
			}
			saveSites(info.getFSiteList(), "");
			saveSites(info.getFRecSiteList(), recUpSCode);
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
		// Runs only after the transaction ends normally; if a write throws, the exception
		// propagates and the callback is not called.
		callBack.onComplete(SQLCallBackType.NET);
	}

	private void saveSites(List<SiteListItem> sites, String upSCode) {
		if (sites == null) {
			return;
		}
		for (SiteListItem site : sites) {
			JsonObject json = GSON.toJsonTree(site).getAsJsonObject();
			// Fields that are missing or null in the entity are written as NULL, so an update
			// clears any value previously stored in those columns.
			upsert("TBSiteBaseInfo", "FSCode", site.getFSCode(), values(json, SITE_BASE_COLUMNS));
			ContentValues userSite = values(json, USER_SITE_COLUMNS);
			userSite.put("FUpSCode", upSCode);
			upsert(ContactDBUtil.TABLE_CONTACT_SITE, "FScode", site.getFSCode(), userSite);
		}
	}

	/**
	 * Removes every local row for the organisation, including its departments, members, phones and
	 * relations, in addition to the user's membership row.
	 */
	private void deleteSite(String siteCode) {
		String[] args = { siteCode };
		delete(ContactDBUtil.TABLE_CONTACT_SITE, "FScode = ?", args);
		delete(ContactDBUtil.TABLE_SITE_DIR, "FSCode = ?", args);
		delete(ContactDBUtil.TABLE_SITE_MEMBER, "FSCode = ?", args);
		delete(ContactDBUtil.TABLE_SITE_MEMBER_PHONE, "FSCode = ?", args);
		delete(ContactDBUtil.TABLE_SITE_MEMBER_REL, "FSCode = ?", args);
	}

	/** 设置默认村庄前清除本地的默认标记，新的默认随下一次 GetHvSiteList 写入 */
	public void updateDefaultVillage() {
		ContentValues values = new ContentValues();
		values.put("FIsDefault", 0);
		// The null where clause clears the flag on every row, both joined and recommended.
		update(ContactDBUtil.TABLE_CONTACT_SITE, values, null, null);
	}

	/** 该组织是否已作为推荐保存在本地 */
	public boolean ifSiteLocal(String siteCode) {
		Cursor cursor = rawQuery("SELECT FScode FROM " + ContactDBUtil.TABLE_CONTACT_SITE + " WHERE FScode = ? AND FUpSCode <> ''",
				new String[] { siteCode });
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	/** 在本地忽略推荐的组织 */
	public void ignoreRecSites(String siteCode) {
		delete(ContactDBUtil.TABLE_CONTACT_SITE, "FScode = ? AND FUpSCode <> ''", new String[] { siteCode });
	}

	/** 置顶：记下置顶时间，列表按置顶时间倒序 */
	public void stickSite(String siteCode) {
		ContentValues values = new ContentValues();
		// The zero-padded pattern makes string order match time order, so the DESC sort in
		// getSiteJoinListItem puts the most recently stuck organisation first.
		values.put("FStickDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
		update(ContactDBUtil.TABLE_CONTACT_SITE, values, "FScode = ?", new String[] { siteCode });
	}

	/** 含 FIsOpenRemark、type 列 */
	public Cursor getSiteInfoBySCode(String fscode) {
		// The caller owns the returned cursor and must close it.
		return rawQuery("SELECT * FROM TBSite WHERE FSCode = ?", new String[] { fscode });
	}

	/** 部门是否开放备注；没有该部门时按组织设置（开放） */
	public boolean getFIsOpenRemarkBySCodeAndFSDID(String fscode, String fsdid) {
		Cursor cursor = rawQuery("SELECT FIsOpenRemark FROM " + ContactDBUtil.TABLE_SITE_DIR + " WHERE FSCode = ? AND FSDID = ?",
				new String[] { fscode, fsdid });
		try {
			// With no matching department row, the result is true; otherwise it is true only when
			// the stored value is exactly 1.
			return !cursor.moveToFirst() || cursor.getInt(0) == 1;
		} finally {
			cursor.close();
		}
	}

	private List<SiteListItem> querySites(String where, String[] args) {
		List<SiteListItem> list = new ArrayList<SiteListItem>();
		Cursor cursor = rawQuery(SITE_SELECT + where, args);
		try {
			while (cursor.moveToNext()) {
				// NULL columns are left out of the JSON, so the matching entity fields keep their
				// Java defaults.
				list.add(GSON.fromJson(row(cursor), SiteListItem.class));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	// ------------------------------ 成员 ------------------------------

	/** 写入一个组织离线下载的部门与成员（整体替换），记下成员获取时间 */
	public void insertSiteMembers(String siteCode, MciSiteMemberInfo info) {
		String[] args = { siteCode };
		beginTransaction();
		try {
			delete(ContactDBUtil.TABLE_SITE_DIR, "FSCode = ?", args);
			delete(ContactDBUtil.TABLE_SITE_MEMBER, "FSCode = ?", args);
			delete(ContactDBUtil.TABLE_SITE_MEMBER_PHONE, "FSCode = ?", args);
			if (info.getFDirList() != null) {
				for (MciSiteMemberInfo.Dir dir : info.getFDirList()) {
					ContentValues values = values(GSON.toJsonTree(dir).getAsJsonObject(), "FSDID", "FName", "FIsOpenRemark");
					values.put("FSCode", siteCode);
					insert(ContactDBUtil.TABLE_SITE_DIR, null, values);
				}
			}
			if (info.getFMemberList() != null) {
				for (SiteMemberDetail member : info.getFMemberList()) {
					// The code is set before serialising so that the FSCode column in
					// MEMBER_COLUMNS receives it.
					member.setFSCode(siteCode);
					insert(ContactDBUtil.TABLE_SITE_MEMBER, null, values(GSON.toJsonTree(member).getAsJsonObject(), MEMBER_COLUMNS));
					for (String phone : member.getFPhones() == null ? new ArrayList<String>() : member.getFPhones()) {
						ContentValues values = new ContentValues();
						values.put("FSMID", member.getFSMID());
						values.put("FSCode", siteCode);
						values.put("FPhoneCode", phone);
						insert(ContactDBUtil.TABLE_SITE_MEMBER_PHONE, null, values);
					}
				}
			}
			ContentValues times = new ContentValues();
			times.put("FMemberLastGetTime", info.getFLastGetTime());
			times.put("FDirLastGetTime", info.getFLastGetTime());
			// Both fetch times get the same value, and only the Tbuser_Site row for this
			// organisation is updated.
			update(ContactDBUtil.TABLE_CONTACT_SITE, times, "FScode = ?", args);
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	/** 一个组织的成员，按拼音排序 */
	public List<SiteMemberDetail> getSiteMembers(String siteCode) {
		return queryMembers("WHERE m.FSCode = ?", new String[] { siteCode });
	}

	/** 收藏的成员 */
	public List<SiteMemberDetail> getCollectMembers() {
		return queryMembers("WHERE m.FIsCollect = 1", null);
	}

	/** 全部已下载的成员（拨号匹配用） */
	public List<SiteMemberDetail> getAllMembers() {
		// An empty where clause selects every member of every organisation.
		return queryMembers("", null);
	}

	public void setMemberCollect(String siteCode, String smid, boolean isCollect) {
		ContentValues values = new ContentValues();
		values.put("FIsCollect", isCollect ? 1 : 0);
		update(ContactDBUtil.TABLE_SITE_MEMBER, values, "FSCode = ? AND FSMID = ?", new String[] { siteCode, smid });
	}

	private List<SiteMemberDetail> queryMembers(String where, String[] args) {
		List<SiteMemberDetail> list = new ArrayList<SiteMemberDetail>();
		Cursor cursor = rawQuery(MEMBER_SELECT + where, args);
		try {
			while (cursor.moveToNext()) {
				JsonObject json = row(cursor);
				JsonArray phones = new JsonArray();
				// A member with no phones gets an empty array rather than null, so callers such as
				// T9Adapter can iterate FPhones directly.
				if (json.has("FPhones")) {
					for (String phone : json.get("FPhones").getAsString().split(",")) {
						phones.add(phone);
					}
				}
				json.add("FPhones", phones);
				list.add(GSON.fromJson(json, SiteMemberDetail.class));
			}
		} finally {
			cursor.close();
		}
		// Sorting happens in Java: first by sort letters, then by pinyin initials ignoring case,
		// so "ZS" and "zs" compare equal.
		Collections.sort(list, new Comparator<SiteMemberDetail>() {
			@Override
			public int compare(SiteMemberDetail a, SiteMemberDetail b) {
				int byLetter = a.getSortLetters().compareTo(b.getSortLetters());
				return byLetter != 0 ? byLetter : a.getFFirstPY().compareToIgnoreCase(b.getFFirstPY());
			}
		});
		return list;
	}

	/** 来电号码对应的成员：姓名、所在组织、职务、头像 */
	public Cursor getMemberPhoneV5(String number) {
		// Exact match only; the caller closes the cursor.
		return rawQuery(PHONE_SELECT + "WHERE p.FPhoneCode = ?", new String[] { number });
	}

	/** 按电话、姓名或拼音首字母查找成员电话 */
	public Cursor searchMemberPhones(String keyWord) {
		// The keyword is wrapped in % for substring matching; a % or _ inside the keyword also
		// acts as a LIKE wildcard.
		String like = "%" + keyWord + "%";
		return rawQuery(PHONE_SELECT + "WHERE p.FPhoneCode LIKE ? OR m.FName LIKE ? OR m.FFirstPY LIKE ? ORDER BY m.FFirstPY",
				new String[] { like, like, like });
	}

	// ------------------------------ 成员关系 ------------------------------

	/** 写入成员关系的变化；lastGetTime 不为空时记为各组织的关系获取时间 */
	public void updateSiteMemberRel(List<MciSiteMemberRel> list, String lastGetTime) {
		// Each relation is deleted by its organisation, member and slave-member key and then
		// re-inserted unless it is flagged deleted. If the same key appears twice, the last entry
		// wins.
		beginTransaction();
		try {
			for (MciSiteMemberRel rel : list) {
				delete(ContactDBUtil.TABLE_SITE_MEMBER_REL, "FSCode = ? AND FSMID = ? AND FSlaveSMID = ?",
						new String[] { rel.getFSCode(), rel.getFSMID(), rel.getFSlaveSMID() });
				if (!rel.isFIsDelete()) {
					insert(ContactDBUtil.TABLE_SITE_MEMBER_REL, null, values(GSON.toJsonTree(rel).getAsJsonObject(), "FSCode",
							"FSMID", "FSlaveSMID", "FName", "FMemo", "FSlaveHeadURL"));
				}
			}
			// The fetch time is written for every formally joined organisation, not only those
			// named in the list, and is read through querySites inside the same transaction.
			if (lastGetTime != null && !lastGetTime.isEmpty()) {
				ContentValues values = new ContentValues();
				values.put("FMemberRelLastGetTime", lastGetTime);
				for (String code : getSiteCodesForMemberRel()) {
					update("TBSiteBaseInfo", values, "FSCode = ?", new String[] { code });
				}
			}
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	/** 正式加入的组织编号 */
	public List<String> getSiteCodesForMemberRel() {
		List<String> codes = new ArrayList<String>();
		for (SiteListItem item : getSiteJoinListItem()) {
			// Status 2 marks formal membership here; pending (0) and other statuses are skipped.
			if (item.getFStatusCode() == 2) {
				codes.add(item.getFSCode());
			}
		}
		return codes;
	}

	/** 还没有获取过成员关系的正式加入的组织编号 */
	public List<String> getFirstSiteCodesForMemberRel() {
		List<String> codes = new ArrayList<String>();
		Cursor cursor = rawQuery("SELECT u.FScode FROM " + ContactDBUtil.TABLE_CONTACT_SITE
				+ " u LEFT JOIN TBSiteBaseInfo s ON u.FScode = s.FSCode WHERE u.FUpSCode = '' AND u.FStatusCode = 2"
				+ " AND IFNULL(s.FMemberRelLastGetTime, '') = ''", null);
		try {
			while (cursor.moveToNext()) {
				codes.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return codes;
	}

	/** 某成员的关系 */
	public List<SiteMemberRelItem> getSiteMemberRels(String siteCode, String smid) {
		List<SiteMemberRelItem> list = new ArrayList<SiteMemberRelItem>();
		Cursor cursor = rawQuery("SELECT FSlaveSMID, FName, FMemo, FSlaveHeadURL FROM " + ContactDBUtil.TABLE_SITE_MEMBER_REL
				+ " WHERE FSCode = ? AND FSMID = ?", new String[] { siteCode, smid });
		try {
			while (cursor.moveToNext()) {
				// Values are read by position, matching the column order in the SELECT.
				list.add(new SiteMemberRelItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	// ------------------------------ 工具 ------------------------------

	private void upsert(String table, String keyColumn, String key, ContentValues values) {
		// Inserts only when the update touched no rows. Duplicate key rows already present would
		// all be updated.
		if (update(table, values, keyColumn + " = ?", new String[] { key }) == 0) {
			insert(table, null, values);
		}
	}

	/** 取 JSON 中的各列，"列=字段" 表示列名与字段名不同；布尔值存为 1/0 */
	private static ContentValues values(JsonObject json, String... columns) {
		ContentValues values = new ContentValues();
		for (String column : columns) {
			String[] names = column.split("=");
			// For "FScode=FSCode", the column is FScode and the JSON field is FSCode; without "=",
			// both names are the same.
			JsonElement e = json.get(names[names.length - 1]);
			if (e == null || e.isJsonNull()) {
				values.putNull(names[0]);
			} else if (e.getAsJsonPrimitive().isBoolean()) {
				values.put(names[0], e.getAsBoolean() ? 1 : 0);
			} else if (e.getAsJsonPrimitive().isNumber()) {
				// Numbers are stored as long, so a fractional value such as 2.5 would be stored as
				// 2.
				values.put(names[0], e.getAsLong());
			} else {
				values.put(names[0], e.getAsString());
			}
		}
		return values;
	}

	/** 游标当前行转为 JSON，供 Gson 转成实体 */
	private static JsonObject row(Cursor cursor) {
		JsonObject json = new JsonObject();
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			String name = cursor.getColumnName(i);
			if (cursor.isNull(i)) {
				continue;
			}
			if (BOOLEAN_COLUMNS.contains(name)) {
				json.addProperty(name, cursor.getInt(i) == 1);
			} else if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
				json.addProperty(name, cursor.getLong(i));
			} else {
				json.addProperty(name, cursor.getString(i));
			}
		}
		return json;
	}
}
