/*
 * Serializable record of an original song, holding Id, lyric id, writer, singer, description and
 * quality. Each has a plain getter and setter with no checks.
 */
package com.android.SYKnowingLife.Extend.Country.music.bean;

import java.io.Serializable;

/**
 * 原始歌曲
 *
 */
public class SongsInfo implements Serializable{

	private String Id;
	private String FLyrics; //'歌词ID',
	private String FComposer; //'词曲作者',
	private String FSinger; //'演唱者',
	private String FContent; //'描述',
	/**
	 * setFQuality accepts any int, not just the 1 to 5 codes listed.
	 */
	private int FQuality; //音质(1-蓝光，2-超品，3-高品，4-标品，5 低品)',
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getFLyrics() {
		return FLyrics;
	}
	public void setFLyrics(String fLyrics) {
		FLyrics = fLyrics;
	}
	public String getFComposer() {
		return FComposer;
	}
	public void setFComposer(String fComposer) {
		FComposer = fComposer;
	}
	public String getFSinger() {
		return FSinger;
	}
	public void setFSinger(String fSinger) {
		FSinger = fSinger;
	}
	public String getFContent() {
		return FContent;
	}
	public void setFContent(String fContent) {
		FContent = fContent;
	}
	public int getFQuality() {
		return FQuality;
	}
	public void setFQuality(int fQuality) {
		FQuality = fQuality;
	}
	
	
}
