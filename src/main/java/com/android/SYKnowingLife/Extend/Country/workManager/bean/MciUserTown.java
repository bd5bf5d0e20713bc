/*
 * Wraps one string field, FVID, with a getter and a setter.
 */
package com.android.SYKnowingLife.Extend.Country.workManager.bean;

public class MciUserTown {

	private String FVID;

	public String getFVID() {
		return FVID;
	}

	public void setFVID(String fVID) {
		FVID = fVID;
	}
}
