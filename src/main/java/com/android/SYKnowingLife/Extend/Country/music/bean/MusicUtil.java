/*
 * Keeps player state in static fields shared across the app and builds song lists from the device
 * audio store. setList and setMusic replace the contents of the one shared musicList, and relese
 * returns most fields to their start values. getMusicData scans MediaStore for mp3 tracks. Because
 * the state is static, every caller sees the same current song and list until relese runs.
 */
package com.android.SYKnowingLife.Extend.Country.music.bean;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.android.SYKnowingLife.Extend.Country.music.ui.ToTime;

import java.util.ArrayList;
import java.util.List;

public class MusicUtil {

	public static int musicPosition = 0;
	public static boolean isPlaying = false;
	public static int type = 0;
	public static int operation = 0;
	public static boolean isOk = false;
	public static boolean isPrepare=false;
	public static int circulationType = 0;
	/**
	 * SongListAdapter highlights the row whose Id equals this song's Id; null means no row is
	 * marked.
	 */
	public static MciHvVillageSongsListInfo music = null;
	public static List<MciHvVillageSongsListInfo> musicList = new ArrayList<MciHvVillageSongsListInfo>();
	public static String musicPath = null;
	public static boolean isShow = false;
	
	/**
	 * Copies the items into the existing list, so later changes to the caller's list don't reach
	 * musicList.
	 */
	public static void setList(List<MciHvVillageSongsListInfo> list){
		musicList.clear();
		musicList.addAll(list);
	}
	
	public static void setMusic(MciHvVillageSongsListInfo m){
		musicList.clear();
		musicList.add(m);
	}
	
	public static void relese(){
		isShow = false;
		musicPosition = 0;
		isPlaying = false;
		type = 0;
		operation = 0;
		isOk = false;
		circulationType = 0;
		music = null;
		musicList.clear();
		musicPath = null;
	}
	
	
	/**
	 * Returns null when the query gives no cursor, and an empty list when there is no
	 * ContentResolver. Only rows whose display name ends in "mp3" and whose duration lies in 1000
	 * to 900000 ms are kept, so a 500 ms clip or a 20-minute track is skipped. The continue inside
	 * the do-while still reaches moveToNext, so skipping one row doesn't end the scan.
	 */
	public static List<MciHvVillageSongsListInfo> getMusicData(Context context) {
		List<MciHvVillageSongsListInfo> musicList = new ArrayList<MciHvVillageSongsListInfo>();
		ContentResolver cr = context.getContentResolver();
		if (cr != null) {
			Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					null, null, null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
			if (null == cursor) {
				return null;
			}
			if (cursor.moveToFirst()) {
				do {
					MciHvVillageSongsListInfo mi = new MciHvVillageSongsListInfo();
					String title = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Audio.Media.TITLE));// 音乐标题
					String artist = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Audio.Media.ARTIST));// 艺术家
					if ("<unknown>".equals(artist)) {
						artist = "未知艺术家";
					}
					long albumId = cursor
							.getLong(cursor
									.getColumnIndex(MediaStore.Audio.Media._ID));//音乐id
					cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Audio.Media.ALBUM));// 专辑
					cursor.getLong(cursor
							.getColumnIndex(MediaStore.Audio.Media.SIZE));// 音乐大小
					long time = cursor
							.getLong(cursor
									.getColumnIndex(MediaStore.Audio.Media.DURATION));// 音乐时长
					String url = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Audio.Media.DATA));// 音乐路径
					
					String id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
					if(id != null && id.endsWith("mp3")){
						if (time < 1000 || time > 900000) {// 判断是否大于1秒或者小于15分钟
							continue;
						}
						mi.setFSName(title);
						mi.setFVName(artist);
						mi.setFLength(ToTime.toTime(time));
						mi.setFSongPath(url);
						mi.setId(albumId+"");
						musicList.add(mi);
					}
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		return musicList;
	}

	
}
