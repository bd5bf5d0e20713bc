/*
 * Serializable organisation record used by the detail, join and download screens, and the base
 * class of MciSiteInfoSearch. Every field has a plain getter and setter with no defaults, so
 * String fields can be null; SiteDetailActivity guards against that for region, memo and link
 * fields. In the shown screens, FIsJoined and FStatusCode choose the detail buttons. IType chooses
 * the member directory screen and the bind flag sent when joining. FRecommCode decides verify
 * joining, and FSCode with FMemberLastGetTime form the member download request.
 */
package com.android.SYKnowingLife.Extend.Contact.WebEntity;

import java.io.Serializable;

/**
 * 组织（村庄）列表项：组织资料与当前用户在组织中的状态。IType 为组织类别（6 为协防协查），
 * FStatusCode 0 待审核、2 正式成员；FIsDefault 1 为默认村庄。
 */
public class SiteListItem implements Serializable {

	/**
	 * Kept fixed so serialized copies stay readable while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Organisation code: the key used in requests, local storage and the copies passed between
	 * screens.
	 */
	private String FSCode;
	private String FName;
	private String FHeadURL;
	private String FHeadBigURL;
	private String FMemo;
	private String FLinkPerson;
	private String FLinkPhone;
	private String FLinkEmail;
	private String FRegionName;
	private String FCreator;
	/**
	 * Prompt text for extra join information. Null or empty hides the memo field on the join form;
	 * otherwise it becomes that field's hint.
	 */
	private String FJoinNeedField;
	private String FDirLastGetTime;
	/**
	 * Sent back unchanged as lastGetTime by DownLoadTask when downloading members.
	 */
	private String FMemberLastGetTime;
	private String FAppVerCode;
	private int FHasIntro;
	private int FIsGroupSite;
	private int FIsRealAudit;
	private int FSiteType;
	private int FIsOpenRemark;
	/**
	 * Copied into the join form's site object by SiteDetailActivity.
	 */
	private int FVerifyCode;
	/**
	 * A value of 2 lets the user join with a verification code, as set by SiteDetailActivity.
	 */
	private int FRecommCode;
	/**
	 * Shown on the detail screen and beside each name in the download chooser.
	 */
	private int FMembCount;
	/**
	 * Besides naming the category, 6 sets the bind flag when joining and opens
	 * XFXCSiteMemberDirActivity instead of SiteMemberDirActivity.
	 */
	private int IType;
	/**
	 * Only 2 together with FIsJoined offers the member directory on the detail screen.
	 */
	private int FStatusCode;
	private int FRecType;
	private int FUserBindState;
	private int FDataRightCode;
	private int FIsDefault;
	private boolean FIsUserBind;
	/**
	 * False shows the join button on the detail screen; true hides it.
	 */
	private boolean FIsJoined;

	public String getFSCode() {
		return FSCode;
	}

	public void setFSCode(String FSCode) {
		this.FSCode = FSCode;
	}

	public String getFName() {
		return FName;
	}

	public void setFName(String FName) {
		this.FName = FName;
	}

	public String getFHeadURL() {
		return FHeadURL;
	}

	public void setFHeadURL(String FHeadURL) {
		this.FHeadURL = FHeadURL;
	}

	public String getFHeadBigURL() {
		return FHeadBigURL;
	}

	public void setFHeadBigURL(String FHeadBigURL) {
		this.FHeadBigURL = FHeadBigURL;
	}

	public String getFMemo() {
		return FMemo;
	}

	public void setFMemo(String FMemo) {
		this.FMemo = FMemo;
	}

	public String getFLinkPerson() {
		return FLinkPerson;
	}

	public void setFLinkPerson(String FLinkPerson) {
		this.FLinkPerson = FLinkPerson;
	}

	public String getFLinkPhone() {
		return FLinkPhone;
	}

	public void setFLinkPhone(String FLinkPhone) {
		this.FLinkPhone = FLinkPhone;
	}

	public String getFLinkEmail() {
		return FLinkEmail;
	}

