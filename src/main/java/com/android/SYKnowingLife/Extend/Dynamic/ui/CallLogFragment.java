/*
 * Loads the call log into a list without blocking the main thread and refreshes it each time the
 * fragment becomes visible again. The first visible lazyLoad inflates the list, attaches the
 * adapter, shows the loading state and starts a fetchListThread. Later visible calls only start a
 * new thread. That thread syncs the call data through CallLogSQLManager and reloads it only when
 * the sync reports a change or on the first load. refreshAdapter then posts the result to the UI
 * thread.
 */
package com.android.SYKnowingLife.Extend.Dynamic.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Extend.Dynamic.Adapter.CallLogAdapter;
import com.android.SYKnowingLife.Extend.Dynamic.DataBase.CallLogSQLManager;
import com.android.SYKnowingLife.Extend.Dynamic.LocalBean.CallEntity;

import java.util.ArrayList;

public class CallLogFragment extends BaseFragment {
	/** 是否需要加载数据 **/
	private boolean isFirst = true;

	private int type;

	private PullToRefreshListView listView;
	private CallLogAdapter callAdapter;

	/**
	 * Set in onCreateView. lazyLoad does nothing until this is true and the fragment is visible.
	 */
	private boolean isPrepared;
	private boolean isLoading = false;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		isPrepared = true;
		lazyLoad();

		setTitleBarVisible(false);
		type = this.getArguments().getInt("FRAGMENTTYPE");
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible) {
			return;
		}

		if (isFirst) {
			//获取布局
			LayoutInflater.from(mContext).inflate(R.layout.app_base_listview_layout, getLinearLayout());
			// The inflated list is read back as child 0, which assumes the container held no views
			// before the inflate.
			listView = (PullToRefreshListView) getLinearLayout().getChildAt(0);
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
			callAdapter = new CallLogAdapter(mContext);
			listView.setAdapter(callAdapter);
		
			setContainerViewVisible(false, true, false);
			// The first load passes true, so the thread reloads the list even when the sync
			// reports no change, and the loading state is always replaced.
			new fetchListThread(isFirst).start();
		
			isFirst = false;
		}else {
			//后台刷新数据
			new fetchListThread(isFirst).start();
		}
	}

	private class fetchListThread extends Thread {
		boolean isFirstLoad = true;

		public fetchListThread(boolean isFirstLoad) {
			this.isFirstLoad = isFirstLoad;
		}

		@Override
		public void run() {
			//获取数据,如果数据没有变化就不通知主线程更新数据
			boolean isNeedRefresh = CallLogSQLManager.getInstance().synchContact();
			// On later loads an unchanged sync skips the query and UI update, so the visible list
			// is left as it is.
			if(isNeedRefresh || isFirstLoad){
				final ArrayList<CallEntity> list = CallLogSQLManager.getInstance().getCallLog(null);
				//更新UI
				refreshAdapter(list);
			}
		}
	}

	public void refreshAdapter(final ArrayList<CallEntity> list) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The tips image acts as the empty view. It is hidden for a non-empty list and
				// shown for an empty one.
				if (list.size() > 0) {
					getBaseContainerView().getTipsImageView().setVisibility(View.GONE);
				} else {
					getBaseContainerView().getTipsImageView().setVisibility(View.VISIBLE);
				}
				if (callAdapter != null) {
					callAdapter.notifyDataSetChanged(list);
				}
				// Hides the progress state and shows the content once data arrives, including an
				// empty result.
				setContainerViewVisible(false, false, true);
			}});
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
	}

	@Override
	public void onLeftClick() {
	}

	@Override
	public void onMiddleClick() {
	}

	@Override
	public void onRightClick() {
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
