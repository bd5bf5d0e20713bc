/*
 * One suggested site's code, name, remark and head image URL. The code getter is getFScode with a
 * lowercase c, unlike getFSCode in MciNoticeSite.
 */
package com.android.SYKnowingLife.Extend.User.WebEntity;

/**
 * 推荐的组织或村庄
 */
public class MciHvSite {

	private String FScode;
	private String FName;
	private String FRemark;
	private String FHeadURL;

	public String getFScode() {
		return FScode;
	}

	public String getFName() {
		return FName;
	}

	public String getFRemark() {
		return FRemark;
	}

	public String getFHeadURL() {
		return FHeadURL;
	}
}
