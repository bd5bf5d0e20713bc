/*
 * Serializable record of one person's request to join a site, holding the applicant's id, serial
 * number, name, mobile number, company, avatar address and join time. It has getters only, with no
 * setters and no explicit constructor.
 */
package com.android.SYKnowingLife.Extend.User.WebEntity;

import java.io.Serializable;

/**
 * 一个入站申请人
 */
public class MciSiteJoinApply implements Serializable {

	/**
	 * Fixed version id so the object can be read back from Intent extras, where it travels inside
	 * a MciSiteJoinAudit.
	 */
	private static final long serialVersionUID = 1L;

	private int FUID;
	private String FSerialNo;
	private String FName;
	private String FMobiCode;
	private String FCompany;
	private String FHeadURL;
	private String FJoinTime;

	public int getFUID() {
		return FUID;
	}

	public String getFSerialNo() {
		return FSerialNo;
	}

	public String getFName() {
		return FName;
	}

	public String getFMobiCode() {
		return FMobiCode;
	}

	public String getFCompany() {
		return FCompany;
	}

	public String getFHeadURL() {
		return FHeadURL;
	}

	public String getFJoinTime() {
		return FJoinTime;
	}
}
