/*
 * Serializable record holding FSID, FSName, FVName, FLyric, FImgs, FPUrl, Id, FType and FPath.
 * Each field has a plain getter and setter with no checks. Every field starts null, except FType,
 * which starts at 0.
 */
package com.android.SYKnowingLife.Extend.Country.music.bean;

import java.io.Serializable;

public class SongsRecommendList implements Serializable{

	private String FSID;
	private String FSName;
	private String FVName;
	private String FLyric;
	private String FImgs;
	private String FPUrl;
	private String Id;
	/**
	 * No fixed set of values is defined for FType here; setFType stores whatever int it gets.
	 */
	private int FType;
	
	private String FPath;
	
	public String getFSID() {
		return FSID;
	}
	public void setFSID(String fSID) {
		FSID = fSID;
	}
	public String getFSName() {
		return FSName;
	}
	public void setFSName(String fSName) {
		FSName = fSName;
	}
	public String getFVName() {
		return FVName;
	}
	public void setFVName(String fVName) {
		FVName = fVName;
	}
	public String getFLyric() {
		return FLyric;
	}
	public void setFLyric(String fLyric) {
		FLyric = fLyric;
	}
	public String getFImgs() {
		return FImgs;
	}
	public void setFImgs(String fImgs) {
		FImgs = fImgs;
	}
	public String getFPUrl() {
		return FPUrl;
	}
	public void setFPUrl(String fPUrl) {
		FPUrl = fPUrl;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public int getFType() {
		return FType;
	}
	public void setFType(int fType) {
		FType = fType;
	}
	public String getFPath() {
		return FPath;
	}
	public void setFPath(String fPath) {
		FPath = fPath;
	}
	
	
}
