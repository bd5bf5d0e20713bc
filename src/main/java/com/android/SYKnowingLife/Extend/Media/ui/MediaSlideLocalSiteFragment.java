package com.android.SYKnowingLife.Extend.Media.ui;

import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaLeftSite;

import java.util.ArrayList;

/**
 * The subscribe screen's page of local sites: the site of the user's region first, then the
 * region's other sites. With none it asks its listener for the location.
 */
public class MediaSlideLocalSiteFragment extends MediaSlideRecomFragment {
	private RequestLocationLisenter lisenter;
	private MciMediaLeftSite localSite;

	public interface RequestLocationLisenter {
		void requestLocation();
	}

	public MediaSlideLocalSiteFragment() {
	}

	public MediaSlideLocalSiteFragment(RequestLocationLisenter lisenter) {
		this.lisenter = lisenter;
	}

	public void setLocalSite(MciMediaLeftSite localSite) {
		this.localSite = localSite;
	}

	public void setMediaLeftSiteList(ArrayList<MciMediaLeftSite> regionSites) {
		ArrayList<MciMediaLeftSite> sites = new ArrayList<MciMediaLeftSite>();
		if (localSite != null) {
			sites.add(localSite);
		}
		if (regionSites != null) {
			sites.addAll(regionSites);
		}
		setRecomList(sites);
		if (sites.isEmpty() && lisenter != null) {
			lisenter.requestLocation();
		}
	}
}
