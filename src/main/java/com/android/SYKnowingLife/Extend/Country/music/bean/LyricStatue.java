package com.android.SYKnowingLife.Extend.Country.music.bean;

/**
 * 用来控制歌词的几种状态
 */
public class LyricStatue {
	//是否在搜索歌词
	public static boolean searching = false;
	//是否在下载歌词
	public static boolean downloading = false;
}
