/*
 * Read-only holder for the sync reply, exposed through getters only. It carries a new last-get
 * time, the joined sites, the recommended sites and the site codes to delete.
 */
package com.android.SYKnowingLife.Extend.Contact.WebEntity;

import java.util.List;

/**
 * GetHvSiteList 的返回：自 lastGetTime 起变化的已加入组织、推荐组织，以及应删除的组织编号
 */
public class MciSiteInfoUser {

	private String FLastGetTime;
	private List<SiteListItem> FSiteList;
	private List<SiteListItem> FRecSiteList;
	private List<String> FDelSiteCodes;

	public String getFLastGetTime() {
		return FLastGetTime;
	}

	public List<SiteListItem> getFSiteList() {
		return FSiteList;
	}

	public List<SiteListItem> getFRecSiteList() {
		return FRecSiteList;
	}

	public List<String> getFDelSiteCodes() {
		return FDelSiteCodes;
	}
}
