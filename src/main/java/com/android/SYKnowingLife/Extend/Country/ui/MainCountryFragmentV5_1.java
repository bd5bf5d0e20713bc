/*
 * Runs the village home screen as a fragment. onCreateView finds the views, then sets up a
 * pull-to-refresh scroll view, the area title bar, the weather text and icon, and a banner
 * carousel, before it calls lazyLoad. lazyLoad creates MainCountryPresenter and starts the data
 * and weather requests. Through the IMainCountryView methods the presenter fills the top module
 * row, the draggable module grid, the banners, the weather and the area popup, while taps, drags
 * and broadcasts go back to it. The broadcasts MENU_REFRESH, FORDER_REFRESH and LocationChange
 * arrive in handleReceiver, and the banner rolls only between onResume and onPause.
 */
package com.android.SYKnowingLife.Extend.Country.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshScrollView;
import com.EvlaTix.Core.Widget.ViewPager.BannerViewPager;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Base.Views.CircleImageView;
import com.android.SYKnowingLife.Base.Views.KLGridView;
import com.android.SYKnowingLife.Core.Utils.DensityUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui.CountryIndustryDetailActivity;
import com.android.SYKnowingLife.Extend.Country.H5.H5UrlManager;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvBrandBanner;
import com.android.SYKnowingLife.Extend.Country.ui.v5_1.IMainCountryView;
import com.android.SYKnowingLife.Extend.Country.ui.v5_1.MainCountryPresenter;
import com.android.SYKnowingLife.Extend.Country.view.DragAdapter;
import com.android.SYKnowingLife.Extend.Country.view.DragGridView;
import com.android.SYKnowingLife.Extend.Country.view.DragItemView;
import com.android.SYKnowingLife.Extend.Country.view.MediaBannerView;
import com.android.SYKnowingLife.Extend.Country.webBean.MciCustomerAreaList;
import com.android.SYKnowingLife.Extend.Country.webBean.MciCustomerModuleList;
import com.android.SYKnowingLife.KLApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 乡村
 */
public class MainCountryFragmentV5_1 extends BaseFragment implements BannerViewPager.OnPagerClickCallback, MenuListAdapter.OnMoveMenuListener, IMainCountryView, DragAdapter.ClickRedButtonCallback {

    private RelativeLayout mAreaContainer;//含有logo和区域名称的容器
    private PullToRefreshScrollView mScrollView;//主滚动视图
    private FrameLayout mBannerContainer;//轮播框
    private LinearLayout mTopContainer;//展示乡村最上面的两个标签
    /**
     * Grid of modules the user can rearrange; it is handed to MenuManager at creation and only
     * gets its DragAdapter in showCommonView.
     */
    private DragGridView mDragGridView;
    private MenuTopListAdapter mMenuTopAdapter;
    /**
     * Adapter for the recommended-area grid; it and mAdapter (hot areas) are created the first
     * time the popup is shown, so both stay null until then.
     */
    private AreaAdapter mRecommendAdapter;
    private AreaAdapter mAdapter;
    /**
     * Built on the first showPopupWindow call and reused afterwards; later calls only refresh its
     * two adapters.
     */
    private AreaPopupWindow mPopupWindow;
    private View mBackGroundFilter;//在区域列表点出来时的背景遮罩
    private CircleImageView mLogoView;
    private TextView mAreaName;
    private TextView mWeather;
    private ImageView weatherIcon;
    private MenuManager mMenuManager;
    private MediaBannerView mBannerView;
    /**
     * Stays null until showCommonView runs, which is why updateCommonView and resetForder check it
     * first.
     */
    private DragAdapter mDragAdapter;

    private View mView;
    /**
     * Created in lazyLoad; the click and refresh handlers call it without a null check, so they
     * rely on lazyLoad having run.
     */
    private MainCountryPresenter mainCountryPresenter;
    private ImageView imgTips;
    private LinearLayout llt;
    /**
     * Stays false until the tips overlay is tapped once; a tap after that hides the overlay.
     */
    private boolean isTipsClick = false;//是否第一次点击
    private ImageView imgTips1;
    private ImageView imgTips2;
    private RelativeLayout rlbottomTips;
    private RelativeLayout rltopTips;
    private LinearLayout llTips;
    private RelativeLayout rlw;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false, because the fragment system attaches the
        // returned view itself.
        mView = LayoutInflater.from(mContext).inflate(R.layout.main_fragment_country_v4_3, container, false);

