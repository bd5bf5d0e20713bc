/*
 * Shows one village's details by loading a bundled HTML page into a web view and, once that page
 * finishes loading, requesting the village detail from the server and passing it to the page's
 * InitPage script function. The parsed response fills fields (coordinates, name, hotel and product
 * ids, follow state) that the bottom toolbar handlers and the JavaScript bridge methods read
 * later, so those actions carry real values only after the detail request succeeds. The toolbar
 * logs the user in where needed, opens a panel for either share targets or font size, posts follow
 * or unfollow requests, and opens other screens. Request results come back to onSuccess and
 * onFailed, which tell the two requests apart by the action name set on each.
 */
package com.android.SYKnowingLife.Extend.Country.Village.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.EvlaTix.Core.UmengShare.ShareManager;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.BaseWebView;
import com.android.SYKnowingLife.Base.Views.FunctionManagerView;
import com.android.SYKnowingLife.Base.Views.ShareToolBar;
import com.android.SYKnowingLife.Base.WebView.iWebViewCallBack;
import com.android.SYKnowingLife.Constant;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui.CountryIndustryProductDetailActivity;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui.CountryIndustryRemarkActivity;
import com.android.SYKnowingLife.Extend.Country.Village.WebEntity.MciHvVillageDetail;
import com.android.SYKnowingLife.Extend.Country.Village.WebEntity.VillageWebParam;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvBrandBase;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.ui.RecommendMapActivity;
import com.android.SYKnowingLife.Extend.Hotel.ui.HotelDetailsActivity;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.reflect.Type;

/**
 * 智慧乡村-村详情
 */
public class VillageDetailsActivity extends BaseActivity implements ShareToolBar.onSharePanelCallBack, ShareManager.SharedCallBack {

    /**
     * Hosts the bundled page; the lifecycle overrides below pause, resume and stop it along with
     * the activity.
     */
    private BaseWebView mWebView;
    private FunctionManagerView mManager;

    /**
     * Root view returned by loadContentView; the panel, web view and bottom bar are all looked up
     * from it.
     */
    private View view;
    // 添加评论、收藏、分享panel
    private LinearLayout sharePanelLayout;
    /**
     * Sits inside sharePanelLayout and is reconfigured on every open to show either font settings
     * or share targets.
     */
    private ShareToolBar sharePanel;
    // 是否已收藏
    private boolean isCollect = false;
    /**
     * Starts as the app logo in initView and is replaced with the village title image in
     * onShareCallBack when one is available.
     */
    private UMImage mUMImage = null;
    // 1:关注、 2:取消关注
    private int op;

    // 乡情视频
    private String videoUrl = "http://biz.village-portal.example/Platform/VillageSetting/VideoEquipmentReading?IsPC=0&Id=";

    /**
     * Read from the "id" extra and used in both requests, the share and copy links, and the
     * brand-list screen.
     */
    private String villageId;
    /**
     * json解析
     */
    private MciHvVillageDetail info;
    /**
     * brandId, hotelId and siteName stay null until the detail response sets them, so the screens
     * opened with them before that receive null.
     */
    private String brandId;
    private String hotelId;
    private String siteName;
    /**
     * Both are 0.0 until the detail arrives; clickMap joins them as "lon,lat", e.g. 120.5 and 30.2
     * give "120.5,30.2".
     */
    private double FLon;
    private double FLat;
    private String jsonInfo;

