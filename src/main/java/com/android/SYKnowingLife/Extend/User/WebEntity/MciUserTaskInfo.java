/*
 * Read-only holder for one task entry, exposing its name, score and status code through getters
 * only.
 */
package com.android.SYKnowingLife.Extend.User.WebEntity;

/**
 * 今日任务：名称、积分、状态(0 未完成，1 已完成)
 */
public class MciUserTaskInfo {

	private String FName;
	private int FScore;
	private int FStatusCode;

	public String getFName() {
		return FName;
	}

	public int getFScore() {
		return FScore;
	}

	public int getFStatusCode() {
		return FStatusCode;
	}
}
