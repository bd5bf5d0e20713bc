/*
 * Serializable member record shared by the downloaded organisation data and by the phone-contact
 * list built for T9 search. Every String getter turns a missing value into an empty string, so
 * callers can use length or substring without null checks. The phone list and the int and boolean
 * fields are returned as stored.
 */
package com.android.SYKnowingLife.Extend.Contact.LocalBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 组织成员：所在组织与部门、姓名、职务、头像、电话、拼音首字母（每个汉字一个字母）、
 * 户情编号 FFID，以及本人是否收藏、是否可看备注。
 */
public class SiteMemberDetail implements Serializable {

	/**
	 * Kept fixed so serialized copies stay readable while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String FSMID;
	private String FSCode;
	private String FSDID;
	private String FName;
	private String FJob;
	private String FHeadURL;
	private String FHeadBigURL;
	private int FActivited;
	private String FFirstPY;
	private String FRemark;
	private String FFID;
	private String FSiteName;
	private boolean FIsCollect;
	private boolean FIsOpenRemark;
	/**
	 * Returned as stored, so it may be null, unlike the String fields.
	 */
	private ArrayList<String> FPhones;

	public String getFSMID() {
		return FSMID == null ? "" : FSMID;
	}

	public void setFSMID(String FSMID) {
		this.FSMID = FSMID;
	}

	public String getFSCode() {
		return FSCode == null ? "" : FSCode;
	}

	public void setFSCode(String FSCode) {
		this.FSCode = FSCode;
	}

	public String getFSDID() {
		return FSDID == null ? "" : FSDID;
	}

	public void setFSDID(String FSDID) {
		this.FSDID = FSDID;
	}

	public String getFName() {
		return FName == null ? "" : FName;
	}

	public void setFName(String FName) {
		this.FName = FName;
	}

	public String getFJob() {
		return FJob == null ? "" : FJob;
	}

	public void setFJob(String FJob) {
		this.FJob = FJob;
	}

	public String getFHeadURL() {
		return FHeadURL == null ? "" : FHeadURL;
	}

	public void setFHeadURL(String FHeadURL) {
		this.FHeadURL = FHeadURL;
	}

	public String getFHeadBigURL() {
		return FHeadBigURL == null ? "" : FHeadBigURL;
	}

	public void setFHeadBigURL(String FHeadBigURL) {
		this.FHeadBigURL = FHeadBigURL;
	}

	public int getFActivited() {
		return FActivited;
	}

	public void setFActivited(int FActivited) {
		this.FActivited = FActivited;
	}

	public String getFFirstPY() {
		return FFirstPY == null ? "" : FFirstPY;
	}

	public void setFFirstPY(String FFirstPY) {
		this.FFirstPY = FFirstPY;
	}

	public String getFRemark() {
		return FRemark == null ? "" : FRemark;
	}

	public void setFRemark(String FRemark) {
		this.FRemark = FRemark;
	}

	public String getFFID() {
		return FFID == null ? "" : FFID;
	}

	public void setFFID(String FFID) {
		this.FFID = FFID;
	}

	public String getFSiteName() {
		return FSiteName == null ? "" : FSiteName;
	}

	public void setFSiteName(String FSiteName) {
		this.FSiteName = FSiteName;
	}

	public boolean isFIsCollect() {
		return FIsCollect;
	}

	public void setFIsCollect(boolean FIsCollect) {
		this.FIsCollect = FIsCollect;
	}

	public boolean isFIsOpenRemark() {
		return FIsOpenRemark;
	}

	public void setFIsOpenRemark(boolean FIsOpenRemark) {
		this.FIsOpenRemark = FIsOpenRemark;
	}

	public ArrayList<String> getFPhones() {
		return FPhones;
	}

	public void setFPhones(ArrayList<String> FPhones) {
		this.FPhones = FPhones;
	}

	/**
	 * 排序字母：拼音首字母大写，非字母为 "#"
	 */
	public String getSortLetters() {
		// Takes the first pinyin initial, upper-cased; an empty FFirstPY gives "#".
		String letter = getFFirstPY().length() > 0 ? getFFirstPY().substring(0, 1).toUpperCase() : "#";
		// Any initial outside A–Z, such as a digit or a non-Latin character, also sorts under "#".
		// Example: "zs" gives "Z", while "3a" gives "#".
		return letter.matches("[A-Z]") ? letter : "#";
	}
}
