/*
 * Adds playback and display fields to MciHvVillageSongsListBase. SongListAdapter reads FImgs for
 * the cover and FMVPath for the MV icon. MusicUtil.getMusicData fills only FSName, FVName,
 * FLength, FSongPath and Id, so FImgs, FLyric and FMVPath stay null for songs it builds.
 */
package com.android.SYKnowingLife.Extend.Country.music.bean;

public class MciHvVillageSongsListInfo extends MciHvVillageSongsListBase{
	
	private int FPlayTimes;
	private int FCollctions;
	private String FImgs;
	private String FSongPath;
	/**
	 * getMusicData stores here the string ToTime.toTime makes from the duration in milliseconds.
	 */
	private String FLength;
	private String FLyric;
	private int MyCollection;
	private String FMVPath;

	public String getFMVPath() {
		return FMVPath;
	}

	public void setFMVPath(String fMVPath) {
		FMVPath = fMVPath;
	}

	public int getMyCollection() {
		return MyCollection;
	}

	public void setMyCollection(int myCollection) {
		MyCollection = myCollection;
	}

	public int getFCollctions() {
		return FCollctions;
	}

	public void setFCollctions(int fCollctions) {
		FCollctions = fCollctions;
	}

	public int getFPlayTimes() {
		return FPlayTimes;
	}

	public void setFPlayTimes(int fPlayTimes) {
		FPlayTimes = fPlayTimes;
	}

	public String getFSongPath() {
		return FSongPath;
	}

	public void setFSongPath(String fSongPath) {
		FSongPath = fSongPath;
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

	public String getFLength() {
		return FLength;
	}

	public void setFLength(String fLength) {
		FLength = fLength;
	}
}
