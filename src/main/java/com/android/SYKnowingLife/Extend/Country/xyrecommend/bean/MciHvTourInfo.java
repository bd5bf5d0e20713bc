/*
 * A Serializable tour-note detail, so it can travel whole in an Intent or Bundle. Getters expose
 * the id, title, tag name, remark count, follow state and images. The later fields have no
 * accessors here and are only carried along with the object.
 */
package com.android.SYKnowingLife.Extend.Country.xyrecommend.bean;

import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvImage;

import java.io.Serializable;
import java.util.List;

/**
 * 游记详情，整体交给页面 TourScan.html 显示
 */
public class MciHvTourInfo implements Serializable {
	private String Id;
	private String FTitle;
	private String FTagName;
	private int FRemarkCount;
	/**
	 * Values other than 0 and 1 are not checked anywhere in this class.
	 */
	private int IsAttented;// 0 未关注 1 已关注
	private List<MciHvImage> FImages;
	// 以下字段只交给页面显示
	private String FContent;
	private String ReRName;
	private String FAddress;
	private String FPhone;
	private double FLong;
	private double FLat;

	public String getId() {
		return Id;
	}

	public String getFTitle() {
		return FTitle;
	}

	public String getFTagName() {
		return FTagName;
	}

	public int getFRemarkCount() {
		return FRemarkCount;
	}

	public int getIsAttented() {
		return IsAttented;
	}

	public List<MciHvImage> getFImages() {
		return FImages;
	}
}
