/*
 * Carries one task as plain fields with getters and setters and no logic. Because it is
 * Serializable, whole instances can travel as intent extras. NewWorkActivity reads one back from
 * the "info" extra to refill a draft, and its saveInfo builds one to store a draft. The boolean
 * fields use is-prefixed getters, while the yes/no flags FIsTop and FIsPraise are kept as int.
 */
package com.android.SYKnowingLife.Extend.Country.workManager.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 任务列表
 */
public class MciHvVOMisson implements Serializable{
	
	/**
	 * Drafts built by NewWorkActivity.saveInfo put System.currentTimeMillis() here as a decimal
	 * string.
	 */
	private String FEID;//ID
	/**
	 * In those drafts this holds the same instant formatted as yyyy-MM-dd HH:mm:ss, and it is the
	 * key that the draft-cancel dialog passes to deletePlanInfo.
	 */
	private String FMID;//领取ID
	private String FTitle;//任务标题
	private String FContent;//内容
	/**
	 * Serializing the task also serializes these lists, which works only if the List
	 * implementation assigned is itself Serializable.
	 */
	private List<String> FEXName;//执行人名称
	private List<String> FEXID;//执行者ID
	private String FCreateName;//领取者名称
	private String FCreateID;//领取者ID
	/**
	 * Drafts store the deadline label here, such as 明天 or a yyyy-MM-dd date, not a timestamp;
	 * getData copies it back into the time field.
	 */
	private String FCreateTime;//领取时间
	private String FHeadUrl;//头像地址
	private int FMState;//执行状态
	private int FMAStep;//执行进度
	private int FMStep;//执行时间
	private int FRMCount;//评论数量
	private int FIsTop;//是否置顶【0：否1：是】
	private boolean FIsTimeOut;//是否超时
	private int FCType;//类型【0：通知1：风采2：任务3：工单】
	private int FFType;//分类【1：公共事务2：百姓呼声3：科技帆4：好差评5：社区微窗】
	private int FEXState;//执行状态
	private int FIsPraise;//是否赞过
	private boolean FIsRead;//是否阅读
	
	
	
	public boolean isFIsRead() {
		return FIsRead;
	}
	public void setFIsRead(boolean fIsRead) {
		FIsRead = fIsRead;
	}
	public int getFCType() {
		return FCType;
	}
	public void setFCType(int fCType) {
		FCType = fCType;
	}
	public int getFFType() {
		return FFType;
	}
	public void setFFType(int fFType) {
		FFType = fFType;
	}
	public int getFEXState() {
		return FEXState;
	}
	public void setFEXState(int fEXState) {
		FEXState = fEXState;
	}
	
	public int getFRMCount() {
		return FRMCount;
	}
	public void setFRMCount(int fRMCount) {
		FRMCount = fRMCount;
	}
	public String getFEID() {
		return FEID;
	}
	public void setFEID(String fEID) {
		FEID = fEID;
	}
	
	public String getFMID() {
		return FMID;
	}
	public void setFMID(String fMID) {
		FMID = fMID;
	}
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
	public List<String> getFEXName() {
		return FEXName;
	}
	public void setFEXName(List<String> fEXName) {
		FEXName = fEXName;
	}
	public List<String> getFEXID() {
		return FEXID;
	}
	public void setFEXID(List<String> fEXID) {
		FEXID = fEXID;
	}
	public String getFCreateName() {
		return FCreateName;
	}
	public void setFCreateName(String fCreateName) {
		FCreateName = fCreateName;
	}
	public String getFCreateID() {
		return FCreateID;
	}
	public void setFCreateID(String fCreateID) {
		FCreateID = fCreateID;
	}
	public String getFCreateTime() {
		return FCreateTime;
	}
	public void setFCreateTime(String fCreateTime) {
		FCreateTime = fCreateTime;
	}
	
	public String getFHeadUrl() {
		return FHeadUrl;
	}
	public void setFHeadUrl(String fHeadUrl) {
		FHeadUrl = fHeadUrl;
	}
	public int getFMState() {
		return FMState;
	}
	public void setFMState(int fMState) {
		FMState = fMState;
	}
	public int getFMAStep() {
		return FMAStep;
	}
	public void setFMAStep(int fMAStep) {
		FMAStep = fMAStep;
	}
	public int getFMStep() {
		return FMStep;
	}
	public void setFMStep(int fMStep) {
		FMStep = fMStep;
	}
	public int getFIsTop() {
		return FIsTop;
	}
	public void setFIsTop(int fIsTop) {
		FIsTop = fIsTop;
	}
	public boolean isFIsTimeOut() {
		return FIsTimeOut;
	}
	public void setFIsTimeOut(boolean fIsTimeOut) {
		FIsTimeOut = fIsTimeOut;
	}
	public int getFIsPraise() {
		return FIsPraise;
	}
	public void setFIsPraise(int fIsPraise) {
		FIsPraise = fIsPraise;
	}
}
