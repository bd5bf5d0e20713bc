/*
 * Shows a rolling banner of media items with one dot per page and a title view. Each call to
 * notifyDataSetChange throws away the previous pager and dots and builds a new BannerViewPager
 * from the items' image URLs, adding a play icon on pages whose FRType is 2. startRoll and
 * stopRoll forward to the current pager and do nothing before the first data arrives.
 */
package com.android.SYKnowingLife.Extend.Country.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.ViewPager.BannerViewPager;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.DensityUtil;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvBrandBanner;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MediaBannerView extends LinearLayout {

    private BannerViewPager mViewPager;
    private ViewGroup mViewGroup;
    private LinearLayout mViewPagerLay;
    private TextView title;
    private Context mContext;
    /**
     * Rebuilt on each data change; the pager receives the list and switches dot drawables itself.
     */
    private ArrayList<View> dots = new ArrayList<View>();
    private ArrayList<String> urlList;
    private ArrayList<String> titleList;

    public MediaBannerView(Context context) {
        this(context, null);
    }

    public MediaBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the header's own root layout attributes are dropped before
        // addView attaches it with default parameters.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.country_find_header, null);
        mViewPagerLay = (LinearLayout) headView.findViewById(R.id.viewpager);
        mViewGroup = (ViewGroup) headView.findViewById(R.id.ll_group);
        title = (TextView) headView.findViewById(com.EvlaTix.Core.R.id.title);
        addView(headView);
    }

    public void startRoll() {
        // The pager exists only after the first notifyDataSetChange, hence the null checks here
        // and in stopRoll.
        if (mViewPager != null)
            mViewPager.startRoll();
    }

    public void stopRoll() {
        if (mViewPager != null)
            mViewPager.stopRoll();

    }


    public synchronized void notifyDataSetChange(final List<MciHvBrandBanner> mediaList, BannerViewPager.OnPagerClickCallback pageClickListener) {
        // The old pager and dots are removed so repeated updates do not stack banners.
        if (mViewPagerLay.getChildCount() > 0) {
            mViewPagerLay.removeAllViews();
            mViewGroup.removeAllViews();
        }

        dots = new ArrayList<View>();
        urlList = new ArrayList<String>();
        titleList = new ArrayList<String>();

        for (int i = 0; i < mediaList.size(); i++) {
            ImageView mImageView = new ImageView(mContext);

            // Each dot is 10 dp square, converted to pixels.
            mImageView.setLayoutParams(new LayoutParams(DensityUtil.dip2px(10), DensityUtil.dip2px(10)));

            // The first dot starts white and the rest black, the same pair of drawables passed to
            // the pager below.
            if (i == 0) {
                mImageView.setBackgroundResource(com.EvlaTix.Core.R.drawable.guide_dot_white2);
            } else {
                mImageView.setBackgroundResource(com.EvlaTix.Core.R.drawable.guide_dot_black2);
            }
            dots.add(mImageView);
            mViewGroup.addView(mImageView);

            urlList.add(mediaList.get(i).getFTitleImgUrl());
            // Titles are collected alongside the URLs, one per item in list order.
            titleList.add(mediaList.get(i).getFName());
        }

        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.xfxc_icon02)
                .showImageForEmptyUri(R.drawable.xfxc_icon02)
                .showImageOnFail(R.drawable.xfxc_icon02)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(1))
                .build();
        // A new pager is built on every update with the fresh dots and a display setup that uses a
        // placeholder for loading, empty URIs and failures.
        mViewPager = new BannerViewPager(mContext, dots, com.EvlaTix.Core.R.drawable.guide_dot_white2,
                com.EvlaTix.Core.R.drawable.guide_dot_black2, pageClickListener, displayImageOptions);

        mViewPager.setOnShowVideoPlayCallBack(new BannerViewPager.OnShowVideoPlayCallBack() {
            @Override
            public void onShowVideo(ImageView imageView, int position) {
                try {
                    // Only FRType 2 shows the play overlay; any exception, such as a position
                    // outside the list, is swallowed and leaves the overlay unchanged.
                    if (mediaList.get(position).getFRType() == 2)
                        imageView.setVisibility(VISIBLE);
                    else
                        imageView.setVisibility(GONE);
                } catch (Exception e) {
                }
            }
        });

        // URLs are set before rolling starts so the first page has an image to load.
        mViewPager.setUriList(urlList);

        mViewPager.startRoll();
        // Added after configuration, into the container that was emptied above.
        mViewPagerLay.addView(mViewPager);
    }
}
