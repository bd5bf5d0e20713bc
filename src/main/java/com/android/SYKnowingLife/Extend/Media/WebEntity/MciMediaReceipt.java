package com.android.SYKnowingLife.Extend.Media.WebEntity;

/**
 * A reader of a notice: name, avatar and reading time.
 */
public class MciMediaReceipt {
	private String FName;
	private String FHeadURL;
	private String FTime;

	public String getFName() {
		return FName;
	}

	public String getFHeadURL() {
		return FHeadURL;
	}

	public String getFTime() {
		return FTime;
	}
}
