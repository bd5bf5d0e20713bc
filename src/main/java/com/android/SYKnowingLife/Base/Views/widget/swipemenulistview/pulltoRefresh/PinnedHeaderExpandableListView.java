package com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.pulltoRefresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeterogeneousExpandableList;

import com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.SwipeMenuLayout;
import com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.SwipeMenuTouchHelper;

/**
 * 类描述：组标题悬停在顶部的可展开列表 滚过列表头后顶部始终显示当前组的标题(由OnHeaderUpdateListener提供和更新)；
 * 组行和子项行可侧滑出setMenuCreator生成的菜单
 * 
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

	private View mHeaderView;
	// 列表头(addHeaderView加入的)的高度，滚过它之后才显示悬停标题
	private int mHeaderViewHeight;
	private OnHeaderUpdateListener mHeaderUpdateListener;
	private SwipeMenuExpandableCreator mMenuCreator;
	private OnMenuItemClickListenerForExpandable mOnMenuItemClickListener;
	private SwipeMenuTouchHelper touchHelper;

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
		touchHelper = new SwipeMenuTouchHelper(this);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchHelper = new SwipeMenuTouchHelper(this);
	}

	public void setmHeaderViewHeight(int headerViewHeight) {
		this.mHeaderViewHeight = headerViewHeight;
	}

	public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
		this.mHeaderUpdateListener = listener;
		mHeaderView = listener == null ? null : listener.getPinnedHeader();
		invalidate();
	}

	public void setMenuCreator(SwipeMenuExpandableCreator menuCreator) {
		this.mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListenerForExpandable listener) {
		this.mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new SwipeMenuExpandableAdapter(adapter));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderView == null || getChildCount() == 0)
			return;
		int firstPos = getFirstVisiblePosition();
		if (firstPos < getHeaderViewsCount() && getChildAt(0).getTop() > -mHeaderViewHeight)
			return;
		int group = getPackedPositionGroup(getExpandableListPosition(firstPos));
		if (group < 0)
			return;
		mHeaderUpdateListener.updatePinnedHeader(mHeaderView, group);
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = mHeaderView.getMeasuredHeight();
		mHeaderView.layout(0, 0, getWidth(), height);
		// 下一组的标题行顶上来时把悬停标题推上去
		int offset = 0;
		int nextGroupPos = getFlatListPosition(getPackedPositionForGroup(group + 1)) - firstPos;
		if (nextGroupPos > 0 && nextGroupPos < getChildCount()) {
			int nextTop = getChildAt(nextGroupPos).getTop();
			if (nextTop < height) {
				offset = nextTop - height;
			}
		}
		canvas.save();
		canvas.translate(0, offset);
		mHeaderView.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		touchHelper.onDispatchTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean wasSwiping = touchHelper.isSwiping();
		if (touchHelper.onTouchEvent(ev)) {
			if (!wasSwiping) {
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnHeaderUpdateListener {
		View getPinnedHeader();

		void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
	}

	public interface OnMenuItemClickListenerForExpandable {
		/**
		 * @param childPosition
		 *            组行的菜单为-1
		 */
		boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index);
	}

	/**
	 * 把组行和子项行包进带菜单的SwipeMenuLayout
	 */
	private class SwipeMenuExpandableAdapter implements ExpandableListAdapter, HeterogeneousExpandableList,
			SwipeMenuLayout.OnMenuItemClickListener {
		private ExpandableListAdapter mAdapter;

		SwipeMenuExpandableAdapter(ExpandableListAdapter adapter) {
			this.mAdapter = adapter;
		}

		private SwipeMenuLayout wrap(View convertView, boolean isGroup) {
			if (convertView instanceof SwipeMenuLayout) {
				SwipeMenuLayout layout = (SwipeMenuLayout) convertView;
				layout.close();
				return layout;
			}
			SwipeMenu menu = new SwipeMenu(getContext());
			if (mMenuCreator != null) {
				if (isGroup) {
					mMenuCreator.createGroup(menu);
				} else {
					mMenuCreator.createChild(menu);
				}
			}
			return new SwipeMenuLayout(getContext(), menu, this);
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			SwipeMenuLayout layout = wrap(convertView, true);
			layout.setContentView(mAdapter.getGroupView(groupPosition, isExpanded, layout.getContentView(), parent));
			layout.position = groupPosition;
			layout.childPosition = -1;
			return layout;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			SwipeMenuLayout layout = wrap(convertView, false);
			layout.setContentView(mAdapter.getChildView(groupPosition, childPosition, isLastChild,
					layout.getContentView(), parent));
			layout.position = groupPosition;
			layout.childPosition = childPosition;
			return layout;
		}

		@Override
		public void onMenuItemClick(SwipeMenuLayout layout, int index) {
			if (mOnMenuItemClickListener != null) {
				mOnMenuItemClickListener.onMenuItemClick(layout.position, layout.childPosition,
						(SwipeMenu) layout.getMenu(), index);
			}
		}

		@Override
		public int getGroupType(int groupPosition) {
			return mAdapter instanceof HeterogeneousExpandableList
					? ((HeterogeneousExpandableList) mAdapter).getGroupType(groupPosition) : 0;
		}

		@Override
		public int getChildType(int groupPosition, int childPosition) {
			return mAdapter instanceof HeterogeneousExpandableList
					? ((HeterogeneousExpandableList) mAdapter).getChildType(groupPosition, childPosition) : 0;
		}

		@Override
		public int getGroupTypeCount() {
			return mAdapter instanceof HeterogeneousExpandableList
					? ((HeterogeneousExpandableList) mAdapter).getGroupTypeCount() : 1;
		}

		@Override
		public int getChildTypeCount() {
			return mAdapter instanceof HeterogeneousExpandableList
					? ((HeterogeneousExpandableList) mAdapter).getChildTypeCount() : 1;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getGroupCount() {
			return mAdapter.getGroupCount();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mAdapter.getChildrenCount(groupPosition);
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mAdapter.getGroup(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mAdapter.getChild(groupPosition, childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return mAdapter.getGroupId(groupPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return mAdapter.getChildId(groupPosition, childPosition);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return mAdapter.isChildSelectable(groupPosition, childPosition);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			mAdapter.onGroupExpanded(groupPosition);
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
			mAdapter.onGroupCollapsed(groupPosition);
		}

		@Override
		public long getCombinedChildId(long groupId, long childId) {
			return mAdapter.getCombinedChildId(groupId, childId);
		}

		@Override
		public long getCombinedGroupId(long groupId) {
			return mAdapter.getCombinedGroupId(groupId);
		}
	}
}
