/*
 * Exposes three strings through getters only; no method of the class sets them.
 */
package com.android.SYKnowingLife.Extend.User.LocalBean;

/**
 * 已确认订单的一行：确认人、名称、时间
 */
public class ConfirmOrdersInfo {

	private String who;
	private String whoName;
	private String time;

	public String getWho() {
		return who;
	}

	public String getWhoName() {
		return whoName;
	}

	public String getTime() {
		return time;
	}
}
