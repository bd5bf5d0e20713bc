/*
 * One list row: a content view with a menu of buttons laid out just past its right edge. Scrolling
 * the row left by up to menuWidth (scrollX) uncovers the menu. swipeTo clamps the offset, and open
 * and close are its two ends. The constructor builds the buttons from SwipeMenu; tapping one
 * reports its index and closes the row.
 */
package com.android.SYKnowingLife.Base.Views.widget.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 类描述：列表的一行 行内容加上藏在右边的菜单，向左滑动(scrollX)露出菜单
 * 
 */
public class SwipeMenuLayout extends ViewGroup {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(SwipeMenuLayout layout, int index);
	}

	private View contentView;
	private LinearLayout menuView;
	private SwipeMenu menu;
	/**
	 * Sum of every item width, fixed at construction. It is both the menu's measured width and the
	 * largest allowed scroll.
	 */
	private int menuWidth;
	// 行对应的位置，由适配器设置 (可展开列表中为组和子项)
	public int position;
	public int childPosition = -1;

	public SwipeMenuLayout(Context context, SwipeMenu menu, final OnMenuItemClickListener listener) {
		super(context);
		this.menu = menu;
		menuView = new LinearLayout(context);
		menuView.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenuItem item = menu.getMenuItems().get(i);
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setText(item.getTitle());
			tv.setTextColor(item.getTitleColor());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			tv.setBackgroundDrawable(item.getBackground());
			// The loop index is captured in a final copy, so each button reports its own position.
			final int index = i;
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onMenuItemClick(SwipeMenuLayout.this, index);
					// The listener runs first, then the row closes.
					close();
				}
			});
			menuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			menuWidth += item.getWidth();
		}
		addView(menuView);
	}

	public SwipeMenu getMenu() {
		return menu;
	}

	public View getContentView() {
		return contentView;
	}

	public void setContentView(View view) {
		if (view != contentView) {
			if (contentView != null) {
				removeView(contentView);
			}
			contentView = view;
			// Index 0 puts the content before the menu among the children.
			addView(view, 0);
		}
	}

	public int getMenuWidth() {
		return menuWidth;
	}

	public boolean isOpen() {
		// Any leftward scroll, even a partial one, counts as open.
		return getScrollX() > 0;
	}

	/**
	 * 把行内容向左移offset像素 (0到菜单宽度)
	 */
	public void swipeTo(int offset) {
		// For example, with menuWidth 180, an offset of 250 becomes 180 and an offset of -20
		// becomes 0.
		scrollTo(Math.max(0, Math.min(menuWidth, offset)), 0);
	}

	public void open() {
		swipeTo(menuWidth);
	}

	public void close() {
		swipeTo(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		if (contentView != null) {
			ViewGroup.LayoutParams lp = contentView.getLayoutParams();
			int lpHeight = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
			// The content takes the full row width and its own layout-param height (wrap_content
			// if unset).
			contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, lpHeight));
			height = contentView.getMeasuredHeight();
		}
		// The menu is forced to the content's height, so each button fills the row's height.
		menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if (contentView != null) {
			contentView.layout(0, 0, width, height);
		}
		// The menu sits beyond the right edge; with width 720 and menuWidth 180 it spans 720–900.
		// scrollX 180 then shows 180–900.
		menuView.layout(width, 0, width + menuWidth, height);
	}
}
