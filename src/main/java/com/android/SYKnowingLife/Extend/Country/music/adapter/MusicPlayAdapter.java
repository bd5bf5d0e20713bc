/*
 * A pager adapter that serves fragments straight from the given list, one per page and in list
 * order; the page count is the list size.
 */
package com.android.SYKnowingLife.Extend.Country.music.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 播放页的三个页面（歌曲信息、封面、歌词）
 */
public class MusicPlayAdapter extends FragmentPagerAdapter {

	private List<Fragment> list;

	public MusicPlayAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
