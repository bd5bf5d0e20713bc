/*
 * The screen that lists the user's loan applications. onCreate sets the title and back button,
 * binds a list that has an empty view to an adapter over rows, and sends one request for page 1
 * with 20 items. onSuccess reads the reply as MciHvFinancialApplyBase items, replaces rows and
 * refreshes the list. Both result callbacks hide the progress bar and show the content.
 */
package com.android.SYKnowingLife.Extend.Country.finance.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Extend.Country.finance.webEntity.FinanceWebParam;
import com.android.SYKnowingLife.Extend.Country.finance.webEntity.MciHvFinancialApplyBase;
import com.android.SYKnowingLife.Extend.User.adapter.MyOrdersListViewAdapter;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的贷款申请
 */
public class MyFinanceActivity extends BaseActivity {
	private MyOrdersListViewAdapter adapter;
	/**
	 * This list is shared with the adapter, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<MciHvFinancialApplyBase> rows = new ArrayList<MciHvFinancialApplyBase>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = loadContentView(R.layout.my_finance_activity);
		setTitleBarText("", "我的贷款", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		ListView listView = (ListView) view.findViewById(R.id.my_finance_list);
		// The empty view appears whenever rows is empty, including after a reply that carries no
		// list.
		listView.setEmptyView(view.findViewById(R.id.my_finance_empty));
		adapter = new MyOrdersListViewAdapter(this, rows, "finance");
		listView.setAdapter(adapter);
		// The values map in order onto FinanceWebParam.paraGetHvMyFinanceApply, giving page 1 and
		// size 20.
		KLApplication.getInstance_2().doRequest(mContext, "GetHvMyFinanceApply",
				FinanceWebParam.paraGetHvMyFinanceApply, new Object[] { 1, 20 }, mWebService, mWebService);
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if ("GetHvMyFinanceApply".equals(mTag)) {
			// The list type is passed in here, and the content is then cast to that list type on
			// the next line.
			RequestHelper.pharseZipResult(response, new TypeToken<List<MciHvFinancialApplyBase>>() {
			}.getType());
			List<MciHvFinancialApplyBase> list = (List<MciHvFinancialApplyBase>) response.getContent();
			rows.clear();
			// A null list leaves rows empty, so the empty view shows.
			if (list != null) {
				rows.addAll(list);
			}
			adapter.notifyDataSetChanged();
		}
		// This runs for every tag, so the progress bar is hidden even for a reply this screen does
		// not handle.
		setProgressBarVisible(false);
		setContentLayoutVisible(true);
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		showToast(errorMsg);
		setProgressBarVisible(false);
		setContentLayoutVisible(true);
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onMiddleClick() {
	}

	@Override
	public void onRightClick() {
	}
}
