/*
 * Getters only, so both fields stay false and 0 unless set from outside the class's methods.
 */
package com.android.SYKnowingLife.Extend.User.LocalBean;

/**
 * 签到信息：今天是否已签到，以及今天签到可得的积分
 */
public class MemberCheckInInfoView {

	private boolean FIsChecked;
	private int FPoints;

	public boolean isFIsChecked() {
		return FIsChecked;
	}

	public int getFPoints() {
		return FPoints;
	}
}
