package com.android.SYKnowingLife.Extend.Media.WebEntity;

import java.io.Serializable;

/**
 * A media site (organisation) the user has joined or subscribed.
 */
public class MciMediaSite implements Serializable {
	private static final long serialVersionUID = 1L;
	private String FSCode;
	private String FName;
	private String FHeadURL;
	private String FMemo;
	private String FRegionName;
	/** 1 sorts notices by publish time, 2 by last comment time. */
	private int FOrderType = 1;
	private int FSiteType;
	private int mediaHaveUpdateNum;

	public String getFSCode() {
		return FSCode;
	}

	public String getFName() {
		return FName;
	}

	public String getFRegionName() {
		return FRegionName;
	}

	public int getFOrderType() {
		return FOrderType;
	}

	public int getFSiteType() {
		return FSiteType;
	}

	public int getMediaHaveUpdateNum() {
		return mediaHaveUpdateNum;
	}

	public void setMediaHaveUpdateNum(int mediaHaveUpdateNum) {
		this.mediaHaveUpdateNum = mediaHaveUpdateNum;
	}
}
