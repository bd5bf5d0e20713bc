/*
 * A read-only counterpart of FamilyEditGroupView. It inflates the same contact_family_group_layout
 * into itself and shows a group title with its items through FamilyGroupListViewAdapter in a
 * DoubleListView. No adapter getter is offered, since nothing is read back from this view.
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
import com.android.SYKnowingLife.Extend.Contact.Adapter.FamilyGroupListViewAdapter;
import com.android.SYKnowingLife.Extend.Contact.LocalBean.MciHvFamilyKeyValue;

/**
 * 显示某一组通讯录数据
 * 
 */
public class FamilyGroupView extends RelativeLayout {

	private TextView groupName;
	private DoubleListView itemListView;
	private FamilyGroupListViewAdapter mAdapter;

	private Context mContext;

	public FamilyGroupView(Context context) {
		// The one- and two-argument constructors forward to the three-argument one, which runs
		// initView.
		this(context, null);
	}

	public FamilyGroupView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FamilyGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.contact_family_group_layout, this, true);
		groupName = (TextView) view.findViewById(R.id.groupName);
		itemListView = (DoubleListView) view.findViewById(R.id.itemListView);

		mAdapter = new FamilyGroupListViewAdapter(mContext);
		itemListView.setAdapter(mAdapter);
	}

	// 为按某种组织分组的数据设置adapter
	public void setData(MciHvFamilyKeyValue item) {
		String title = item.getTitle();
		// The header is hidden when the group has no title.
		if (StringUtils.isEmpty(title)) {
			groupName.setVisibility(View.GONE);
		} else {
			groupName.setText(title);
			groupName.setVisibility(View.VISIBLE);
		}
		// Items reach the adapter only when the group has at least one; a null or empty group
		// leaves the shown items unchanged.
		if (item.getFamilyGroup() != null && item.getFamilyGroup().size() > 0) {
			mAdapter.notifyDataSetChanged(item.getFamilyGroup());
		}
	}

}
