// Stand-in for the Umeng share SDK's PlatformConfig: keeps the app ids and keys of the platforms.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
	static final Map<String, String[]> KEYS = new HashMap<String, String[]>();

	public static void setWeixin(String appId, String appSecret) {
		KEYS.put("WEIXIN", new String[] { appId, appSecret });
	}

	public static void setQQZone(String appId, String appKey) {
		KEYS.put("QQ", new String[] { appId, appKey });
	}
}
