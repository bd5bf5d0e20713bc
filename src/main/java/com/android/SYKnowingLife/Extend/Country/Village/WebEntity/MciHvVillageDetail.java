/*
 * Holds the detail record of one village: it adds to the fields inherited from MciHvVillageList a
 * video picture, source and ID, a single hotel entry with a hotel count, a recommended flag,
 * longitude and latitude, a description, an image list, a single brand entry and a village count.
 * Each field is private and is reached only through a plain getter and setter that do no checks
 * and derive nothing, so whatever was stored, null included, is what is returned.
 */
package com.android.SYKnowingLife.Extend.Country.Village.WebEntity;

import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvImage;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvBrandBase;
import com.android.SYKnowingLife.Extend.Hotel.bean.MciHvHotelBase;

import java.util.List;

public class MciHvVillageDetail extends MciHvVillageList{
    private String FVideoPic;//视频图片
    private String FVideoSrc;//视频地址
    /**
     * One hotel object kept beside FHotelCount; nothing here links the two, so the count need not
     * match anything held in this record.
     */
    private MciHvHotelBase HotelData;
    private int FHotelCount;//酒店数量
    private boolean FIsRecommend;//是否推荐
    private double FLong;//经度
    private double FLat;//纬度
    private String FContent;//描述
    private String FVideoID;//视频ID
    private List<MciHvImage> LImages;//图集
    private MciHvBrandBase SpecialData;//品牌推荐
    private int FVillageCount;//村庄数量
    
	public String getFVideoPic() {
		return FVideoPic;
	}
	public void setFVideoPic(String fVideoPic) {
		FVideoPic = fVideoPic;
	}
	public String getFVideoSrc() {
		return FVideoSrc;
	}
	public void setFVideoSrc(String fVideoSrc) {
		FVideoSrc = fVideoSrc;
	}
	public MciHvHotelBase getHotelData() {
		return HotelData;
	}
	public void setHotelData(MciHvHotelBase hotelData) {
		HotelData = hotelData;
	}
	public int getFHotelCount() {
		return FHotelCount;
	}
	public void setFHotelCount(int fHotelCount) {
		FHotelCount = fHotelCount;
	}
	/**
	 * Boolean getter, so it takes the "is" prefix in front of the field name FIsRecommend.
	 */
	public boolean isFIsRecommend() {
		return FIsRecommend;
	}
	public void setFIsRecommend(boolean fIsRecommend) {
		FIsRecommend = fIsRecommend;
	}
	public double getFLong() {
		return FLong;
	}
	/**
	 * Writes the longitude field FLong even though the parameter is spelled fLon.
	 */
	public void setFLong(double fLon) {
		FLong = fLon;
	}
	public double getFLat() {
		return FLat;
	}
	public void setFLat(double fLat) {
		FLat = fLat;
	}
	public String getFContent() {
		return FContent;
	}
	public void setFContent(String fContent) {
		FContent = fContent;
	}
	public String getFVideoID() {
		return FVideoID;
	}
	public void setFVideoID(String fVideoID) {
		FVideoID = fVideoID;
	}
	/**
	 * Returns the stored list reference itself, so a caller that changes it changes this record's
	 * image list.
	 */
	public List<MciHvImage> getLImages() {
		return LImages;
	}
	public void setLImages(List<MciHvImage> lImages) {
		LImages = lImages;
	}
	public MciHvBrandBase getSpecialData() {
		return SpecialData;
	}
	public void setSpecialData(MciHvBrandBase specialData) {
		SpecialData = specialData;
	}
	public int getFVillageCount() {
		return FVillageCount;
	}
	public void setFVillageCount(int fVillageCount) {
		FVillageCount = fVillageCount;
	}
	
	
}
