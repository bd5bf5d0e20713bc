/*
 * Reply holder that DownLoadTask unpacks and passes whole to the member store. It carries the sync
 * time, the department list and the member list, read through getters.
 */
package com.android.SYKnowingLife.Extend.Contact.WebEntity;

import com.android.SYKnowingLife.Extend.Contact.LocalBean.SiteMemberDetail;

import java.util.List;

/**
 * GetHvSiteMember 的返回：一个组织的部门与成员（含电话）
 */
public class MciSiteMemberInfo {

	private String FLastGetTime;
	private List<Dir> FDirList;
	private List<SiteMemberDetail> FMemberList;

	public String getFLastGetTime() {
		return FLastGetTime;
	}

	public List<Dir> getFDirList() {
		return FDirList;
	}

	public List<SiteMemberDetail> getFMemberList() {
		return FMemberList;
	}

	/** 部门：FIsOpenRemark 为 1 时其成员的备注可见 */
	public static class Dir {
		private String FSDID;
		private String FName;
		private int FIsOpenRemark;
	}
}
