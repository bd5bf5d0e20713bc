package com.android.SYKnowingLife.Extend.Media.Bean;

import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaNoticeRow;

import java.util.List;

/**
 * Reply of GetSpecialNotices: the special and one page of its notices.
 */
public class MciMediaSpeicalNoticeModel {
	private MciMediaSpecialBase Special;
	private List<MciMediaNoticeRow> LNotices;

	public MciMediaSpecialBase getSpecial() {
		return Special;
	}

	public List<MciMediaNoticeRow> getLNotices() {
		return LNotices;
	}
}
