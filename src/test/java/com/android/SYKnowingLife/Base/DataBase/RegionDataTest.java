/*
 * Starts the main screen and waits for the region picker's data to fill. It then walks that data
 * province, city and county, checking the names and the stored download time.
 */
package com.android.SYKnowingLife.Base.DataBase;

import com.android.SYKnowingLife.Base.LocalBean.AreaInfo;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Main.ui.AppMainActivity;
import com.android.SYKnowingLife.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The regions the main screen downloads at start feed the region picker, level by level. */
public class RegionDataTest extends ServerTestBase {

	private static List<String> names(List<AreaInfo> list) {
		List<String> names = new ArrayList<String>();
		for (AreaInfo info : list) {
			names.add(info.getFName());
		}
		return names;
	}

	@Test
	public void regionsFromStartReachThePicker() {
		Robolectric.buildActivity(AppMainActivity.class).setup();
		// Each level begins with a 全部 entry, so more than one entry means real provinces have
		// arrived.
		waitFor("the regions", () -> AreaData.loadProvice("").size() > 1);

		List<AreaInfo> provinces = AreaData.loadProvice("");
		assertEquals("[全部, 浙江省]", names(provinces).toString());
		// Index 1 skips the 全部 entry at index 0.
		assertEquals("[全部, 杭州市, 宁波市]", names(AreaData.loadCity(provinces.get(1).getFRID())).toString());
		assertEquals("浙江省杭州市", AreaData.loadCity("330000").get(1).getFFullName());
		assertEquals("[全部, 三墩镇]", names(AreaData.loadCounty("330106")).toString());
		// The newest region FUpdateTime becomes the stored download time.
		assertEquals("2016-05-10 09:30:00.000", SharedPreferencesUtil.getStringValueByKey("getRegionlastTime", ""));
	}
}
