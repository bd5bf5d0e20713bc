package com.EvlaTix.Core.Widget.PullToRefresh.library;

/**
 * The texts of a pull header or footer.
 */
public interface ILoadingLayout {

	/**
	 * Second line under the state text; an empty label hides it.
	 */
	void setLastUpdatedLabel(CharSequence label);

	/** Shown while pulling, before the release point. */
	void setPullLabel(CharSequence pullLabel);

	/** Shown while refreshing. */
	void setRefreshingLabel(CharSequence refreshingLabel);

	/** Shown once pulled past the release point. */
	void setReleaseLabel(CharSequence releaseLabel);
}
