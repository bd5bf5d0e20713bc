/*
 * Read-only reply row linking a member (FSMID) of an organisation (FSCode) to a related member. It
 * carries that member's name, memo and head image, plus a delete flag.
 */
package com.android.SYKnowingLife.Extend.Contact.WebEntity;

/**
 * 组织成员关系（GetSiteMemberRel 返回项）
 */
public class MciSiteMemberRel {

	private String FSCode;
	private String FSMID;
	private String FSlaveSMID;
	private String FName;
	private String FMemo;
	private String FSlaveHeadURL;
	private boolean FIsDelete;

	public String getFSCode() {
		return FSCode;
	}

	public String getFSMID() {
		return FSMID;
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

	public boolean isFIsDelete() {
		return FIsDelete;
	}
}
