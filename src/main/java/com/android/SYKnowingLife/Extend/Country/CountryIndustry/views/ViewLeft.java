/*
 * Shows a two-column area picker. The left column lists the top areas, read again each time the
 * view is attached; tapping one of those after the first fills the right column with its
 * sub-areas. A choice is reported through OnSelectListener with a display text and an area id.
 * Position 0 in either column stands for the current parent area itself rather than for a more
 * specific area.
 */
package com.android.SYKnowingLife.Extend.Country.CountryIndustry.views;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.LocalBean.AreaInfo;
import com.android.SYKnowingLife.Extend.Main.ui.GetRegionDataTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选面板：区域。左列为上级区域（GetRegionDataTask 读出），右列为所选区域的下级；
 * 选“全部”时取上级区域本身。
 */
public class ViewLeft extends LinearLayout implements AdapterView.OnItemClickListener {
	private ListView lvParent, lvChild;
	/**
	 * parents and parentNames, and children and childNames, stay index-aligned: show() fills each
	 * pair from the same data in the same order.
	 */
	private List<AreaInfo> parents = new ArrayList<AreaInfo>();
	private List<AreaInfo> children = new ArrayList<AreaInfo>();
	private List<String> parentNames = new ArrayList<String>(), childNames = new ArrayList<String>();
	private ArrayAdapter<String> parentAdapter, childAdapter;
	private AreaInfo parent;
	/**
	 * This text is reported when "all" is chosen, and getShowText returns it until a choice is
	 * made.
	 */
	private String showText = "全部区域";
	private OnSelectListener mOnSelectListener;

	public ViewLeft(Context context) {
		super(context);
		lvParent = new ListView(context);
		lvChild = new ListView(context);
		parentAdapter = new ArrayAdapter<String>(context, R.layout.commodiity_popupwindow_list_item, R.id.popupwindow_name, parentNames);
		childAdapter = new ArrayAdapter<String>(context, R.layout.commodiity_popupwindow_list_item, R.id.popupwindow_name, childNames);
		lvParent.setAdapter(parentAdapter);
		lvChild.setAdapter(childAdapter);
		lvParent.setOnItemClickListener(this);
		lvChild.setOnItemClickListener(this);
		addView(lvParent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(lvChild, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 每次展开时取最新读出的区域
		show(parents, parentNames, GetRegionDataTask.getRegions(null), parentAdapter);
	}

	/**
	 * The lists are cleared and refilled in place because each adapter keeps the names list object
	 * it was built with; swapping in a new list would leave the adapter showing the old one.
	 */
	private void show(List<AreaInfo> areas, List<String> names, List<AreaInfo> data, ArrayAdapter<String> adapter) {
		areas.clear();
		names.clear();
		areas.addAll(data);
		for (AreaInfo area : data) {
			names.add(area.getFName());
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
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		AreaInfo area;
		if (adapterView == lvParent) {
			parent = parents.get(position);
			// A parent row after the first only loads its sub-areas into the right column and
			// reports nothing; the choice is reported when a sub-area is tapped.
			if (position > 0) {
				show(children, childNames, GetRegionDataTask.getRegions(parent.getFRID()), childAdapter);
				return;
			}
			area = parent;
			showText = "全部区域";
		} else {
			// Row 0 of the right column reports the parent chosen last, with its name as the text;
			// any other row reports that sub-area.
			area = position == 0 ? parent : children.get(position);
			showText = area.getFName();
		}
		if (mOnSelectListener != null) {
			mOnSelectListener.getValue(showText, area.getFRID());
		}
	}

	public interface OnSelectListener {
		void getValue(String showText, String regionId);
	}
}
