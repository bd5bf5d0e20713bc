package com.android.SYKnowingLife.Extend.Country.diary.bean;

import java.util.ArrayList;

/**
 * A work diary as posted to Official/PostWorkDiary; the images are Base64 JPEG text.
 */
public class WorkDiary {
	private String Title;
	private String Content;
	private ArrayList<String> ImgList;

	public void setTitle(String title) {
		Title = title;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setImgList(ArrayList<String> imgList) {
		ImgList = imgList;
	}
}
