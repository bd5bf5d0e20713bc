package com.android.SYKnowingLife.Extend.Media.Bean;

/**
 * Constants of the media part.
 */
public class MediaConstant {
	/** Preference key of the chosen site (JSON of MciMediaSite), cleared on logout. */
	public static String selectedMediaSite = "lastMediaSite";

	/** FSCID of the "全部" column that lists every column of a site. */
	public static String columnIdAll = "0";

	/** FSiteType of a local (region) site. */
	public static int localSiteType = 1;

	/** Preference key prefix of a special's last refresh time; the ssid follows it. */
	public static String LAST_REFRESH_TIME = "mediaSpecialRefreshTime";
}
