/*
 * Pairs one managed site's name and code with its list of pending join applicants. The object is
 * passed whole as a Serializable Intent extra, so every MciSiteJoinApply in the list must be
 * Serializable as well.
 */
package com.android.SYKnowingLife.Extend.User.WebEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 一个我管理的站点及其待审核的入站申请
 */
public class MciSiteJoinAudit implements Serializable {

	private static final long serialVersionUID = 1L;

	private String FSiteName;
	private String FSCode;
	private List<MciSiteJoinApply> LJoinUsers;

	public String getFSiteName() {
		return FSiteName;
	}

	public String getFSCode() {
		return FSCode;
	}

	public List<MciSiteJoinApply> getLJoinUsers() {
		return LJoinUsers;
	}
}
