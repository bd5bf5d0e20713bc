/*
 * Shows the user's saved addresses in a pull-down-to-refresh list, deletes a row through its swipe
 * menu, and makes a tapped row the default. Each action posts a JSON body with the stored token to
 * a server endpoint. The reply comes back to onSuccess or onFailed under the action name set on
 * the request, and that name picks the branch that updates the shared list behind the adapter. An
 * "addnewAddress" local broadcast closes the screen when received, and after a default is set the
 * screen sends that broadcast itself, carrying the chosen address.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.PullToRefreshSwipeListView;
import com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.SwipeMenu;
import com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.SwipeMenuCreator;
import com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.SwipeMenuItem;
import com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.SwipeMenuListView;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.WebEntity.BuyCommodityWebParam;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.adapter.MyAddressAdapter;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvAddressItem;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyAddressActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<SwipeMenuListView> {

	/**
	 * The adapter holds this same instance, so replies clear and refill it in place rather than
	 * reassigning it, keeping the adapter and the list in step.
	 */
	private List<MciHvAddressItem> list ;
	private PullToRefreshSwipeListView listView ;
	private MyAddressAdapter adapter ;
	private LinearLayout lladdNewAddr ;
	private ImageView emptyView;
	/**
	 * Registered in onCreate; handleReceiver finishes the activity on this action.
	 */
	private String[] actions = new String[] { "addnewAddress" };  
	/**
	 * Set on item tap and sent as the "address" extra once the default-address request succeeds.
	 */
	private MciHvAddressItem addr ;
	/**
	 * Row index of the delete in flight; the delete reply carries no index, so this is the only
	 * link back to the row to remove.
	 */
	private int posit = 1 ;
	/**
	 * True while a delete request is pending; cleared on both success and failure of that request.
	 */
	private boolean isDel = false ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = loadContentView(R.layout.commodity_buy_myaddress);
		setTitleBarVisible(true);
		showTitleBar(true, true, false);
		initView(view);
		setTitleBarText("", "我的地址", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		
		GetHvAddressList();
		registerReceiver(actions);
	}
	
	@Override  
    protected void handleReceiver(Context context, Intent intent) {  
        super.handleReceiver(context, intent);  
        String action = intent.getAction(); 
        // Any delivered "addnewAddress" broadcast ends this screen, whoever sent it.
        if("addnewAddress".equals(action)){
        	finish();
        }
    }
	
	private void initView(View view){
		list = new ArrayList<MciHvAddressItem>();
		adapter = new MyAddressAdapter(this,list);
		
		lladdNewAddr = (LinearLayout) view.findViewById(R.id.add_newadress_ll);
		
		lladdNewAddr.setOnClickListener(this);
		
		listView = (PullToRefreshSwipeListView) view.findViewById(R.id.add_newadress_listview);
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		listView.setOnRefreshListener(this);
		listView.setAdapter(adapter);
		// Taps go to onItemClick, which sends the set-default request.
		listView.setOnItemClickListener(this);
		emptyView = (ImageView) view.findViewById(R.id.add_newadress_imageview);
		// The image is shown in place of the list while the adapter has no rows.
		listView.setEmptyView(emptyView);
		
		// Each row's menu gets exactly one item, so index 0 in the click listener below is always
		// delete.
		SwipeMenuCreator creator = new SwipeMenuCreator() {  
            
            @Override  
            public void create(SwipeMenu menu) {  
                // create "delete" item  
                SwipeMenuItem deleteItem = new SwipeMenuItem(  
                        getApplicationContext());  
                // set item background  
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,  
                        0x3F, 0x25)));  
                // set item width  
                deleteItem.setWidth(dp2px(50));  
                deleteItem.setTitle("删除");  
                deleteItem.setTitleSize(18);  
                deleteItem.setTitleColor(Color.WHITE);  
                // add to menu  
                menu.addMenuItem(deleteItem);  
            }  
        };  
       
        listView.getRefreshableView().setMenuCreator(creator);  
        listView.getRefreshableView().setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {  
            @Override  
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {  
                switch (index) {  
                case 0:  
                	// Further delete swipes are ignored until the pending one answers, so posit
                	// cannot be overwritten before its row is removed.
                	if(!isDel){
                		// delete  
                		isDel = true ;
                		posit = position ;
                		PostHvDeleteAddress(list.get(position).getFAID());
                	}
                    break;  
                }  
                return false;  
            }  
        });  
	}
	
	/** 
     * 删除地址 
     *  
     */  
    private void PostHvDeleteAddress(String id) {  
    	showDialogByStr("正在删除...");
    	// Values pair by order with the parameter names in paraPostHvDeleteAddress to build the
    	// JSON body.
    	Object[] values = new Object[] {
    			id
                };
		String url = RequestHelper.appendNewApiUrl("Order/PostHvDeleteAddress");
		String Token = SharedPreferencesUtil.getStringValueByKey("Token", "");
		String postBody = RequestHelper.getJsonParamByObject(BuyCommodityWebParam.paraPostHvDeleteAddress, values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				url, postBody, Token, MciResult.class, mWebService, mWebService) ;
		// This name is the tag that onSuccess and onFailed compare, so it must match their strings
		// exactly.
		mRequest.setActionName("Order/PostHvDeleteAddress");
		mRequest.doRequest();
    }  
    
    /** 
     * 请求用户地址列表 
     *  
     */  
    private void GetHvAddressList(){ 
    	// The value 0 is sent as the single parameter of the list request.
    	Object[] values = new Object[] {
    			0
                };
		String url = RequestHelper.appendNewApiUrl("Order/GetHvAddressList");
		String Token = SharedPreferencesUtil.getStringValueByKey("Token", "");
		String postBody = RequestHelper.getJsonParamByObject(BuyCommodityWebParam.paraGetHvAddressList, values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				url, postBody, Token, MciResult.class, mWebService, mWebService) ;
		mRequest.setActionName("Order/GetHvAddressList");
		mRequest.doRequest();
    }  
    
    /** 
     * 设置默认地址 
     *  
     */  
    private void PostHvSetDefaultAddrs(String id) {  
    	Object[] values = new Object[] {
    			id
                };
		String url = RequestHelper.appendNewApiUrl("Order/PostHvSetDefaultAddrs");
		String Token = SharedPreferencesUtil.getStringValueByKey("Token", "");
		String postBody = RequestHelper.getJsonParamByObject(BuyCommodityWebParam.paraPostHvDeleteAddress, values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				url, postBody, Token, MciResult.class, mWebService, mWebService) ;
		mRequest.setActionName("Order/PostHvSetDefaultAddrs");
		mRequest.doRequest();
    }  
	
	@Override
	public void onSuccess(String mTag, MciResult result) {
		if(mTag.equals("Order/GetHvAddressList")){
			Type type = new TypeToken<List<MciHvAddressItem>>() {
            }.getType();
        	// With null content the old rows are cleared and the refresh indicator is completed below.
        	if(result.getContent() != null){
        		// The content is read back next as a list of address items, so this call is relied
        		// on to turn the raw content into that type.
        		RequestHelper.pharseZipResult(result, type);
        		// This local list hides the field; the field is reached through this.list.
        		List<MciHvAddressItem> list = (List<MciHvAddressItem>) result.getContent() ;
        		this.list.clear();
        		if(list != null && list.size() > 0){
        			this.list.addAll(list);
        		}
        		adapter.notifyDataSetChanged();
        	}else{
        		this.list.clear();
        		adapter.notifyDataSetChanged();
        	}
        	// Runs on both branches, so the refresh indicator stops and the content replaces the
        	// progress bar even when nothing came back.
        	listView.onRefreshComplete();
        	setContentLayoutVisible(true);
    		setProgressBarVisible(false);
		}else if(mTag.equals("Order/PostHvDeleteAddress")){
			dimissDialog();
			showToast("删除成功");
			// Removes by the index saved when the swipe was made; a list refreshed in between
			// could shift which row that index points to.
			list.remove(posit);
			adapter.notifyDataSetChanged();
			isDel = false ;
		}else if(mTag.equals("Order/PostHvSetDefaultAddrs")){
			Intent mIntent = new Intent();
			mIntent.setAction("addnewAddress");
			mIntent.putExtra("address", addr);  
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
			finish();
		}
	}

	@Override
	public void onFailed(String mTag, String error) {
		// After a failed delete the flag is reset so swipes work again, and the row stays in
		// place.
		if(mTag.equals("Order/PostHvDeleteAddress")){
			dimissDialog();
			isDel = false ;
		}else if(mTag.equals("Order/GetHvAddressList")){
			listView.onRefreshComplete();
			setContentLayoutVisible(true);
			setProgressBarVisible(false);
		}
		// Any tag, set-default included, shows the server's error text when one is given.
		if(error != null){
			showToast(error);
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<SwipeMenuListView> refreshView) {
		GetHvAddressList();
		// The indicator stays on until onRefreshComplete runs in either callback for the list
		// request.
		listView.setRefreshing();
	}

	/**
	 * Left empty because the mode set in initView allows only pull-down refresh.
	 */
	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<SwipeMenuListView> refreshView) {
		
	}
	
	@Override
	public void onClick(View v){
		super.onClick(v);
		switch(v.getId()){
		case R.id.add_newadress_ll:
			Intent intent = new Intent();
			// No extras are passed to the add-address page.
			startKLActivity(AddNewAddressActivity.class, intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View paramView,
			int position, long id){
		super.onItemClick(adapter, paramView, position, id);
		// getItemAtPosition is used rather than list.get(position) because it allows for any
		// header rows the list view adds ahead of the data.
		addr =(MciHvAddressItem) adapter.getItemAtPosition(position);
		PostHvSetDefaultAddrs(addr.getFAID());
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
	
	private int dp2px(int dp) {  
        // Rounds down by the int cast, so a fractional pixel result is truncated.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,  
                getResources().getDisplayMetrics());  
    }  

}
