/*
 * An AsyncTask whose background step does no work and returns null, so running it only delivers
 * that null result.
 */
package com.android.SYKnowingLife.Extend.User.WebEntity;

import android.os.AsyncTask;

import java.util.List;

/**
 * 联网获取入站申请列表的任务（入站审核页面持有它只为在销毁时取消）
 */
public class GetHvSiteJoinAuditTask extends AsyncTask<Void, Void, List<MciSiteJoinAudit>> {

	@Override
	protected List<MciSiteJoinAudit> doInBackground(Void... params) {
		return null;
	}
}
