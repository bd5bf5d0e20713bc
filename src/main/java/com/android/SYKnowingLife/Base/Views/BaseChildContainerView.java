/*
 * Vertical layout holding a top search bar (a clearable keyword field and a user icon) and a
 * content container. Calling loadViewPager adds a tab ViewPager to a container the caller chooses.
 * Whether the field and icon are visible decides whether the whole search bar shows.
 * setOnIndicatorPageChangeListener uses the pager that loadViewPager creates, so it must be called
 * after it.
 */
package com.android.SYKnowingLife.Base.Views;

import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.indicator.IndicatorViewPager;
import com.EvlaTix.Core.Widget.indicator.Slidebar.ColorBar;
import com.android.EvlaTix.sy.R;

/**
 * 类描述：子页面容器 包括顶部搜索框、"我的"按钮和带Tab的ViewPager
 * 
 */
public class BaseChildContainerView extends LinearLayout {

	private View searchBar;
	private ClearEditText etKeyWords;
	private ImageView ivUser;
	private LinearLayout contentContainers;
	private FixedTabViewPager tabViewPager;

	public BaseChildContainerView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.base_child_container_view, this);
		searchBar = findViewById(R.id.base_child_search_bar);
		etKeyWords = (ClearEditText) findViewById(R.id.base_child_et_keywords);
		ivUser = (ImageView) findViewById(R.id.base_child_iv_user);
		contentContainers = (LinearLayout) findViewById(R.id.base_child_content);
	}

	public LinearLayout getContentContainers() {
		return contentContainers;
	}

	public EditText getEtKeyWords() {
		return etKeyWords;
	}

	public void addTextChangedListener(TextWatcher watcher) {
		etKeyWords.addTextChangedListener(watcher);
	}

	public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
		etKeyWords.setOnEditorActionListener(listener);
	}

	/**
	 * 点击监听设置在"我的"按钮上
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		// This overrides the View method, so the container itself gets no click listener; only the
		// user icon receives it.
		ivUser.setOnClickListener(listener);
	}

	public void setVisibleEditText(boolean isVisible) {
		// INVISIBLE keeps the field's space in the layout, while the icon below uses GONE.
		etKeyWords.setVisibility(isVisible ? VISIBLE : INVISIBLE);
		updateSearchBar();
	}

	public void setIconUserVisible(boolean isVisible) {
		ivUser.setVisibility(isVisible ? VISIBLE : GONE);
		updateSearchBar();
	}

	// 搜索框和按钮都不显示时，整条顶栏隐藏
	private void updateSearchBar() {
		// For example, with the field INVISIBLE and the icon GONE, neither is VISIBLE, so the bar
		// becomes GONE.
		boolean show = etKeyWords.getVisibility() == VISIBLE || ivUser.getVisibility() == VISIBLE;
		searchBar.setVisibility(show ? VISIBLE : GONE);
	}

	/**
	 * 在容器里加载带Tab的ViewPager，每个标题一页，页面全部缓存
	 */
	public void loadViewPager(LinearLayout container, IndicatorViewPager.IndicatorPagerAdapter adapter, String[] titles) {
		Context context = getContext();
		tabViewPager = new FixedTabViewPager(context);
		int selectColorId = R.color.top_tab_select_color_blue;
		int unSelectColorId = R.color.top_tab_unselect_color_gray;
		tabViewPager.setScrollBar(new ColorBar(context, context.getResources().getColor(selectColorId), 8));
		tabViewPager.setIndicatorColorId(selectColorId, unSelectColorId);
		tabViewPager.setViewPager(titles.length, true);
		tabViewPager.setAdapter(adapter);
		// -1 is MATCH_PARENT for both width and height.
		container.addView(tabViewPager, new LinearLayout.LayoutParams(-1, -1));
	}

	public void setOnIndicatorPageChangeListener(final OnIndicatorPageChangeListener listener) {
		// Wraps the library listener in this class's own interface and passes both page indices
		// through unchanged.
		tabViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
			@Override
			public void onIndicatorPageChange(int preItem, int currentItem) {
				listener.OnIndicatorPageChangeListener(preItem, currentItem);
			}
		});
	}

	public interface OnIndicatorPageChangeListener {
		void OnIndicatorPageChangeListener(int preItem, int currentItem);
	}
}
