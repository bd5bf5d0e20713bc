package com.android.SYKnowingLife.Extend.Country.music.bean;

/**
 * One lyric line with its start and end time stamps.
 */
public class LyricObject {
	//歌词
	public String lrc;
	//歌词开始时间戳
	public int begintime;
	//歌词结束时间戳
	public int endtime;
	//时间点
	public int timeline;
}
