/*
 * Shows a single list of types whose first row means "all" and carries an empty id. getData
 * rebuilds the names and ids lists side by side, so a tapped position indexes both. A tap passes
 * that row's name and id to OnSelectListener.
 */
package com.android.SYKnowingLife.Extend.Country.CountryIndustry.views;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.McHvType;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选面板：类型列表，第一项为全部（id 为空）
 */
public class ViewMiddle extends ListView implements AdapterView.OnItemClickListener {
	private final String allText;
	private List<String> names = new ArrayList<String>();
	/**
	 * ids stays index-aligned with names, and the "all" entry at index 0 holds an empty id.
	 */
	private List<String> ids = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private String showText;
	private OnSelectListener mOnSelectListener;

	public ViewMiddle(Context context, List<McHvType> list) {
		this(context, list, "全部分类");
	}

	/**
	 * Subclasses can pass their own label for the "all" row; that label is also the starting
	 * display text.
	 */
	protected ViewMiddle(Context context, List<McHvType> list, String allText) {
		super(context);
		this.allText = allText;
		showText = allText;
		adapter = new ArrayAdapter<String>(context, R.layout.commodiity_popupwindow_list_item, R.id.popupwindow_name, names);
		setAdapter(adapter);
		setOnItemClickListener(this);
		getData(context, list);
	}

	/**
	 * The lists are rebuilt in place because the adapter holds the names list object itself. For
	 * example, two types give three rows: the "all" row with id "" followed by the two types.
	 */
	public void getData(Context context, List<McHvType> list) {
		names.clear();
		ids.clear();
		names.add(allText);
		ids.add("");
		for (McHvType type : list) {
			names.add(type.getFName());
			ids.add(type.getFTID());
		}
		adapter.notifyDataSetChanged();
	}

	public String getShowText() {
		return showText;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The display text is updated even when no listener is set, so getShowText reflects the
		// last tap.
		showText = names.get(position);
		if (mOnSelectListener != null) {
			mOnSelectListener.getValue(showText, ids.get(position));
		}
	}

	public interface OnSelectListener {
		void getValue(String showText, String id);
	}
}
