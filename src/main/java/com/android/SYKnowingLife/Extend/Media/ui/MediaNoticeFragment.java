/*
 * Shows one media site's notice list, with a search bar and an ad banner as list headers, using a
 * local database that the network fills. Once the view is built and the fragment is visible,
 * lazyLoad sends a first-page request. onSuccess writes that result to the database, and the
 * main-thread handler then starts FetchDataFromDB, which reads the ads and the first page of rows
 * back and gives them to the adapter and banner. Pulling up appends older rows fetched from the
 * last row's time, and pulling down repeats the first-page path. The isLoading flag stops a pull
 * from starting a request while another is pending.
 */
package com.android.SYKnowingLife.Extend.Media.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.EvlaTix.Core.Widget.ViewPager.BannerViewPager;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.BaseMainNoTitleContainerView;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Media.Adapter.MediaListAdapter;
import com.android.SYKnowingLife.Extend.Media.Adapter.MediaNoticeListViewAdapter;
import com.android.SYKnowingLife.Extend.Media.Bean.ColumnParcelable;
import com.android.SYKnowingLife.Extend.Media.Bean.MciMediaNoticeAndSpecialList;
import com.android.SYKnowingLife.Extend.Media.Bean.MciMediaNoticeAndSpecialRow;
import com.android.SYKnowingLife.Extend.Media.Bean.MediaWebParam;
import com.android.SYKnowingLife.Extend.Media.DataBase.MainMediaSiteColumn;
import com.android.SYKnowingLife.Extend.Media.DataBase.MediaDBOperation;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaNoticeAd;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaNoticeRow;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体号里通知公告的fragment
 */
public class MediaNoticeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, BannerViewPager.OnPagerClickCallback, MediaListAdapter.onListItemClickListener {
    protected BaseMainNoTitleContainerView containerView;
    SearchBar mSearchBar;
    private PullToRefreshListView listView;
    private ProgressBar progressBar = null;
    private MediaNoticeBannerView bannerView;
    private ImageView tipsImageView = null;
    private MediaNoticeListViewAdapter noticeListAdapter;
    /**
     * Filled only by "GetNoticeListUp" responses and read only by the size check in
     * onPullUpToRefresh.
     */
    private ArrayList<MciMediaNoticeRow> mediaNoticeList = new ArrayList<MciMediaNoticeRow>();
    private ArrayList<MciMediaNoticeAd> mediaNoticeAdList = new ArrayList<MciMediaNoticeAd>();//banner
    /**
     * The rows the adapter shows. The DB reload replaces its contents and load-more appends to it,
     * so it must stay the same list object.
     */
    private ArrayList<MciMediaNoticeAndSpecialRow> mediaNoticeAndSpecialRowList = new ArrayList<MciMediaNoticeAndSpecialRow>();//找到通知公告列表
    private DisplayImageOptions options;
    private ColumnParcelable parcelable;
    /**
     * Columns of the selected site, read from the database in onCreateView.
     */
    private List<MainMediaSiteColumn> listData = new ArrayList<>();//新闻栏目
    /**
     * Codes of those columns, passed to the search screen as the "scodes" extra.
     */
    private List<String> scodes = new ArrayList<>();//新闻栏目code

    /**
     * Never changed in this class, so FetchDataFromDB always reads the first DB page.
     */
    private int pageNum = 1;
    /**
     * Used as the request size, the DB page size and the "no more rows" threshold in
     * onPullUpToRefresh.
     */
    private static final int DEFAULTPAGESIZE = 20;
    /**
     * Set by doRequest, so lazyLoad sends the automatic first request only once.
     */
    private boolean isFirst = false;
    /**
     * Set at the end of initView, so lazyLoad does nothing before the views exist.
     */
    private boolean isPrepared;

