/*
 * Backs the contact home expandable list. lGroup supplies the group headers, and lChild supplies
 * one list of SiteListItem per group. getChildView picks the buttons and text from the group index
 * (1 means recommended) and from whether the item's code is empty, and sends button taps to the
 * SiteWidgetClick set through setClick. The lists are held by reference, so the caller changes
 * them and then notifies the adapter.
 */
package com.android.SYKnowingLife.Extend.Contact.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.pulltoRefresh.PullToRefreshExpandableListView;
import com.android.SYKnowingLife.Extend.Contact.LocalBean.SiteGroup;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.SiteListItem;
import com.android.SYKnowingLife.Extend.User.view.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录首页的两组：组 0 我的组织（详情、待审核/默认/绑定状态），组 1 推荐组织（详情、加入、忽略）。
 * 编号为空的项是占位项：组 0 中点“添加”去绑定/查找组织。
 */
public class SiteExpandableSimpleAdapter extends BaseExpandableListAdapter {

	private Activity mContext;
	private ArrayList<SiteGroup> lGroup;
	private ArrayList<List<SiteListItem>> lChild;
	private AsyncImageLoader imageLoader;
	/**
	 * Must be set before any button is tapped, because the listeners call it without a null check.
	 */
	private SiteWidgetClick click;

	public SiteExpandableSimpleAdapter(Activity context, ArrayList<SiteGroup> lGroup, ArrayList<List<SiteListItem>> lChild,
			PullToRefreshExpandableListView listView) {
		this.mContext = context;
		this.lGroup = lGroup;
		this.lChild = lChild;
		this.imageLoader = new AsyncImageLoader(context);
	}

	public void setClick(SiteWidgetClick click) {
		this.click = click;
	}

	@Override
	public int getGroupCount() {
		return lGroup.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Guards against lChild having fewer entries than lGroup; a group with no matching child
		// list shows as empty.
		return groupPosition < lChild.size() ? lChild.get(groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return lGroup.get(groupPosition);
	}

	@Override
	public SiteListItem getChild(int groupPosition, int childPosition) {
		return lChild.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_group_header_layout, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(lGroup.get(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_site_list_item, parent, false);
		}
		final SiteListItem item = getChild(groupPosition, childPosition);
		ImageView ivHead = (ImageView) convertView.findViewById(R.id.site_item_head_iv);
		TextView tvName = (TextView) convertView.findViewById(R.id.site_item_name_tv);
		TextView tvInfo = (TextView) convertView.findViewById(R.id.site_item_info_tv);
		TextView tvDetail = (TextView) convertView.findViewById(R.id.site_item_detail_tv);
		TextView tvJoin = (TextView) convertView.findViewById(R.id.site_item_join_tv);
		TextView tvIgnore = (TextView) convertView.findViewById(R.id.site_item_ignore_tv);
		// Only an exact empty code marks a placeholder; a null code is treated as a real
		// organisation. For a placeholder in group 0, only the "添加" button shows. For a
		// placeholder in group 1, all three buttons are hidden. For a real item in group 0, only
		// the detail button shows. For a real item in group 1, the detail, join and ignore buttons
		// all show.
		boolean isPlaceholder = "".equals(item.getFSCode());
		boolean isRecommend = groupPosition == 1;
		tvJoin.setVisibility(isRecommend && !isPlaceholder ? View.VISIBLE : View.GONE);
		tvIgnore.setVisibility(isRecommend && !isPlaceholder ? View.VISIBLE : View.GONE);
		tvDetail.setVisibility(isPlaceholder && isRecommend ? View.GONE : View.VISIBLE);
		if (isPlaceholder) {
			tvName.setText(isRecommend ? "发现感兴趣的组织" : "还没有加入组织");
			tvInfo.setText("");
			tvDetail.setText("添加");
			ivHead.setImageResource(R.drawable.icon_user_h2);
		} else {
			tvName.setText(item.getFName());
			tvInfo.setText(getInfo(item, isRecommend));
			tvDetail.setText("详情");
			imageLoader.LoadImage(ivHead, item.getFHeadURL(), R.drawable.icon_user_h2, 80, 80, 100.0F);
		}
		// 详情的 tag 是该项，onShowDetail 从 tag 取组织
		tvDetail.setTag(item);
		// The listeners are rebuilt on every bind because they capture the positions and the item,
		// and a recycled row would otherwise report the previous row's positions.
		tvDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("".equals(item.getFSCode())) {
					click.onBindingCZ();
				} else {
					click.onShowDetail(groupPosition, childPosition, v);
				}
			}
		});
		tvJoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click.onJoinSite(groupPosition, childPosition);
			}
		});
		tvIgnore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click.onIgnore(item.getFSCode());
			}
		});
		return convertView;
	}

	/** 编号、人数与状态：待审核、默认村庄、已绑定 */
	private String getInfo(SiteListItem item, boolean isRecommend) {
		StringBuilder sb = new StringBuilder("编号：").append(item.getFSCode()).append("  成员：").append(item.getFMembCount());
		if (!isRecommend && item.getFStatusCode() == 0) {
			sb.append("  待审核");
		}
		if (!isRecommend && item.getFIsDefault() == 1) {
			sb.append("  默认村庄");
		}
		if (item.getIType() == 6 && item.isFIsUserBind()) {
			sb.append(item.getFUserBindState() == 1 ? "  已绑定" : "  绑定审核中");
		}
		return sb.toString();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 列表项中各按钮的响应
	 */
	public interface SiteWidgetClick {
		void onShowDetail(int groupPosition, int childPosition, View view);

		void onJoinSite(int groupPosition, int childPosition);

		void onSearchMember(int groupPosition);

		void onIgnore(String siteCode);

		void onBindingCZ();
	}
}
