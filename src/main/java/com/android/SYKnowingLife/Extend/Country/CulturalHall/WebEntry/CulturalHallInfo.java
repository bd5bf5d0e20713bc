/*
 * Holds one cultural hall activity as the server returns it, filled by field name. The list
 * adapter reads the title, image, times, place names and counts from it; the detail screen also
 * reads the address, content, show type and follow flag. The setters let code fill in id, title,
 * times, show type, address id and content locally.
 */
package com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry;

import java.util.List;

/**
 * 文化礼堂活动；FState 1 未发布、2 已发布、3 已暂停，FShowType 0 公开、1 本村
 */
public class CulturalHallInfo {
	/**
	 * Passed as the "id" extra when opening the detail screen.
	 */
	private String Id;
	private String FTitle;
	private String FTitleImgUrl;
	private int FState;
	private String ReRName;
	private String FSName;
	private String FStartTime;
	private String FEndTime;
	/**
	 * The detail screen shows 1 as 本村 and every other value as 公开.
	 */
	private int FShowType;
	private int FAttentionCount;
	private int FRemarkCount;
	private String FAID;
	private String FAddress;
	private String FContent;
	/**
	 * The detail screen treats exactly 1 as already followed.
	 */
	private int IsAttented;
	private List<MciHvImage> FImages;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		this.Id = id;
	}

	public String getFTitle() {
		return FTitle;
	}

	public void setFTitle(String fTitle) {
		this.FTitle = fTitle;
	}

	public String getFTitleImgUrl() {
		return FTitleImgUrl;
	}

	public int getFState() {
		return FState;
	}

	public String getReRName() {
		return ReRName;
	}

	public String getFSName() {
		return FSName;
	}

	public String getFStartTime() {
		return FStartTime;
	}

	public void setFStartTime(String fStartTime) {
		this.FStartTime = fStartTime;
	}

	public String getFEndTime() {
		return FEndTime;
	}

	public void setFEndTime(String fEndTime) {
		this.FEndTime = fEndTime;
	}

	public int getFShowType() {
		return FShowType;
	}

	public void setFShowType(int fShowType) {
		this.FShowType = fShowType;
	}

	public int getFAttentionCount() {
		return FAttentionCount;
	}

	public int getFRemarkCount() {
		return FRemarkCount;
	}

	public String getFAID() {
		return FAID;
	}

	public void setFAID(String fAID) {
		this.FAID = fAID;
	}

	public String getFAddress() {
		return FAddress;
	}

	public String getFContent() {
		return FContent;
	}

	public void setFContent(String fContent) {
		this.FContent = fContent;
	}

	public int getIsAttented() {
		return IsAttented;
	}

	public List<MciHvImage> getFImages() {
		return FImages;
	}
}
