/*
 * Carries the user fields of a login or user-info reply. UserUtil stores it as JSON and parses a
 * fresh copy on each read. The setters for the password, merchant flag and tags therefore change
 * only that copy until insertOrUpdateUserInfo saves it again.
 */
package com.android.SYKnowingLife.Extend.User.LocalBean;

import com.android.SYKnowingLife.Extend.Contact.WebEntity.MciDataDict;

import java.util.List;

/**
 * 用户信息：登录(PostSysUserLogin)和获取用户信息(GetSysUserInfo)返回，由 UserUtil 保存在本地
 */
public class MciUser {

	/**
	 * An int here; UserUtil.getFUID turns it into a string and returns "0" when no user is stored.
	 */
	private int FUID;
	private String FUserName;
	private String FName;
	private String FNickName;
	/**
	 * Read through UserUtil.getpassword, which returns an empty string when this is null.
	 */
	private String Password;
	private String FMobiPhone;
	private String FSex;
	private String FHeadURL;
	private List<String> LOrgan;
	private int FScore;
	private MciUserGrade OUserGrade;
	private int FLocalCount;
	private int FUnTaskCount;
	private int FUserVillagerState;
	private boolean FIsMerchant;
	/**
	 * The user's tags, the only list here that can be replaced through a setter.
	 */
	private List<MciDataDict> OUserTag;

	public int getFUID() {
		return FUID;
	}

	public String getFUserName() {
		return FUserName;
	}

	public String getFName() {
		return FName;
	}

	public String getFNickName() {
		return FNickName;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getFMobiPhone() {
		return FMobiPhone;
	}

	public String getFSex() {
		return FSex;
	}

	public String getFHeadURL() {
		return FHeadURL;
	}

	public List<String> getLOrgan() {
		return LOrgan;
	}

	public int getFScore() {
		return FScore;
	}

	public MciUserGrade getOUserGrade() {
		return OUserGrade;
	}

	public int getFLocalCount() {
		return FLocalCount;
	}

	public int getFUnTaskCount() {
		return FUnTaskCount;
	}

	public int getFUserVillagerState() {
		return FUserVillagerState;
	}

	public boolean isFIsMerchant() {
		return FIsMerchant;
	}

	public void setFIsMerchant(boolean fIsMerchant) {
		FIsMerchant = fIsMerchant;
	}

	public List<MciDataDict> getOUserTag() {
		return OUserTag;
	}

	public void setOUserTag(List<MciDataDict> oUserTag) {
		OUserTag = oUserTag;
	}
}
