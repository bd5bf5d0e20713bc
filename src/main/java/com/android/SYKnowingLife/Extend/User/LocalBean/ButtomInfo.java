/*
 * A mutable row holder with a display name, an int resource kept in url, a grade name and the full
 * MciUserGrade it came from.
 */
package com.android.SYKnowingLife.Extend.User.LocalBean;

/**
 * 列表中的一行：名称、图标资源及等级信息
 */
public class ButtomInfo {

	private String name;
	private int url;
	private String gradeName;
	/**
	 * The grade object next to its separately stored name.
	 */
	private MciUserGrade userGrade;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUrl() {
		return url;
	}

	public void setUrl(int url) {
		this.url = url;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public MciUserGrade getUserGrade() {
		return userGrade;
	}

	public void setUserGrade(MciUserGrade userGrade) {
		this.userGrade = userGrade;
	}
}
