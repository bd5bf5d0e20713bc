/*
 * Column name constants that match the aliases produced by ContactSQLManager's member-phone
 * queries, for reading those cursors by name.
 */
package com.android.SYKnowingLife.Extend.Contact.DataBase.Columns;

/**
 * 成员电话查询结果的列：成员姓名、所在组织名称、职务、头像、电话、成员编号、拼音首字母
 */
public class MemberPhoneColumns {
	public static final String FMemberName = "FMemberName";
	public static final String FCName = "FCName";
	public static final String FJob = "FJob";
	public static final String FHeadImgUrl = "FHeadImgUrl";
	public static final String FPhoneCode = "FPhoneCode";
}
