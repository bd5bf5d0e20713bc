/*
 * A RelativeLayout that inflates contact_family_group_layout into itself and shows one group's
 * title above its items. The items are shown in a DoubleListView through
 * FamilyEditGroupListViewAdapter. The adapter is exposed so the edit activity can read the items
 * back on submit.
 */
package com.android.SYKnowingLife.Extend.Contact.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Views.DoubleListView;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.Contact.Adapter.FamilyEditGroupListViewAdapter;
import com.android.SYKnowingLife.Extend.Contact.LocalBean.MciHvFamilyKeyValue;

/**
 * 显示某一组通讯录数据
 * 
 */
public class FamilyEditGroupView extends RelativeLayout {

	private TextView groupName;
	private DoubleListView itemListView;
	private FamilyEditGroupListViewAdapter mAdapter;

	private Context mContext;

	public FamilyEditGroupView(Context context) {
		// Both shorter constructors chain to the three-argument one, so initView runs once whether
		// the view comes from XML or from code.
		this(context, null);
	}

	public FamilyEditGroupView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FamilyEditGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initView();
	}

	private void initView() {
		// Passing this with attachToRoot true puts the layout's children directly under this view.
		// The edit activity relies on that when it reads child 0.
		View view = LayoutInflater.from(mContext).inflate(R.layout.contact_family_group_layout, this, true);
		groupName = (TextView) view.findViewById(R.id.groupName);
		itemListView = (DoubleListView) view.findViewById(R.id.itemListView);
		mAdapter = new FamilyEditGroupListViewAdapter(mContext);
		itemListView.setAdapter(mAdapter);
	}

	public FamilyEditGroupListViewAdapter getItemListViewAdapter() {
		return mAdapter;
	}

	// 为按某种组织分组的数据设置adapter
	public void setData(MciHvFamilyKeyValue item) {
		String title = item.getTitle();
		// An empty title hides the header instead of showing a blank line.
		if (StringUtils.isEmpty(title)) {
			groupName.setVisibility(View.GONE);
		} else {
			groupName.setText(title);
			groupName.setVisibility(View.VISIBLE);
		}
		// A null or empty group leaves the adapter's current items as they are.
		if (item.getFamilyGroup() != null && item.getFamilyGroup().size() > 0) {
			mAdapter.notifyDataSetChanged(item.getFamilyGroup());
		}
	}

}
