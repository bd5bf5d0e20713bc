/*
 * Read-only holder for one group of household fields: its title, a type flag and the items in
 * FamilyGroup, exposed through getters only.
 */
package com.android.SYKnowingLife.Extend.Contact.LocalBean;

import java.util.List;

/**
 * 户情的一组：标题与各项；第一组的 FType 为 1 时当前用户可编辑
 */
public class MciHvFamilyKeyValue {

	private String Title;
	private int FType;
	private List<MciHvFamilyItem> FamilyGroup;

	public String getTitle() {
		return Title;
	}

	public int getFType() {
		return FType;
	}

	public List<MciHvFamilyItem> getFamilyGroup() {
		return FamilyGroup;
	}
}
