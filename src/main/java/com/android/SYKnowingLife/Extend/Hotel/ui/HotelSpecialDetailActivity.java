/*
 * Shows one hotel exhibition: a header with the title image, an optional village row, a
 * description and the hotel count, followed by a pull-to-refresh list of its hotels. onCreate
 * builds the views and adapter, then sends the Hotel/GetHvExhibitionDetail request. onSuccess
 * unpacks the detail, fills the title and header, and either replaces or extends the hotel list
 * depending on isRefresh. The pull handlers set isRefresh and isLoading, then send the request
 * again with the lastGetTime cursor, and both callbacks clear isLoading. Tapping a hotel opens
 * HotelDetailsActivity, and tapping the village row opens VillageDetailsActivity.
 */
package com.android.SYKnowingLife.Extend.Hotel.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.CusImageLoadingListener;
import com.android.SYKnowingLife.Core.Utils.ImageLoaderUtil;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.MobileUtils;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.Village.ui.VillageDetailsActivity;
import com.android.SYKnowingLife.Extend.Hotel.WebEntity.HotelWebParam;
import com.android.SYKnowingLife.Extend.Hotel.adapter.MyHotelCollectAdapter;
import com.android.SYKnowingLife.Extend.Hotel.bean.MciHvExhibitionDetail;
import com.android.SYKnowingLife.Extend.Hotel.bean.MciHvHotelItem;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HotelSpecialDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
    /**
     * Counts up on load-more and resets to 1 on refresh, but the request itself carries only id,
     * lastGetTime and pageSize.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Paging cursor. Empty asks for the first page, and each success stores the response's msg
     * field here so the next load-more continues after it.
     */
    private String lastGetTime = "";
    private View headerView;
    private TextView villageName;
    private TextView villageDetail;
    private TextView hotelNum;
    private ImageView headerImg;
    private MciHvExhibitionDetail info;
    /**
     * Hotel total reported by the server. The header shows it, and load-more stops once the list
     * holds this many rows.
     */
    private int totalNum;
    private String id;
    private PullToRefreshListView lvMyOrders;
    private MyHotelCollectAdapter mAdapter;
    private List<MciHvHotelItem> lMyVillages;
    /**
     * Set by the pull handlers and cleared in onSuccess and onFailed, so a pull made while a
     * request is in flight is ignored.
     */
    private boolean isLoading = false;
    /**
     * True makes onSuccess replace the list, and false makes it append the new page.
     */
    private boolean isRefresh = true;
    private String hotelId;
    private RelativeLayout rlVillage;
    private String VillageId;

    /**
     * Message 0 closes the pull indicator on a later turn of the main thread's message loop rather
     * than inside the refresh callback.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    lvMyOrders.onRefreshComplete();
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exhibition id from the launching Intent, sent as the first request parameter.
        id = getIntent().getStringExtra("id");
        LogUtil.e("zhang", "专场id为"+id);
        loadContentView(R.layout.my_villages);
        // initView must run before initData, which binds the adapter to the list view found there.
        // Both must run before getMyVillage so the reply lands in a bound list.
        initView();
        initData();
        getMyVillage();
        lvMyOrders.setOnItemClickListener(this);
        setContentLayoutVisible(true);
    }

    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // A broadcast with this action goes down the pull-down path, which restarts from the first
        // page.
        if ("mybusiness.refresh".equals(intent.getAction())) {
            onPullDownToRefresh(lvMyOrders);
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 1 is treated as the header view and hotels start at position 2, so position 5
        // opens lMyVillages.get(3).
        if(position!=1){
            hotelId = lMyVillages.get(position-2).getId();
            Intent intent = new Intent(this,HotelDetailsActivity.class);
            intent.putExtra("id", hotelId);
            startActivity(intent);
        }
    }

    /**
     * The village row is registered with this listener in initView. It opens the village details
     * for the VillageId stored by displayHeader.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent=new Intent();
        intent.putExtra("id", VillageId);
        startKLActivity(VillageDetailsActivity.class, intent);
    }


    @SuppressLint("ResourceAsColor")
    private void initData(){
        lMyVillages = new ArrayList<MciHvHotelItem>();
        mAdapter = new MyHotelCollectAdapter(this, lMyVillages, "");
        lvMyOrders.setAdapter(mAdapter);
        setProgressBarVisible(false);
    }

    private void initView(){
        showTitleBar(true, true, false);
        setTitleBarVisible(true);
        setProgressBarVisible(true);
        setContentLayoutVisible(false);
        setLeftBackgroundResource(R.drawable.btn_bar_back);
        //listview
        lvMyOrders=(PullToRefreshListView) findViewById(R.id.app_base_layout_listview);
        // The header is added with addHeaderView, so it scrolls with the hotels and shifts their
        // click positions.
        headerView=getLayoutInflater().inflate(R.layout.hotel_specail_detail_header, null);
        headerImg=(ImageView) headerView.findViewById(R.id.hotel_specail_detail_villageImg);
        rlVillage=(RelativeLayout) headerView.findViewById(R.id.hotel_specail_detail_village_Rl);
        rlVillage.setOnClickListener(this);
        villageName=(TextView) headerView.findViewById(R.id.hotel_specail_detail_villageName);
        villageDetail=(TextView) headerView.findViewById(R.id.hotel_specail_detail_villageDetail);
        hotelNum=(TextView) headerView.findViewById(R.id.hotel_specail_detail_hotelNum);
        lvMyOrders.getRefreshableView().addHeaderView(headerView);
        // BOTH enables pull-down refresh and pull-up load-more, and both are routed to this
        // activity's OnRefreshListener2 methods.
        lvMyOrders.setMode(PullToRefreshBase.Mode.BOTH);
        lvMyOrders.setOnRefreshListener(this);
    }

    private void getMyVillage() {
        // Order must match the names in HotelWebParam.paraGetHvExhibitionDetail: exhibition id,
        // cursor, page size.
        Object[] paraValue = new Object[] {
                id,lastGetTime, pageSize
        };
        String mUrl=RequestHelper.appendNewApiUrl("Hotel/GetHvExhibitionDetail");
        String mToken = SharedPreferencesUtil.getStringValueByKey("Token", "");
        String apiParam = RequestHelper.getJsonParamByObject(
                HotelWebParam.paraGetHvExhibitionDetail, paraValue);
        NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
                mUrl, apiParam,mToken, MciResult.class, mWebService,mWebService);
        // The action name is the tag that onSuccess and onFailed compare against.
        mRequest.setActionName("Hotel/GetHvExhibitionDetail");
        mRequest.doRequest();
    }


    @Override
    public void onSuccess(String mTag, MciResult response) {
        if (mTag.equals("Hotel/GetHvExhibitionDetail")) {
            if(response.getContent() != null){
                Type zipType = new TypeToken<MciHvExhibitionDetail>() {
                }.getType();
                // pharseZipResult decodes the content into the given type, which is why it can be
                // read back below as MciHvExhibitionDetail.
                RequestHelper.pharseZipResult(response, zipType);
                info = (MciHvExhibitionDetail) response.getContent();
                lastGetTime=response.getMsg();
                setTitleBarText("", info.getFTitle(), "");
                List<MciHvHotelItem> tempList = info.getLHotels();
                // Assigned before displayHeader because the header text is built from totalNum.
                totalNum = info.getFHotelCount();
                displayHeader();

                // For example, a refresh that returns 20 hotels clears the list and shows 20. A
                // load-more that returns none keeps the rows and shows a toast.
                if (isRefresh) {
                    lMyVillages.clear();
                    if (tempList != null && tempList.size() > 0) {
                        lMyVillages.addAll(tempList);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (tempList != null && tempList.size() > 0) {
                        lMyVillages.addAll(tempList);
                        mAdapter.notifyDataSetChanged();
                    }else{
                        showToast("没有更多数据");
                    }
                }

            }else{
                showToast("没有更多数据");
            }

            // These steps also run when content is null, so the indicator and progress bar close
            // on every reply with this tag.
            isLoading = false;
            dimissDialog();
            lvMyOrders.onRefreshComplete();
            setProgressBarVisible(false);
            setContentLayoutVisible(true);
        }
    }

    private void displayHeader() {
        // A detail without a village name hides the row, and VillageId keeps whatever value it
        // held before.
        if(TextUtils.isEmpty(info.getFVName())){
            rlVillage.setVisibility(View.GONE);
        }else{
            rlVillage.setVisibility(View.VISIBLE);
            villageName.setText(info.getFVName());
            VillageId=info.getFVID();
        }
        villageDetail.setText(info.getFContent());
        hotelNum.setText(totalNum+ "个特色民宿");
        imageLoader(info.getFTitleImgUrl(), headerImg, R.drawable.xfxc_icon02);
    }

    @Override
    public void onFailed(String mCMD, String errorMsg) {
        // A failure keeps the current rows. Only the flags and indicators reset, and the error
        // message is shown.
        if (mCMD.equals("Hotel/GetHvExhibitionDetail")) {
            isLoading = false;
            lvMyOrders.onRefreshComplete();
            ToastUtils.showMessage(errorMsg);
            setProgressBarVisible(false);
            setContentLayoutVisible(true);
        }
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
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Clearing lastGetTime asks the server for the first page again. The label records the
        // local time of this refresh as yyyy-MM-dd HH:mm.
        if (!isLoading) {
            lastGetTime="";
            page = 1;
            isRefresh = true;
            isLoading = true;
            lvMyOrders.setRefreshing();
            getMyVillage();
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm");
            String date2 = formatter.format(date);
            lvMyOrders.getLoadingLayoutProxy(true, false)
                    .setLastUpdatedLabel(
                            getResources().getString(
                                    R.string.xlistview_header_last_time)
                                    + date2);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // For example, totalNum 45 with pages of 20, 20 and 5 leaves 45 rows, so the next pull
        // shows the toast and closes the indicator without a request.
        if(lMyVillages.size()==totalNum){
            showToast("没有更多数据");
            mHandler.sendEmptyMessage(0);
        }else{
            if (!isLoading) {
                page++;
                isRefresh = false;
                isLoading = true;
                lvMyOrders.setRefreshing();
                getMyVillage();
            }
        }

    }


    private void imageLoader(String url, ImageView img, int defaultImage) {
        // Sizes the header image to the screen width by half that width, so a 1080-wide screen
        // gives 1080×540. The params go to headerImg whichever view is passed in.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                MobileUtils.getWidth(mContext), MobileUtils.getWidth(mContext)/2);
        headerImg.setLayoutParams(layoutParams);
        // 加载图片
        String uri =url;
        // A null or empty URL falls back to the bundled drawable, wrapped with the drawable scheme
        // so the image loader can load it as a URI. The same drawable is the options' placeholder
        // and the listener's fallback.
        if(url==null||url.equals("")){
            uri=ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.xfxc_icon02));
        }
        DisplayImageOptions options = ImageLoaderUtil.getInstance().getDisplayOptions(R.drawable.xfxc_icon02);
        ImageLoader.getInstance().displayImage(uri, img,options,new CusImageLoadingListener(img,ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.xfxc_icon02)), options));


    }
}
