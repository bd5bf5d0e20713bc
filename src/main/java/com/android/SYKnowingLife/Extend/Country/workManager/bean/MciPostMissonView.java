/*
 * Holds the fields of one praise or comment action on a task, with getters and setters and no
 * validation. Every int code is stored exactly as given.
 */
package com.android.SYKnowingLife.Extend.Country.workManager.bean;

/**
 * 评论model类
 */
public class MciPostMissonView {
	private String  FEID	;
	private int FEXState;
	private int 	FOType;//操作类型【0：预留1：赞2：评论】
	private int	 FFType;//事务分类【0：预留1：公共事务2：百姓呼声3：科技帆4：好差评5：社区微窗】
	private String	 FRemark;//操作备注
	private String FMID;//信息ID
	/**
	 * No range is enforced for FCType, and it reads 0 until set.
	 */
	private int FCType;//事务属性
	
	
	public String getFEID() {
		return FEID;
	}
	
	public String getFMID() {
		return FMID;
	}
	public void setFMID(String fMID) {
		FMID = fMID;
	}
	public void setFEID(String fEID) {
		FEID = fEID;
	}
	public int getFEXState() {
		return FEXState;
	}
	public void setFEXState(int fEXState) {
		FEXState = fEXState;
	}
	public int getFOType() {
		return FOType;
	}
	public void setFOType(int fOType) {
		FOType = fOType;
	}
	public int getFFType() {
		return FFType;
	}
	public void setFFType(int fFType) {
		FFType = fFType;
	}
	public String getFRemark() {
		return FRemark;
	}
	public void setFRemark(String fRemark) {
		FRemark = fRemark;
	}

	public int getFCType() {
		return FCType;
	}

	public void setFCType(int fCType) {
		FCType = fCType;
	}
	
	
}