        // Returning true consumes any touch that no child handled, so it cannot reach the views
        // underneath this fragment.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //把此页面的触摸事件截下来
                return true;
            }
        });
        mScrollView = (PullToRefreshScrollView) mView.findViewById(R.id.scrollView);

        mBannerContainer = (FrameLayout) mView.findViewById(R.id.bannerContainer);
        mAreaContainer = (RelativeLayout) mView.findViewById(R.id.areaContainer);
        mTopContainer = (LinearLayout) mView.findViewById(R.id.topContainer);
        mDragGridView = (DragGridView) mView.findViewById(R.id.mGridView);
        // MenuManager is built here, before lazyLoad, because the presenter receives it there.
        mMenuManager = new MenuManager(mContext, mDragGridView, this);

        mLogoView = (CircleImageView) mView.findViewById(R.id.logoView);
        mBackGroundFilter = mView.findViewById(R.id.backgroundFilter);
        // The filter starts out as GONE, so it takes no layout space.
        showBackgroundFilter(false);
        mLogoView.setOnClickListener(this);
        mAreaName = (TextView) mView.findViewById(R.id.areaName);
        mAreaName.setOnClickListener(this);
        mWeather = (TextView) mView.findViewById(R.id.weather);
        // Placeholder text until the presenter calls setWeather.
        mWeather.setText("正在获取天气预报 ");
        mWeather.setOnClickListener(this);
        weatherIcon = (ImageView) mView.findViewById(R.id.weatherIcon);
        weatherIcon.setOnClickListener(this);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The spinner keeps turning until the presenter calls onRefresh(), which calls
                // onRefreshComplete.
                refreshView.setRefreshing();
                mainCountryPresenter.startRefresh();
                KLApplication.getInstance_2().setLocation();

            }
        });
        // false picks the banner variant rather than the header with two buttons.
        setBannerContainer(false);
        lazyLoad();

        return mView;


    }

    @Override
    protected void lazyLoad() {
        // Must exist before showTopView runs, because that method feeds it the top modules.
        mMenuTopAdapter = new MenuTopListAdapter(mContext);

        // These three action strings are exactly the ones handleReceiver tells apart.
        registerReceiver(new String[]{"MENU_REFRESH", "FORDER_REFRESH", "LocationChange"});

        // onCreate runs first, then the local weather call, then the network weather request
        // described below.
        mainCountryPresenter = new MainCountryPresenter(mContext, mMenuManager, this);
        mainCountryPresenter.onCreate();
        mainCountryPresenter.getWeatherLocal();
        //每次重新创建的时候都去重新获取天气
        mainCountryPresenter.getWeather();
    }


    @SuppressLint("InflateParams")
    private void setBannerContainer(boolean isZHCG) {

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(width,
                width * 3 / 8, Gravity.CENTER);
        if (isZHCG) {
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.fragment_main_country_find_header, null);
            Button btnDiary = (Button) headerView.findViewById(R.id.country_find_diary);
            Button btnAssess = (Button) headerView.findViewById(R.id.country_find_assess);
            btnDiary.setOnClickListener(this);
            btnAssess.setOnClickListener(this);
            headerView.setLayoutParams(layout);
            mBannerContainer.addView(headerView);
        } else {
            if (mBannerView == null) {
                mBannerView = new MediaBannerView(mContext);
                mBannerView.setLayoutParams(layout);
                mBannerContainer.addView(mBannerView);
            }
        }

    }


    @Override
    public void onMove(int type) {
        mainCountryPresenter.updateCommonView();
    }

    @Override
    public void onPagerClick(int position) {
        // Only the position is passed on; the presenter looks up the banner and answers through
        // onPageClickResponse.
        mainCountryPresenter.getBannerList(position);

    }

    @Override
    public void onPageClickResponse(MciHvBrandBanner item) {

        int FType = item.getFRType();
        if (FType == 0) {
            try {
                String id = item.getId();
                Intent intent = new Intent();
                intent.putExtra("id", id);
                startKLActivity(CountryIndustryDetailActivity.class, intent);
            } catch (Exception e) {
            }
        } else if (FType == 1) {
            String url = item.getUrlOrTXId();
            if (!StringUtils.isEmpty(url)) {
                Intent it = new Intent();
                it.putExtra("PageUrl", url);
                startKLActivity(CommonWebViewActivity.class, it);
            }
        } else if (FType == 2) {
            try {
                String vid = item.getUrlOrTXId();
                mainCountryPresenter.getVideoPlayUrl(vid);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void PlayVideo(String videoPath) {
        // An ACTION_VIEW intent with type video/mp4 lets the system pick a video player for the
        // URL.
        Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
        mediaIntent.setDataAndType(Uri.parse(videoPath), "video/mp4");
        startActivity(mediaIntent);
    }

    /**
     * True while the area popup is on screen; the dismiss listener clears it.
     */
    private boolean isShowPopup = false;

    @Override
    public void showPopupWindow(List<MciCustomerAreaList> mList, List<MciCustomerAreaList> mRecList, String currentId) {
        if (isShowPopup) {
            return;
        }
        if (null == mPopupWindow && !isShowPopup) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.country_area_listview, null);
            KLGridView hotGridView = (KLGridView) view.findViewById(R.id.hotGridView);
            KLGridView recomGridView = (KLGridView) view.findViewById(R.id.recomGridView);

            mAdapter = new AreaAdapter(mContext);
            mRecommendAdapter = new AreaAdapter(mContext);
            recomGridView.setAdapter(mRecommendAdapter);
            recomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    mPopupWindow.dismiss();
                    mainCountryPresenter.onAreaListItemClick(mRecommendAdapter.getItem(position));
                }
            });

            hotGridView.setAdapter(mAdapter);
            hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    mPopupWindow.dismiss();
                    mainCountryPresenter.onAreaListItemClick(mAdapter.getItem(position));
                }
            });

            DisplayMetrics metric = new DisplayMetrics();
            this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
            int mScreenHeight = metric.heightPixels;

            //屏幕高度减去190dp
            mPopupWindow = new AreaPopupWindow(mContext, view, mScreenHeight - DensityUtil.dip2px(190));

            // Pairs with backgroundAlpha(0.5f) below: closing the popup in any way clears the flag
            // and brings the window back to full opacity.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                    isShowPopup = false;

                    backgroundAlpha(1f);
                }
            });
        }
        mAdapter.notifyDataSetChanged(mList, currentId);
        mRecommendAdapter.notifyDataSetChanged(mRecList, currentId);
        backgroundAlpha(0.5f);

        // The popup is placed 20dp from the left, with y = area bar measured height + status bar
        // height (frame.top) + 1. For example, 150 + 72 + 1 = 223 px, just under the area bar.
        Rect frame = new Rect();
        int[] location = new int[2];
        mAreaContainer.getLocationOnScreen(location);
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);// 获取状态栏高度
        mPopupWindow.showAtLocation(mAreaContainer, Gravity.TOP | Gravity.LEFT, DensityUtil.dip2px(20),
                mAreaContainer.getMeasuredHeight() + frame.top + 1);
        // Set after showing, so that further presenter calls are ignored until the popup is
        // dismissed.
        isShowPopup = true;
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // The attributes are read from mContext's window and written to the activity's window; 0.5
        // dims the screen behind the popup, and 1 restores it.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void setAreaTitleBar(MciCustomerAreaList item) {
        if (item != null) {
            mAreaName.setText(item.getName());
            String url;
            if (StringUtils.isEmpty(item.getLogo())) {
                url = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.logo_xfxc));
            } else {
                url = item.getLogo();
            }
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.logo_xfxc)
                    .showImageOnFail(R.drawable.logo_xfxc).cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();
            ImageLoader.getInstance().displayImage(url, mLogoView, options);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden filter also gives up its layout space.
     */
    private void showBackgroundFilter(boolean isShow) {
        if (isShow) {
            mBackGroundFilter.setVisibility(View.VISIBLE);
        } else {
            mBackGroundFilter.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTopView(ArrayList<MciCustomerModuleList> mList) {
        // Rebuilds the row from scratch each time. For n items it adds n-1 dividers, 1dp wide with
        // 10dp top and 12dp bottom margins, so 2 items give item, divider, item.
        mTopContainer.removeAllViews();
        mMenuTopAdapter.setDataList(mList);
        int count = mMenuTopAdapter.getCount();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(1), LinearLayout.LayoutParams.MATCH_PARENT);
                params.topMargin = DensityUtil.dip2px(10);
                params.bottomMargin = DensityUtil.dip2px(12);
                View view = new View(getActivity());
                view.setBackgroundColor(Color.parseColor("#9de3d3"));
                mTopContainer.addView(view, params);// 中间分隔线
            }
            // Width 0 with weight 1 makes every item share the row width equally.
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            // The loop index is copied to a final local so that each click listener keeps its own
            // item position.
            final int position = i;
            // Passing null for convertView and parent makes the adapter build a new view for each
            // item.
            View view = mMenuTopAdapter.getView(i, null, null);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mainCountryPresenter.moveToNextActivity(mMenuTopAdapter.getItem(position).getCode());

                }
            });
            mTopContainer.addView(view, layoutParams);
        }

    }

    @Override
    public void showCommonView(ArrayList<MciCustomerModuleList> mList) {
        // A new adapter is made on every call; updateCommonView, by contrast, only swaps the list
        // in the existing adapter.
        mDragAdapter = new DragAdapter(mContext, mList);
        mDragAdapter.setOnMoveMenuListener(this);
        mDragAdapter.setclickRedButtonCallback(this);
        mDragGridView.setAdapter(mDragAdapter);
        mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // When the item's op image is visible, the first tap only hides it and the next
                // tap navigates. The cast requires every grid cell to be a DragItemView.
                if (((DragItemView) view).getOpImageView().getVisibility() == View.VISIBLE) {
                    ((DragItemView) view).getOpImageView().setVisibility(View.INVISIBLE);
                } else {
                    mainCountryPresenter.moveToNextActivity(mDragAdapter.getItem(position).getCode(), mDragAdapter.getItem(position).getAreaId());
                }
            }
        });
        mDragAdapter.notifyDataSetChanged();

    }

    @Override
    public void updateCommonView(ArrayList<MciCustomerModuleList> mList) {
        // Updates that arrive before showCommonView has created the adapter are dropped.
        if (mDragAdapter != null) {
            mDragAdapter.setSourceList(mList);
            mDragAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showBannerView(ArrayList<MciHvBrandBanner> mList) {
        // mBannerView is non-null here because onCreateView always calls
        // setBannerContainer(false).
        mBannerView.notifyDataSetChange(mList, this);
    }


    @Override
    public void showTipsView() {
        // Inflates the tips overlay from its stub and sizes it from the grid's current layout. The
        // top part is as tall as the grid's top offset, with a top margin equal to the top row
        // plus the area bar; the lower part matches the grid's height. This relies on the views
        // having been laid out already.
        ViewStub stub = (ViewStub) mView.findViewById(R.id.stub_import);
        stub.inflate();
        llt = (LinearLayout) mView.findViewById(R.id.tips);
        imgTips1 = (ImageView) mView.findViewById(R.id.tips_iv1);
        imgTips2 = (ImageView) mView.findViewById(R.id.tips_iv2);

        rltopTips = (RelativeLayout) mView.findViewById(R.id.rl_top);
        rlbottomTips = (RelativeLayout) mView.findViewById(R.id.rl_bottom);
        rlw = (RelativeLayout) mView.findViewById(R.id.ll_w);
        llTips = (LinearLayout) mView.findViewById(R.id.ll_top);
        llt.setOnClickListener(this);

        int top = mDragGridView.getTop();
        LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) rltopTips.getLayoutParams();
        p1.height = top;
        p1.width = (int) LinearLayout.LayoutParams.MATCH_PARENT;
        p1.topMargin = mTopContainer.getMeasuredHeight() + mAreaContainer.getMeasuredHeight();
        rltopTips.setLayoutParams(p1);

        int measuredHeight = mDragGridView.getMeasuredHeight();
        LinearLayout.LayoutParams p2 = (LinearLayout.LayoutParams) llTips.getLayoutParams();
        p2.height = measuredHeight;
        p2.width = (int) LinearLayout.LayoutParams.MATCH_PARENT;
        llTips.setLayoutParams(p2);


    }

    @Override
    public void onRefresh() {
        if (mScrollView != null) {
            mScrollView.onRefreshComplete();
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The first tap re-sizes the overlay: the top part becomes grid top + area bar height
            // (for example 300 + 150 = 450 px), the lower part becomes one grid cell tall (160 px
            // if the grid has no child), image 1 is swapped for image 2, and the backdrop becomes
            // transparent. On later taps the overlay is hidden, though the resizing still runs.
            case R.id.tips:
                if (isTipsClick) {
                    llt.setVisibility(View.GONE);
                }

                int top = mDragGridView.getTop();
                LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) rltopTips.getLayoutParams();
                p1.height = top + mAreaContainer.getMeasuredHeight();
                p1.width = (int) LinearLayout.LayoutParams.MATCH_PARENT;
                p1.topMargin = 0;
                rltopTips.setLayoutParams(p1);

                int measuredHeight;
                if (mDragGridView.getChildAt(0) != null) {
                    measuredHeight = mDragGridView.getChildAt(0).getMeasuredHeight();
                } else {
                    measuredHeight = 160;
                }
                LinearLayout.LayoutParams p2 = (LinearLayout.LayoutParams) llTips.getLayoutParams();
                p2.height = measuredHeight;
                p2.width = (int) LinearLayout.LayoutParams.MATCH_PARENT;
                llTips.setLayoutParams(p2);

                imgTips1.setVisibility(View.GONE);
                imgTips2.setVisibility(View.VISIBLE);
                rlw.setBackgroundColor(Color.parseColor("#00000000"));
                isTipsClick = true;
                break;
            case R.id.areaName:
                mainCountryPresenter.showPopupWindow();
                break;
            case R.id.country_find_diary:
                // The MenuCode constant's name in upper case is passed as the module code, with an
                // empty area id.
                mainCountryPresenter.moveToNextActivity(MenuCode.CGRZ.name().toUpperCase(), "");
                break;
            case R.id.country_find_assess:
                mainCountryPresenter.moveToNextActivity(MenuCode.JXKH.name().toUpperCase(), "");
                break;
            case R.id.logoView:
                mainCountryPresenter.showPopupWindow();
                break;
            case R.id.weather:
            case R.id.weatherIcon:
                // The saved city (empty if none) is appended as a &city= query to the weather page
                // URL, and the target activity class comes from MenuCode.TQCX.getValue().
                String city = SharedPreferencesUtil.getFuidValueByKey("current_city", "");
                Intent intent = new Intent();
                intent.putExtra("PageUrl", H5UrlManager.getCommonH5Url(MenuCode.TQCX.toString(), false,
                        "&city=" + city));
                intent.setClass(getActivity(), MenuCode.TQCX.getValue());
                startActivity(intent);
                break;

            default:
                break;
        }
    }


    @Override
    protected void handleReceiver(Context context, Intent intent) {
        if (intent != null && !StringUtils.isEmpty(intent.getAction())) {
            if (intent.getAction().equals("MENU_REFRESH")) {
                mainCountryPresenter.updateCommonView();
            } else if (intent.getAction().equals("FORDER_REFRESH")) {
                resetForder();
            } else if (intent.getAction().equals("LocationChange")) {
                mainCountryPresenter.getWeather();
            }
        }

    }

    /**
     * 更新拖动后的顺序
     */
    public void resetForder() {
        if (mDragAdapter != null) {
            mDragAdapter.notifyDataSetChanged();
            /** 更新菜单顺序 */
            for (int j = 0; j < mDragAdapter.getCount(); j++) {
                mainCountryPresenter.updatelocalOrderByMid(mDragAdapter.getItem(j).getMId(), mDragAdapter.getItem(j).getAreaId(),
                        mDragAdapter.getCount() - j);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page statistics start here and end in onPause, and the banner rolls only while the page
        // is resumed.
        MobclickAgent.onPageStart("首页"); //统计页面
        if (mBannerView != null)
            mBannerView.startRoll();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("首页");
        if (mBannerView != null)
            mBannerView.stopRoll();

    }

    @Override
    public void onLeftClick() {

    }


    @Override
    public void onMiddleClick() {
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public long clickRedButtonComplete(MciCustomerModuleList item) {
        long result = mainCountryPresenter.setclickRedButtonCallback(item);
        return result;
    }


    @Override
    public void setWeather(String url, String data) {
        // The weather string is rendered as HTML. The icon changes only when a URL is given;
        // otherwise the previous icon stays, and weather_0 is shown for an empty URI or a failed
        // load.
        mWeather.setText(Html.fromHtml(data));
        if (StringUtils.isNotEmpty(url)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.weather_0)
                    .showImageOnFail(R.drawable.weather_0).cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();
            ImageLoader.getInstance().displayImage(url, weatherIcon, options);
        }
    }


}
