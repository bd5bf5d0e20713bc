/*
 * Serializable dictionary entry whose only data is its name, readable and settable.
 */
package com.android.SYKnowingLife.Extend.Contact.WebEntity;

import java.io.Serializable;

/**
 * 数据字典项（如用户兴趣标签），按名称使用
 */
public class MciDataDict implements Serializable {

	private static final long serialVersionUID = 1L;

	private String FName;

	public String getFName() {
		return FName;
	}

	public void setFName(String FName) {
		this.FName = FName;
	}
}
