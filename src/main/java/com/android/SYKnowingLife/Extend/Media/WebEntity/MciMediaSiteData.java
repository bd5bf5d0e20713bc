package com.android.SYKnowingLife.Extend.Media.WebEntity;

import com.android.SYKnowingLife.Extend.Media.DataBase.MainMediaSiteColumn;

import java.util.List;

/**
 * Reply of GetNoticeSiteList: the user's sites and their columns.
 */
public class MciMediaSiteData {
	private List<MciMediaSite> LSites;
	private List<MainMediaSiteColumn> LSiteColumns;

	public List<MciMediaSite> getLSites() {
		return LSites;
	}

	public List<MainMediaSiteColumn> getLSiteColumns() {
		return LSiteColumns;
	}
}
