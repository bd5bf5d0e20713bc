package com.android.SYKnowingLife.Extend.Media.WebEntity;

import java.util.List;

/**
 * Reply of GetNoticeLeftSiteList: every subscribable site and the sites offered by region,
 * recommendation and interest.
 */
public class MciMediaLeftSiteList {
	private List<MciNoticeSite> LNoticeSites;
	private MciMediaLeftRgnSite ORegionSites;
	private List<MciMediaLeftSite> LRecommSites;
	private List<MciMediaLeftSite> LInterestSites;

	public List<MciNoticeSite> getLNoticeSites() {
		return LNoticeSites;
	}

	public MciMediaLeftRgnSite getORegionSites() {
		return ORegionSites;
	}

	public List<MciMediaLeftSite> getLRecommSites() {
		return LRecommSites;
	}

	public List<MciMediaLeftSite> getLInterestSites() {
		return LInterestSites;
	}
}
