/*
 * A loan application set once through its constructor, with no getters or setters. It holds the
 * amount, finance id, address, applicant name, phone, purpose and ID card number.
 */
package com.android.SYKnowingLife.Extend.Country.finance.webEntity;

/**
 * 贷款申请
 */
public class MciHvFinancialApplyItems {
	private double FAmount;
	private String FFID;
	private String FAddress;
	private String FName;
	private String FPhone;
	private String FPurpose;
	private String FIDCard;

	public MciHvFinancialApplyItems(double amount, String financeId, String address, String name, String phone,
			String purpose, String idCard) {
		FAmount = amount;
		FFID = financeId;
		FAddress = address;
		FName = name;
		FPhone = phone;
		FPurpose = purpose;
		FIDCard = idCard;
	}
}
