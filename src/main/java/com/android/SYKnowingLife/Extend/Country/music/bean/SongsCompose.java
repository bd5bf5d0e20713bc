/*
 * Serializable record of one song production request: contact, place, content, apply time and a
 * review state, each with a plain getter and setter. MusicMakeAdapter reads FRegion for the row
 * title, cuts FApplyTime at its last space, and maps FAState 0, 1 and 2 to three icons. The other
 * fields are stored and returned without checks.
 */
package com.android.SYKnowingLife.Extend.Country.music.bean;

import java.io.Serializable;

public class SongsCompose implements Serializable{

	private String FPID;
	private String FApplyID;
	private String FAID;	//申请人（村委）id
	private String FRName;	//联系人
	private String FPhone;	//联系电话
	private String FRegion;	//所属地区
	private String FAddress;	//村名+地址
	private String FContent;	//申请内容
	private String FApplyTime;	//申请时间
	/**
	 * No range check is made here; values outside 0 to 2 are kept as given and get no icon in
	 * MusicMakeAdapter.
	 */
	private int FAState;	//'申请状态(0:待审核，1:审核通过，2:审核不通过)',
	private int MyComposes;
	private int AllCount;
	private String FUID;
	
	public String getFUID() {
		return FUID;
	}
	public void setFUID(String fUID) {
		FUID = fUID;
	}
	public int getAllCount() {
		return AllCount;
	}
	public void setAllCount(int allCount) {
		AllCount = allCount;
	}
	public int getMyComposes() {
		return MyComposes;
	}
	public void setMyComposes(int myComposes) {
		MyComposes = myComposes;
	}
	public String getFPID() {
		return FPID;
	}
	public void setFPID(String fPID) {
		FPID = fPID;
	}
	public String getFApplyID() {
		return FApplyID;
	}
	public void setFApplyID(String fApplyID) {
		FApplyID = fApplyID;
	}
	public String getFAID() {
		return FAID;
	}
	public void setFAID(String fAID) {
		FAID = fAID;
	}
	public String getFRName() {
		return FRName;
	}
	public void setFRName(String fRName) {
		FRName = fRName;
	}
	public String getFPhone() {
		return FPhone;
	}
	public void setFPhone(String fPhone) {
		FPhone = fPhone;
	}
	public String getFRegion() {
		return FRegion;
	}
	public void setFRegion(String fRegion) {
		FRegion = fRegion;
	}
	public String getFAddress() {
		return FAddress;
	}
	public void setFAddress(String fAddress) {
		FAddress = fAddress;
	}
	public String getFContent() {
		return FContent;
	}
	public void setFContent(String fContent) {
		FContent = fContent;
	}
	public String getFApplyTime() {
		return FApplyTime;
	}
	public void setFApplyTime(String fApplyTime) {
		FApplyTime = fApplyTime;
	}
	public int getFAState() {
		return FAState;
	}
	public void setFAState(int fAState) {
		FAState = fAState;
	}
}
