/*
 * Describes one user in a pickable list: ID, name, avatar, group, pinyin fields for sorting, and a
 * selection flag. Being Serializable, instances can be placed in intents or bundles.
 */
package com.android.SYKnowingLife.Extend.Country.workManager.bean;

import java.io.Serializable;

public class MciUserList implements Serializable{

	/**
	 * The selection state starts false, changes only through setSelect and is read back by
	 * isSelect.
	 */
	private boolean isSelect=false;
	private String FUID;//用户ID
	private String FName;//真实姓名
	private String HeadUrl;//头像
	private String FGName;//所属组

	private String sortLetters;  //联系人的拼音首字母
	/**
	 * FFirstPY and FPinYin are set independently of sortLetters; nothing here derives one from
	 * another.
	 */
	private String FFirstPY;
	private String FPinYin;
	
	
	
	public String getFPinYin() {
		return FPinYin;
	}
	public void setFPinYin(String fPinYin) {
		FPinYin = fPinYin;
	}
	public String getFFirstPY() {
		return FFirstPY;
	}
	public void setFFirstPY(String fFirstPY) {
		FFirstPY = fFirstPY;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public String getFUID() {
		return FUID;
	}
	public void setFUID(String fUID) {
		FUID = fUID;
	}
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public String getHeadUrl() {
		return HeadUrl;
	}
	public void setHeadUrl(String headUrl) {
		HeadUrl = headUrl;
	}
	public String getFGName() {
		return FGName;
	}
	public void setFGName(String fGName) {
		FGName = fGName;
	}
	
	
}