	public void setFLinkEmail(String FLinkEmail) {
		this.FLinkEmail = FLinkEmail;
	}

	public String getFRegionName() {
		return FRegionName;
	}

	public void setFRegionName(String FRegionName) {
		this.FRegionName = FRegionName;
	}

	public String getFCreator() {
		return FCreator;
	}

	public void setFCreator(String FCreator) {
		this.FCreator = FCreator;
	}

	public String getFJoinNeedField() {
		return FJoinNeedField;
	}

	public void setFJoinNeedField(String FJoinNeedField) {
		this.FJoinNeedField = FJoinNeedField;
	}

	public String getFDirLastGetTime() {
		return FDirLastGetTime;
	}

	public void setFDirLastGetTime(String FDirLastGetTime) {
		this.FDirLastGetTime = FDirLastGetTime;
	}

	public String getFMemberLastGetTime() {
		return FMemberLastGetTime;
	}

	public void setFMemberLastGetTime(String FMemberLastGetTime) {
		this.FMemberLastGetTime = FMemberLastGetTime;
	}

	public String getFAppVerCode() {
		return FAppVerCode;
	}

	public void setFAppVerCode(String FAppVerCode) {
		this.FAppVerCode = FAppVerCode;
	}

	public int getFHasIntro() {
		return FHasIntro;
	}

	public void setFHasIntro(int FHasIntro) {
		this.FHasIntro = FHasIntro;
	}

	public int getFIsGroupSite() {
		return FIsGroupSite;
	}

	public void setFIsGroupSite(int FIsGroupSite) {
		this.FIsGroupSite = FIsGroupSite;
	}

	public int getFIsRealAudit() {
		return FIsRealAudit;
	}

	public void setFIsRealAudit(int FIsRealAudit) {
		this.FIsRealAudit = FIsRealAudit;
	}

	public int getFSiteType() {
		return FSiteType;
	}

	public void setFSiteType(int FSiteType) {
		this.FSiteType = FSiteType;
	}

	public int getFIsOpenRemark() {
		return FIsOpenRemark;
	}

	public void setFIsOpenRemark(int FIsOpenRemark) {
		this.FIsOpenRemark = FIsOpenRemark;
	}

	public int getFVerifyCode() {
		return FVerifyCode;
	}

	public void setFVerifyCode(int FVerifyCode) {
		this.FVerifyCode = FVerifyCode;
	}

	public int getFRecommCode() {
		return FRecommCode;
	}

	public void setFRecommCode(int FRecommCode) {
		this.FRecommCode = FRecommCode;
	}

	public int getFMembCount() {
		return FMembCount;
	}

	public void setFMembCount(int FMembCount) {
		this.FMembCount = FMembCount;
	}

	public int getIType() {
		return IType;
	}

	public void setIType(int IType) {
		this.IType = IType;
	}

	public int getFStatusCode() {
		return FStatusCode;
	}

	public void setFStatusCode(int FStatusCode) {
		this.FStatusCode = FStatusCode;
	}

	public int getFRecType() {
		return FRecType;
	}

	public void setFRecType(int FRecType) {
		this.FRecType = FRecType;
	}

	public int getFUserBindState() {
		return FUserBindState;
	}

	public void setFUserBindState(int FUserBindState) {
		this.FUserBindState = FUserBindState;
	}

	public int getFDataRightCode() {
		return FDataRightCode;
	}

	public void setFDataRightCode(int FDataRightCode) {
		this.FDataRightCode = FDataRightCode;
	}

	public int getFIsDefault() {
		return FIsDefault;
	}

	public void setFIsDefault(int FIsDefault) {
		this.FIsDefault = FIsDefault;
	}

	public boolean isFIsUserBind() {
		return FIsUserBind;
	}

	public void setFIsUserBind(boolean FIsUserBind) {
		this.FIsUserBind = FIsUserBind;
	}

	public boolean isFIsJoined() {
		return FIsJoined;
	}

	public void setFIsJoined(boolean FIsJoined) {
		this.FIsJoined = FIsJoined;
	}
}