    /**
     * Set when a pull starts a request and cleared by the handler messages or by onFailed.
     */
    private boolean isLoading = false;
    /**
     * isRefreshing and isRemoved track whether the search bar header was taken off after a
     * refresh, so the next pull can put it back.
     */
    private boolean isRefreshing = false;
    private boolean isRemoved = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mContext == null) {
            mContext = getActivity();
        }

        // The "no picture" drawable is used while loading and for empty or failed URIs. Images are
        // cached in memory and on disk, decoded as RGB_565, and drawn with a rounded corner of 1.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.detailpic_no)
                .showImageForEmptyUri(R.drawable.detailpic_no)
                .showImageOnFail(R.drawable.detailpic_no)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(1))
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must carry a "Column" parcelable; its site code, column id, order type and
        // site name drive every request and DB read below.
        parcelable = getArguments().getParcelable("Column");
        containerView = new BaseMainNoTitleContainerView(mContext, this);
        containerView.setProgressBarVisible(false);
        containerView.setContentLayoutVisible(true);
        View view = inflater.inflate(R.layout.media_notice_fragment, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerView.getContentLayout().addView(view, params);

        String selectedMediaCode = parcelable.getFSCode();
        listData = MediaDBOperation.getColumn(selectedMediaCode);
        // With no columns in the DB, scodes stays empty and search opens with an empty list.
        if (listData != null && listData.size() > 0) {
            for (int i = 0; i < listData.size(); i++) {
                scodes.add(listData.get(i).getFSCode());
            }
        }

        initView(view);
        return containerView;
    }

    private void initView(View v) {
        listView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
        progressBar = (ProgressBar) v.findViewById(R.id.fragment_mainTab_item_progressBar);
        tipsImageView = (ImageView) v.findViewById(R.id.loadTips_imageview);

        // The adapter gets the same row list object that the handler later updates, plus the order
        // type and the site's columns.
        noticeListAdapter = new MediaNoticeListViewAdapter(mContext, mediaNoticeAndSpecialRowList, true, options, parcelable.getFOrderType(), listData);
        listView.setAdapter(noticeListAdapter);
        // BOTH lets the list pull down to refresh and pull up to load more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // After a refresh finishes (RESET following REFRESHING), the search bar header is
                // removed. On the next pull it is added back, and the banner is removed and
                // re-added so it sits after the search bar. The banner is re-added only when ads
                // exist.
                switch (state) {
                    case RESET:
                        if (isRefreshing) {
                            listView.getRefreshableView().removeHeaderView(mSearchBar);
                            isRefreshing = false;
                            isRemoved = true;
                        }
                        break;
                    case PULL_TO_REFRESH:
                        if (isRemoved) {
                            listView.scrollTo(-80, 0);
                            listView.getRefreshableView().addHeaderView(mSearchBar);
                            //关键是可以刷新回来，，获取带广告数据
                            if (bannerView != null && mediaNoticeAdList.size() != 0) {
                                listView.getRefreshableView().removeHeaderView(bannerView);
                                listView.getRefreshableView().addHeaderView(bannerView);
                            }
                            isRemoved = false;
                        }
                        break;
                    case REFRESHING:
                        isRefreshing = true;
                        break;
                    default:
                        break;
                }
            }
        });

        // Tapping the search bar opens MediaSearchActivity with the collected column codes.
        mSearchBar = new SearchBar(getActivity());
        mSearchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("scodes", (ArrayList<String>) scodes);
                intent.setClass(mContext, MediaSearchActivity.class);
                mContext.startActivity(intent);
            }
        });
        listView.setOnRefreshListener(this);
        bannerView = new MediaNoticeBannerView(mContext);
        // The search bar is added first and the banner second, so the search bar sits above the
        // banner.
        listView.getRefreshableView().addHeaderView(mSearchBar);
        listView.getRefreshableView().addHeaderView(bannerView);

        // The last refresh time is stored per user under "Notice_updateTime" plus the user id, and
        // is shown in the pull-down header when present.
        String updateTime = SharedPreferencesUtil.getStringValueByKey("Notice_updateTime" + UserUtil.getFUID(), "");
        if (!TextUtils.isEmpty(updateTime)) {
            listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + updateTime);
        } else {
            setTextLabel(listView, true, false, "");
        }
        setTextLabel(listView, false, true, "");
        isPrepared = true;
        /**
         *初始化的时候调用
         */
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        // Both conditions must hold. Otherwise the call returns and the next call tries again.
        if (!isVisible || !isPrepared) {
            return;
        }
        if (!isFirst) {
            doRequest();
        }
        // Registers for "listUpdateReadStatus" so that handleReceiver can redraw read states.
        registerReceiver(new String[]{"listUpdateReadStatus"});
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // Only the read status changes, so redrawing the existing rows is enough and no data is
        // reloaded.
        if (intent.getAction().equals("listUpdateReadStatus")) {
            if (noticeListAdapter != null) {
                noticeListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * NET_COMPLETE (1) leads to the DB read, which ends in DB_COMPLETE (2). The two load-more
     * results are 3 (rows appended) and 4 (no more).
     */
    private static final int LOAD_DATA_DB_COMPLETE = 2;
    private static final int LOAD_DATA_NET_COMPLETE = 1;
    private static final int LOAD_MORE_DATA_COMPLETE = 3;
    private static final int LOAD_MORE_DATA_NOMORE = 4;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Runs after FetchDataFromDB has replaced both lists. It shows the empty tip when
                // there are no rows and rebuilds the banner header.
                case LOAD_DATA_DB_COMPLETE:
                    noticeListAdapter.setmNoticeRowList(mediaNoticeAndSpecialRowList);
                    if (mediaNoticeAndSpecialRowList.size() == 0 && mediaNoticeAndSpecialRowList.size() == 0) {
                        tipsImageView.setVisibility(View.VISIBLE);
                    } else {
                        tipsImageView.setVisibility(View.GONE);
                    }
                    // With no ads the banner header is removed. Otherwise it is removed and
                    // re-added so it appears only once and stays last among the headers, then it
                    // is given the new ads.
                    if (bannerView != null && mediaNoticeAdList.size() == 0) {
                        bannerView.setVisibility(View.GONE);
                        listView.getRefreshableView().removeHeaderView(bannerView);
                    } else {
                        listView.getRefreshableView().removeHeaderView(bannerView);
                        listView.getRefreshableView().addHeaderView(bannerView);
                        bannerView.setVisibility(View.VISIBLE);
                        bannerView.notifyDataSetChange(mediaNoticeAdList, MediaNoticeFragment.this);
                    }
                    progressBar.setVisibility(View.GONE);
                    isLoading = false;
                    listView.onRefreshComplete();
                    // Resets the footer to "more", so a pull-up is allowed again after a fresh
                    // first page.
                    listView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
                    break;
                case LOAD_DATA_NET_COMPLETE:
                    //从网络加载数据完成后发送消息让DB查询数据库
                    new Thread(new FetchDataFromDB()).start();
                    break;
                case LOAD_MORE_DATA_COMPLETE:
                    noticeListAdapter.setmNoticeRowList(mediaNoticeAndSpecialRowList);
                    isLoading = false;
                    listView.onRefreshComplete();
                    listView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
                    break;
                // Sets the footer to NOMORE and clears isLoading, so a later pull-up runs the size
                // check again.
                case LOAD_MORE_DATA_NOMORE:
                    ToastUtils.showMessage("没有更多");
                    isLoading = false;
                    listView.onRefreshComplete();
                    listView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down during a pending request is ignored. Otherwise the current time is saved and
        // shown as the last refresh time before the first-page request is sent.
        if (!isLoading) {
            isLoading = true;
            String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                    | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            SharedPreferencesUtil.setStringValueByKey("Notice_updateTime" + UserUtil.getFUID(), label);
            listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + label);
            setTextLabel(listView, true, false, label);
            doRequest();
            listView.setRefreshing();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        setTextLabel(listView, false, true, "");
        // Fewer than 20 rows in both lists means the first page was not full, so nothing older is
        // requested. For example, 15 shown rows gives "no more", while 20 shown rows calls
        // loadMore.
        if (mediaNoticeList.size() < DEFAULTPAGESIZE && mediaNoticeAndSpecialRowList.size() < DEFAULTPAGESIZE) {
            sendEmptyMessage(mHandler, LOAD_MORE_DATA_NOMORE);
        } else if (!isLoading) {
            isLoading = true;
            listView.setRefreshing();
            listView.showProgressBar(true);
            loadMore();
        }
    }

    private void doRequest() {
        if (parcelable != null) {
            isFirst = true;
            // The site's last update time comes from the database, with "" when none is stored. It
            // is sent with the request, together with the site code, column id, order type and
            // page size.
            String lastGetTime = MediaDBOperation.getMidiaNoticeLastUpDateTime(parcelable.getFSCode());
            if (lastGetTime == null) {
                lastGetTime = "";
            }

            //获取通知列表和特别关注列表
            Object[] paramValue = new Object[]{
                    parcelable.getFSCode(),
                    parcelable.getFSCID(),
                    parcelable.getFOrderType(),
                    DEFAULTPAGESIZE,
                    lastGetTime};
            // This fragment's mWebService is passed as both result handlers, so the answer arrives
            // in onSuccess or onFailed under the tag "GetSpecialAndNoticeList".
            KLApplication.getInstance_2().doRequest(mContext, "GetSpecialAndNoticeList", MediaWebParam.paraGetNoticeList, paramValue, mWebService, mWebService);
        }
    }

    //加载更多
    private void loadMore() {
        String lastTime;
        // Reads the last shown row, so the row list must not be empty here.
        MciMediaNoticeAndSpecialRow mciMediaNoticeAndSpecialRow = mediaNoticeAndSpecialRowList.get(mediaNoticeAndSpecialRowList.size() - 1);
        // Order type 1 pages by publish time and any other value pages by last remark time, so the
        // cursor matches the list order.
        if (parcelable.getFOrderType() == 1) {//1发表时间 2回复时间
            lastTime = mciMediaNoticeAndSpecialRow.getFPubTime();
        } else {
            lastTime = mciMediaNoticeAndSpecialRow.getFLastRemarkTime();
        }
        // The request carries the site code, column id, order type, an empty list, the page size
        // and the cursor time. The result comes back under "GetSpecialAndNoticeListUp".
        Object[] paramValue = new Object[]{
                parcelable.getFSCode(),
                parcelable.getFSCID(),
                parcelable.getFOrderType(),
                new ArrayList<>(),
                DEFAULTPAGESIZE,
                lastTime,};
        KLApplication.getInstance_2().doRequest(mContext, "GetSpecialAndNoticeListUp", MediaWebParam.paraGetNoticeListUp, paramValue, mWebService, mWebService);
    }

    //点击banner
    @Override
    public void onPagerClick(int position) {
        Intent intent = new Intent();
        // The position indexes mediaNoticeAdList, the same list the banner was given in the
        // DB_COMPLETE step.
        intent.putExtra("noticeID", mediaNoticeAdList.get(position).getFNID());
        intent.putExtra("siteName", parcelable.getSiteName());
        startKLActivity(MediaNoticeDetailActivity.class, intent);
    }

    /**
     * Left, middle and right title clicks do nothing in this fragment.
     */
    @Override
    public void onLeftClick() {

    }

    @Override
    public void onMiddleClick() {

    }

    @Override
    public void onRightClick() {

    }

    //点击listview item 跳转通知详情里面
    @Override
    public void onListItemSelected(int position, MciMediaNoticeRow mediaNoticeRow) {
        Intent intent = new Intent();
        intent.putExtra("noticeID", mediaNoticeRow.getFNID());
        intent.putExtra("siteName", parcelable.getSiteName());
        startKLActivity(MediaNoticeDetailActivity.class, intent);
    }

    /**
     * Loads the site's ads and the first page of notice and special rows from the database, then
     * replaces both lists on the main thread before telling the handler the DB load is done.
     */
    private final class FetchDataFromDB implements Runnable {

        public FetchDataFromDB() {
        }

        public void run() {
            final ArrayList<MciMediaNoticeAd> ads = new ArrayList<MciMediaNoticeAd>();
            ads.addAll(MediaDBOperation.getMediaNoticeAd(parcelable.getFSCode(), parcelable.getFSCID()));
            //特别关注公告和公告列表
            final ArrayList<MciMediaNoticeAndSpecialRow> mediaNoticeAndSpecialRow = MediaDBOperation.getMediaNoticeRowAndSpecial(parcelable.getFSCode(), parcelable.getFSCID(),parcelable.getFOrderType(), pageNum, DEFAULTPAGESIZE);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Both lists are cleared and refilled inside the posted Runnable, so the
                    // adapter's list changes only on the main thread.
                    mediaNoticeAdList.clear();
                    mediaNoticeAdList.addAll(ads);
                    mediaNoticeAndSpecialRowList.clear();
                    mediaNoticeAndSpecialRowList.addAll(mediaNoticeAndSpecialRow);
                    //发送数据库加载完成的消息
                    mHandler.sendEmptyMessageAtTime(LOAD_DATA_DB_COMPLETE, 1000);
                }
            });
        }
    }

    @Override
    public void onSuccess(String mTag, MciResult response) {
        // First-page result. Even when the content is null, NET_COMPLETE is still sent, so the
        // screen shows whatever the database already holds.
        if (mTag.toString().equals("GetNoticeList") || mTag.toString().equals("GetSpecialAndNoticeList")) {
            if (response.getContent() != null) {
                // The message must contain at least two comma-separated fields. The second one is
                // passed to the DB insert; for "a,b" that is "b".
                String[] dateAndtime = response.getMsg().split(",");
                Type zipType = new TypeToken<MciMediaNoticeAndSpecialList>() {
                }.getType();
                // pharseZipResult replaces the response content with the object of the given type,
                // which is then cast and stored.
                RequestHelper.pharseZipResult(response, zipType);
                MciMediaNoticeAndSpecialList specialAndNotice = (MciMediaNoticeAndSpecialList) response.getContent();
                MediaDBOperation.insertOrUpdateMediaNoticeAndSpecialHeadLine(dateAndtime[1], parcelable.getFSCode(), specialAndNotice);
            }
            mHandler.sendEmptyMessage(LOAD_DATA_NET_COMPLETE);
        } else if (mTag.toString().equals("GetNoticeListUp")) {
            Type zipType = new TypeToken<List<MciMediaNoticeRow>>() {
            }.getType();
            if (response.getContent() != null) {
                RequestHelper.pharseZipResult(response, zipType);
                List<MciMediaNoticeRow> list = (List<MciMediaNoticeRow>) response.getContent();
                // Rows of this tag go to mediaNoticeList, which the adapter does not display.
                mediaNoticeList.addAll(list);
                mHandler.sendEmptyMessage(LOAD_MORE_DATA_COMPLETE);
            } else {
                mHandler.sendEmptyMessage(LOAD_MORE_DATA_NOMORE);
            }
        } else if (mTag.toString().equals("GetSpecialAndNoticeListUp")) {
            Type zipType = new TypeToken<List<MciMediaNoticeAndSpecialRow>>() {
            }.getType();
            if (response.getContent() != null) {
                RequestHelper.pharseZipResult(response, zipType);
                List<MciMediaNoticeAndSpecialRow> list = (List<MciMediaNoticeAndSpecialRow>) response.getContent();
                // Older rows are appended after the current ones; the adapter gets the list again
                // in the LOAD_MORE_DATA_COMPLETE step.
                mediaNoticeAndSpecialRowList.addAll(list);
                mHandler.sendEmptyMessage(LOAD_MORE_DATA_COMPLETE);
            } else {
                mHandler.sendEmptyMessage(LOAD_MORE_DATA_NOMORE);
            }
        }
    }

    @Override
    public void onFailed(String mTag, String errorMsg) {
        // A first-page or load-more failure resets the loading state here.
        if (mTag.toString().equals("GetNoticeList") || mTag.toString().equals("GetSpecialAndNoticeList")) {
            // A failed first-page request still triggers the DB read, so cached rows are still
            // shown.
            mHandler.sendEmptyMessage(LOAD_DATA_NET_COMPLETE);
            progressBar.setVisibility(View.GONE);
            listView.onRefreshComplete();
            isLoading = false;
            listView.showProgressBar(false);
        } else if (mTag.toString().equals("GetNoticeListUp") || mTag.toString().equals("GetSpecialAndNoticeListUp")) {
            // A failed load-more reuses the "complete" message, which clears isLoading and re-sets
            // the unchanged list.
            mHandler.sendEmptyMessage(LOAD_MORE_DATA_COMPLETE);
        }
    }
}
