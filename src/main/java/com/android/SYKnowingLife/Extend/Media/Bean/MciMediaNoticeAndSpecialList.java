package com.android.SYKnowingLife.Extend.Media.Bean;

import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaNoticeAd;

import java.util.List;

/**
 * Reply of GetSpecialAndNoticeList: the newest rows of a column and its headlines.
 */
public class MciMediaNoticeAndSpecialList {
	private List<MciMediaNoticeAndSpecialRow> LNotices;
	private List<MciMediaNoticeAd> LHeadLines;

	public List<MciMediaNoticeAndSpecialRow> getLNotices() {
		return LNotices;
	}

	public List<MciMediaNoticeAd> getLHeadLines() {
		return LHeadLines;
	}
}
