/*
 * Plain data holder with four string fields and a getter and setter for each; it shares its name
 * with the Advertisement/GetAdvertisementByCaller method path.
 */
package com.android.SYKnowingLife.Extend.User.WebEntity;

public class AdvertisementByCaller {

	private String Id;
	private String FAPUrl;;
	private String FAName;
	private String FGName;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getFAPUrl() {
		return FAPUrl;
	}

	public void setFAPUrl(String fAPUrl) {
		FAPUrl = fAPUrl;
	}

	public String getFAName() {
		return FAName;
	}

	public void setFAName(String fAName) {
		FAName = fAName;
	}

	public String getFGName() {
		return FGName;
	}

	public void setFGName(String fGName) {
		FGName = fGName;
	}

}
