/*
 * View row for one member relation: the related member's id, name, memo and head image address,
 * set once and read through getters.
 */
package com.android.SYKnowingLife.Extend.Contact.LocalBean;

/**
 * 某成员的一条成员关系（关联的另一成员及备注）
 */
public class SiteMemberRelItem {

	private String FSlaveSMID;
	private String FName;
	private String FMemo;
	private String FSlaveHeadURL;

	/**
	 * FMemo is stored as an empty string when null, so it can be shown directly; the other values
	 * are kept as given, null included.
	 */
	public SiteMemberRelItem(String FSlaveSMID, String FName, String FMemo, String FSlaveHeadURL) {
		this.FSlaveSMID = FSlaveSMID;
		this.FName = FName;
		this.FMemo = FMemo == null ? "" : FMemo;
		this.FSlaveHeadURL = FSlaveHeadURL;
	}

	public String getFSlaveSMID() {
		return FSlaveSMID;
	}

	public String getFName() {
		return FName;
	}

	public String getFMemo() {
		return FMemo;
	}

	public String getFSlaveHeadURL() {
		return FSlaveHeadURL;
	}
}
