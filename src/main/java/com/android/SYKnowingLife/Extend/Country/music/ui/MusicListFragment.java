/*
 * Shows a pull-to-refresh list of village songs under a header that holds a rolling banner, an
 * area filter and a type toggle, with a search box above the list. Creating the view fires two
 * requests: the first list page and the banner list. Their responses come back through onSuccess
 * or onFailed, told apart by the action name. An empty search word pages the plain list by page
 * number using type and area; otherwise search results are paged by the lastTime cursor the server
 * returns in the response message. Clicking a song or a banner updates the shared MusicUtil state,
 * broadcasts "ShowSeekbar" and asks MusicControl to change the music.
 */
package com.android.SYKnowingLife.Extend.Country.music.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.EvlaTix.Core.Widget.ViewPager.BannerViewPager;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.ListViewDialog;
import com.android.SYKnowingLife.Core.Utils.MobileUtils;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvBrandBanner;
import com.android.SYKnowingLife.Extend.Country.music.adapter.SongListAdapter;
import com.android.SYKnowingLife.Extend.Country.music.bean.MciHvVillageSongsListInfo;
import com.android.SYKnowingLife.Extend.Country.music.bean.MusicUtil;
import com.android.SYKnowingLife.Extend.Country.music.bean.SongsRecommendList;
import com.android.SYKnowingLife.Extend.Country.music.view.SearchEditText;
import com.android.SYKnowingLife.Extend.Country.music.webEntity.MusicWebParam;
import com.android.SYKnowingLife.Extend.Country.ui.CommonWebViewActivity;
import com.android.SYKnowingLife.Extend.Country.view.MediaBannerView;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MusicListFragment extends BaseFragment  implements BannerViewPager.OnPagerClickCallback,PullToRefreshBase.OnRefreshListener2<ListView> {

    private View view;
    private PullToRefreshListView mListView;
    private SearchEditText mset;
    private List<MciHvVillageSongsListInfo> mList;
    private SongListAdapter adapter;
    /**
     * Whether the banner header is attached to the list. It sets the row offset used to map a
     * clicked or redrawn row to mList: 2 with the header, 1 without.
     */
    private boolean ishasHeadView=true;
    private LinearLayout mllArea,mllType;
    private TextView mtvArea,mtvType;
    /**
     * Area id chosen in the area dialog and sent with the plain list request; null until an area
     * is picked.
     */
    private String aid;
    private ListViewDialog mDialog;
    /**
     * Cursor for search paging. Every list response overwrites it with response.getMsg(), and a
     * search pull-down clears it to null to start from the first result.
     */
    private String lastTime="";
    private int pageSize=20;
    /**
     * 1-based page of the plain list. Pull-up increments it, pull-down resets it to 1, and a
     * failed plain load-more steps it back.
     */
    private int page=1;
    /**
     * Blocks overlapping list requests and area/type clicks. It is cleared only by the list
     * responses, in onSuccess and onFailed.
     */
    private boolean isLoading = false;
    /**
     * Set when the search text changes during a load. Once a list response clears isLoading,
     * onSuccess or onFailed runs one more pull-down so the latest text gets searched.
     */
    private boolean isTextPending = false;
    /**
     * True for a pull-down, whose response replaces mList; false for a pull-up, whose response is
     * appended.
     */
    private boolean isRefresh = true;
    /**
     * False once a page returns fewer than pageSize items or none; it selects the NOMORE or MORE
     * tip at the list's end.
     */
    private boolean isHasData = true;
    /**
     * Sort flag, 0 or 1, toggled by the type header button and sent as the first parameter of the
     * plain list request.
     */
    private int type=0;
    private View mHeadView;
    private MediaBannerView mBannerView;
    private  List<SongsRecommendList> mSongsRecommendList;
    private String[] actions = new String[] { "chagemusic","clearSearch" };
    /**
     * Null until the first edit; null or empty selects the plain list in getList, anything else
     * selects search.
     */
    private String searchWord;
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        view = loadContentView(R.layout.musiclist);
        setTitleBarVisible(false);
        setProgressBarVisible(true);
        setContentLayoutVisible(false);
        initView();
        getList();
        getSongsRecommendList();
        registerReceiver(actions);
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if ("chagemusic".equals(intent.getAction())){
            if(MusicUtil.type!=0)
                adapter.notifyDataSetChanged();
            else {
                int i;
                if (ishasHeadView)
                    i=2;
                else
                    i=1;
                adapter.updateVierw(mListView.getRefreshableView(),i);
            }
        } else if ("clearSearch".equals(intent.getAction())) {
            // Skipped when there is no search word. Otherwise setText("") would fire
            // afterTextChanged and reload a list that is already unfiltered.
            if (!StringUtils.isEmpty(searchWord)) {
                mset.setText("");
                mset.gettip().setVisibility(View.VISIBLE);
            }
        }
    }

    private void initView() {
        mList = new ArrayList<>();
        // The adapter wraps mList itself, so the response handlers change mList in place and then
        // call notifyDataSetChanged.
        adapter = new SongListAdapter(getActivity(), mList);
        mListView = (PullToRefreshListView) view.findViewById(R.id.app_base_layout_listview);
        mset=(SearchEditText)view.findViewById(R.id.ml_set);
        mset.setHint("中国好歌曲");
        mset.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a refresh. Edits made while a request is in flight are searched
                // once it ends.
                searchWord=mset.getText().toString();
                if (isLoading)
                    isTextPending = true;
                onPullDownToRefresh(mListView);
            }
        });
        mHeadView = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.musiclist_headview, null);
        mBannerView = (MediaBannerView) mHeadView.findViewById(R.id.mh_head);
        mllArea=(LinearLayout)mHeadView.findViewById(R.id.mh_area);
        mllArea.setOnClickListener(this);
        mllType=(LinearLayout)mHeadView.findViewById(R.id.mh_type);
        mllType.setOnClickListener(this);
        mtvArea=(TextView)mHeadView.findViewById(R.id.mh_area_tv);
        mtvType=(TextView)mHeadView.findViewById(R.id.mh_type_tv);
        int width=MobileUtils.getWidth(getActivity());
        // The banner is as wide as the screen and half as tall; for example, 1080 px wide gives
        // 540 px high. The third argument is the layout weight.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(width, width / 2,
                17.0F);
        mBannerView.setLayoutParams(layout);

        // The header goes in before setAdapter, because older platform versions of ListView do not
        // accept addHeaderView after an adapter is set.
        mListView.getRefreshableView().addHeaderView(mHeadView);
        mListView.setAdapter(adapter);
        // BOTH enables pull-down (refresh) and pull-up (load more) gestures.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }
    /**
     * Passes this fragment as the page click callback. onPagerClick reads mSongsRecommendList at
     * the clicked index, so the banners must keep that list's order, which onSuccess builds one to
     * one.
     */
    public void showBannerView(ArrayList<MciHvBrandBanner> mList) {
        mBannerView.notifyDataSetChange(mList, this);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Guards against the banner not having been inflated yet.
        if (mBannerView != null) {
            mBannerView.startRoll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBannerView != null) {
            mBannerView.stopRoll();
        }
    }

    private void getList() {
        if (StringUtils.isEmpty(searchWord))
            getVillageSongsList();
        else
            GetSearchVillageSongsList();
    }

    /**
     * Takes no parameters and does not touch isLoading, so it can run at the same time as a list
     * request.
     */
    private void getSongsRecommendList() {
        Object[] values = new Object[] {};
        String url = RequestHelper.appendNewApiUrl("VillageSongs/GetSongsRecommendList");
        String token = SharedPreferencesUtil.getStringValueByKey("Token", "");
        String postBody = RequestHelper.getJsonParamByObject(
                MusicWebParam.paraGetSongsRecommendList, values);
        NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<>(
                url, postBody, token, MciResult.class, mWebService,mWebService);
        mRequest.setActionName("VillageSongs/GetSongsRecommendList");
        mRequest.doRequest();
    }

    private void getVillageSongsList() {
        // The request is dropped while another list request is in flight. isLoading is set here
        // and cleared only by the list branches of onSuccess and onFailed.
        if (!isLoading){
            isLoading=true;
            Object[] values = new Object[] { type, aid,page,pageSize};
            String url = RequestHelper.appendNewApiUrl("VillageSongs/GetVillageSongsList");
            String token = SharedPreferencesUtil.getStringValueByKey("Token", "");
            String postBody = RequestHelper.getJsonParamByObject(
                    MusicWebParam.paraGetHvApplyDetail, values);
            NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<>(
                    url, postBody, token, MciResult.class, mWebService,mWebService);
            mRequest.setActionName("VillageSongs/GetVillageSongsList");
            mRequest.doRequest();
        }
    }
    private void GetSearchVillageSongsList() {
        if (!isLoading){
            isLoading=true;
            // lastTime is null for the first page of a search and the server-supplied cursor for
            // later pages; pageSize bounds each page.
            Object[] values = new Object[] { searchWord,lastTime,pageSize};
            String url = RequestHelper.appendNewApiUrl("VillageSongs/GetSearchVillageSongsList");
            String token = SharedPreferencesUtil.getStringValueByKey("Token", "");
            String postBody = RequestHelper.getJsonParamByObject(
                    MusicWebParam.paraGetSearchVillageSongsList, values);
            NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<>(
                    url, postBody, token, MciResult.class, mWebService,mWebService);
            mRequest.setActionName("VillageSongs/GetSearchVillageSongsList");
            mRequest.doRequest();
        }
    }
    @Override
    public void onSuccess(String mTag, MciResult response) {
        // The banner response is unpacked into SongsRecommendList items, and each item's id, type,
        // path and image URL are copied into a banner entry.
        if (mTag.equals("VillageSongs/GetSongsRecommendList")){
            Type zipType = new TypeToken<List<SongsRecommendList>>() {}.getType();
            if (response.getContent() != null) {
                RequestHelper.pharseZipResult(response, zipType);
                mSongsRecommendList = (List<SongsRecommendList>) response
                        .getContent();
                if(mSongsRecommendList!=null){
                    ArrayList<MciHvBrandBanner> list=new ArrayList<MciHvBrandBanner>();
                    for(SongsRecommendList s:mSongsRecommendList){
                        MciHvBrandBanner b=new MciHvBrandBanner();
                        b.setId(s.getId());
                        b.setFRType(s.getFType());
                        b.setUrlOrTXId(s.getFPath());
                        b.setFTitleImgUrl(s.getFPUrl());
                        list.add(b);
                    }
                    showBannerView(list);
                }
            }
        }else if (mTag.equals("VillageSongs/GetVillageSongsList")
                || mTag.equals("VillageSongs/GetSearchVillageSongsList")) {
            // List responses, plain or search, share one path; only the header and MusicUtil.type
            // depend on which one arrived.
            dimissDialog();
            Type zipType = new TypeToken<List<MciHvVillageSongsListInfo>>() {}.getType();
            if (response.getContent() != null) {
                RequestHelper.pharseZipResult(response, zipType);
                List<MciHvVillageSongsListInfo> miHvVillageSongsListInfo = (List<MciHvVillageSongsListInfo>) response
                        .getContent();
                if (isRefresh) {
                    // A fresh search result removes the banner header and sets MusicUtil.type to
                    // 2. A fresh plain list puts the header back and sets type 0. The header flag
                    // changes along with it, so row offsets stay correct.
                    if (mTag.equals("VillageSongs/GetSearchVillageSongsList")) {
                        if (ishasHeadView) {
                            mListView.getRefreshableView().removeHeaderView(mHeadView);
                            ishasHeadView=false;
                        }
                        MusicUtil.type=2;
                    } else {
                        if (!ishasHeadView) {
                            mListView.getRefreshableView().addHeaderView(mHeadView);
                            ishasHeadView = true;
                        }
                        MusicUtil.type=0;
                    }
                    mList.clear();
                    if (miHvVillageSongsListInfo != null
                            && miHvVillageSongsListInfo.size() > 0) {
                        mList.addAll(miHvVillageSongsListInfo);
                        isHasData = true;
                        // With pageSize 20, a page of 13 songs fills the list but marks it as
                        // having no more data, so the NOMORE tip is shown.
                        if (miHvVillageSongsListInfo.size() < pageSize)
                            isHasData = false;
                    } else {
                        isHasData = false;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    if (miHvVillageSongsListInfo != null
                            && miHvVillageSongsListInfo.size() > 0) {
                        mList.addAll(miHvVillageSongsListInfo);
                        adapter.notifyDataSetChanged();
                        isHasData = miHvVillageSongsListInfo.size() >= pageSize;
                    } else {
                        ToastUtils.showMessage("没有更多数据");
                        isHasData = false;
                    }
                }
            }
            // Taken from every list response, even one with no content, so the next search page
            // continues from where the server stopped.
            lastTime=response.getMsg();
            isLoading = false;
            mListView.onRefreshComplete();
        }
        // Also runs for the banner response, which reapplies the tip from the last list state.
        if (!isHasData)
            mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
        else
            mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
        setContentLayoutVisible(true);
        setProgressBarVisible(false);
        // Replays a search edit made during the load, now that isLoading is false.
        if (isTextPending && !isLoading) {
            isTextPending = false;
            onPullDownToRefresh(mListView);
        }
    }

    @Override
    public void onFailed(String mTag, String errorMsg) {
        dimissDialog();
        if (errorMsg != null)
            ToastUtils.showMessage(errorMsg);
        // Only a failed plain load-more is rolled back; for example, page 3 failing returns page
        // to 2, so the next pull-up asks for page 3 again.
        if (mTag.equals("VillageSongs/GetVillageSongsList") && !isRefresh)
            page = page - 1;
        // A failed banner request leaves isLoading alone, because that request never set it.
        if (!mTag.equals("VillageSongs/GetSongsRecommendList")) {
            isLoading = false;
            mListView.onRefreshComplete();
            mListView.showProgressBar(false);
        }
        setContentLayoutVisible(true);
        setProgressBarVisible(false);
        if (isTextPending && !isLoading) {
            isTextPending = false;
            onPullDownToRefresh(mListView);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isLoading) {
            isRefresh = true;
            mListView.setRefreshing();
            if(StringUtils.isEmpty(searchWord))
                page=1;
            else
                lastTime=null;
            getList();
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
                    getResources().getString(R.string.xlistview_header_last_time)
                            + format.format(date));
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isLoading) {
            if(StringUtils.isEmpty(searchWord))
                page=page+1;
            isRefresh = false;
            mListView.setRefreshing();
            getList();
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
            mListView.showProgressBar(true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.mh_area:
                if (!isLoading)
                    showdialog();
                break;
            case R.id.mh_type:
                if (!isLoading){
                    if(type==0){
                        type=1;
                        mtvType.setText("时间");
                    }else {
                        type=0;
                        mtvType.setText("热门");
                    }
                    onPullDownToRefresh(mListView);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        int i;
        if (ishasHeadView)
            i=2;
        else
            i=1;
        if (position >= i) {
            MusicUtil.type=0;
            MusicUtil.setList(mList);
            MciHvVillageSongsListInfo music=(MciHvVillageSongsListInfo)mListView.getRefreshableView().getAdapter().getItem(position);
            Intent intent = new Intent("ShowSeekbar");
            intent.putExtra("music", music);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            // When nothing is playing yet, the clicked song is marked as current and rows are
            // redrawn at once, without waiting for "chagemusic".
            if(!MusicUtil.isPlaying) {
                MusicUtil.music = music;
                adapter.updateVierw(mListView.getRefreshableView(),i);
            }
            MusicUtil.musicPosition=position - i;
            MusicUtil.operation=2;
            MusicControl.getInstance(getActivity()).changeMusic();
        }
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
    protected void lazyLoad() {

    }

    @Override
    public void onPagerClick(int position) {
        SongsRecommendList songsRecommend=mSongsRecommendList.get(position);
         if(songsRecommend.getFType()==1) {
            String url = songsRecommend.getFPath();
            if (!StringUtils.isEmpty(url)) {
                Intent it = new Intent();
                it.putExtra("PageUrl", url);
                startKLActivity(CommonWebViewActivity.class, it);
            }
        }else {
            MciHvVillageSongsListInfo m=new MciHvVillageSongsListInfo();
            m.setFImgs(songsRecommend.getFImgs());
            m.setFLength("00:00");
            m.setFLyric(songsRecommend.getFLyric());
            m.setFSName(songsRecommend.getFSName());
            m.setFSongPath(songsRecommend.getFPath());
            m.setFVName(songsRecommend.getFVName());
            m.setId(songsRecommend.getFSID());
            MusicUtil.musicPosition=0;
            MusicUtil.type=3;
            MusicUtil.setMusic(m);
            MusicUtil.music=m;
            Intent intent = new Intent("ShowSeekbar");
            intent.putExtra("music", m);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            MusicControl.getInstance(getActivity()).changeMusic();
        }
    }

    /**
     * When an area is picked, its id replaces aid, its name replaces the label, and the list
     * reloads from the first page.
     */
    private void showdialog(){
        mDialog= new ListViewDialog(mContext, 0, new ListViewDialog.DialogCallBack() {
            @Override
            public void getName(String rID, String fName, String rName) {
                aid = rID;
                mtvArea.setText(rName);
                onPullDownToRefresh(mListView);
            }
        });
        mDialog.show();
    }

}
