/*
 * Holds one execution record as plain fields, each with a getter and a setter, and has no logic or
 * validation. FEXTime and FCreateTime are kept as strings and never parsed here. FEXResult, FState
 * and FOType are int codes, and the class does not constrain their values.
 */
package com.android.SYKnowingLife.Extend.Country.workManager.bean;

//执行信息
public class HvVOExRecord {

	
	private String Id;
	private String FEXID;
	private String FEXName;
	private String FEXTime;
	/**
	 * The int fields FEXResult, FState and FOType read 0 until set, so a 0 cannot be told apart
	 * from an unset code.
	 */
	private int FEXResult;
	private String FMID;
	private int FState;
	private String FHeadUrl;
	private String FCreateTime;
	private int FOType;
	private String FRemark;
	private String FExplain;
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getFMID() {
		return FMID;
	}
	public void setFMID(String fMID) {
		FMID = fMID;
	}
	public String getFEXID() {
		return FEXID;
	}
	public void setFEXID(String fEXID) {
		FEXID = fEXID;
	}
	public String getFEXName() {
		return FEXName;
	}
	public void setFEXName(String fEXName) {
		FEXName = fEXName;
	}
	public String getFEXTime() {
		return FEXTime;
	}
	/**
	 * 执行的时间
	 * @param fEXTime
	 */
	public void setFEXTime(String fEXTime) {
		FEXTime = fEXTime;
	}
	public int getFEXResult() {
		return FEXResult;
	}
	/**
	 * 执行结果
	 * @param fEXResult
	 */
	public void setFEXResult(int fEXResult) {
		FEXResult = fEXResult;
	}
	public int getFState() {
		return FState;
	}
	/**
	 * 执行状态
	 * @param fState
	 */
	public void setFState(int fState) {
		FState = fState;
	}
	public String getFHeadUrl() {
		return FHeadUrl;
	}
	/**
	 * 头像地址
	 * @param fHeadUrl
	 */
	public void setFHeadUrl(String fHeadUrl) {
		FHeadUrl = fHeadUrl;
	}
	public String getFCreateTime() {
		return FCreateTime;
	}
	/**
	 * 领取的时间
	 * @param fCreateTime
	 */
	public void setFCreateTime(String fCreateTime) {
		FCreateTime = fCreateTime;
	}
	public int getFOType() {
		return FOType;
	}
	public void setFOType(int fOType) {
		FOType = fOType;
	}
	public String getFRemark() {
		return FRemark;
	}
	public void setFRemark(String fRemark) {
		FRemark = fRemark;
	}
	public String getFExplain() {
		return FExplain;
	}
	/**
	 * 执行说明
	 * @param fExplain
	 */
	public void setFExplain(String fExplain) {
		FExplain = fExplain;
	}	
}
