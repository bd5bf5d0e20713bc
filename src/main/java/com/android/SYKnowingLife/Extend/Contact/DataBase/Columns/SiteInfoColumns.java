/*
 * Column name constant for reading FIsOpenRemark from the TBSite rows returned by
 * getSiteInfoBySCode.
 */
package com.android.SYKnowingLife.Extend.Contact.DataBase.Columns;

/**
 * 组织资料（TBSite 视图）中按名称读取的列
 */
public class SiteInfoColumns {
	public static final String FIsOpenRemark = "FIsOpenRemark";
}
