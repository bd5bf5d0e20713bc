/*
 * Shows a pull-to-refresh list built from a combined village and product result. The list comes
 * from SharedPreferences when the saved copy is recent enough; otherwise it is requested from
 * Product/GetHvVillageSpecialList. Both endpoints answer through onSuccess or onFailed, which tell
 * the calls apart by action name. Pulling down re-requests the combined data and rewrites the
 * cache, while pulling up asks Product/GetHvSpecialList for the next page and appends those
 * products. The page counter, the total count and the isLoading flag are shared by these
 * callbacks, so each path must set or restore them.
 */
package com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.DateUtil;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.Adapter.CountryIndustryAdapter;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.LocalBean.MciHvVillageBase;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.LocalBean.MciHvVillageSpecialModel;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.WebEntity.IndustryWebParam;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvSpecialBase;
import com.android.SYKnowingLife.Extend.Country.webBean.MciCustomerAreaList;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 淘乡味
 */
public class CountryIndustryActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

    /**
     * Message code handled by mHandler: it shows the no-more-data toast, clears isLoading and
     * closes the refresh animation.
     */
    private static final int LOAD_MORE_DATA_NOMORE = 2;

    private PullToRefreshListView mRefreshListView;
    private CountryIndustryAdapter mAdapter;
    private ImageView imgMy;
    /**
     * Page size sent with both requests; it also decides when the load-more footer switches to
     * NOMORE.
     */
    private int pageSize = 10;
    /**
     * Total product count, parsed from the message field of the combined response or restored from
     * the cache; compared with pageSize * page to stop paging.
     */
    private int totalNum;
    /**
     * Area id sent with both requests; stays empty unless initView finds a stored area selection.
     */
    private String rid = "";
    private String tid = "";
    /**
     * Fixed value sent as the type parameter of the paged product request, together with tid and
     * keyword, which stay empty.
     */
    private int type = 3;
    private String keyword = "";
    /**
     * Starts at 1 because the combined request has no page index and fills the first page; each
     * pull-up advances it and a failed page request steps it back.
     */
    private int page = 1; //第几页

    /**
     * Last combined result, from the cache or the network; this is what onSuccess serializes into
     * the cache.
     */
    private MciHvVillageSpecialModel villageSpecialModel = new MciHvVillageSpecialModel();
    /**
     * Same list object the adapter receives in initView; initAdapter clears and refills it in
     * place rather than replacing it.
     */
    private ArrayList<MciHvVillageSpecialModel> villageSpecialModelList = new ArrayList<MciHvVillageSpecialModel>();
    /**
     * Set while the combined request runs, so a second pull-down does not start another one.
     */
    private boolean isLoading = false;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_MORE_DATA_NOMORE:
                    ToastUtils.showMessage("没有更多数据了");
                    isLoading = false;
                    // Calling setRefreshing and then onRefreshComplete ends whatever refresh state
                    // the view is in.
                    mRefreshListView.setRefreshing();
                    mRefreshListView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view =  loadContentView(R.layout.country_industry_layout);
        setContentLayoutVisible(true);
        initTitleBar();
        initView(view);


        // The time, JSON and count read here are the values onSuccess stores after each combined
        // response.
        long ltime = SharedPreferencesUtil.getLongValueByKey("CImiantime_", 0L);
        long currentTimelong = System.currentTimeMillis();
        // The cache is used only while DateUtil.compareDate of now and the saved time is below 600
        // * 1000. Otherwise, or when the saved JSON is empty, the data is fetched again.
        if (DateUtil.compareDate(currentTimelong,ltime) < 600 * 1000)
        {
            String strydesc = SharedPreferencesUtil.getStringValueByKey("CImian_", "");
            totalNum = SharedPreferencesUtil.getIntValueByKey("CImianpageCount_", 0);
            if (!StringUtils.isEmpty(strydesc))
            {
                Type type = new TypeToken<MciHvVillageSpecialModel>()
                {
                }.getType();
                villageSpecialModel = (MciHvVillageSpecialModel) JsonUtil.json2Any(strydesc, type);
                if (villageSpecialModel != null){
                    initAdapter(villageSpecialModel.getLVillages(),villageSpecialModel.getLSpecials());
                    // A cached product list shorter than pageSize, for example 7 items against 10,
                    // means no second page, so the footer shows NOMORE. A null list falls through
                    // to MORE.
                    if (villageSpecialModel.getLSpecials() != null && villageSpecialModel.getLSpecials().size() < pageSize){
                        mRefreshListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
                    } else {
                        mRefreshListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
                    }
                }
                // No request is made on this path, so the spinner turned on in initTitleBar is
                // hidden here.
                setProgressBarVisible(false);
            }else {
                getVillageSpecialList();
            }
        }else{

            getVillageSpecialList();
        }
    }

    /**
     * Sets up back and search title buttons and turns the progress bar on until data or a failure
     * arrives.
     */
    private void initTitleBar(){
        showTitleBar(true,true,true);
        setTitleBarText("","淘乡味","");
        setTitleBarVisible(true);
        setLeftBackgroundResource(R.drawable.btn_bar_back);
        setRightBackgroundResource(R.drawable.btn_bar_search);
        setProgressBarVisible(true);
        setRightPadding(0,0,35,0);
    }

    /**
     * Connects both pull directions to this activity's refresh callbacks, sets the last-refresh
     * labels and reads the stored area selection into rid.
     */
    private void initView(View view){
        imgMy = (ImageView) view.findViewById(R.id.my_country);
        imgMy.setOnClickListener(this);

        mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.app_base_layout_listview);
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView.setOnRefreshListener(this);

        String updateTime = SharedPreferencesUtil.getStringValueByKey("countryIndustry_updateTime", "");
        // Shows the last pull-down refresh time saved under countryIndustry_updateTime when one
        // exists.
        if (!TextUtils.isEmpty(updateTime)){
            mRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:"+updateTime);
        } else {
            setTextLabel(mRefreshListView, true, false, "");
        }
        setTextLabel(mRefreshListView, false, true, "");

        mAdapter = new CountryIndustryAdapter(this,villageSpecialModelList);
        mRefreshListView.setAdapter(mAdapter);

        String currentAreaJson = SharedPreferencesUtil.getStringValueByKey("keyCurrentAreaSelected", "");
        if (!StringUtils.isEmpty(currentAreaJson))
        {
            Type type = new TypeToken<MciCustomerAreaList>(){}.getType();
            MciCustomerAreaList ma = (MciCustomerAreaList) JsonUtil.json2Any(currentAreaJson, type);
            // Copies the stored RID into rid unless it equals this literal, in which case rid
            // keeps its empty default.
            if (!"00000000-0000-0000-0000-000000000000".equals(ma.getRID()))
            {
                rid = ma.getRID();
            }
        }
    }

    /**
     * Requests the combined village and product data with only pageSize, the fixed "CYKX" value
     * and rid. The response comes back in onSuccess under this action name.
     */
    private void getVillageSpecialList(){
        isLoading = true;
        Object[] values = new Object[]{pageSize,"CYKX",rid};
        String url = RequestHelper.appendNewApiUrl("Product/GetHvVillageSpecialList");
        String Token= SharedPreferencesUtil.getStringValueByKey("Token","");
        String params = RequestHelper.getJsonParamByObject(IndustryWebParam.paraGetHvVillageSpecialList,values);
        NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url,params,Token, MciResult.class,mWebService,mWebService);
        mRequest.setActionName("Product/GetHvVillageSpecialList");
        mRequest.doRequest();
    }

    // 商品列表，分页展示
    private void getSpecialList() {
        // Sends the current page together with rid, tid, type, keyword and pageSize. The answer
        // arrives in onSuccess under the Product/GetHvSpecialList action name.
        Object[] values = new Object[]{rid, tid, type, keyword, page, pageSize, "CYKX"};
        String url = RequestHelper.appendNewApiUrl("Product/GetHvSpecialList");
        String Token= SharedPreferencesUtil.getStringValueByKey("Token","");
        String params = RequestHelper.getJsonParamByObject(IndustryWebParam.paraGetHvSpecialList,values);
        NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url,params,Token, MciResult.class,mWebService,mWebService);
        mRequest.setActionName("Product/GetHvSpecialList");
        mRequest.doRequest();
    }

    /**
     * Dispatches on the action name that setActionName attached in the two request methods.
     */
    @Override
    public void onSuccess(String tag, MciResult o) {
        if (tag.equals("Product/GetHvVillageSpecialList")){
            if (o.getContent() != null){
                Type type = new TypeToken<MciHvVillageSpecialModel>()
                {
                }.getType();
                // The content is cast to the model only after pharseZipResult has been given the
                // target type.
                RequestHelper.pharseZipResult(o,type);
                villageSpecialModel = (MciHvVillageSpecialModel) o.getContent();
                if (villageSpecialModel != null){
                    initAdapter(villageSpecialModel.getLVillages(),villageSpecialModel.getLSpecials());
                }
                // The message field holds the total product count as text. It is kept in totalNum
                // and saved for later launches within the cache window.
                if (!TextUtils.isEmpty(o.getMsg())){
                    totalNum = Integer.parseInt(o.getMsg());
                    SharedPreferencesUtil.setIntValueByKey("CImianpageCount_", totalNum);
                }
                // Saves the JSON and the current time so onCreate can rebuild the list without a
                // request.
                SharedPreferencesUtil.setStringValueByKey("CImian_", JsonUtil.toJson(villageSpecialModel));
                SharedPreferencesUtil.setLongValueByKey("CImiantime_", System.currentTimeMillis());
            }else {
                mAdapter.notifyDataSetChanged();
            }


            // Clears the loading flag so the next pull-down can start a request.
            isLoading = false;
            mRefreshListView.onRefreshComplete();

        }else if (tag.equals("Product/GetHvSpecialList")){
            if (o.getContent() != null){
                Type listType = new TypeToken<List<MciHvSpecialBase>>(){}.getType();
                RequestHelper.pharseZipResult(o, listType);
                List<MciHvSpecialBase> lSpecials = (List<MciHvSpecialBase>) o.getContent();

                // Only non-empty pages are appended; an empty or null page leaves the list
                // unchanged.
                if (lSpecials != null && lSpecials.size() > 0) {
                    mAdapter.addList(lSpecials, true);  // 数据添加到商品列表里面
                }
            }
            // 判断是否还有下一页
            if ((pageSize * page) >= totalNum){
                // Example with pageSize 10 and totalNum 25: page 2 gives 20, below 25, so MORE;
                // page 3 gives 30, so NOMORE.
                mRefreshListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
            }  else {
                mRefreshListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
            }
            mRefreshListView.onRefreshComplete();
        }
        setProgressBarVisible(false);
    }

    /**
     * Rebuilds the two-entry list the adapter shows. The first entry holds only the villages and
     * the second only the products, each in a new model object.
     */
    private void initAdapter(List<MciHvVillageBase> oMciHvVillageBases,List<MciHvSpecialBase> oMciHvSpecialBases){

        // Clearing first makes repeated refreshes replace the two entries instead of adding more.
        villageSpecialModelList.clear();

        MciHvVillageSpecialModel villageBean = new MciHvVillageSpecialModel();
        villageBean.setLVillages(oMciHvVillageBases);

        MciHvVillageSpecialModel SpecialBean = new MciHvVillageSpecialModel();
        SpecialBean.setLSpecials(oMciHvSpecialBases);

        villageSpecialModelList.add(villageBean);
        villageSpecialModelList.add(SpecialBean);
        mAdapter.notifyDataSetChanged(villageSpecialModelList);
    }

    /**
     * Shows the server message for either action, then resets the loading flag and every progress
     * indicator.
     */
    @Override
    public void onFailed(String tag, String message) {
        if (tag.equals("Product/GetHvVillageSpecialList")){
            if (message != null){
                ToastUtils.showMessage(message);
            }
        }else if (tag.equals("Product/GetHvSpecialList")){
            if (message != null){
                ToastUtils.showMessage(message);
            }
            // Steps the page back so the next pull-up requests the same page again. For example, a
            // failure on page 3 leaves page at 2, and the next pull-up asks for 3 again. Page 1 is
            // never reduced.
            if (page > 1){
                page = page - 1;
            }
        }
        isLoading = false;
        setProgressBarVisible(false);
        mRefreshListView.showProgressBar(false);
        mRefreshListView.onRefreshComplete();
    }

    /**
     * Logged-in users get IndustryMainActivity with the extra from=1; everyone else is sent to
     * pleaseLogin.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.my_country:
                if (UserUtil.getInstance().isLogin()){
                    Intent it = new Intent();
                    it.putExtra("from",1);
                    startKLActivity(IndustryMainActivity.class, it);
                }else {
                    KLApplication.getInstance_2().pleaseLogin(this);
                }
                break;
        }
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onMiddleClick() {

    }

    /**
     * The right title button opens CategoriesFindActivity.
     */
    @Override
    public void onRightClick() {

        Intent mInetnt = new Intent();
        mInetnt.setClass(this,
                CategoriesFindActivity.class);
        startActivity(mInetnt);
    }

    /**
     * A new combined request starts only when none is running, with page reset to 1 because the
     * response replaces the list. In either case the view stays in the refreshing state.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isLoading){
            // Passes the same key that initView reads for the last-updated label.
            getTimeText("countryIndustry_updateTime");
            isLoading = true;
            page = 1;
            getVillageSpecialList();
            mRefreshListView.setRefreshing();
        }else {
            mRefreshListView.setRefreshing();
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        setTextLabel(mRefreshListView, false, true, "");
        // Advances page before requesting it, so the first pull-up after a combined load asks for
        // page 2.
        page = page + 1;
        getSpecialList();
        mRefreshListView.setRefreshing();
        // Shows the footer spinner. onFailed hides it, and both callbacks end the refresh with
        // onRefreshComplete.
        mRefreshListView.showProgressBar(true);
    }
}
