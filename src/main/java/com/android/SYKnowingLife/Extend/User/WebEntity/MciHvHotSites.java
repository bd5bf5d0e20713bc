/*
 * Getters only. The two counts are ints and can differ from the size of FSiteList, which holds a
 * single page.
 */
package com.android.SYKnowingLife.Extend.User.WebEntity;

import java.util.List;

/**
 * 推荐组织/村庄的一页，以及组织和村庄的总数
 */
public class MciHvHotSites {

	private int FSiteCount;
	private int FVillageCount;
	private List<MciHvSite> FSiteList;

	public int getFSiteCount() {
		return FSiteCount;
	}

	public int getFVillageCount() {
		return FVillageCount;
	}

	public List<MciHvSite> getFSiteList() {
		return FSiteList;
	}
}
