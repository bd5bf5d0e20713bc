/*
 * Holds one of the user's own comments on an article, with the article id, its title, the comment
 * text and the time.
 */
package com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry;

/**
 * 我对致富经文章的评论；FBID 为文章编号
 */
public class MciHvMyCommentRichQuickList {
	private String FBID;
	private String FTitle;
	private String FComment;
	private String FTime;

	public String getFBID() {
		return FBID;
	}

	public String getFTitle() {
		return FTitle;
	}

	public String getFComment() {
		return FComment;
	}

	public String getFTime() {
		return FTime;
	}
}
