/*
 * Holds one column record with an id, a name, a deleted flag and a position; it compares by
 * FOrder, so sorting a list puts columns in ascending order.
 */
package com.android.SYKnowingLife.Extend.Country.AroundCountry.WebEntity;

public class MciVillageInfoCol  implements Comparable<MciVillageInfoCol>{	
	private String FSCID;
	private String FName;
	private boolean FIsDeleted;
	/**
	 * Stays null until setFOrder is called; compareTo unboxes it, so comparing a record whose
	 * order was never set throws NullPointerException.
	 */
	private Integer FOrder;
	public String getFSCID() {
		return FSCID;
	}
	public void setFSCID(String fSCID) {
		FSCID = fSCID;
	}
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public boolean isFIsDeleted() {
		return FIsDeleted;
	}
	public void setFIsDeleted(boolean fIsDeleted) {
		FIsDeleted = fIsDeleted;
	}
	public Integer getFOrder() {
		return FOrder;
	}
	public void setFOrder(int fOrder) {
		FOrder = fOrder;
	}
	@Override
	public int compareTo(MciVillageInfoCol another) {
		return this.getFOrder().compareTo(another.getFOrder());
	}

}
