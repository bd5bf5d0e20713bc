/*
 * Drives the offline member download for one organisation. The caller sets the item, the listener
 * and the index, then calls startDownLoad, which sends a GetHvSiteMember request whose replies
 * come back to this object as the WebService listener. On success the listener first hears
 * progress 50. A worker thread then unpacks the zipped result and stores it under the item's site
 * code. The outcome is handed back on the UI thread as complete or error. A retry repeats the same
 * request with the same item.
 */
package com.android.SYKnowingLife.Extend.Contact.DownLoadTask;

import android.app.Activity;

import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Net.WebService.WebService;
import com.android.SYKnowingLife.Extend.Contact.DataBase.ContactSQLManager;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.ContactWebParam;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.MciSiteMemberInfo;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.SiteListItem;
import com.android.SYKnowingLife.KLApplication;

/**
 * 离线下载一个组织的部门与成员（GetHvSiteMember）并写入本地库。收到数据时报告进度，
 * 写库在后台线程进行，完成或出错都在界面线程通过 DownloadListener 回调。
 */
public class DownLoadTask implements WebService.NetListener {

	/**
	 * Request tag given to doRequest, and reused as the tag when a failed save is reported through
	 * onFailed.
	 */
	private static final String TAG_GET_SITE_MEMBER = "GetHvSiteMember";

	private Activity mContext;
	private WebService mWebService;
	private int taskIndex;
	private SiteListItem item;
	private DownloadListener downloadListener;

	public DownLoadTask(Activity context) {
		this.mContext = context;
		this.mWebService = new WebService(context, this);
	}

	public void setTaskIndex(int taskIndex) {
		this.taskIndex = taskIndex;
	}

	public int getTaskIndex() {
		return taskIndex;
	}

	public void setSiteListItem(SiteListItem item) {
		this.item = item;
	}

	public SiteListItem getItem() {
		return item;
	}

	public void setDownloadListener(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	public void startDownLoad() {
		// item must be set first. Its site code and member last-get time fill siteCode and
		// lastGetTime in that order, and the same WebService instance fills both trailing
		// arguments.
		KLApplication.getInstance_2().doRequest(mContext, TAG_GET_SITE_MEMBER, ContactWebParam.paraGetSiteMember,
				new Object[] { item.getFSCode(), item.getFMemberLastGetTime() }, mWebService, mWebService);
	}

	/** 出错后重新下载该组织 */
	public void continueDownLoad() {
		startDownLoad();
	}

	@Override
	public void onSuccess(String tag, final MciResult result) {
		if (downloadListener != null) {
			// Fixed halfway mark: the network part is done, and only unpacking and storing remain.
			downloadListener.onProgress(50);
		}
		// Unpacking and the database write run off the UI thread. An exception from either step
		// marks the save as failed instead of propagating.
		new Thread() {
			@Override
			public void run() {
				boolean saved = true;
				try {
					RequestHelper.pharseZipResult(result, MciSiteMemberInfo.class);
					ContactSQLManager.getInstance().insertSiteMembers(item.getFSCode(), (MciSiteMemberInfo) result.getContent());
				} catch (Exception e) {
					e.printStackTrace();
					saved = false;
				}
				// Copied into a final local so the anonymous Runnable can capture it.
				final boolean ok = saved;
				// Listener callbacks are posted back to the activity's UI thread.
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							onFinished();
						} else {
							// A null message is passed, so the listener learns only that the save
							// failed.
							onFailed(TAG_GET_SITE_MEMBER, null);
						}
					}
				});
			}
		}.start();
	}

	private void onFinished() {
		if (downloadListener != null) {
			downloadListener.onDownLoadComplete();
		}
	}

	@Override
	public void onFailed(String tag, String error) {
		if (downloadListener != null) {
			downloadListener.onDownLoadError();
		}
	}

	public interface DownloadListener {
		void onUpdate(Object object);

		void onProgress(int progress);

		void onDownLoadError();

		void onDownLoadComplete();
	}
}
