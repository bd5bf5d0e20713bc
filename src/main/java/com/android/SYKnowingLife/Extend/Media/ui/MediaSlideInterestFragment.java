package com.android.SYKnowingLife.Extend.Media.ui;

import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaLeftSite;

import java.util.List;

/**
 * The subscribe screen's page of sites matching the user's interest tags.
 */
public class MediaSlideInterestFragment extends MediaSlideRecomFragment {

	public void setInterestData(List<MciMediaLeftSite> list) {
		setRecomList(list);
	}
}
