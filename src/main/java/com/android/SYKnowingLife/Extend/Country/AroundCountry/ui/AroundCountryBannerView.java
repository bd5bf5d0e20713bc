/*
 * Header view that shows an auto-rolling image banner of items, with a title and a page number
 * beside it. It inflates its layout once and starts hidden. Each call to notifyDataSetChange
 * replaces the banner pager built from the item list, or hides the view when the list is empty.
 */
package com.android.SYKnowingLife.Extend.Country.AroundCountry.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.ViewPager.BannerViewPager;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Country.AroundCountry.WebEntity.MciVillageInfoItem;

import java.util.ArrayList;
import java.util.List;

public class AroundCountryBannerView extends LinearLayout {
	private ArrayList<View> dots = new ArrayList<View>(); //存放小圆点的集合
	private LinearLayout mViewPagerLay;
	private ArrayList<Integer> nums;
	private ArrayList<String> urlList;
	private ArrayList<String> titleList;
	private TextView num;
	private TextView title;
	private Context mContext;

	public AroundCountryBannerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}

	public AroundCountryBannerView(Context context) {
		this(context, null);
	}

	public AroundCountryBannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView() {
		LinearLayout headView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.magistrate_local_infomation_header, null);
		mViewPagerLay = (LinearLayout) headView.findViewById(R.id.viewpager);
		num = (TextView) headView.findViewById(R.id.num);
		title = (TextView) headView.findViewById(com.EvlaTix.Core.R.id.title);
		addView(headView);
		// Hidden until notifyDataSetChange receives a non-empty list.
		setVisibility(View.GONE);
	}

	public void notifyDataSetChange(List<MciVillageInfoItem> mediaList,BannerViewPager.OnPagerClickCallback pageClickListener) {
		// Drops any previous pager first, so repeated calls never stack banners.
		if (mViewPagerLay.getChildCount() > 0) {
			mViewPagerLay.removeAllViews();
		}
		if (mediaList.size() != 0) {
			setVisibility(View.VISIBLE);
			nums = new ArrayList<Integer>();
			urlList = new ArrayList<String>();
			titleList = new ArrayList<String>();
			// Builds parallel lists by position: for three items the numbers are 1, 2, 3, with
			// each item's title image URL and title at the same index.
			for (int i = 0; i < mediaList.size(); i++) {
				nums.add(i + 1);
				urlList.add(mediaList.get(i).getFTitleImgUrl());
				titleList.add(mediaList.get(i).getFTitle());
			}
			// The new pager writes titles and numbers into the header's title and num views and
			// starts rolling before it is added to the layout.
			BannerViewPager mViewPager = new BannerViewPager(mContext, null,0,0,pageClickListener);
			mViewPager.setUriList(urlList);
			mViewPager.setTitle(title, titleList);
			mViewPager.setNum(num, nums);
			mViewPager.startRoll();
			mViewPagerLay.addView(mViewPager);
		}else{
			setVisibility(View.GONE);
		}
	}
}
