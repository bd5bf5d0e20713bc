/*
 * Loads, off the UI thread, the top-level areas from AreaData.loadProvice("") and each one's
 * children from loadCity, then publishes them into a static map keyed by parent FRID, with ""
 * holding the top level. getRegions reads that map under the same lock and returns a copy, so an
 * empty list comes back until the first run has finished.
 */
package com.android.SYKnowingLife.Extend.Main.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.android.SYKnowingLife.Base.DataBase.AreaData;
import com.android.SYKnowingLife.Base.LocalBean.AreaInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 后台从本地区域表读出省级区域及其下级，供筛选面板（ViewLeft）使用。每级第一项为“全部”。
 */
public class GetRegionDataTask extends AsyncTask<Integer, Void, Void> {
	private static final Map<String, List<AreaInfo>> regions = new HashMap<String, List<AreaInfo>>();

	public GetRegionDataTask(Context context) {
	}

	@Override
	protected Void doInBackground(Integer... params) {
		Map<String, List<AreaInfo>> loaded = new HashMap<String, List<AreaInfo>>();
		List<AreaInfo> top = AreaData.loadProvice("");
		loaded.put("", top);
		for (AreaInfo area : top) {
			// An area with an empty FRID is skipped so its children cannot overwrite the top-level
			// list stored under "".
			if (area.getFRID().length() > 0) {
				loaded.put(area.getFRID(), AreaData.loadCity(area.getFRID()));
			}
		}
		// The map is filled locally and then swapped in under the lock, so a reader never sees it
		// half loaded.
		synchronized (regions) {
			regions.clear();
			regions.putAll(loaded);
		}
		return null;
	}

	/** parentId 为 null 或空时取省级区域，否则取其下级；未读出时为空表 */
	public static List<AreaInfo> getRegions(String parentId) {
		synchronized (regions) {
			List<AreaInfo> list = regions.get(parentId == null ? "" : parentId);
			return list == null ? new ArrayList<AreaInfo>() : new ArrayList<AreaInfo>(list);
		}
	}
}
