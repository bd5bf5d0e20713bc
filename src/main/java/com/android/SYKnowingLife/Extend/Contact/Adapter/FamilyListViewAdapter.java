/*
 * Binds a list of MciHvFamilyKeyValue groups and draws each as a FamilyGroupView when type is 1
 * and as a FamilyEditGroupView otherwise. In edit mode it wires each group's inner adapter so that
 * a photo tap reaches FamilyListViewClick with both the group position and the inner row position.
 */
package com.android.SYKnowingLife.Extend.Contact.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.SYKnowingLife.Extend.Contact.LocalBean.MciHvFamilyKeyValue;
import com.android.SYKnowingLife.Extend.Contact.ui.FamilyEditGroupView;
import com.android.SYKnowingLife.Extend.Contact.ui.FamilyGroupView;

import java.util.List;

public class FamilyListViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<MciHvFamilyKeyValue> mList;
	/**
	 * Fixed at construction, so every recycled row already has the view class this value selects.
	 */
	private int type;
	/**
	 * One field reused across getView calls; it holds only the holder of the row being bound.
	 */
	private Holder holder;
	private FamilyListViewClick mFamilyListViewClick;

	public FamilyListViewClick getmFamilyListViewClick() {
		return mFamilyListViewClick;
	}

	public void setmFamilyListViewClick(
			FamilyListViewClick mFamilyListViewClick) {
		this.mFamilyListViewClick = mFamilyListViewClick;
	}

	public FamilyListViewAdapter(Context context,
			List<MciHvFamilyKeyValue> list, int Type) {
		this.mContext = context;
		this.mList = list;
		this.type = Type;
	}

	public synchronized void notifyDataSetChanged(
			List<MciHvFamilyKeyValue> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the list currently held, which is the caller's own list object, then rebinds.
	 */
	public void addList(List<MciHvFamilyKeyValue> mList) {
		this.mList.addAll(mList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new Holder();
			if (type == 1) {
				convertView = new FamilyGroupView(mContext);
				holder.groupView = (FamilyGroupView) convertView;
			} else {
				convertView = new FamilyEditGroupView(mContext);
				holder.editGroupView = (FamilyEditGroupView) convertView;
			}
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MciHvFamilyKeyValue info = mList.get(position);
		// The inner callback is replaced on every bind so that it carries this row's current
		// position; a tap on inner row 2 of group 3 calls OnGVItemClickListener(3, 2).
		// mFamilyListViewClick must be set by then.
		if (type == 1) {
			holder.groupView.setData(info);
		} else {
			holder.editGroupView.setData(info);
			FamilyEditGroupListViewAdapter mAdapter = holder.editGroupView
					.getItemListViewAdapter();
			// The callback is wired only when the edit view exposes an inner adapter.
			if (mAdapter != null) {
				mAdapter.setmFamilyEditGroupClick(new FamilyEditGroupListViewAdapter.FamilyEditGroupClick() {

					@Override
					public void OnGVItemClickListener(int childposition) {
						mFamilyListViewClick.OnGVItemClickListener(position,
								childposition);
					}
				});
			}
		}
		return convertView;
	}

	public class Holder {
		public FamilyGroupView groupView;
		public FamilyEditGroupView editGroupView;

	}

	public interface FamilyListViewClick {
		public void OnGVItemClickListener(int position,int childPosition);
	}

}
