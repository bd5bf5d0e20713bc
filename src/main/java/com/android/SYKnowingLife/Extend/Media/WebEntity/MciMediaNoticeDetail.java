package com.android.SYKnowingLife.Extend.Media.WebEntity;

import java.util.List;

/**
 * Reply of GetNoticeDetail: a notice with its body, the user's collect state, its comments and
 * its readers.
 */
public class MciMediaNoticeDetail extends MciMediaNoticeRow {
	private String FSiteName;
	private String FContent;
	/** Address of the goods page the article sells, or empty. */
	private String FGoodsUrl;
	private boolean FIsCollect;
	private List<Remark> LRemarks;
	private List<MciMediaReceipt> LReceipts;

	public static class Remark {
		public String FName;
		public String FRemarkContent;
		public String FRemarkTime;
	}

	public String getFSiteName() {
		return FSiteName;
	}

	public String getFContent() {
		return FContent;
	}

	public String getFGoodsUrl() {
		return FGoodsUrl;
	}

	public boolean isFIsCollect() {
		return FIsCollect;
	}

	public List<Remark> getLRemarks() {
		return LRemarks;
	}

	public List<MciMediaReceipt> getLReceipts() {
		return LReceipts;
	}
}
