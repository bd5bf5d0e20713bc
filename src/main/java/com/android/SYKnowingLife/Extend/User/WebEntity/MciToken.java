/*
 * Read-only holder for the access token string returned by the token request.
 */
package com.android.SYKnowingLife.Extend.User.WebEntity;

/**
 * 新接口的访问令牌（/Token 的返回）
 */
public class MciToken {

	private String access_token;

	public String getAccess_token() {
		return access_token;
	}
}
