/*
 * Gathers the input for a new task as plain fields with getters and setters: title, content, the
 * chosen executors' IDs and names, device and township IDs, the reminder time and an int FFType.
 * Unlike MciHvVOMisson, it is not Serializable.
 */
package com.android.SYKnowingLife.Extend.Country.workManager.bean;

import java.util.List;

public class MciMissonInfo {

	private String FTitle;// 标题
	private String FContent;// 内容
	/**
	 * FuidList and FuNameList are independent lists, and nothing here keeps their sizes or order
	 * in step.
	 */
	private List<String> FuidList;// 执行者ID
	
	private List<String> FuNameList;//执行人昵称，提醒下单用的
	private String	FOID;		//设备编号
	private String	FVID;		//乡编号
	private String	FPlanTime;	//提醒时间
	private int FFType;

	public String getFTitle() {
		return FTitle;
	}
	public void setFTitle(String fTitle) {
		FTitle = fTitle;
	}
	public String getFContent() {
		return FContent;
	}
	public void setFContent(String fContent) {
		FContent = fContent;
	}
	public int getFFType() {
		return FFType;
	}
	public void setFFType(int fFType) {
		FFType = fFType;
	}
	public String getFOID() {
		return FOID;
	}
	public void setFOID(String fOID) {
		FOID = fOID;
	}
	public String getFVID() {
		return FVID;
	}
	public void setFVID(String fVID) {
		FVID = fVID;
	}
	public List<String> getFuidList() {
		return FuidList;
	}
	public void setFuidList(List<String> fuidList) {
		FuidList = fuidList;
	}
	public List<String> getFuNameList() {
		return FuNameList;
	}
	public void setFuNameList(List<String> fuNameList) {
		FuNameList = fuNameList;
	}
	public String getFPlanTime() {
		return FPlanTime;
	}
	public void setFPlanTime(String fPlanTime) {
		FPlanTime = fPlanTime;
	}

	
	
	
}
