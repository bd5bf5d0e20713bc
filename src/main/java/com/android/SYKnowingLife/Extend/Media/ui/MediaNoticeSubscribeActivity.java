/*
 * Shows the media-subscription discovery page, where three buttons act as tabs (local,
 * recommended, interest) and switch which fragment fills one container. Creating the page builds
 * all three fragments, shows the local one and sends a single "GetNoticeLeftSiteList" request. On
 * success the zipped reply is unpacked into one MciMediaLeftSiteList, whose region, recommended
 * and interest parts go to the matching fragments, so each tab gets data even if it has not been
 * opened yet. Success and failure both hide the loading progress bar.
 */
package com.android.SYKnowingLife.Extend.Media.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Extend.Media.Bean.MediaWebParam;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaLeftRgnSite;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaLeftSite;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaLeftSiteList;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 智媒体订阅发现二级页面activity
 * 包含三个按钮  本地  推荐  兴趣
 */

public class MediaNoticeSubscribeActivity extends BaseActivity implements View.OnClickListener, MediaSlideLocalSiteFragment.RequestLocationLisenter {
    /**
     * These buttons act as tabs: the selected state marks the active one, and setButtonSelectState
     * keeps exactly one of them selected.
     */
    private Button btnLocal, btnRecommendation, btnInterest;
    private FragmentManager mFragmentManager;
    private MediaSlideLocalSiteFragment localSiteFragment;
    private MediaSlideRecomFragment recomFragment;
    private MediaSlideInterestFragment interestFragment;
    private FragmentTransaction mTransaction;

    /**
     * These three fields hold the parts of the last successful reply, as split out in onSuccess.
     */
    private List<MciMediaLeftSite> mInterestSiteList;
    private List<MciMediaLeftSite> mRecommSiteList;
    private MciMediaLeftRgnSite mLocalSite;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView searches this inflated view for its widgets, not the activity's root.
        View mContentView = loadContentView(R.layout.media_subscribe_layout);

