/*
 * Holds one module record together with three fields set on the client side: time, localOrder and
 * isShow. Every field has a getter and setter, but time, localOrder, isShow, MId and FOrder are
 * also public, so callers can change them directly without going through the setters.
 */
package com.android.SYKnowingLife.Extend.Country.webBean;

public class MciCustomerModuleList {

	public String time;
	
	/**
	 * A new entry starts with localOrder 0 and isShow false until the client assigns them.
	 */
	public int localOrder = 0;//下标，用于传值
	public boolean isShow = false;
	
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getLocalOrder() {
		return localOrder;
	}

	public void setLocalOrder(int localOrder) {
		this.localOrder = localOrder;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public String MId;//模块编码
	private String Name;//模块名称
	private String Code;
	private String Logo;
	private int Position;
	private boolean IsNew;
	private boolean IsEnabled;
	/**
	 * FOrder is separate from Position and localOrder, and each of the three is read and written
	 * on its own.
	 */
	public int FOrder;
	private String AreaId;
	
	public String getMId() {
		return MId;
	}

	public void setMId(String mId) {
		this.MId = mId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		this.Code = code;
	}

	public String getLogo() {
		return Logo;
	}

	public void setLogo(String logo) {
		this.Logo = logo;
	}

	public int getPosition() {
		return Position;
	}

	public void setPosition(int position) {
		this.Position = position;
	}

	public boolean isIsNew() {
		return IsNew;
	}

	public void setIsNew(boolean isNew) {
		this.IsNew = isNew;
	}

	public boolean isIsEnabled() {
		return IsEnabled;
	}

	public void setIsEnabled(boolean isEnabled) {
		this.IsEnabled = isEnabled;
	}

	public int getFOrder() {
		return FOrder;
	}

	public void setFOrder(int fOrder) {
		this.FOrder = fOrder;
	}

	public String getAreaId() {
		return AreaId;
	}

	public void setAreaId(String areaId) {
		this.AreaId = areaId;
	}


}
