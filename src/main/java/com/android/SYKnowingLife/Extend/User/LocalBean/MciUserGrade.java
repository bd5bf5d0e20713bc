/*
 * A read-only grade: one name and four separate int counts, exposed by getters only. Both MciUser
 * and MciUserRankList hold one.
 */
package com.android.SYKnowingLife.Extend.User.LocalBean;

/**
 * 用户等级：等级名称与皇冠、太阳、月亮、星星的个数
 */
public class MciUserGrade {

	private String FName;
	private int FCrownCount;
	private int FSunCount;
	private int FMoonCount;
	private int FStarCount;

	public String getFName() {
		return FName;
	}

	public int getFCrownCount() {
		return FCrownCount;
	}

	public int getFSunCount() {
		return FSunCount;
	}

	public int getFMoonCount() {
		return FMoonCount;
	}

	public int getFStarCount() {
		return FStarCount;
	}
}
