/*
 * A GridView that measures all its rows and lets tiles be reordered through a DragGridBaseAdapter.
 * A long press records the tile in dragPosition, shows its operate button and stops parent views
 * from taking the touch. While a drag is active, each move onto another cell calls reorderItems
 * and moves dragPosition to that index. Release or cancel ends the drag, returns touch to the
 * parent and broadcasts "FORDER_REFRESH" only when a reorder happened. With an adapter that does
 * not implement the interface, the grid acts as a plain GridView.
 */
package com.android.SYKnowingLife.Extend.Country.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Menu grid shown at full height inside a scroll view. A long press shows the tile's operate
 * button and picks the tile up; moving the finger moves the tile to the cell under it. After a
 * drop that moved it, "FORDER_REFRESH" is broadcast so the new order is saved.
 */
public class DragGridView extends GridView implements AdapterView.OnItemLongClickListener {
	private int dragPosition = AdapterView.INVALID_POSITION;
	private boolean isMoved = false;

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec can hold makes the grid measure to the full
		// height of all its rows. Inside a scroll view, it then never scrolls on its own.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	private DragGridBaseAdapter getDragAdapter() {
		ListAdapter adapter = getAdapter();
		// The adapter must both implement this interface and extend BaseAdapter, because the
		// notifyDataSetChanged calls cast to BaseAdapter.
		return adapter instanceof DragGridBaseAdapter ? (DragGridBaseAdapter) adapter : null;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		DragGridBaseAdapter adapter = getDragAdapter();
		if (adapter == null) {
			return false;
		}
		adapter.setSingleUpdate(position);
		((BaseAdapter) adapter).notifyDataSetChanged();
		dragPosition = position;
		isMoved = false;
		// Stops the enclosing scroll view from intercepting the moves that follow, so they reach
		// onTouchEvent.
		getParent().requestDisallowInterceptTouchEvent(true);
		// Consuming the long press means no item click fires for the same touch.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		DragGridBaseAdapter adapter = getDragAdapter();
		if (dragPosition == AdapterView.INVALID_POSITION || adapter == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			// Touches on gaps between cells give INVALID_POSITION and are ignored. For example,
			// dragging from 2 onto 5 calls reorderItems(2, 5), and dragPosition becomes 5 so the
			// next move is measured from there.
			if (position != AdapterView.INVALID_POSITION && position != dragPosition) {
				adapter.reorderItems(dragPosition, position);
				adapter.resetShowStatus();
				((BaseAdapter) adapter).notifyDataSetChanged();
				dragPosition = position;
				isMoved = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Passing INVALID_POSITION (-1) shows every item again.
			adapter.setHideItem(AdapterView.INVALID_POSITION);
			dragPosition = AdapterView.INVALID_POSITION;
			getParent().requestDisallowInterceptTouchEvent(false);
			if (isMoved) {
				LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("FORDER_REFRESH"));
			}
			break;
		}
		// During a drag every event is consumed, so the grid neither scrolls nor fires clicks.
		return true;
	}
}
