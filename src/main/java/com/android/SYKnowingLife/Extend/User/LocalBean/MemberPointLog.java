/*
 * One read-only entry: a time kept as a string, an int point amount and a description.
 */
package com.android.SYKnowingLife.Extend.User.LocalBean;

/**
 * 积分明细的一条记录
 */
public class MemberPointLog {

	private String FDateTime;
	private int FPoint;
	private String FContent;

	public String getFDateTime() {
		return FDateTime;
	}

	public int getFPoint() {
		return FPoint;
	}

	public String getFContent() {
		return FContent;
	}
}
