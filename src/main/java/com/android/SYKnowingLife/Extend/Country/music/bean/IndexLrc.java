/*
 * Parses a lyrics file into the static lrcList that LyricView also reads. The leading time tags of
 * each line become entries, which are then sorted by start time and given end times and durations.
 * read clears and refills the shared list in place, so drawing during a read can see a partial
 * list.
 */
package com.android.SYKnowingLife.Extend.Country.music.bean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 读取 .lrc 歌词文件，按时间排好放在 lrcList，供 LyricView 显示
 */
public class IndexLrc {

	/** 当前歌曲的歌词行，按开始时间排序 */
	public static List<LyricObject> lrcList = new ArrayList<LyricObject>();

	/**
	 * Matches [mm:ss], [mm:ss.xx] or [mm:ss:xx]; the fraction group is optional.
	 */
	private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

	/**
	 * 一行可带多个时间，如 "[00:12.50][01:30.00]歌词"。文件不存在或没有带时间的行时返回 false
	 */
	public static boolean read(String lrcFilePath) {
		lrcList.clear();
		File file = new File(lrcFilePath);
		if (!file.isFile())
			return false;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				Matcher m = TIME.matcher(line);
				List<Integer> times = new ArrayList<Integer>();
				int end = 0;
				// Only tags packed together at the very start of the line count. The first tag
				// found after other text stops the loop and stays in the lyric text.
				while (m.find() && m.start() == end) {
					int ms = 0;
					if (m.group(3) != null)
						ms = Integer.parseInt((m.group(3) + "00").substring(0, 3));
					// Example: [01:30.50] gives (1*60+30)*1000+500 = 90500 ms.
					times.add((Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 1000 + ms);
					end = m.end();
				}
				// A line with no leading tag has no times and adds nothing. A line with two tags
				// adds two entries that share the same text.
				for (int time : times) {
					LyricObject lyric = new LyricObject();
					lyric.begintime = time;
					lyric.lrc = line.substring(end).trim();
					lrcList.add(lyric);
				}
			}
			reader.close();
		} catch (IOException e) {
			lrcList.clear();
			return false;
		}
		Collections.sort(lrcList, new Comparator<LyricObject>() {
			@Override
			public int compare(LyricObject a, LyricObject b) {
				return a.begintime - b.begintime;
			}
		});
		// 每行到下一行开始为止，最后一行持续到最后
		for (int i = 0; i < lrcList.size(); i++) {
			LyricObject lyric = lrcList.get(i);
			lyric.endtime = i + 1 < lrcList.size() ? lrcList.get(i + 1).begintime : Integer.MAX_VALUE;
			// For the last line this is Integer.MAX_VALUE minus its start time.
			lyric.timeline = lyric.endtime - lyric.begintime;
		}
		return lrcList.size() > 0;
	}
}
