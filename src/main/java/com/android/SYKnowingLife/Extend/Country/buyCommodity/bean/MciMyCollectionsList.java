package com.android.SYKnowingLife.Extend.Country.buyCommodity.bean;

/**
 * Holder for one collected item. Strings start null and numbers 0 until their setter is called,
 * and no setter checks its value.
 */
public class MciMyCollectionsList {
	
	/**
	 * Creation time stays the raw string and is never parsed here.
	 */
	private String FCreateTime;	
	private String Id;	
	private String FTitle;	
	private int FCollectionType;	
	/**
	 * Price is a float, so amounts are binary approximations. Format them for display rather than
	 * comparing them exactly.
	 */
	private float FPrice;	
	private int FCollections;	
	private  String FTitleImgUrl;
	
	
	
	/**
	 * @return the fTitleImgUrl
	 */
	public String getFTitleImgUrl() {
		return FTitleImgUrl;
	}
	/**
	 * @param fTitleImgUrl the fTitleImgUrl to set
	 */
	public void setFTitleImgUrl(String fTitleImgUrl) {
		FTitleImgUrl = fTitleImgUrl;
	}
	/**
	 * @return the fCreateTime
	 */
	public String getFCreateTime() {
		return FCreateTime;
	}
	/**
	 * @param fCreateTime the fCreateTime to set
	 */
	public void setFCreateTime(String fCreateTime) {
		FCreateTime = fCreateTime;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return Id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		Id = id;
	}
	/**
	 * @return the fTitle
	 */
	public String getFTitle() {
		return FTitle;
	}
	/**
	 * @param fTitle the fTitle to set
	 */
	public void setFTitle(String fTitle) {
		FTitle = fTitle;
	}
	/**
	 * @return the fCollectionType
	 */
	public int getFCollectionType() {
		return FCollectionType;
	}
	/**
	 * @param fCollectionType the fCollectionType to set
	 */
	public void setFCollectionType(int fCollectionType) {
		FCollectionType = fCollectionType;
	}
	/**
	 * @return the fPrice
	 */
	public float getFPrice() {
		return FPrice;
	}
	/**
	 * @param fPrice the fPrice to set
	 */
	public void setFPrice(float fPrice) {
		FPrice = fPrice;
	}
	/**
	 * @return the fCollections
	 */
	public int getFCollections() {
		return FCollections;
	}
	/**
	 * @param fCollections the fCollections to set
	 */
	public void setFCollections(int fCollections) {
		FCollections = fCollections;
	}
}
