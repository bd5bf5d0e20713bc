/*
 * A write-only review to submit, holding text, an integer score, a target type and id, optional
 * images as Base64 strings, and the related order id. There are only setters, so the object is
 * filled field by field.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.bean;

import java.util.ArrayList;

/**
 * 评论（提交）。FType：1村品 2村庄 3民宿 4歌曲
 */
public class MciHvRemark {
	private String FRemarkContent;
	private int FRemarkScore;
	private int FType;
	private String Id;// 评论对象
	private ArrayList<String> LImageDatas;// Base64 图片
	private String OrderId;

	public void setFRemarkContent(String fRemarkContent) {
		FRemarkContent = fRemarkContent;
	}

	public void setFRemarkScore(int fRemarkScore) {
		FRemarkScore = fRemarkScore;
	}

	public void setFType(int fType) {
		FType = fType;
	}

	public void setId(String id) {
		Id = id;
	}

	public void setLImageDatas(ArrayList<String> lImageDatas) {
		LImageDatas = lImageDatas;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
}
