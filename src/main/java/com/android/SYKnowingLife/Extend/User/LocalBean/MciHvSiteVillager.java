/*
 * A serializable record of getters only, linking a villager to a site by FSMID and FSCode,
 * together with site name, householder and name.
 */
package com.android.SYKnowingLife.Extend.User.LocalBean;

import java.io.Serializable;

/**
 * 手机号对应的村民信息（自动激活）
 */
public class MciHvSiteVillager implements Serializable {

	/**
	 * A fixed serial version keeps serialized copies readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String FSMID;
	private String FSiteName;
	private String FSCode;
	private String FHouseHolder;
	private String FName;

	public String getFSMID() {
		return FSMID;
	}

	public String getFSiteName() {
		return FSiteName;
	}

	public String getFSCode() {
		return FSCode;
	}

	public String getFHouseHolder() {
		return FHouseHolder;
	}

	public String getFName() {
		return FName;
	}
}
