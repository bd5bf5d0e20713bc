/*
 * Adds one flag to SiteListItem: whether a verification code may be used to join.
 * SiteDetailActivity sets it when FRecommCode is 2, and JoinSiteActivity shows the code field only
 * when it is true.
 */
package com.android.SYKnowingLife.Extend.Contact.WebEntity;

/**
 * 查找到的组织资料（GetHvSiteInfo / GetHvSiteSearch 返回），另带是否允许凭验证码加入
 */
public class MciSiteInfoSearch extends SiteListItem {

	private static final long serialVersionUID = 1L;

	private boolean FIsAllowVerifyJoin;

	public boolean isFIsAllowVerifyJoin() {
		return FIsAllowVerifyJoin;
	}

	public void setFIsAllowVerifyJoin(boolean FIsAllowVerifyJoin) {
		this.FIsAllowVerifyJoin = FIsAllowVerifyJoin;
	}
}
