/*
 * One loan application in the user's list, holding a name, an integer state and the amount as a
 * double.
 */
package com.android.SYKnowingLife.Extend.Country.finance.webEntity;

/**
 * 我的贷款申请记录
 */
public class MciHvFinancialApplyBase {
	private String FIName;
	private int FState;
	private double FAmount;

	public String getFIName() {
		return FIName;
	}

	public int getFState() {
		return FState;
	}

	public double getFAmount() {
		return FAmount;
	}
}
