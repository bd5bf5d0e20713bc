package com.android.SYKnowingLife.Extend.Media.Bean;

import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaNoticeRow;

/**
 * A row of a column's list: a notice (FNoticeType 1) or a special series, whose FNID is the
 * special's id.
 */
public class MciMediaNoticeAndSpecialRow extends MciMediaNoticeRow {
	private String FLastRemarkTime;
	private int FNoticeType = 1;
	private String FSpecialTitle;
	private String FSCode;
	private String FSCID;

	public String getFLastRemarkTime() {
		return FLastRemarkTime;
	}

	public int getFNoticeType() {
		return FNoticeType;
	}

	public String getFSCID() {
		return FSCID;
	}
}
