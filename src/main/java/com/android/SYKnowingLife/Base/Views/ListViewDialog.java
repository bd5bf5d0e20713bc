/*
 * Dialog that walks an area tree one level at a time. It starts from AreaData.loadProvice("").
 * Each tap either opens the tapped area's children or, when it has no real children, reports the
 * area through DialogCallBack and dismisses. The parents list is the stack of levels entered so
 * far, and the back key pops it and reloads the level above. Mode 0 keeps the leading "all" row of
 * each level, and mode 1 drops it.
 */
package com.android.SYKnowingLife.Base.Views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.DataBase.AreaData;
import com.android.SYKnowingLife.Base.LocalBean.AreaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：地区选择对话框 从省开始逐级选择，选到没有下级的地区时回调；
 * mode 0 (歌曲) 每级第一项"全部"表示选择上一级地区，mode 1 (地址) 必须选到最下级
 * 
 */
public class ListViewDialog extends Dialog implements AdapterView.OnItemClickListener {

	private int mode;
	private DialogCallBack callBack;
	private TextView tvTitle;
	/**
	 * The ArrayAdapter wraps this exact list, so it must be changed in place (clear/addAll).
	 * Assigning a new list would leave the adapter showing the old rows.
	 */
	private List<AreaInfo> areaList = new ArrayList<AreaInfo>();
	// 已经进入的各级地区
	private List<AreaInfo> parents = new ArrayList<AreaInfo>();
	private ArrayAdapter<AreaInfo> adapter;

	public ListViewDialog(Context context, int mode, DialogCallBack callBack) {
		super(context, R.style.MyDialog);
		this.mode = mode;
		this.callBack = callBack;
		setContentView(R.layout.list_view_dialog);
		tvTitle = (TextView) findViewById(R.id.list_view_dialog_title);
		ListView listView = (ListView) findViewById(R.id.list_view_dialog_lv);
		// super.getView inflates or recycles the item TextView. Its text is then replaced with
		// FName, because the default would use AreaInfo.toString.
		adapter = new ArrayAdapter<AreaInfo>(context, R.layout.list_view_dialog_item, areaList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setText(getItem(position).getFName());
				return tv;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		showAreas(AreaData.loadProvice(""));
	}

	/**
	 * Replaces the shown rows and retitles the dialog. The same method serves going down and going
	 * back.
	 */
	private void showAreas(List<AreaInfo> list) {
		areaList.clear();
		areaList.addAll(list);
		// 第一项是"全部"
		if (mode == 1 && !areaList.isEmpty()) {
			areaList.remove(0);
		}
		adapter.notifyDataSetChanged();
		// The title is the full name of the deepest entered area, or the select-area prompt at the
		// top level.
		tvTitle.setText(parents.isEmpty() ? getContext().getString(R.string.baseviews_select_area)
				: parents.get(parents.size() - 1).getFFullName());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AreaInfo area = areaList.get(position);
		// An empty or null FRID marks the "all" row. At the top level it reports an empty rID with
		// its own name for both names. Deeper down it reports the enclosing area.
		if (area.getFRID() == null || area.getFRID().length() == 0) {
			// "全部"：选择上一级
			if (parents.isEmpty()) {
				select("", area.getFName(), area.getFName());
			} else {
				AreaInfo up = parents.get(parents.size() - 1);
				select(up.getFRID(), up.getFFullName(), up.getFName());
			}
			return;
		}
		List<AreaInfo> children = AreaData.loadCity(area.getFRID());
		// Each level is taken to start with an "all" row, so a result of one entry or none counts
		// as a leaf and is selected directly.
		if (children.size() <= 1) {
			select(area.getFRID(), area.getFFullName(), area.getFName());
		} else {
			parents.add(area);
			showAreas(children);
		}
	}

	private void select(String rID, String fName, String rName) {
		// The callback runs before dismiss, so the receiver still sees the dialog open while
		// handling the choice.
		callBack.getName(rID, fName, rName);
		dismiss();
	}

	/**
	 * 返回键回到上一级，在第一级时关闭
	 */
	@Override
	public void onBackPressed() {
		if (parents.isEmpty()) {
			super.onBackPressed();
			return;
		}
		// Pops one level and reloads the new top's children with the same call that first produced
		// them. For example, with parents [P, C], back leaves [P] and shows loadCity(P's FRID).
		parents.remove(parents.size() - 1);
		showAreas(parents.isEmpty() ? AreaData.loadProvice("") : AreaData.loadCity(parents.get(parents.size() - 1).getFRID()));
	}

	public interface DialogCallBack {
		void getName(String rID, String fName, String rName);
	}
}