        mContext = this;
        setContentLayoutVisible(true);
        setProgressBarVisible(false);
        setTitleBarVisible(true);
        showTitleBar(true, true, false);
        initView(mContentView);
        initView(mContentView);
        setTitleBarText("", "智媒体订阅", "");
        setLeftBackgroundResource(R.drawable.btn_bar_back);
    }

    /**
     * 布局显示
     */
    private void initView(View view) {
        btnLocal = (Button) view.findViewById(R.id.media_subscribe_local);
        btnLocal.setOnClickListener(this);
        btnLocal.setSelected(true);

        btnRecommendation = (Button) view
                .findViewById(R.id.media_subscribe_recommendation);
        btnRecommendation.setOnClickListener(this);

        btnInterest = (Button) view
                .findViewById(R.id.media_subscribe_search_interest);
        btnInterest.setOnClickListener(this);
        progressBar=(ProgressBar) view.findViewById(R.id.loadProgressBar);

        btnLocal.setSelected(true);
        // addFragment must run before getMediaSiteData, so the fragments exist by the time
        // onSuccess passes the reply's data to them.
        addFragment();
        getMediaSiteData();
    }

    private void addFragment() {
        mFragmentManager = getSupportFragmentManager();
        mTransaction = mFragmentManager.beginTransaction();
        // All three fragments are built here even though only the local one is shown, so onSuccess
        // can fill the recommended and interest tabs before the user opens them.
        localSiteFragment = new MediaSlideLocalSiteFragment(this);
        recomFragment = new MediaSlideRecomFragment(this);
        interestFragment = new MediaSlideInterestFragment();
        // replace, not add, keeps at most one fragment in the container at a time.
        mTransaction.replace(R.id.media_subscribe_main_fragment, localSiteFragment);
        mTransaction.commit();
    }

    @Override
    public void onClick(View view) {
        // Each click starts a new transaction because a FragmentTransaction can be committed only
        // once.
        mFragmentManager = getSupportFragmentManager();
        mTransaction = mFragmentManager.beginTransaction();
        switch (view.getId()) {
            case R.id.media_subscribe_local:
                // Flags go in the order local, organization, recommendation, interest, search
                // site, so this call selects only the local button.
                setButtonSelectState(true, false, false, false, false);

                // The null checks rebuild a fragment only if it is missing, so one set up by
                // addFragment keeps the data onSuccess gave it.
                if (localSiteFragment == null) {
                    localSiteFragment = new MediaSlideLocalSiteFragment(this);
                }
                mTransaction.replace(R.id.media_subscribe_main_fragment,
                        localSiteFragment);
                mTransaction.commit();
                break;
            case R.id.media_subscribe_recommendation:
                setButtonSelectState(false, false, true, false, false);

                if (recomFragment == null) {
                    recomFragment = new MediaSlideRecomFragment(this);
                }
                mTransaction.replace(R.id.media_subscribe_main_fragment,
                        recomFragment);
                mTransaction.commit();
                break;
            case R.id.media_subscribe_search_interest:
                setButtonSelectState(false, false, false, true, false);

                if (interestFragment == null) {
                    interestFragment = new MediaSlideInterestFragment();
                }
                mTransaction.replace(R.id.media_subscribe_main_fragment,
                        interestFragment);
                mTransaction.commit();
                break;
        }
    }

    // 设置按钮状态
    private void setButtonSelectState(boolean isBtnLocalSelected,
                                      boolean isBtnOrganizationSelected, boolean isBtnRecommendationSelected,
                                      boolean isBtnInterestSelected, boolean isBtnSearchSiteSelected) {
        // In each onClick call only one of the flags that reach these buttons is true, so only one
        // tab looks selected.
        btnLocal.setSelected(isBtnLocalSelected);
        btnRecommendation.setSelected(isBtnRecommendationSelected);
        btnInterest.setSelected(isBtnInterestSelected);
    }

    /**
     * 获取媒体Site
     */
    private void getMediaSiteData() {
        // One empty string is the only value sent, matched by position to the names in
        // MediaWebParam.paraGetMediaLefSiteList.
        String[] paraValue = {""};
        KLApplication.getInstance_2().doRequest(mContext,
                "GetNoticeLeftSiteList",
                MediaWebParam.paraGetMediaLefSiteList, paraValue, mWebService,
                mWebService);
    }

    @Override
    public void requestLocation() {

    }


    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onMiddleClick() {
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onSuccess(String mTag, MciResult response) {
        // The bar is hidden before the checks below, so it also goes away when the reply is
        // unsuccessful or empty.
        progressBar.setVisibility(View.GONE);
        if (!response.getSuccess() || response.getContent() == null) {
            return;
        }
        // The anonymous TypeToken subclass keeps the target type at runtime; the cast below relies
        // on getContent holding an MciMediaLeftSiteList after pharseZipResult.
        Type zipType = new TypeToken<MciMediaLeftSiteList>(){}.getType();
        RequestHelper.pharseZipResult(response, zipType);

        MciMediaLeftSiteList siteList = (MciMediaLeftSiteList) response.getContent();

        mInterestSiteList = siteList.getLInterestSites();
        mRecommSiteList=siteList.getLRecommSites();
        mLocalSite=siteList.getORegionSites();

        // Each fragment is fed only when both it and its part of the reply exist; for example, a
        // reply with no region sites leaves the local tab with whatever it showed before.
        if(localSiteFragment!=null&&mLocalSite!=null){
            localSiteFragment.setLocalSite(mLocalSite.getOPostSite());
            localSiteFragment.setMediaLeftSiteList((ArrayList)mLocalSite.getLRegionSites());
        }

        if(recomFragment!=null&&mRecommSiteList!=null){
            recomFragment.setRecomList(mRecommSiteList);
        }
        if(interestFragment!=null&&mInterestSiteList!=null){
            interestFragment.setInterestData(mInterestSiteList);
        }
    }
    /**
     * 描述：请求 数据网络请求失败
     */
    @Override
    public void onFailed(String mTag,String errorMsg) {
        // A failed request only hides the bar; the fragments keep their earlier data.
        progressBar.setVisibility(View.GONE);
    }
}
