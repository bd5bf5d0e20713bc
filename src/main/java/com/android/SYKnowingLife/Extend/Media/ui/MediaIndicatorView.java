/*
 * A LinearLayout that inflates a scrolling tab strip over a pager and shows one
 * MediaNoticeFragment page per site column. initView sets the slide bar, the tab colours and the
 * pager settings, then wraps the strip and the pager in an IndicatorViewPager.
 * initIndicatorViewPager copies the columns and installs a ColumnsAdapter, which reads that copy
 * for the tab count, tab titles and page arguments. release clears the list and drops the widget
 * references.
 */
package com.android.SYKnowingLife.Extend.Media.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import com.android.SYKnowingLife.Extend.Media.ui.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.indicator.IndicatorViewPager;
import com.EvlaTix.Core.Widget.indicator.ScrollIndicatorView;
import com.EvlaTix.Core.Widget.indicator.Slidebar.ColorBar;
import com.EvlaTix.Core.Widget.indicator.Transition.OnTransitionTextListener;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Media.Bean.ColumnParcelable;
import com.android.SYKnowingLife.Extend.Media.DataBase.MainMediaSiteColumn;

import java.util.ArrayList;
import java.util.List;

public class MediaIndicatorView extends LinearLayout {

	/**
	 * Tab text colours for selected and unselected tabs; the selected colour also paints the slide
	 * bar, which is 5 thick.
	 */
	private static final int selectColorId = R.color.app_base_background_green;
	private static final int unSelectColorId = R.color.top_tab_unselect_color_gray;
	
	private Context mContext;
	private FragmentManager fragmentManager;
	/**
	 * 页面指示器
	 */
	private ScrollIndicatorView indicator;
	/**
	 * 页面指示器的ViewPager
	 */
	private ViewPager viewPager;
	/**
	 * viewPager的包装类
	 */
	private IndicatorViewPager indicatorViewPager;
	/**
	 * 所选站点的所有栏目
	 */
	private List<MainMediaSiteColumn> mediaSiteColumnList = new ArrayList<MainMediaSiteColumn>();
	/**
	 * 信息栏目适配器
	 */
	private ColumnsAdapter columnsAdapter;
	
	
	public MediaIndicatorView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initView(context);
	}

	public MediaIndicatorView(Context context) {
		this(context,null);
	}
	
	public MediaIndicatorView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	private void initView(Context context){
		// Inflated with this view as the root, so the layout's children become children of this
		// view.
		View view = LayoutInflater.from(context).inflate(R.layout.indicatorview_scrollviewpager, this);
		indicator = (ScrollIndicatorView) view.findViewById(R.id.tab_indicator);
		viewPager = (ViewPager) view.findViewById(R.id.tab_viewPager);
		
		int selectColor = context.getResources().getColor(selectColorId);
     	indicator.setScrollBar(new ColorBar(context,selectColor,5));//设置滚动条样式
     	indicator.setOnTransitionListener(new OnTransitionTextListener().setColorId(context, selectColorId, unSelectColorId));
     	viewPager.setOffscreenPageLimit(10); //设置页面缓存数量
		viewPager.setCanScroll(true);//设置viewPager是否可以滚动
		viewPager.setCurrentItem(0);
		indicatorViewPager = new IndicatorViewPager(indicator,viewPager);//创建ViewPager包装类
		
	}
	
	/**
	 * 初始化viewpager
	 * @param fragmentManager
	 * @param mediaSiteColumnList
	 */
	public void initIndicatorViewPager(FragmentManager fragmentManager,List<MainMediaSiteColumn> mediaSiteColumnList){
		this.fragmentManager = fragmentManager;
		if (this.mediaSiteColumnList != null) {
			this.mediaSiteColumnList.clear();
		}
		// Copies the columns because MainMediaFragment clears and refills its own list in
		// changeSite; sharing that list would change the adapter's data underneath it.
		this.mediaSiteColumnList.addAll(mediaSiteColumnList);
		columnsAdapter = new ColumnsAdapter(fragmentManager);
		indicatorViewPager.setAdapter(columnsAdapter);
	}
	
	/**
	 * 销毁
	 * @throws Exception
	 */
	public synchronized void release() throws Exception{
		if (mediaSiteColumnList != null) {
			mediaSiteColumnList.clear();
		}
		mediaSiteColumnList = null;
		indicator = null;
		viewPager = null;
		indicatorViewPager = null;
		columnsAdapter = null;
	}
	
	
	/**
	 * adapter
	 */
	private final class ColumnsAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public ColumnsAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // One tab and one page for each column.
            return mediaSiteColumnList.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Reuses the recycled tab view when one is given. The tab_top layout's root must be a
            // TextView for the cast below.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(getItem(position).getFName());
            textView.setPadding(15, 0, 15, 0);
            textView.setBackgroundResource(R.drawable.bg_smartinfo_title);
            return convertView;
        }

        /**
         * Returns null instead of throwing when the position is outside the list.
         */
        private MainMediaSiteColumn getItem(int position) {
        	MainMediaSiteColumn column = null;
        	try {
        		column = mediaSiteColumnList.get(position);
			} catch (Exception e) {
			}
            return column;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Each page is a new MediaNoticeFragment that gets its column's fields, copied into a
            // ColumnParcelable stored under "Column" in its arguments.
            MediaNoticeFragment fragment = new MediaNoticeFragment();
            Bundle bundle = new Bundle();
            ColumnParcelable parcelable = new ColumnParcelable();
            parcelable.setSiteName(getItem(position).getSiteName());
            parcelable.setFName(getItem(position).getFName());
            parcelable.setFOrderNo(getItem(position).getFOrderNo());
            parcelable.setFOrderType(getItem(position).getFOrderType());
            parcelable.setFSCID(getItem(position).getFSCID());
            parcelable.setFSCode(getItem(position).getFSCode());
            parcelable.setFType(getItem(position).getFType());
            
            bundle.putParcelable("Column", parcelable);
            fragment.setArguments(bundle);
            return fragment;
        }
	}
	
	
}
