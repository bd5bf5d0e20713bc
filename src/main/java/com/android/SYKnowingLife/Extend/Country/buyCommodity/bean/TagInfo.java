/*
 * Plain holder for a tag's numeric id, its name and whether it is currently selected; the
 * no-argument constructor leaves the tag unselected, with id 0 and a null name.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.bean;

public class TagInfo {	
	private boolean isSelect = false;
	private int FTID;
	private String FName;
	
	public TagInfo() {
		
	}
	
	public TagInfo(int ftid,String fname,boolean isselect){
		FTID = ftid;
		FName = fname;
		isSelect = isselect;
	}
	
	
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public int getFTID() {
		return FTID;
	}
	public void setFTID(int fTID) {
		FTID = fTID;
	}
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
}
