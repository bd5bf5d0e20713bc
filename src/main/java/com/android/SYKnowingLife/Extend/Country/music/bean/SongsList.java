/*
 * Serializable entry with FSID, FSName and FLength, all strings, with plain getters and setters.
 */
package com.android.SYKnowingLife.Extend.Country.music.bean;

import java.io.Serializable;

public class SongsList implements Serializable{

	private String FSID;
	private String FSName;
	private String FLength;
	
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
	public String getFLength() {
		return FLength;
	}
	public void setFLength(String fLength) {
		FLength = fLength;
	}
}
