/*
 * Holds one region's id, names, parent id, level and update time. AreaDatebaseManager copies each
 * field into the region table column of the same name.
 */
package com.android.SYKnowingLife.Base.LocalBean;

/**
 * 行政区域（GetSysData 返回）：编号、名称、全称、上级编号、级别（1省 2市 3区县 4镇）、更新时间
 */
public class MciRegionInfo {

	private String FRID;
	private String FName;
	private String FFullName;
	private String FParentID;
	private int FLevel;
	private String FUpdateTime;

	public String getFRID() {
		return FRID;
	}

	public String getFName() {
		return FName;
	}

	public String getFFullName() {
		return FFullName;
	}

	public String getFParentID() {
		return FParentID;
	}

	public int getFLevel() {
		return FLevel;
	}

	public String getFUpdateTime() {
		return FUpdateTime;
	}
}
