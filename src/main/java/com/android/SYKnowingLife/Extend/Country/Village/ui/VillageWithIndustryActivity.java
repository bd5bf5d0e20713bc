/*
 * Shows one village's header (image, name and colour-coded tags) above a list of its businesses,
 * all loaded by one request. onCreate reads the village id and name from the Intent, builds the
 * header and list in initView, then calls GetHvBrandListByVID, which posts the id and page size.
 * onSuccess fills the header and copies each brand into the MciMyCollectionsList rows that
 * CommodityListAdapter draws; both callbacks end the loading state and swap the progress bar for
 * the content. The isLoading flag stops a second request from starting while one is pending.
 * Tapping the header's enter icon opens VillageDetailsActivity with the same id.
 */
package com.android.SYKnowingLife.Extend.Country.Village.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.DensityUtil;
import com.android.SYKnowingLife.Core.Utils.ImageLoaderUtil;
import com.android.SYKnowingLife.Core.Utils.MobileUtils;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvTag;
import com.android.SYKnowingLife.Extend.Country.Village.WebEntity.MciHvVillageItem;
import com.android.SYKnowingLife.Extend.Country.Village.WebEntity.VillageWebParam;
import com.android.SYKnowingLife.Extend.Country.Village.localbean.MciHvVillageBrandsModel;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.adapter.CommodityListAdapter;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvBrandItem;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciMyCollectionsList;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VillageWithIndustryActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private View view;
	private View headerView; // ListView的头部
	private ListView listView;
	private RelativeLayout rl;
	private ImageView img;
	private LinearLayout mTag;
	private TextView tvName;
	private ImageView ivEnter;
	private CommodityListAdapter adapter;
	private String id;
	/**
	 * onCreate overwrites this with the "fName" Intent extra, even when that extra is absent,
	 * before initView puts it in the title bar.
	 */
	private String VillageName = "村庄名字";
	/**
	 * Sent to the server as the second request parameter, after the village id.
	 */
	private int pageSize = 20;
	/**
	 * Brands from the last response; changeList turns them into newList, the row data the adapter
	 * was built with.
	 */
	private ArrayList<MciHvBrandItem> list;
	private List<MciMyCollectionsList> newList; // 将HvBrandItem的值映射到MciMyCollectionsList中
	/** 是否正在加载中 **/
	private boolean isLoading = false;
	private boolean isRefresh = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getStringExtra("id");
		VillageName = getIntent().getStringExtra("fName");
		view = loadContentView(R.layout.village_with_industry);
		// The content stays hidden behind the progress bar until onSuccess or onFailed reverses
		// both calls.
		setProgressBarVisible(true);
		setContentLayoutVisible(false);
		initView();
		// Must run after initView, because it attaches listeners to views that initView looks up.
		setListner();
		GetHvBrandListByVID();
	}

	private void setListner() {
		ivEnter.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	private void initView() {
		showTitleBar(true, true, false);
		setTitleBarVisible(true);
		setTitleBarText("", VillageName, "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);

		headerView = getLayoutInflater().inflate(
				R.layout.village_with_industry_top, null);
		rl = (RelativeLayout) headerView.findViewById(R.id.my_villages_message_rl);
		rl.setVisibility(View.GONE); //目前先隐藏
		mTag = (LinearLayout)headerView.findViewById(R.id.tag);
		img = (ImageView)headerView.findViewById(R.id.my_villages_img);
		tvName = (TextView)headerView.findViewById(R.id.village_with_industry_name_tv);
		ivEnter = (ImageView)headerView.findViewById(R.id.village_with_industry_enter_iv);
		
		list = new ArrayList<MciHvBrandItem>();
		newList = new ArrayList<MciMyCollectionsList>();
		
		// list is still empty at this point, so this adds no rows and only leaves newList ready
		// for the adapter.
		changeList();
		adapter = new CommodityListAdapter(this, newList);
		listView = (ListView) view.findViewById(R.id.list);
		//添加没有搜索结果时的界面
		ImageView newEmptyView = new ImageView(mContext);
        newEmptyView.setImageDrawable(getResources().getDrawable(R.drawable.smartinfo_meiyouneirong));
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        newEmptyView.setLayoutParams(lp);
        ((ViewGroup) listView.getParent()).addView(newEmptyView);
        listView.setEmptyView(newEmptyView);

		// The header goes in before setAdapter, as older Android versions require.
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);
	}
	
	/**
	 * Maps each brand to a row object: its id, its name as the title, its image URL and price, and
	 * collection type 1. Rows are appended to newList without clearing what it already holds.
	 */
	private void changeList(){
		
		for(int i = 0;i<list.size();i++){
			MciMyCollectionsList mcl = new MciMyCollectionsList();
			mcl.setId(list.get(i).getId());
			mcl.setFTitle(list.get(i).getFName());
			mcl.setFTitleImgUrl(list.get(i).getFTitleImgUrl());
			mcl.setFPrice(list.get(i).getFPrice());
			mcl.setFCollectionType(1);
			
			newList.add(mcl);
		}
		
	}

	/**
	 * 获取村庄所属商家列表
	 */
	private void GetHvBrandListByVID() {
		// A call made while a request is pending is dropped; isLoading is cleared again in
		// onSuccess and in onFailed for this action.
		if (!isLoading) {
			isLoading = true;
			Object[] values = new Object[] { id, pageSize };
			String url = RequestHelper.appendNewApiUrl("Product/GetHvBrandListByVID");
			// The saved token, or an empty string when none is stored, is sent as the
			// authorization value.
			String authorization = SharedPreferencesUtil.getStringValueByKey("Token", "");
			String postBody = RequestHelper.getJsonParamByObject(
					VillageWebParam.paraGetHvBrandListByVID, values);
			NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, postBody, authorization, MciResult.class, mWebService, mWebService);
			// onSuccess and onFailed compare their tag against this action name to pick out the
			// response.
			mRequest.setActionName("Product/GetHvBrandListByVID");
			mRequest.doRequest();
		}
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("Product/GetHvBrandListByVID")) {
			dimissDialog();
			Type zipType = new TypeToken<MciHvVillageBrandsModel>() {}.getType();
			if(response.getContent() != null){
				// pharseZipResult is given the model type, and the cast on the next line expects
				// the content to be a MciHvVillageBrandsModel by then.
				RequestHelper.pharseZipResult(response,zipType);
				MciHvVillageBrandsModel mciHvVillageBrandsModel = (MciHvVillageBrandsModel) response.getContent();
				MciHvVillageItem villageData = mciHvVillageBrandsModel.getVillageData();
				// 加载图片
				ImageLoader.getInstance().displayImage(villageData.getFTitleImgUrl(), img, ImageLoaderUtil.getInstance().getDisplayOptions(0, R.drawable.xfxc_icon02));
				tvName.setText(villageData.getFName());
				
				addTag(villageData.getLTags());
				
				List<MciHvBrandItem> lBrands = mciHvVillageBrandsModel.getLBrands();
				// The brand list is rebuilt from each response; a null or empty brand list leaves
				// it empty, and the adapter is refreshed either way.
				list.clear();
				if(lBrands!=null && lBrands.size()>0){
					list.addAll(lBrands);
					changeList();
					adapter.notifyDataSetChanged();
				}else{
					changeList();
					adapter.notifyDataSetChanged();
				}
			}
			response.getMsg();
		}
		// Runs for every tag, so any successful response ends the loading state, even one whose
		// content is null.
		isLoading = false;
		setProgressBarVisible(false);
		setContentLayoutVisible(true);
		
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		if (mTag.equals("Product/GetHvBrandListByVID")) {
			// A null message gives no toast, but the loading state is still cleared.
			if (errorMsg != null) {
				showToast(errorMsg);
			}
			isLoading = false;
			setProgressBarVisible(false);
			setContentLayoutVisible(true);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			//进入村庄详情
			case R.id.village_with_industry_enter_iv:
				Intent intent = new Intent();
				intent.putExtra("id", id);
				startKLActivity(VillageDetailsActivity.class, intent);
				break;
	
		default:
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

	@Override
	public void onRightClick() {

	}
	
		private int[] colorList = { 
		R.color.cycling, R.color.old_town, R.color.drift, R.color.pick, R.color.fish, R.color.folkways, R.color.camping, R.color.landscape, R.color.self_driving_travel, R.color.shoot, R.color.pick
	};
	//添加标签
		private void addTag(List<MciHvTag> LTags){
			// Six equal tag widths across the screen after 75dp and six 3dp gaps; e.g. a 1080px
			// screen where dip2px(75) is 150 and dip2px(3) is 6 gives (1080 - 150 - 36) / 6 =
			// 149px.
			int width = (MobileUtils.getWidth(mContext) - DensityUtil.dip2px(75) - DensityUtil.dip2px(3)*6)/6;	
			// Each response replaces the previous tags; with no tags the row is hidden.
			if(LTags != null && LTags.size()>0){
				mTag.setVisibility(View.VISIBLE);
				mTag.removeAllViews();
				for(int i = 0 ;i<LTags.size();i++){
					addView(LTags, i, width);
				}
			}else{
				mTag.removeAllViews();
				mTag.setVisibility(View.GONE);
			}
			
		} 
		//添加view
		private void addView(List<MciHvTag> LTags,int position,int width){
			TextView mIv = new TextView(mContext);
			mIv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mIv.setText(getTagName(LTags, position));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 0, 5, 0);
			mIv.setLayoutParams(lp);
			mIv.setTextColor(mContext.getResources().getColor(R.color.white));
			// The full tag name, not the two-character label, picks the colour, so equal names
			// always get the same colour.
			int index = formatStringHex(LTags.get(position).getFName());
			if(index<colorList.length){
				mIv.setBackgroundColor(mContext.getResources().getColor(colorList[index]));
			}
			mIv.setGravity(Gravity.CENTER);
			mTag.addView(mIv);
		}
		
		// 由字符串哈希值得到颜色下标（0-8）
		private int formatStringHex(String str){
			int n = 9;
			int hashCode = str.hashCode();
			int yu = (hashCode%n + n)%n;
			return yu;
		}
		
		private String getTagName(List<MciHvTag> LTags,int position){
			String tagName;
			// Labels keep at most the first two characters, so "ABCD" shows as "AB" and shorter
			// names are shown whole.
			if(LTags.get(position).getFName().length()>2){
				tagName = LTags.get(position).getFName().substring(0, 2);
			}else{
				tagName = LTags.get(position).getFName();
			}
			return tagName;
		}
}
