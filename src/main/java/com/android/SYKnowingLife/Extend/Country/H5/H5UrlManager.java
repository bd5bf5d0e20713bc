/*
 * Builds links into the H5 service host. Each link ends in a fixed channel query plus the caller's
 * params, URL-encoded as one value so its ? and & stay inside the outer link.
 */
package com.android.SYKnowingLife.Extend.Country.H5;

import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;

import java.net.URLEncoder;

public class H5UrlManager {
	public static String getH5UrlNormal(String returnUrl){
		return getH5UrlNormal(returnUrl, "");
	}
	@Deprecated
	public static String getH5UrlNormal(String returnUrl,String params) {
		StringBuffer strBuffer = new StringBuffer("http://biz.h5service.example");
		strBuffer.append(returnUrl);
		strBuffer.append(URLEncoder.encode("?FChanCode=CYKX&FAppProCode=1"+params));
		return strBuffer.toString();
	}
	public static String getH5UrlExtends(String returnUrl){
		return getH5UrlExtends(returnUrl, "");
	}
	@Deprecated
	public static String getH5UrlExtends(String returnUrl,String params){
		StringBuilder str = new StringBuilder();
		str.append("http://biz.h5service.example/Html5Login/Login"+"?");
		// The login link carries the current time and the saved Token; the token is appended
		// unencoded and is empty when none is saved.
		str.append("timestamp=" + System.currentTimeMillis());
		String authorization = SharedPreferencesUtil.getStringValueByKey(
				"Token", "");
		str.append("&token=" + authorization);
		str.append("&returnUrl="
				+ (URLEncoder.encode(returnUrl + "?FChanCode=CYKX&FAppProCode=1"+params)));
		return str.toString();
	}
	public static String getCommonH5Url(String mCode, boolean isInject,String params) {
		String authorization = SharedPreferencesUtil.getStringValueByKey(
				"Token", "");
		String url="http://biz.h5service.example/Html5Login/Apply"+"?";
		url+="moduleCode="+mCode;
		url+="&token="+authorization;
		// With isInject true, &injuet=1 follows params, so params "&a=1" puts the encoded form of
		// "?FChanCode=CYKX&FAppProCode=1&a=1&injuet=1" into para.
		url+="&para="+URLEncoder.encode("?FChanCode=CYKX&FAppProCode=1" + (isInject ? params+"&injuet=1" : params));
		return url;
	}
}
