/*
 * Combines a fixed tab indicator and a paging view, inflated together from one layout, and passes
 * calls on to them. Titles, scroll bar, colours and item selection go straight to the indicator,
 * and the page limit and scroll switch go to the pager. setAdapter builds the IndicatorViewPager
 * that links the two, so setOnIndicatorPageChangeListener only works after setAdapter; before that
 * the field is null.
 */
package com.android.SYKnowingLife.Base.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import com.android.SYKnowingLife.Extend.Media.ui.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.EvlaTix.Core.Widget.indicator.FixedIndicatorView;
import com.EvlaTix.Core.Widget.indicator.Indicator;
import com.EvlaTix.Core.Widget.indicator.IndicatorViewPager;
import com.EvlaTix.Core.Widget.indicator.Slidebar.ColorBar;
import com.EvlaTix.Core.Widget.indicator.Transition.OnTransitionTextListener;
import com.android.EvlaTix.sy.R;

/**
 * 类描述：固定Tab的TabViewPager 包括indicator和viewpager
 * 
 */
public class FixedTabViewPager extends LinearLayout {
	private IndicatorViewPager indicatorViewPager;
	private ViewPager viewPager;
	private FixedIndicatorView indicator;

	private Context mContext;

	public FixedTabViewPager(Context context) {
		super(context);
		initView(context);
	}

	public FixedTabViewPager(Context context, AttributeSet attr) {
		super(context, attr);
		initView(context);
	}

	@SuppressLint("NewApi")
	public FixedTabViewPager(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches the layout's children directly to this
		// LinearLayout.
		View view = inflater.inflate(R.layout.indicatorview_fixedviewpager, this);
		viewPager = (ViewPager) view.findViewById(R.id.tab_viewPager);
		indicator = (FixedIndicatorView) view.findViewById(R.id.tab_indicator);
	}

	public void setCurrentItem(int index) {
		// Moves the tab highlight and the page together so they stay in step.
		if (indicator != null) {
			indicator.setCurrentItem(index);
			viewPager.setCurrentItem(index);
		}
	}

	public void setScrollBar(ColorBar colorBar) {
		indicator.setScrollBar(colorBar);
	}

	public void setTitles(String[] labels) {
		indicator.settitles(labels);
	}

	/**
	 * The listener built here changes text colour as well as tab colour between the checked and
	 * unchecked colour resources.
	 */
	public void setIndicatorColorId(int checkColor, int unCheckColor) {
		// 颜色渐变色中包括了 文字颜色的渐变
		indicator.setOnTransitionListener(new OnTransitionTextListener().setColorId(mContext, checkColor, unCheckColor));
	}

	/**
	 * 设置viewPager
	 * 
	 * @param limit
	 *            缓存页面数
	 * @param is_scroll
	 *            是否可滚动
	 */
	public void setViewPager(int limit, boolean is_scroll) {
		// limit is the number of pages kept alive on each side of the current one.
		viewPager.setOffscreenPageLimit(limit);
		viewPager.setCanScroll(is_scroll);
	}

	/**
	 * 设置适配器
	 * 
	 * @param adapter
	 */
	public void setAdapter(IndicatorViewPager.IndicatorPagerAdapter adapter) {
		// Each call creates a new binding between indicator and pager, so any page change listener
		// set on an earlier binding is not carried over.
		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
		indicatorViewPager.setAdapter(adapter);
	}

	/**
	 * item选择改变监听器
	 * 
	 * @param listener
	 */
	public void setOnPagerChangeListener(Indicator.OnItemSelectedListener listener) {
		indicator.setOnItemSelectListener(listener);
	}
	/**
	 * tab渐变色监听器
	 * @param transitionListener
	 */
	public void setOnTransitionListener(Indicator.OnTransitionListener transitionListener) {
		indicator.setOnTransitionListener(transitionListener);
	}

	/**
	 * 设置 pagerView切换监听器
	 * @param listener
	 */
	public void setOnIndicatorPageChangeListener(IndicatorViewPager.OnIndicatorPageChangeListener listener){
		indicatorViewPager.setOnIndicatorPageChangeListener(listener);
	}
}
