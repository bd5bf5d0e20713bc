/*
 * One read-only leaderboard entry with rank, rank change, score, user id, user name, head image
 * URL and a nested MciUserGrade.
 */
package com.android.SYKnowingLife.Extend.User.LocalBean;

/**
 * 积分排行榜的一行
 */
public class MciUserRankList {

	private int FRank;
	private int FRankVar;
	private int FScore;
	private String FHeadURL;
	/**
	 * An int user id, as in MciUser.
	 */
	private int FUID;
	private String FUserName;
	private MciUserGrade OUserGrade;

	public int getFRank() {
		return FRank;
	}

	public int getFRankVar() {
		return FRankVar;
	}

	public int getFScore() {
		return FScore;
	}

	public String getFHeadURL() {
		return FHeadURL;
	}

	public int getFUID() {
		return FUID;
	}

	public String getFUserName() {
		return FUserName;
	}

	public MciUserGrade getOUserGrade() {
		return OUserGrade;
	}
}
