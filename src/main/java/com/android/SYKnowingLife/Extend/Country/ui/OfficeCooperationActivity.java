/*
 * Shows a fixed list of four office tools and opens a screen for the tapped row. getList builds
 * the rows by pairing the labels and icons arrays index by index. The click handler switches on
 * the same row position, so the array order and the case numbers must stay aligned. The log entry,
 * row 3, first requires a logged-in user and then passes an H5 page URL to its target screen.
 */
package com.android.SYKnowingLife.Extend.Country.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Views.MyListView;
import com.android.SYKnowingLife.Extend.Country.H5.H5UrlManager;
import com.android.SYKnowingLife.Extend.Country.workFlow.ui.WorkFlowWebViewActivity;
import com.android.SYKnowingLife.Extend.Country.workManager.ui.WorkManagerMainActivity;
import com.android.SYKnowingLife.Extend.Country.workReport.ui.WorkReportMainActivity;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.KLApplication;

import java.util.ArrayList;

public class OfficeCooperationActivity extends BaseActivity {

	private MyListView mListView;
	private OfficeCooperationAdapter mAdapter;

	/**
	 * Parallel to icons: getList loops over labels.length and reads icons[i] with the same index,
	 * so both arrays need the same length and order.
	 */
	private static final String[] labels = { "任务管理","工作汇报","工作流程", "工作日志" };
	private static final int[] icons = { R.drawable.xfxc_rwgl,R.drawable.icon_hb,R.drawable.xfxc_gzlc,R.drawable.xfxc_gzrz };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerViewVisible(true, false, true);
		String leftStr = "";
		String mMiddleStr = "办公协作";
		String rightStr = "";
		setTitleBarText(leftStr, mMiddleStr, rightStr);
		setTitleBarVisible(true);
		showTitleBar(true, true, false);
		setLeftBackgroundResource(R.drawable.btn_bar_back);

		// 内容区域
		View mView = loadContentView(R.layout.country_office_cooperation_activit_layout);
		mListView = (MyListView) mView.findViewById(com.EvlaTix.Core.R.id.listView);
		mAdapter = new OfficeCooperationAdapter(this.mContext);
		mListView.setAdapter(mAdapter);
		// The adapter is attached first and then given the four rows built by getList.
		mAdapter.notifyDataSetChanged(getList());

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each case number is the row's index in labels; for example, position 1 is "工作汇报"
				// and opens WorkReportMainActivity.
				switch (position) {
				case 0:
					startKLActivity(WorkManagerMainActivity.class, new Intent());
					break;
				case 1:
					startKLActivity(WorkReportMainActivity.class, new Intent());
					break;
				case 2:
					startKLActivity(WorkFlowWebViewActivity.class, new Intent());
					break;
				// If the user is not logged in, only the login prompt runs and no screen opens.
				// Otherwise the intent carries urlMode 1 plus a PageUrl, and the target comes from
				// MenuCode.GZRZ.getValue().
				case 3:
					if(!UserUtil.getInstance().isLogin()){
						KLApplication.getInstance_2().pleaseLogin(mContext);
					}else{
						Intent intent = new Intent();
						intent.putExtra("urlMode", 1);
						setIntentWithPageUrl(intent, MenuCode.GZRZ, true, "");
						startKLActivity(MenuCode.GZRZ.getValue(), intent);
					}
					
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 设置Intent的跳转关联
	 * 
	 * @param intent
	 * @param mCode
	 * @param isInject
	 * @param params
	 */
	private void setIntentWithPageUrl(Intent intent, MenuCode mCode,
			boolean isInject, String params) {
		// Stores under "PageUrl" the URL that H5UrlManager builds from the code's string form, the
		// inject flag and the extra params.
		intent.putExtra("PageUrl",
				H5UrlManager.getCommonH5Url(mCode.toString(), isInject, params));
	}

	private ArrayList<ListItem> getList() {
		ArrayList<ListItem> mList = new ArrayList<ListItem>();
		for (int i = 0; i < labels.length; i++) {
			ListItem item = new ListItem();
			item.setIconID(icons[i]);
			item.setLabel(labels[i]);
			mList.add(item);
		}
		return mList;
	}

	/**
	 * Network callbacks are left empty; no request is started from this activity's own code.
	 */
	@Override
	public void onSuccess(String mTag, MciResult response) {

	}

	@Override
	public void onFailed(String mTag, String errorMsg) {

	}

	@Override
	public void onLeftClick() {
		// The left title-bar button acts as back and closes the screen.
		finish();
	}

	@Override
	public void onMiddleClick() {

	}

	@Override
	public void onRightClick() {

	}

	/**
	 * Row model holding a drawable id and a label, built by getList and handed to
	 * OfficeCooperationAdapter.
	 */
	public final class ListItem {
		private int iconID;
		private String label;

		public int getIconID() {
			return iconID;
		}

		public void setIconID(int iconID) {
			this.iconID = iconID;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}
	}

}