    /**
     * Maps the five bottom-bar buttons to village management, comments, follow, share and font
     * size.
     */
    private FunctionManagerView.FunctionManagerListener mToolBarListener = new FunctionManagerView.FunctionManagerListener() {
        @Override
        public void activityFinish() {
            finish();
        }

        // 村管理
        @Override
        public void left1Click() {
            // Without a login the user is sent to the login prompt instead of the management
            // screen.
            if (!UserUtil.getInstance().isLogin()) {
                KLApplication.getInstance_2().pleaseLogin(VillageDetailsActivity.this);
            } else {
                startKLActivity(MyVillagesActivity.class, new Intent());
            }
        }

        // 评论
        @Override
        public void left2Click() {
            Intent intent = new Intent();
            intent.putExtra("id", villageId);
            // Passes the village id, type 2 and siteName, which is null if the detail has not
            // loaded yet.
            intent.putExtra("type", 2);
            intent.putExtra("siteName", siteName);

            startKLActivity(CountryIndustryRemarkActivity.class, intent);
        }

        // 关注
        @Override
        public void left3Click() {
            if (!UserUtil.getInstance().isLogin()) {
                KLApplication.getInstance_2().pleaseLogin(VillageDetailsActivity.this);
            } else {
                // Chooses the opposite of the current state, so a followed village sends 2 and an
                // unfollowed one sends 1. isCollect itself is only changed in onSuccess, after the
                // server accepts the request.
                if (isCollect) {
                    op = 2;
                } else {
                    op = 1;
                }
                PostCollect(op);
            }
        }

        // 分享
        @Override
        public void left4Click() {
            // Sharing needs both the web view and a login; type 4 opens the panel in share mode.
            if (mWebView != null) {
                if (!UserUtil.getInstance().isLogin()) {
                    KLApplication.getInstance_2().pleaseLogin(VillageDetailsActivity.this);
                } else {
                    VillageDetailsActivity.this.togglePanel(4);
                }
            }
        }

        // 字号
        @Override
        public void left5Click() {
            // Any type other than 4 opens the panel in font-settings mode.
            VillageDetailsActivity.this.togglePanel(5);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content stays hidden behind the progress bar until the detail request answers.
        view = this.loadContentView(R.layout.details_layout);
        this.setContentLayoutVisible(false);
        this.setProgressBarVisible(true);
        // Read before initView, because setWebView starts the page load whose onPageFinished sends
        // villageId in the detail request.
        villageId = getIntent().getStringExtra("id");
        initTitleBar();
        initView();
    }

    /**
     * 根据id获取具体信息
     */
    private void getVillageDetail() {
        String url = RequestHelper.appendNewApiUrl("Village/GetHvVillageDetail");
        // 获取用户Token
        String token = SharedPreferencesUtil.getStringValueByKey("Token", "");
        // Arguments are villageId, op and 4, in the order paraGetHvVillageDetail expects; op is 0
        // here until a follow button press.
        String postBody = RequestHelper.getJsonParamByObject(VillageWebParam.paraGetHvVillageDetail, new Object[]{villageId, op, 4});

        NewApiRequestHelper<MciResult> mRequest;
        mRequest = new NewApiRequestHelper<MciResult>(url, postBody, token, MciResult.class, mWebService, mWebService);
        mRequest.setActionName("Village/GetHvVillageDetail");
        mRequest.doRequest();
    }

    private void PostCollect(int op) {
        String url = RequestHelper.appendNewApiUrl("Public/PostHvCollect");
        // 获取用户Token
        String token = SharedPreferencesUtil.getStringValueByKey("Token", "");
        // Arguments are villageId, the requested op and 1, in the order paraPostHvVillageCollect
        // expects.
        String postBody = RequestHelper.getJsonParamByObject(VillageWebParam.paraPostHvVillageCollect, new Object[]{villageId, op,
                1});

        NewApiRequestHelper<MciResult> mRequest;
        mRequest = new NewApiRequestHelper<MciResult>(url, postBody, token, MciResult.class, mWebService, mWebService);
        mRequest.setActionName("Public/PostHvCollect");
        mRequest.doRequest();
    }

    private void initTitleBar() {
        this.setProgressBarVisible(true);
        // The title bar is hidden; the bottom bar's finish action serves as the way back.
        this.setTitleBarVisible(false);
    }

    /**
     * 初始化定义的一些变量
     */
    private void initView() {
        mUMImage = new UMImage(this, R.drawable.logo_xfxc);
        sharePanelLayout = (LinearLayout) view.findViewById(R.id.industry_detail_share_panel);
        sharePanel = new ShareToolBar(mContext);
        // Initial setup shows share targets only; openPanel reconfigures it each time the panel
        // opens.
        sharePanel.setOnSharePanelCallBack(this, this, false, true);
        sharePanelLayout.addView(sharePanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mWebView = (BaseWebView) view.findViewById(R.id.app_detail_webview);
        mManager = (FunctionManagerView) view.findViewById(R.id.app_base_bottom_layout);
        mManager.setFunctionManagerListener(mToolBarListener);
        // Only the first flag is on until initBottomBar turns on all six once the detail request
        // completes.
        mManager.showBar(true, false, false, false, false, false);
        mManager.setBackgroundResource(R.drawable.btn_smartinfo_back_selector);
        setWebView();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        mWebView.stopLoading();
    }

    private void setWebView() {
        // 加载assets中的html文件
        mWebView.loadUrl("file:///android_asset/xfxc/VillageManageScan.html");
        // 注入javascript接口
        mWebView.addJavascriptInterface(new runJavaScript(), "test1");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Requesting the detail only after the page has loaded ensures InitPage exists
                // when the result is injected; each finished load sends a new request.
                getVillageDetail();
            }
        });
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves touch handling to the web view itself.
                return false;
            }
        });
    }

    private void initBottomBar() {
        // Shows all six bottom-bar items after the detail request answers, whether it succeeded or
        // failed with a message.
        mManager.showBar(true, true, true, true, true, true);
        // 村管理
        mManager.setLeft1BackGroundResource(R.drawable.btn_smartinfo_my);
        mManager.setLeft2BackGroundResource(R.drawable.btn_smartinfo_comment);
        // The follow icon reflects isCollect, which onSuccess sets just before calling this.
        if (isCollect) {
            mManager.setLeft3BackGroundResource(R.drawable.btn_smartinfo_attention_p);
        } else {
            mManager.setLeft3BackGroundResource(R.drawable.btn_smartinfo_attention);
        }
        mManager.setLeft4BackGroundResource(R.drawable.btn_smartinfo_share);
        mManager.setLeft5BackGroundResource(R.drawable.btn_smartinfo_font);

    }

    private void setOnSharePanelCallBack(boolean showSetting, boolean showShare) {
        sharePanel.setOnSharePanelCallBack(this, this, showSetting, showShare);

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
    public void onSuccess(String mTag, MciResult response) {
        LogUtil.e("VillageDetails", "villageId:" + villageId);
        // The tag is the action name given to each request, which is how the two responses are
        // told apart.
        if (mTag.equals("Village/GetHvVillageDetail")) {
            // With null content nothing is parsed and the content layout stays hidden, though the
            // progress bar is still turned off below.
            if (response.getContent() != null) {
                Type zipType = new TypeToken<MciHvVillageDetail>() {
                }.getType();
                // The target type is handed to pharseZipResult so that getContent can then be cast
                // to MciHvVillageDetail.
                RequestHelper.pharseZipResult(response, zipType);
                info = (MciHvVillageDetail) response.getContent();

                FLon = info.getFLong();
                FLat = info.getFLat();
                siteName = info.getFName();

                // 取宾馆信息
                if (info.getHotelData() != null) {
                    hotelId = info.getHotelData().getId();
                }

                // 取特色物产
                MciHvBrandBase brand = info.getSpecialData();
                if (brand != null) {
                    brandId = brand.getId();
                }

                // The detail is serialized back to JSON and placed directly as the argument,
                // producing a call such as javascript:InitPage({...}).
                String jsonData = JsonUtil.toJson(response.getContent());
                mWebView.loadUrl("javascript:InitPage(" + jsonData + ")");

                // 根据服务器值确判断是否关注
                isCollect = info.isFIsRecommend();
                LogUtil.e("info.isFIsRecommend()", isCollect + "");
                // 初始化底部
                initBottomBar();
                this.setContentLayoutVisible(true);
                this.setProgressBarVisible(false);
            }
        } else if (mTag.equals("Public/PostHvCollect")) {
            // op still holds the value sent by PostCollect; 1 means a follow succeeded and any
            // other value is treated as an unfollow.
            if (op == 1) {
                isCollect = true;
                mManager.setLeft3BackGroundResource(R.drawable.btn_smartinfo_attention_p);
                ToastUtils.showMessage(this.getResources().getString(R.string.aready_attention));
            } else {
                // 取消关注成功
                isCollect = false;
                mManager.setLeft3BackGroundResource(R.drawable.btn_smartinfo_attention);
                ToastUtils.showMessage(this.getResources().getString(R.string.cancel_attention));
            }
            // Notifies receivers of the "MyVillages.refresh" action that the followed list has
            // changed.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("MyVillages.refresh"));
        }

        // Runs for both tags, including a detail response with null content.
        dimissDialog();
        this.setProgressBarVisible(false);
    }

    @Override
    public void onFailed(String mTag, String errorMsg) {
        if (mTag.equals("Village/GetHvVillageDetail")) {
            // On detail failure with a message, the bottom bar and content are shown anyway; an
            // empty message leaves the content hidden.
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtils.showMessage(errorMsg);
                initBottomBar();
                this.setContentLayoutVisible(true);
                this.setProgressBarVisible(false);
            }
        }
        // A failed follow request leaves isCollect and the icon unchanged.
        if (mTag.equals("Public/PostHvCollect")) {
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtils.showMessage(errorMsg);
            }
        }
        dimissDialog();
    }

    private void initPage() {
        // Passes jsonInfo to the page's InitPage in the same way onSuccess passes the detail JSON.
        mWebView.loadUrl("javascript:InitPage(" + jsonInfo + ")");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so the share platforms can finish their authorization and
        // share flows.
        if (UMShareAPI.get(this) != null) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onShareCallBack(SHARE_MEDIA platform) {
        // The panel closes before sharing; if the detail failed to load, the logo image from
        // initView is used.
        this.closePanel();
        String imageUrl = "";
        // 详情加载失败时info为空，使用默认图片
        if (info != null && !TextUtils.isEmpty(info.getFTitleImgUrl())) {
            // UMImage不直接传递string，需传递图片路径
            imageUrl = info.getFTitleImgUrl();
            mUMImage = new UMImage(mContext, imageUrl);
        }
        LogUtil.e("VillageDetails", "imageUrl::::" + imageUrl);
        StringUtils.htmlFormatToString("");
        // The title joins the app name and siteName, and the link is the server root plus
        // "/sharepage/villagemanagescan?id=" and the village id, e.g. id 12 gives root +
        // "/sharepage/villagemanagescan?id=12".
        sharePanel.postShare(platform, "我在" + getString(com.EvlaTix.Core.R.string.app_name) + "上看到了" + siteName, "感觉不错，很你也来看看吧", Constant
                .getServerRoot() + "/sharepage/villagemanagescan?id=" + villageId, mUMImage, this);
    }

    @Override
    public void onSharedComplete() {
    }

    @Override
    public void onSettingFont(int size) {
        // The page's SetFontSize script function receives the size chosen in the panel.
        mWebView.loadUrl("javascript:SetFontSize(" + size + ")");
    }

    @Override
    public void onCopyUrl() {
        ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link uses a different server path from the shared link.
        cmb.setText(Constant.getServerRoot() + "/Hv/VillageManage/VillageManageScan?Id=" + villageId);
        Toast.makeText(this, "复制文章链接成功", Toast.LENGTH_SHORT).show();
    }

    private void togglePanel(int type) {
        // An open panel is closed whatever type is asked for, so pressing font while share is
        // showing closes it rather than switching modes.
        if (sharePanelLayout.getVisibility() == View.VISIBLE) {
            closePanel();
        } else {
            openPanel(type);
        }
    }

    private void openPanel(int type) {
        // Type 4 shows share targets only; every other type shows settings only.
        if (type == 4) {
            setOnSharePanelCallBack(false, true);
        } else {
            setOnSharePanelCallBack(true, false);
        }
        sharePanelLayout.setVisibility(View.VISIBLE);
    }

    private void closePanel() {
        // GONE also frees the panel's layout space.
        sharePanelLayout.setVisibility(View.GONE);
    }

    // javascript与客户端交互
    final class runJavaScript extends iWebViewCallBack {
        // 地图部分
        @JavascriptInterface
        public void clickMap() {
            Intent intent = new Intent();
            // The map screen receives a single "lon,lat" string built from the loaded coordinates.
            intent.putExtra("posXY", FLon + "," + FLat);
            startKLActivity(RecommendMapActivity.class, intent);
        }

        // 品牌列表
        @JavascriptInterface
        public void getBrandList() {
            Intent intent = new Intent();
            intent.putExtra("id", villageId);
            // Guards against a call before the detail has loaded, when info is still null.
            intent.putExtra("fName", info == null ? null : info.getFName());
            startKLActivity(VillageWithIndustryActivity.class, intent);
        }

        // 品牌详情
        @JavascriptInterface
        public void getBrand() {
            Intent intent = new Intent();
            intent.putExtra("id", brandId);
            startKLActivity(CountryIndustryProductDetailActivity.class, intent);
        }

        // 乡情视频调用
        @JavascriptInterface
        public void clickVideo() {
            // Does nothing until the detail has loaded, since the video id comes from info.
            if (info == null) {
                return;
            }
            Intent it = new Intent();
            // The village's video id is appended to the base address in videoUrl.
            it.putExtra("PageUrl", videoUrl + info.getFVideoID());
            startKLActivity(VideoPlayActivity.class, it);
        }

        // 宾馆详情
        @JavascriptInterface
        public void getHotel() {
            Intent intent = new Intent();
            // hotelId is null when the detail has no hotel data or has not loaded.
            intent.putExtra("id", hotelId);
            startKLActivity(HotelDetailsActivity.class, intent);
        }
    }

}
