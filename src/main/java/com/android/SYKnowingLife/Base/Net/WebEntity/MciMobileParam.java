/*
 * Device details held as four strings: app version, model, serial number and system version. App
 * version and model have setters but no getters here.
 */
package com.android.SYKnowingLife.Base.Net.WebEntity;

/**
 * 手机信息参数：应用版本、机型、序列号、系统版本
 */
public class MciMobileParam {

	private String FAppVer;
	private String FModel;
	private String FSerialNo;
	private String FSysVer;

	public void setFAppVer(String FAppVer) {
		this.FAppVer = FAppVer;
	}

	public void setFModel(String FModel) {
		this.FModel = FModel;
	}

	public String getFSerialNo() {
		return FSerialNo;
	}

	public void setFSerialNo(String FSerialNo) {
		this.FSerialNo = FSerialNo;
	}

	public String getFSysVer() {
		return FSysVer;
	}

	public void setFSysVer(String FSysVer) {
		this.FSysVer = FSysVer;
	}
}
