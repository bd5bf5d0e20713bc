/*
 * One entry of a region picker list built by AreaData: id, short name and full name, plus a select
 * flag. The flag starts false and is not stored in the database.
 */
package com.android.SYKnowingLife.Base.LocalBean;

/**
 * 地区选择列表的一项
 */
public class AreaInfo {

	private String FRID;
	private String FName;
	private String FFullName;
	private boolean select;

	public AreaInfo(String FRID, String FName, String FFullName) {
		this.FRID = FRID;
		this.FName = FName;
		this.FFullName = FFullName;
	}

	public String getFRID() {
		return FRID;
	}

	public String getFName() {
		return FName;
	}

	public String getFFullName() {
		return FFullName;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
