/*
 * Serializable song base holding Id, FAID, FVID, FVName, FSName and a collected flag, with plain
 * getters and setters. SongListAdapter compares getId values to find the current song and shows
 * FSName and FVName.
 */
package com.android.SYKnowingLife.Extend.Country.music.bean;

import java.io.Serializable;

public class MciHvVillageSongsListBase implements Serializable{

	private String Id;
	private String FAID;
	private String FVID;
	private String FVName;
	private String FSName;
	/**
	 * The collected flag starts false until setIsCollection changes it.
	 */
	private boolean IsCollection = false;
	/**
	 * 是否收藏
	 */
	public boolean isIsCollection() {
		return IsCollection;
	}

	public void setIsCollection(boolean isCollection) {
		IsCollection = isCollection;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getFAID() {
		return FAID;
	}

	public void setFAID(String fAID) {
		FAID = fAID;
	}

	public String getFVID() {
		return FVID;
	}

	public void setFVID(String fVID) {
		FVID = fVID;
	}

	public String getFVName() {
		return FVName;
	}

	public void setFVName(String fVName) {
		FVName = fVName;
	}

	public String getFSName() {
		return FSName;
	}

	public void setFSName(String fSName) {
		FSName = fSName;
	}

}
