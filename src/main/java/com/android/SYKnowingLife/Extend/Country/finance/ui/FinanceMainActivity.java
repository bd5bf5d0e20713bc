/*
 * Shows a paged, pull-to-refresh list of finance items filtered by region, with an auto-advancing
 * ad pager above it. onCreate builds the views, restores the saved province and city through
 * location(), then requests the ad images and the first list page; both replies come back through
 * onSuccess or onFailed, told apart by their tag. The region dialog steps through province, city,
 * county and town levels, with s as the current level and select holding the chosen index per
 * level, and ReRName is the region filter sent with every list request. Paging state (page,
 * isRefresh, isLoading, totalNum) is shared between the pull handlers and the reply handlers, and
 * a background thread posts message 1 every three seconds to move the pager while flag is set.
 */
package com.android.SYKnowingLife.Extend.Country.finance.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.DataBase.AreaData;
import com.android.SYKnowingLife.Base.LocalBean.AreaInfo;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.ImageLoaderUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvFinancialAdList;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvFinancialList;
import com.android.SYKnowingLife.Extend.Country.finance.adapter.DialogListViewAdapter;
import com.android.SYKnowingLife.Extend.Country.finance.adapter.FinanceAdListAdapter;
import com.android.SYKnowingLife.Extend.Country.finance.adapter.FinanceMainListAdapter;
import com.android.SYKnowingLife.Extend.Country.finance.webEntity.FinanceWebParam;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FinanceMainActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, PullToRefreshBase.OnRefreshListener2<ListView>{

	private ImageView back;
	private TextView filter;
	private ImageView ivMyFinance;
	private PullToRefreshListView lv;
	/**
	 * True makes the next list request start at page 1 and its reply replace data; false makes the
	 * reply append to data.
	 */
	private boolean isRefresh = true;
	private boolean isFirstGet = true;
	private RelativeLayout mRelativeLayout;
	private List<MciHvFinancialList> data;
	private FinanceMainListAdapter adapter;
	private ViewPager mViewPager;
	private TextView adTitle;
	/**
	 * Number of ad pages: 3 until ads arrive, then the ad count capped at 8. The handler wraps the
	 * pager back to page 0 after page vsize-1.
	 */
	private int vsize=3;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = loadContentView(R.layout.finance_main_activity);

		// initView must run first: it creates the lists and adapters and, through location(), sets
		// ReRName, which getFinanceList sends as the filter.
		initView(view);
		getAdList();
		getFinanceList();
	}

	@Override
	protected void onStart() {
		// flag gates the handler's page advance, so the pager stays still while the activity is
		// stopped even though the ad thread keeps posting.
		flag=true;
		super.onStart();
	}

	@Override
	protected void onStop() {
		flag=false;
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// destroyed ends the ad thread's loop; removing queued message 1 drops page advances that
		// were already posted.
		destroyed = true;
		mHandler.removeMessages(1);
		super.onDestroy();
	}

	private ImageView emptyImageView;
	private List<ImageView> viewList ;
	private FinanceAdListAdapter adAdapter;

	private void initView(View view) {
		showTitleBar(true, true, true);
		setTitleBarText("", "亲民金融", "全部");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		setRightBackgroundResource(R.drawable.btn_bar_filter);
		// Progress stays visible and content hidden until the ad reply or a failure reverses both.
		setProgressBarVisible(true);
		setContentLayoutVisible(false);
		setTitleBarVisible(true);

		ivMyFinance = (ImageView)view.findViewById(R.id.finance_main_app_base_icon_user);
		ivMyFinance.setOnClickListener(this);

		// Saved province and city names default to "全部"; location() matches them against the area
		// lists.
		prName=SharedPreferencesUtil.getFuidValueByKey("current_province","全部");
		ciName=SharedPreferencesUtil.getFuidValueByKey("current_city","全部");

		data = new ArrayList<MciHvFinancialList>();
		viewList = new ArrayList<ImageView>();
		adapter = new FinanceMainListAdapter(this, data);
		// adAdapter shares viewList and dataFinanceAdList, so filling those lists and notifying
		// updates the pager. dataFinanceAdList is a field initializer, so it is already non-null
		// here.
		adAdapter = new FinanceAdListAdapter(this,viewList, dataFinanceAdList);

		emptyImageView=(ImageView) view.findViewById(R.id.finance_main_empty);
		lv = (PullToRefreshListView) view.findViewById(R.id.app_base_layout_listview);

		filter=getRightText();
		filter.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showFilterDialog();
			}
		});

		mRelativeLayout=(RelativeLayout) view.findViewById(R.id.finance_main_List_header_rel);
		adTitle=(TextView) view.findViewById(R.id.finance_main_List_header_title);
		mViewPager=(ViewPager) view.findViewById(R.id.finance_main_List_header_viewpager);
		// Header height comes from getButtonViewPager, half the screen width, which gives a 2:1
		// banner.
		mRelativeLayout.setLayoutParams(new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getButtonViewPager()));
		mViewPager.setAdapter(adAdapter);
		mViewPager.setCurrentItem(position);
		mViewPager.setOnPageChangeListener(this);
		
		lv.setAdapter(adapter);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(this);
		lv.setOnItemClickListener(this);
		lv.setEmptyView(emptyImageView);

		// Runs after filter is assigned, because location() writes the restored region name into
		// it.
		location();
	}

	/**
	 * Rebuilds viewList as size placeholder images. The ad images are later loaded into these
	 * views by index, so size must match the number of ads loaded.
	 */
	private void setData(int size){
		viewList.clear();
		for (int i = 0; i <size; i++) {
			ImageView  im=new ImageView(this);
			im.setScaleType(ImageView.ScaleType.FIT_XY);
			im.setImageResource(R.drawable.media_notice_ad_imageload);
			viewList.add(im);
		}
		
	}
	
	private List<MciHvFinancialAdList> dataFinanceAdList = new ArrayList<MciHvFinancialAdList>();
	/**
	 * Requests ads under the tag "GetHvFinanceImages" with no arguments; the reply is handled in
	 * onSuccess.
	 */
	private void getAdList() {
		KLApplication.getInstance_2().doRequest(mContext,
				"GetHvFinanceImages", FinanceWebParam.paraGetCheakBind, null,
				mWebService, mWebService);
	}

	/**
	 * 顶部选择的区域 对应的id
	 */
	private int[] select =new int[4];
	/**
	 * select数组  第一个默认为省、第二个市、第三个区、第四个县城
	 */
	private int		s = 0;
	/**
	 * 区域dialog 适配器
	 */
	private DialogListViewAdapter dAdapter;
	/**
	 * 区域dialog  显示列表
	 */
	private List<AreaInfo> list = new ArrayList<AreaInfo>();
	{
		// Instance initializer; it runs before onCreate and after list is initialized. The
		// dialog's list view shares this adapter, and list is refilled in place for each level.
		dAdapter = new DialogListViewAdapter(this, list);
	}

	/**
	 * One list per level; list holds a copy of whichever level the dialog currently shows.
	 */
	List<AreaInfo> prAreaInfos = new ArrayList<AreaInfo>();
	List<AreaInfo> ciAreaInfos = new ArrayList<AreaInfo>();
	List<AreaInfo> coAreaInfos = new ArrayList<AreaInfo>();
	List<AreaInfo> toAreaInfos = new ArrayList<AreaInfo>();
	/**
	 * Full name of the chosen area, sent as the list filter. It is null when the first province
	 * entry is chosen.
	 */
	private String ReRName = "";//选中省市
	private String prName = "";//当前省
	private String ciName = "";//当前市
	/**
	 * The first call after location() keeps the level and lists that location() prepared. Later
	 * calls restart at provinces and re-mark select[0]. Tapping an entry moves down a level.
	 * Tapping entry 0, tapping at the town level, or pressing Next on an entry-0 choice closes the
	 * dialog, shows ciName on filter and reloads the list.
	 */
	private void showFilterDialog(){
		// Makes the refresh that follows a choice replace the list.
		isRefresh=true;
		final Dialog filterDialog = new Dialog(this, R.style.MyDialog);
		filterDialog.setTitle("请选择");
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v =layoutInflater.inflate(R.layout.commodity_mycustomdialog_layout, null);
		final ListView listView=(ListView) v.findViewById(R.id.mycustomdialog_lv);	
		listView.setAdapter(dAdapter);
		listView.setFocusable(true);	
		final Button pButton=(Button) v.findViewById(R.id.mycustomdialog_previous);
		final Button nButton=(Button) v.findViewById(R.id.mycustomdialog_next);
		ImageView dBack=(ImageView) v.findViewById(R.id.mycustomdialog_back);
		
		
		if (islocation) {
			islocation=false;
			if (s >0) {
				pButton.setVisibility(View.VISIBLE);
			}else {
				pButton.setVisibility(View.GONE);
			}
		}else {
			list.clear();
			s=0;
			prAreaInfos = AreaData.loadProvice("");
			// Freshly loaded provinces carry no mark, so the previous choice is re-marked from
			// select[0].
			prAreaInfos.get(select[0]).setSelect(true);
			list.addAll(prAreaInfos);
			pButton.setVisibility(View.GONE);
		}
		

		// Entry 0 chosen at the top level means Next has nowhere to go, so it reads 完成.
		if (select[0]==0) {
			nButton.setText("完成");
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
		
				// Province level. Choosing a different province, or entry 0, resets select[1] so
				// cities are reloaded; re-tapping the same province keeps the earlier city list
				// and choice. For example, with select[0]=3, tapping 5 gives select[1]=0, moves
				// the mark from 3 to 5 and loads province 5's cities.
				if (s ==0) {
					if (position == 0||select[s] !=position) {
						select[s+1]=0;
					}
					prAreaInfos.get(select[s]).setSelect(false);
					select[s]=position;
					prAreaInfos.get(select[s]).setSelect(true);
					if (  position >0) {
						list.get(position).getFRID();
						// Names are read from list before it is cleared below, while list still
						// holds this level.
						ReRName= list.get(position).getFFullName();
						ciName = list.get(position).getFName();//获取市名
					}else {
						ReRName= null;
						ciName = "全部";
					}
					
					list.clear();
					if (select[s+1] == 0) {
						// The code relies on every loaded level having an entry 0, the one that
						// ends selection at that level.
						ciAreaInfos = AreaData.loadCity(prAreaInfos.get(position).getFRID());
						ciAreaInfos.get(0).setSelect(true);
					}
					list.addAll(ciAreaInfos);
					s++; //省
					
					pButton.setVisibility(View.VISIBLE);
					
				}else if (s == 1) {//市
					if (position == 0|| select[s] != position) {
						select[s+1]=0;
					}
					ciAreaInfos.get(select[s]).setSelect(false);
					select[s]=position;
					ciAreaInfos.get(select[s]).setSelect(true);
					
					if (  position > 0) {
						list.get(position).getFRID();
						ReRName = list.get(position).getFFullName();
						ciName = list.get(position).getFName();//获取区名
					}else {
						prAreaInfos.get(select[0]).getFRID();
						ReRName = prAreaInfos.get(select[0]).getFFullName();
						ciName = prAreaInfos.get(select[0]).getFName();//获取区名
					}
					
					list.clear();
					if (select[s+1] == 0) {
						coAreaInfos = AreaData.loadCounty(ciAreaInfos.get(position).getFRID());
						coAreaInfos.get(0).setSelect(true);
					}
					list.addAll(coAreaInfos);
			
					s++;
				}else if (s == 2) {//区
					if (position == 0|| select[s] != position) {
						select[s+1]=0;
					}
					coAreaInfos.get(select[s]).setSelect(false);
					//将当前选择的状态改为true
					select[s]=position;
					coAreaInfos.get(select[s]).setSelect(true);
					if (  position > 0) {
						list.get(position).getFRID();
						ReRName = list.get(position).getFFullName();
						ciName = list.get(position).getFName();//获取区名
					}else {
						ciAreaInfos.get(select[1]).getFRID();
						ReRName = ciAreaInfos.get(select[1]).getFFullName();
						ciName= ciAreaInfos.get(select[1]).getFName();//获取区名
					}
					list.clear();
					
					if (select[s+1] == 0) {
						// The town level is loaded with loadCounty using the chosen county's id.
						toAreaInfos = AreaData.loadCounty(coAreaInfos.get(position).getFRID());
						toAreaInfos.get(0).setSelect(true);
					}
					list.addAll(toAreaInfos);
					s++;//镇
				}else if (s == 3) {//镇

					toAreaInfos.get(select[s]).setSelect(false);
					select[s]=position;
					toAreaInfos.get(select[s]).setSelect(true);
					if (  position > 0) {
						list.get(position).getFRID();
						ReRName = list.get(position).getFFullName();
						ciName = list.get(position).getFName();//获取区名
					}else {
						coAreaInfos.get(select[2]).getFRID();
						ReRName = coAreaInfos.get(select[2]).getFFullName();
						ciName= coAreaInfos.get(select[2]).getFName();//获取区名
					}
					filterDialog.dismiss();
					filter.setText(ciName);

					onPullDownToRefresh(lv);
					return;
				}
				// s now names the level just shown; if nothing beyond entry 0 is chosen there,
				// Next finishes.
				if (select[s] == 0||s==3) {
					nButton.setText("完成");
				}
				// Entry 0 finishes at once, after s has already advanced; the next opening resets
				// s because islocation is false by then.
				if (position == 0) {
					filterDialog.dismiss();
					filter.setText(ciName);
					onPullDownToRefresh(lv);
				}		
				dAdapter.notifyDataSetChanged();
				// Scrolls the newly shown level back to its top.
				listView.setSelection(0);
			}
		});
		
		// Steps back one level by refilling list from that level's saved list, whose marks still
		// show earlier choices; select is left unchanged.
		pButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (s == 3) {
					list.clear();
					list.addAll(coAreaInfos);
					nButton.setText("下一步");
					s-=1;
				}else if (s == 2) {
					list.clear();
					list.addAll(ciAreaInfos);
					s-=1;
					nButton.setText("下一步");
				}else if (s == 1) {
					list.clear();
					list.addAll(prAreaInfos);
					s-=1;
					pButton.setVisibility(View.GONE);
					nButton.setText("下一步");
				}
				if (select[s]==0) {
					nButton.setText("完成");
				}
				dAdapter.notifyDataSetChanged();
			}
		});
		
		// With entry 0 chosen at the current level, Next finishes with the current ciName.
		// Otherwise it shows the next-level list that an earlier tap or location() loaded, and
		// takes the names from the chosen entry. At the town level it finishes.
		nButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (select[s]==0) {
					filterDialog.dismiss();
					filter.setText(ciName);
					onPullDownToRefresh(lv);
				}else {			
					if (s ==0 && select[s]>=0) {
						list.clear();
						list.addAll(ciAreaInfos);
						prAreaInfos.get(select[s]).getFRID();
						ReRName = prAreaInfos.get(select[s]).getFFullName();
						ciName = prAreaInfos.get(select[s]).getFName();//获取市名
						s++; //市
						pButton.setVisibility(View.VISIBLE);
					}else if (s == 1 && select[s]>=0) {//市
						list.clear();
						list.addAll(coAreaInfos);
						ciAreaInfos.get(select[s]).getFRID();
						ReRName = ciAreaInfos.get(select[s]).getFFullName();
						ciName = ciAreaInfos.get(select[s]).getFName();//获取区名
						s++;
					}else if (s == 2 && select[s]>=0) {//区
						list.clear();
						list.addAll(toAreaInfos);
						coAreaInfos.get(select[s]).getFRID();
						ReRName = coAreaInfos.get(select[s]).getFFullName();
						ciName = coAreaInfos.get(select[s]).getFName();//获取区名
						nButton.setText("完成");
						s++;//镇
					
					}else if (s == 3 && select[s]>=0) {//镇
						filterDialog.dismiss();
						toAreaInfos.get(select[s]).getFRID();
						ReRName = toAreaInfos.get(select[s]).getFFullName();
						ciName = toAreaInfos.get(select[s]).getFName();//获取区名 
						filter.setText(ciName);
						onPullDownToRefresh(lv);
					}
					// The s<=3 check keeps the index inside the four-element select array.
					if(s<=3&&select[s] ==0){
						nButton.setText("完成");
					}
					dAdapter.notifyDataSetChanged();
				}
			}
		});
		// Closes without refreshing; select keeps its values for the next opening.
		dBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterDialog.dismiss();
			}
		});
		
		filterDialog.setContentView(v);
		filterDialog.show();
	}
	
	private boolean islocation=true;
	/**
	 * Matches the saved province name against the loaded provinces; the last match wins, and no
	 * match leaves select[0] at 0. When a province beyond entry 0 matches, its cities are loaded,
	 * the saved city is matched the same way, and the dialog is set to open at the city level
	 * (s=1).
	 */
	private void location(){
		prAreaInfos = AreaData.loadProvice("");
		int i = 0;
		for (i = 0; i <prAreaInfos.size(); i++) {
			if (prName.equals(prAreaInfos.get(i).getFName())) {
				select[0]=i;
			}
		}
		prAreaInfos.get(select[0]).setSelect(true);
		prAreaInfos.get(select[0]).getFRID();
		ReRName = prAreaInfos.get(select[0]).getFFullName();
		list.addAll(prAreaInfos);
		Log.i("select[0]",select[0]+"" );
		// Entry 0 counts as no specific province, so no city level is loaded.
		if (select[0]>0) {
			ciAreaInfos = AreaData.loadCity(prAreaInfos.get(select[0]).getFRID());
			for (i = 0; i <ciAreaInfos.size(); i++) {
				if (ciName.equals(ciAreaInfos.get(i).getFName())) {
					select[1]=i;
				}
			}
			ciAreaInfos.get(select[1]).setSelect(true);
			ciAreaInfos.get(select[1]).getFRID();
			if (select[1]>0) {
				ReRName = ciAreaInfos.get(select[1]).getFFullName();
				ciName = ciAreaInfos.get(select[1]).getFName();//获取区名
			}
			list.clear();
			list.addAll(ciAreaInfos);
			// Prepares the next level so Next can step into it; select[2] is still 0 here, so
			// entry 0 is marked.
			coAreaInfos = AreaData.loadCity(ciAreaInfos.get(select[1]).getFRID());
			coAreaInfos.get(select[2]).setSelect(true);
			s=1;
		}
		// The label shows the province unless a city beyond entry 0 was matched.
		if (select[1]<1) {
			filter.setText(prName);
		}else {
			filter.setText(ciName);
		}
	}
	private  boolean isLoading = false;
	/**
	 * Runs on the main thread. Message 1 advances the pager, and message 2 ends a pull-up with a
	 * no-more-data toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(flag){
					position++;
					mViewPager.setCurrentItem(position);
					// Wrap example with vsize=3: position goes 1, then 2, which is reset to -1, so
					// the next message shows page 0.
					if(position>vsize-2){
						position=-1;
					}
				}
				break;
			case 2:
				lv.onRefreshComplete();
				ToastUtils.showMessage("没有更多数据");
				break;
			}
		}

	};
	
	
	
	/**
	 * Total item count parsed from the list reply's message field; pull-up compares data.size()
	 * against it.
	 */
	private int totalNum;
	private int	page = 1;
	private int size=10;

	/**
	 * isLoading drops overlapping requests and is cleared only by the reply or failure handlers
	 * for this tag. The arguments are the filter, page number and page size (10).
	 */
	private void getFinanceList() {
		if(isLoading){
			return;
		}
		isLoading = true;
		if (isRefresh) {
			page = 1;
		}
		KLApplication.getInstance_2().doRequest(mContext,
				"GetHvFinanceList",
				FinanceWebParam.paraGetHvFinanceList, new Object[] {ReRName, page,size},
				mWebService, mWebService);
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("GetHvFinanceImages")) {
			Type zipType = new TypeToken<List<MciHvFinancialAdList>>() {}.getType();

			if (response.getContent() != null) {
				// After this call the content is read back as the typed list, as the cast below
				// shows.
				RequestHelper.pharseZipResult(response, zipType);
				List<MciHvFinancialAdList> mFinanceAdList = (List<MciHvFinancialAdList>) response.getContent();

				if (mFinanceAdList != null && mFinanceAdList.size() > 0){
					// Caps the pager at 8 pages; fewer ads give one page each.
					if(mFinanceAdList.size()<8){
						vsize=mFinanceAdList.size();
					}else{
						vsize=8;
					}
					setData(vsize);
					mRelativeLayout.setVisibility(View.VISIBLE);
					dataFinanceAdList.clear();
					dataFinanceAdList.addAll(mFinanceAdList);
					adAdapter.notifyDataSetChanged();
					// Loads the first vsize ad images into the placeholders that setData(vsize)
					// has just made, index for index.
					for (int i = 0; i < vsize; i++) {
						
						 ImageLoader.getInstance().displayImage(dataFinanceAdList.get(i).getFImageUrl(),viewList.get(i),
								 ImageLoaderUtil.getInstance().getDisplayOptions(0, R.drawable.xfxc_icon02));  
					}
					adTitle.setText(dataFinanceAdList.get(0).getFSummary());
				} else {
					// An empty ad list still gets vsize placeholder images.
					setData(vsize);
				}
				// This thread runs until the activity is destroyed. It posts message 1 every 3
				// seconds, and the handler decides whether the page actually moves.
				new Thread() {
					@Override
					public void run() {
						while (!destroyed) {
							SystemClock.sleep(3000); //休眠3秒
							mHandler.sendEmptyMessage(1);		
						}
					}
				}.start();//开启线程播放广告轮播
			}
			// The ad reply, not the list reply, reveals the content.
			setProgressBarVisible(false);
			setContentLayoutVisible(true);
			
		}else if (mTag.equals("GetHvFinanceList")) {
			Type zipType = new TypeToken<List<MciHvFinancialList>>() {}.getType();

			if (response.getContent() != null) {
				RequestHelper.pharseZipResult(response, zipType);
				List<MciHvFinancialList> mFinanceList = (List<MciHvFinancialList>) response.getContent();
				// Throws NumberFormatException if the message field is not a decimal integer.
				totalNum=Integer.parseInt(response.getMsg());
				if (isRefresh) {
					if (mFinanceList != null && mFinanceList.size() > 0) {
						data.clear();
						data.addAll(mFinanceList);
						adapter.notifyDataSetChanged();
					} else {
						// A refresh that returns nothing empties the list, which shows the empty
						// image.
						data.clear();
						adapter.notifyDataSetChanged();
					}
				} else {
					if (mFinanceList != null && mFinanceList.size() > 0) {
						data.addAll(mFinanceList);
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(this, "没有更多", Toast.LENGTH_LONG).show();
					}
				}
			}
			// Runs even when content is null, so the spinner stops and later loads are allowed.
			isFirstGet = false;
			lv.onRefreshComplete();
			isLoading = false;
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {

		// A failed request fills an empty pager with placeholder images.
		if (viewList.isEmpty()) {
			setData(vsize);
		}
		ToastUtils.showMessage(errorMsg);
		lv.onRefreshComplete();
		// Pull-up raised page before the request, so a failure rolls it back; a failed page 3 goes
		// back to 2 and is requested again on the next pull-up.
		if ("GetHvFinanceList".equals(mTag)) {
			if (!isRefresh) {
				--page;
			}
			// Only list failures clear isLoading; ad failures never set it.
			isLoading = false;
		}
		setProgressBarVisible(false);
		setContentLayoutVisible(true);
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
		showFilterDialog();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isLoading) {
		isRefresh = true;
		// Shows the header spinner when the refresh is started from the dialog rather than by a
		// pull.
		lv.setRefreshing();
		page = 1;
		getFinanceList();

		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Header label gets the current time as "yyyy-MM-dd HH:mm".
		lv.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(getResources().getString(R.string.xlistview_header_last_time) + format.format(date));
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// totalNum is 0 before the first list reply, so a pull-up then only posts message 2.
		if (data.size() >=totalNum) {
			mHandler.sendEmptyMessage(2);
		} else if(!isLoading){
			// Page is raised before the request; onFailed lowers it again if the request fails.
			++page;
			lv.setRefreshing();
			// isRefresh is cleared before the request is issued, so it asks for the next page
			// and its response appends instead of replacing.
			isRefresh = false;
			getFinanceList();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.finance_main_app_base_icon_user:
				// My-finance screen requires login; otherwise the login prompt is shown.
				if(UserUtil.getInstance().isLogin()){
					startKLActivity(MyFinanceActivity.class,new Intent());
				}else{
					KLApplication.getInstance_2().pleaseLogin(this);
				}
				break;
		}
	}

	/**
	 * Set in onStart and cleared in onStop; read by the handler before each page advance.
	 */
	private  boolean flag=true;
	/**
	 * Written on the main thread and read by the ad thread; volatile makes the write visible so
	 * the loop ends.
	 */
	private volatile boolean destroyed = false;
	/**
	 * Current pager page, shared by the handler and onPageSelected.
	 */
	private int position=0;
	
	@Override
	public void onPageSelected(int arg0) {
		// Manual swipes update position, so auto-advance continues from the page the user chose.
		position=arg0;
		mViewPager.setCurrentItem(position,false);
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
		
	private int getButtonViewPager() {
		// Integer division rounds down: a width of 1080 gives 540, and 721 gives 360.
		int height = (this.getWindowManager().getDefaultDisplay().getWidth())
				* 1 / 2;
		return height; 
	}
}
