/*
 * A column of a media site, filled from TBMediaSiteColumn by column name through Gson, so the
 * field names must match the table's columns. getColumn adds SiteName from the site table, and
 * MediaNoticeListViewAdapter finds the site name of a row by comparing FSCID.
 */
package com.android.SYKnowingLife.Extend.Media.DataBase;

/**
 * A column of a media site (table TBMediaSiteColumn), with the site's name and sort type.
 */
public class MainMediaSiteColumn {
	private String FSCode;
	private String FSCID;
	private String FName;
	private int FOrderNo;
	private int FType;
	private String SiteName;
	private int FOrderType;

	public String getFSCode() {
		return FSCode;
	}

	public void setFSCode(String fSCode) {
		FSCode = fSCode;
	}

	public String getFSCID() {
		return FSCID;
	}

	public void setFSCID(String fSCID) {
		FSCID = fSCID;
	}

	public String getFName() {
		return FName;
	}

	public void setFName(String fName) {
		FName = fName;
	}

	/**
	 * There is no setter; the value comes only from the stored row, and getColumn sorts by it.
	 */
	public int getFOrderNo() {
		return FOrderNo;
	}

	public int getFType() {
		return FType;
	}

	public void setFType(int fType) {
		FType = fType;
	}

	public String getSiteName() {
		return SiteName;
	}

	public void setSiteName(String siteName) {
		SiteName = siteName;
	}

	public int getFOrderType() {
		return FOrderType;
	}

	public void setFOrderType(int fOrderType) {
		FOrderType = fOrderType;
	}
}
