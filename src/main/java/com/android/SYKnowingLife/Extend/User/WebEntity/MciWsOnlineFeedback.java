/*
 * Read-only holder for one feedback entry: the submitting user (nested avatar address and user
 * name), time, text, reply text and the user's grade.
 */
package com.android.SYKnowingLife.Extend.User.WebEntity;

import com.android.SYKnowingLife.Extend.User.LocalBean.MciUserGrade;

/**
 * 一条反馈及其回复
 */
public class MciWsOnlineFeedback {

	/**
	 * This field has the same name as its type; a bare name in an expression resolves to the
	 * field, while in a type position it still means the nested class.
	 */
	private MciFeedbackUser MciFeedbackUser;
	private String FTime;
	private String FContent;
	private String FReplyContent;
	private MciUserGrade MciUserGrade;

	public MciFeedbackUser getMciFeedbackUser() {
		return MciFeedbackUser;
	}

	public String getFTime() {
		return FTime;
	}

	public String getFContent() {
		return FContent;
	}

	public String getFReplyContent() {
		return FReplyContent;
	}

	public MciUserGrade getMciUserGrade() {
		return MciUserGrade;
	}

	/** 反馈人 */
	public static class MciFeedbackUser {
		private String FHeadURL;
		private String FUserName;

		public String getFHeadURL() {
			return FHeadURL;
		}

		public String getFUserName() {
			return FUserName;
		}
	}
}
