/*
 * Shows tags in a grid as buttons that toggle selection in the static selTagList of
 * SceneryTagManagerActivity, a list that every instance of this adapter reads and writes. Each
 * getView inflates a fresh row, colours it by whether its FTID is already in that shared list, and
 * wires a click that adds or removes it, up to three selected tags. For user tags (isSys false), a
 * delete button broadcasts the tag id locally instead of removing the item from this adapter.
 */
package com.android.SYKnowingLife.Extend.Country.scenery.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvTag;
import com.android.SYKnowingLife.Extend.Country.scenery.ui.SceneryTagManagerActivity;

import java.util.Iterator;
import java.util.List;

/**
 * 标签管理 adapter
 * 
 * @description
 */
public class SceneryTagGVAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<MciHvTag> list;
	/**
	 * True for system tags: selected ones get the xtbutton background and no delete button. False
	 * gives the zjbutton background and a visible delete button.
	 */
	private boolean isSys;// 是否是系统标签
	private Context context;

	public SceneryTagGVAdapter(Context context, List<MciHvTag> list, boolean isSys) {
		this.list = list;
		this.context = context;
		this.isSys = isSys;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MciHvTag tags = list.get(position);
		final ViewHolder holder;
		layoutInflater = LayoutInflater.from(parent.getContext());
		convertView = layoutInflater.inflate(R.layout.scenery_tag_item_layout, null);
		holder = new ViewHolder() ;
		holder.tagName = (Button) convertView.findViewById(R.id.tagName_tv);
		holder.tagDel = (ImageButton) convertView.findViewById(R.id.tagDel_ib);
		// Stops at the first FTID match; each miss before it sets the plain ptbutton background.
		// With an empty shared list, the layout's own background stays.
		for (MciHvTag t : SceneryTagManagerActivity.selTagList) {
			if (!t.getFTID().equals(tags.getFTID())) {
				holder.tagName.setBackgroundResource(R.drawable.ptbutton);
				holder.isSelect = false;
				continue;
			} else {
				if (isSys) {
					holder.tagName.setBackgroundResource(R.drawable.xtbutton);
				} else {
					holder.tagName.setBackgroundResource(R.drawable.zjbutton);
				}
				holder.isSelect = true;
				break;
			}
		}

		holder.tagName.setText(tags.getFName());
		holder.tagName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean isS = false;// 是否选中
				// 判断是否选中
				for (MciHvTag t : SceneryTagManagerActivity.selTagList) {
					if (t.getFTID().equals(tags.getFTID())) {
						isS = true;// 选中
						break;
					} else {
						isS = false;
					}
				}
				if (isS) {
					holder.isSelect = false;
					holder.tagName.setBackgroundResource(R.drawable.ptbutton);
					// The break right after remove ends the loop before the iterator is advanced
					// again over the changed list.
					Iterator<MciHvTag> iterator = SceneryTagManagerActivity.selTagList.iterator();
					while (iterator.hasNext()) {
						MciHvTag t = iterator.next();
						if (t.getFTID().equals(tags.getFTID())) {
							SceneryTagManagerActivity.selTagList.remove(t);
							break;
						}
					}
				} else {
					// Three-tag cap: with three tags already selected, clicking a fourth only
					// shows a toast and leaves the list unchanged.
					if (SceneryTagManagerActivity.selTagList.size() < 3) {
						holder.isSelect = true;
						if (isSys) {
							holder.tagName.setBackgroundResource(R.drawable.xtbutton);
						} else {
							holder.tagName.setBackgroundResource(R.drawable.zjbutton);
						}

						SceneryTagManagerActivity.selTagList.add(tags);
					} else {
						ToastUtils.showMessage("最多添加3个标签");
					}

				}
			}
		});

		if (!isSys) {
			holder.tagDel.setVisibility(View.VISIBLE);
			holder.tagDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Only announces the tag id on the local broadcast bus under this action; the
					// adapter's own list is not changed here.
					Intent intentToFragment = new Intent("com.tag.action.broadcast");
					intentToFragment.putExtra("tagId", tags.getFTID());
					LocalBroadcastManager.getInstance(context).sendBroadcast(intentToFragment);
				}
			});
		} else {
			holder.tagDel.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		Button tagName;
		ImageButton tagDel;
		boolean isSelect;
	}
}
