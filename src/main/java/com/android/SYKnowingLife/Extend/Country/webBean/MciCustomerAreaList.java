/*
 * Holds one customer area record as plain mutable fields, each read and written only through its
 * matching getter and setter, with no checks or derived values.
 */
package com.android.SYKnowingLife.Extend.Country.webBean;

public class MciCustomerAreaList  {

	private String Name;
	private String RID;
	private String CustomerCode;
	private String Logo;
	private int Order;
	private boolean IsDeleted;
	private boolean IsDefault;
	private boolean IsRecommend;
	/**
	 * Id is the only field given an initial value, so getId returns that preset string until setId
	 * replaces it, while Name, RID, CustomerCode and Logo read as null and the numbers and flags
	 * as zero and false until set.
	 */
	private String Id = "0000";
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getRID() {
		return RID;
	}

	public void setRID(String rID) {
		this.RID = rID;
	}

	public String getCustomerCode() {
		return CustomerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.CustomerCode = customerCode;
	}

	public String getLogo() {
		return Logo;
	}

	public void setLogo(String logo) {
		this.Logo = logo;
	}

	public int getOrder() {
		return Order;
	}

	public void setOrder(int order) {
		this.Order = order;
	}

	public boolean isIsDeleted() {
		return IsDeleted;
	}

	public void setIsDeleted(boolean isDeleted) {
		this.IsDeleted = isDeleted;
	}

	public boolean isIsDefault() {
		return IsDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.IsDefault = isDefault;
	}

	public boolean isIsRecommend() {
		return IsRecommend;
	}

	public void setIsRecommend(boolean isRecommend) {
		this.IsRecommend = isRecommend;
	}
	

}
