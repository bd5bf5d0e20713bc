/*
 * Caches child views of a list row so that findViewById runs once per id for each recycled row
 * view.
 */
package com.android.SYKnowingLife.Core.Utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的控件缓存：子控件按id保存在 convertView 的 tag 中
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The view's tag must be unused or already hold this array, because it is cast to
		// SparseArray here.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			// If the id is not found, null is stored, and the lookup is repeated on the next call
			// because a null entry counts as a miss.
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
