/*
 * Shows a notice advertisement banner built from an inflated header layout that holds a pager
 * container, a number label and a title label. The view is hidden until notifyDataSetChange
 * receives a non-empty list. Each such call clears the container, builds a new BannerViewPager
 * from each ad's image URL, title and 1-based position, and starts it rolling.
 */
package com.android.SYKnowingLife.Extend.Media.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.ViewPager.BannerViewPager;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaNoticeAd;

import java.util.ArrayList;
import java.util.List;

/**
*@Description:公告广告轮播条
*/
public class MediaNoticeBannerView extends LinearLayout{
	private Context mContext;
	private LinearLayout mViewPagerLay;
	private ArrayList<String> urlList;
	private ArrayList<String> titleList;
	/**
	 * One-based positions shown in the number label; three ads give 1, 2, 3.
	 */
	private ArrayList<Integer> nums;
	private TextView num;
	private TextView title;
	
	
	public MediaNoticeBannerView(Context context) {
		// All constructors chain to the three-argument one, so initView runs exactly once.
		this(context, null);
	}
	
	public MediaNoticeBannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MediaNoticeBannerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	private void initView() {
		LinearLayout headView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.magistrate_local_infomation_header, null);
		//初始化头布局内的控件
		mViewPagerLay = (LinearLayout) headView.findViewById(R.id.viewpager);
		num = (TextView) headView.findViewById(R.id.num);
		// This id comes from the core library's R class, not the app's.
		title = (TextView) headView.findViewById(com.EvlaTix.Core.R.id.title);
		
		//将头布局添加到当前view中
		addView(headView);
		//默认为不可见
		this.setVisibility(View.GONE);
	}
	
	
	/**
	 * @param mediaList 动态广告列表
	 */
	public void notifyDataSetChange(List<MciMediaNoticeAd> mediaList,BannerViewPager.OnPagerClickCallback pageClickListener){
		//已存在子view则清除所有的
		if(mViewPagerLay.getChildCount() > 0)
			mViewPagerLay.removeAllViews();
		// An empty list hides the whole view; a null list throws at size().
		if(mediaList.size() != 0){
			this.setVisibility(View.VISIBLE);
			urlList = new ArrayList<String>();
			titleList = new ArrayList<String>();
			nums = new ArrayList<Integer>();
			for(int i = 0; i < mediaList.size(); i++){
				nums.add(i+1);
				urlList.add(mediaList.get(i).getFTitleImgUrl());
				titleList.add(mediaList.get(i).getFTitle());
			}
			// A new pager is built on every call; the container was emptied above, so only one
			// pager is ever attached.
			BannerViewPager mViewPager = new BannerViewPager(mContext, null, 0, 0, pageClickListener);
			mViewPager.setUriList(urlList);
			mViewPager.setTitle(title,titleList);
			mViewPager.setNum(num,nums);
			mViewPager.startRoll();
			mViewPagerLay.addView(mViewPager);
		}else{
			this.setVisibility(View.GONE);
		}
	}

}
