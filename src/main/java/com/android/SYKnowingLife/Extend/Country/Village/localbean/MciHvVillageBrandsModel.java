/*
 * Pairs one village item with its list of brand items through plain getters and setters that do no
 * checks, so either one is null until it is set.
 */
package com.android.SYKnowingLife.Extend.Country.Village.localbean;

import com.android.SYKnowingLife.Extend.Country.Village.WebEntity.MciHvVillageItem;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvBrandItem;

import java.util.List;

public class MciHvVillageBrandsModel {
    private MciHvVillageItem VillageData;//详情信息
    private List<MciHvBrandItem> LBrands;//品牌列表
	public MciHvVillageItem getVillageData() {
		return VillageData;
	}
	public void setVillageData(MciHvVillageItem villageData) {
		VillageData = villageData;
	}
	public List<MciHvBrandItem> getLBrands() {
		return LBrands;
	}
	public void setLBrands(List<MciHvBrandItem> lBrands) {
		LBrands = lBrands;
	}
   
}
