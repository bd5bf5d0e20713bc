/*
 * Plain holder for one household field. Only FValue can be changed after loading, so an edited
 * value is written back through setFValue.
 */
package com.android.SYKnowingLife.Extend.Contact.LocalBean;

/**
 * 户情的一项：FType 0 标题，1 单行文字，2 图片；FKey 标识该项以便服务端对应修改
 */
public class MciHvFamilyItem {

	private String FKey;
	private int FType;
	private String FName;
	private String FValue;

	public int getFType() {
		return FType;
	}

	public String getFName() {
		return FName;
	}

	public String getFValue() {
		return FValue;
	}

	public void setFValue(String FValue) {
		this.FValue = FValue;
	}
}
