/*
 * Immutable record of one locally stored organisation. It is built from the code, the data right
 * code and the two last-sync times for departments and members, and only the code can be read
 * back.
 */
package com.android.SYKnowingLife.Extend.Contact.WebEntity;

/**
 * 本地已保存的组织及其同步时间，随 GetHvSiteList 一起上传
 */
public class MciJoinedSiteParam {

	private String FSCode;
	private int FDataRightCode;
	private String FDirLastGetTime;
	private String FMemberLastGetTime;

	public MciJoinedSiteParam(String FSCode, int FDataRightCode, String FDirLastGetTime, String FMemberLastGetTime) {
		this.FSCode = FSCode;
		this.FDataRightCode = FDataRightCode;
		this.FDirLastGetTime = FDirLastGetTime;
		this.FMemberLastGetTime = FMemberLastGetTime;
	}

	public String getFSCode() {
		return FSCode;
	}
}
