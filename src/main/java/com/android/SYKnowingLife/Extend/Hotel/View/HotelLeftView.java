/*
 * Price filter list. Each tap stores the chosen option text as showText and passes it to the
 * listener when one is set. The text itself is the price range, and "不限" means no price condition.
 */
package com.android.SYKnowingLife.Extend.Hotel.View;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.EvlaTix.sy.R;

/**
 * 民宿筛选面板：价格。选项文字即价格区间，如 "100-200"、">500"，“不限”取消价格条件。
 */
public class HotelLeftView extends ListView implements AdapterView.OnItemClickListener {
	private static final String[] PRICES = { "不限", "0-100", "100-200", "200-300", "300-500", ">500" };
	/**
	 * This label shows before any tap; after a tap it holds the chosen option, including "不限".
	 */
	private String showText = "价格";
	private OnSelectListener mOnSelectListener;

	public HotelLeftView(Context context) {
		super(context);
		setAdapter(new ArrayAdapter<String>(context, R.layout.commodiity_popupwindow_list_item, R.id.popupwindow_name, PRICES));
		setOnItemClickListener(this);
	}

	public String getShowText() {
		return showText;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes PRICES directly, because the adapter is built over that same array.
		showText = PRICES[position];
		if (mOnSelectListener != null) {
			mOnSelectListener.getValue(showText);
		}
	}

	public interface OnSelectListener {
		void getValue(String showText);
	}
}
