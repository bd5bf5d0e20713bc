package com.android.SYKnowingLife.Extend.Dynamic.WebEntity;

/**
 * A message for the user (table klDynamic). FType: 0 a media article (FId is the notice),
 * 2 a system notice, 3 local news. FCount: 1 while unread, 0 once read; in the grouped list, the
 * group's unread count.
 */
public class MciHvDynamicItem {
	private String FId;
	private String FTitle;
	private String FType;
	private int FCount;
	private String FHeadURL;
	private String FOrgId;
	private String FOrgName;
	private String FUName;
	private String FContent;
	private String FTime;

	public String getFId() {
		return FId;
	}

	public String getFTitle() {
		return FTitle;
	}

	public String getFType() {
		return FType;
	}

	public int getFCount() {
		return FCount;
	}

	public String getFHeadURL() {
		return FHeadURL;
	}

	public String getFOrgId() {
		return FOrgId;
	}

	public String getFOrgName() {
		return FOrgName;
	}

	public String getFUName() {
		return FUName;
	}

	public String getFContent() {
		return FContent;
	}

	public String getFTime() {
		return FTime;
	}
}
