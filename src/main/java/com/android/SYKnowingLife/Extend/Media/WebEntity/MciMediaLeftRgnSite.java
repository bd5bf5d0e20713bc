package com.android.SYKnowingLife.Extend.Media.WebEntity;

import java.util.List;

/**
 * The local sites: the site of the user's post (region) and the other sites of the region.
 */
public class MciMediaLeftRgnSite {
	private MciMediaLeftSite OPostSite;
	private List<MciMediaLeftSite> LRegionSites;

	public MciMediaLeftSite getOPostSite() {
		return OPostSite;
	}

	public List<MciMediaLeftSite> getLRegionSites() {
		return LRegionSites;
	}
}
