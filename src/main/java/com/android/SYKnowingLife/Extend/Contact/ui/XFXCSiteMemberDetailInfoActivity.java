/*
 * Member card that also offers the family entry when the member has a family id.
 */
package com.android.SYKnowingLife.Extend.Contact.ui;

/**
 * 协防协查组织的成员名片：另有该成员的户情入口
 */
public class XFXCSiteMemberDetailInfoActivity extends SiteMemberDetailInfoActivity {

	@Override
	protected boolean showFamily() {
		return true;
	}
}
