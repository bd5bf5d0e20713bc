/*
 * Runs the points screen: a list of grade, coin, ranking and task rows, a daily check-in box and
 * three face-down cards that can be flipped for points. Starting values arrive as intent extras
 * that initData parses. The screen then asks the server for card state, and taps send check-in or
 * card-flip requests. Every server reply comes back through onSuccess or onFailed, keyed by action
 * name. Coin gains are added to the coinNum text, and changeData pushes that text to the header,
 * to list row 1 and, via a "changInfoCenter" broadcast, to other screens.
 */
package com.android.SYKnowingLife.Extend.User.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EvlaTix.Core.Location.AMapUtil;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.MyListView;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.User.LocalBean.ButtomInfo;
import com.android.SYKnowingLife.Extend.User.LocalBean.MciUserGrade;
import com.android.SYKnowingLife.Extend.User.LocalBean.MemberCheckInInfoView;
import com.android.SYKnowingLife.Extend.User.LocalBean.PokerInfo;
import com.android.SYKnowingLife.Extend.User.LocalBean.PokerLog;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.Extend.User.WebEntity.UserWebParam;
import com.android.SYKnowingLife.Extend.User.adapter.UserListAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/***
 * 等级首页
 */
public class UserGradeMainActivity extends BaseActivity {
	private View view;
	private MyListView mListView;
	private ArrayList<ButtomInfo> mList= new ArrayList<ButtomInfo>();
	private UserListAdapter mAdapter;
	private String[] names;
	private int[] imgs;
	private ImageView img1,img2,img3;
	private TextView tv1,tv2,tv3;
	/**
	 * Per-card "already turned" flags. The listeners get these by value when they are built, so
	 * after results arrive onSuccess copies the new values into each listener.
	 */
	private boolean b1=false,b2=false,b3=false;
	private ImgViewListener listener1;
	private ImgViewListener listener2;
	private ImgViewListener listener3;
	private RelativeLayout RlSign; //签到View
	private TextView tvCoin,tvGetCoin,tvSign;
	/**
	 * Coin total kept as text; each gain parses it with Integer.parseInt, adds the amount and
	 * stores it back as a string.
	 */
	private String coinNum="";
	private MemberCheckInInfoView signInfo; //签到信息
	/**
	 * True while a card-flip request is pending, so a second card cannot be flipped until it ends.
	 */
	private boolean isloading;
	/**
	 * index is the card (1 to 3) of the pending flip request; win is the last amount that request
	 * returned.
	 */
	private int index,win;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view=loadContentView(R.layout.user_grade_main);
		initView();
		getSignInfo();
		getCardInfo();
		registerReceiver(actions);
	}

	/***
	 * 获取积分信息
	 */
	private void getSignInfo(){
		// signInfo is null when the intent carried no "json" extra; the sign box then keeps its
		// layout defaults.
		if(signInfo!=null){
			showSign(signInfo.isFIsChecked(), signInfo.getFPoints()+"");
		} 
	}

	
	@Override
	protected void handleReceiver(Context context, Intent intent) {
		// Any "todaytask" broadcast, registered through the actions array, closes this screen.
		if("todaytask".equals(intent.getAction())){
			finish();
		}
	}
	
	private String[] actions=new String[]{
			"todaytask"
	};

	
	/***
	 * 初始化标题栏
	 */
	private void initTitle() {
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		showTitleBar(true, true,false);
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		setTitleBarText("","积分排名","");
	}

	private TextView tvTip;
	/**
	 * initData must finish before the adapter is built, because it fills mList and changeData
	 * reads mList.get(1).
	 */
	private void initView() {
		initTitle();
		
		initData();
		mListView=(MyListView) view.findViewById(R.id.list);
		img1=(ImageView) view.findViewById(R.id.fp1);
		img2=(ImageView) view.findViewById(R.id.fp2);
		img3=(ImageView) view.findViewById(R.id.fp3);
		tv1=(TextView) view.findViewById(R.id.fp1_tv);
		tv2=(TextView) view.findViewById(R.id.fp2_tv);
		tv3=(TextView) view.findViewById(R.id.fp3_tv);
		tvCoin=(TextView) view.findViewById(R.id.coin);
		tvGetCoin=(TextView) view.findViewById(R.id.sign_win);
		tvSign=(TextView) view.findViewById(R.id.sign_tv);
		RlSign=(RelativeLayout) view.findViewById(R.id.sign_rl);
		tvTip=(TextView) view.findViewById(R.id.tip);
		updateHeadText2(tvTip);
		
		
		mAdapter=new UserListAdapter(mContext,mList,"grade");
		mListView.setAdapter(mAdapter);
		changeData();
		RlSign.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		
		// b1 to b3 are all false here, so every card starts tappable until the GetPokerResult
		// reply updates the listener flags.
		listener1=new ImgViewListener(b1, img1, tv1,1);
		listener2=new ImgViewListener(b2, img2, tv2,2);
		listener3=new ImgViewListener(b3, img3, tv3,3);
		img1.setOnClickListener(listener1);
		img2.setOnClickListener(listener2);
		img3.setOnClickListener(listener3);
	}
	
	
	/**
	 * Row 1 is the coin row that initData sets up, so the names array needs at least two entries.
	 */
	private void changeData(){
		tvCoin.setText(coinNum);
		mList.get(1).setGradeName(coinNum);
		mAdapter.notifyDataSetChanged();
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("changInfoCenter"));

	}
	

	/**
	 * Message 0 reruns changeData on the main thread; any other code is ignored.
	 */
	private Handler mHandler=new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				changeData();
				break;
			default:
				break;
			}
		}
	};
	
	/***
	 * 初始化数据
	 */
	private void initData(){
		Intent intent =getIntent();
		int unTaskCount=0;
		MciUserGrade gradeInfo = null ;
		if(intent!=null){
			unTaskCount=intent.getIntExtra("UnTaskCount", 0);
			coinNum=intent.getStringExtra("coin");
			gradeInfo=JsonUtil.json2Obj(intent.getStringExtra("gradeInfo"), MciUserGrade.class);
			String json=intent.getStringExtra("json");
			signInfo=JsonUtil.json2Obj(json, MemberCheckInInfoView.class);
		}
		names = getResources().getStringArray(R.array.userGrade_item_name);
		imgs = new int []{R.drawable.my_dj,R.drawable.my_jf,R.drawable.my_phb,R.drawable.my_rw};
		for(int i=0;i<names.length;i++){
			ButtomInfo item=new ButtomInfo();
			if(i==0){
				item.setUserGrade(gradeInfo);
			}else if(i==1){
				item.setGradeName(coinNum);
			}else if(i==3){
				item.setGradeName(unTaskCount+"");
			}
			item.setName(names[i]);
			item.setUrl(imgs[i]);
			mList.add(item);
		}
	}
	/**
	 * Asks for the three cards' state with no parameters; onSuccess repaints them under the
	 * "MemberIntegral/GetPokerResult" tag.
	 */
	private void getCardInfo(){
		Object[] values = new Object[]{};
		String url = RequestHelper
				.appendNewApiUrl("MemberIntegral/GetPokerResult");
		String Tokent = SharedPreferencesUtil.getStringValueByKey("Token", "");
		String paramJson = RequestHelper.getJsonParamByObject(
				UserWebParam.paraGetUserCheckInInfo, values);

		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				url, paramJson, Tokent, MciResult.class, mWebService, mWebService);
		mRequest.setActionName("MemberIntegral/GetPokerResult");
		mRequest.doRequest();
	}
	
	/***
	 * 每日签到
	 */
	private void PostUserCheckIn() {
		
		Object[] values = new Object[] {};

		String url = RequestHelper
				.appendNewApiUrl("MemberIntegral/PostUserCheckIn");
		String Tokent = SharedPreferencesUtil.getStringValueByKey("Token", "");
		String paramJson = RequestHelper.getJsonParamByObject(
				UserWebParam.paraGetUserCheckInInfo, values);

		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				url, paramJson, Tokent, MciResult.class, mWebService, mWebService);
		mRequest.setActionName("MemberIntegral/PostUserCheckIn");
		mRequest.doRequest();
	}

	/***
	 *  获取积分
	 */
	private void GetPokerPoint(int FId) {
		// Only one flip may be in flight; isloading is cleared when the GetPokerPoint request
		// succeeds or fails.
		if(isloading) return;
		// Shows the loading image, hides the point text and marks the chosen card's listener as
		// turned, so repeated taps on it do nothing.
		isloading=true;
		index=FId;
		if(index==1){
			img1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.my_game_loading));
			tv1.setVisibility(View.GONE);
			listener1.b1=true;
		}else if(index==2){
			img2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.my_game_loading));
			tv2.setVisibility(View.GONE);
			listener2.b1=true;
			
		}
		if(index==3){
			img3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.my_game_loading));
			tv3.setVisibility(View.GONE);
			listener3.b1=true;
		}
		
		// The card number is the only request parameter.
		Object[] values = new Object[]{FId};

		String url = RequestHelper.appendNewApiUrl("MemberIntegral/GetPokerPoint");
		String Tokent = SharedPreferencesUtil.getStringValueByKey("Token", "");
		String paramJson = RequestHelper.getJsonParamByObject(UserWebParam.paraGetPokerPoint,values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, paramJson, Tokent, MciResult.class, mWebService, mWebService);
		mRequest.setActionName("MemberIntegral/GetPokerPoint");
		mRequest.doRequest();
	}
	
	@Override
	public void onSuccess(String mTag, MciResult response) {
		if(mTag.equals("MemberIntegral/GetPokerResult")){
			Type zipType = new TypeToken<PokerLog>() {}.getType();
			if(response.getContent()!=null){
				RequestHelper.pharseZipResult(response, zipType);
				PokerLog pokerInfo=(PokerLog) response.getContent();
				if(pokerInfo!=null){
					// Reads entries 0, 1 and 2 of the poker list, one per card, and keeps each
					// returned flag in both the activity and the listener.
					b1=showPoker(pokerInfo.getPoker().get(0), b1, img1, tv1);
					b2=showPoker(pokerInfo.getPoker().get(1), b2, img2, tv2);
					b3=showPoker(pokerInfo.getPoker().get(2), b3, img3, tv3);
					listener1.b1=b1;
					listener2.b1=b2;
					listener3.b1=b3;
				}
			}
		}else if(mTag.equals("MemberIntegral/PostUserCheckIn")){
			Type zipType = new TypeToken<Integer>() {}.getType();
			if(response.getContent()!=null){
			RequestHelper.pharseZipResult(response, zipType);
				// The server value plus 5 becomes the reward shown for the next day.
				Integer coin=(Integer) response.getContent();
				coin+=5;
				String beishu=tvGetCoin.getText().toString();
				try {
					// Adds the number after "+" in the current reward label. For example, coinNum
					// "120" and label "今日签到  +10" give "130". If parsing fails, the caught
					// exception leaves coinNum unchanged.
					coinNum=(Integer.parseInt(coinNum.trim())+ Integer.parseInt(beishu.substring(beishu.indexOf("+")+1)))+"";
				} catch (Exception e) {
				}
				// The next-day reward shown is capped at 50.
				if(coin>=50){
					showSign(true, "50");
				}else{
					showSign(true, coin+"");
				}
				mHandler.sendEmptyMessage(0);
				// Marks today as checked in under a key made from the first ten characters of the
				// formatted current time.
				SharedPreferencesUtil.setBooleanValueByKey("isChecked"+AMapUtil.convertToTime(System.currentTimeMillis()).substring(0, 10), true);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("changInfoCenter"));
			}
			setProgressBarVisible(false);
		}else if(mTag.equals("MemberIntegral/GetPokerPoint")){
			Type zipType = new TypeToken<Integer>() {}.getType();
			if(response.getContent()!=null){
				RequestHelper.pharseZipResult(response, zipType);
				// Example: coinNum "120" and a result of 10 give 120 + 10 - 5 = "125".
				int beishu=(Integer) response.getContent();
				try {
					win=beishu;
					coinNum=(Integer.parseInt(coinNum.trim())+win-5)+"";
				} catch (Exception e) {
				}
				mHandler.sendEmptyMessage(0);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("changInfoCenter"));
				if(index==1){
					listener1.onConplete(beishu);
				}else if(index==2){
					listener2.onConplete(beishu);
				}
				if(index==3){
					listener3.onConplete(beishu);
				}
			}
			// Cleared whether or not content came back, so another card can be tapped.
			isloading=false;
			
		}
	}
	
	/**
	 * A card with FIsUsed 0 shows its back and returns false, so it stays tappable. A used card
	 * returns true and shows the zero-point image when its point is 0, otherwise the point value.
	 */
	private boolean showPoker(PokerInfo pokerInfo,boolean b,ImageView img,TextView tv){
		if(pokerInfo.getFIsUsed()==0){
			b=false;
			img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.my_game_fm));
			tv.setVisibility(View.GONE);
		}else{
			b=true;
			if(pokerInfo.getFPoint()==0){
				img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.my_game_ku));
				tv.setVisibility(View.GONE);
			}else{
				img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.my_game_fzbg));
				tv.setText(pokerInfo.getFPoint()+"");
				tv.setVisibility(View.VISIBLE);
			}
		}
		return b;
		
	}
	
	/***
	 * 显示签到
	 * @param b 是否签到
	 * @param point 积分
	 */
	private void showSign(boolean b,String point){
		// When b is true the box shows "已签到" in green and the reward label reads "明日签到  +point".
		// It also posts message 0, so changeData runs. When b is false the text is exactly "签到",
		// which is the text onClick checks before sending a check-in.
		if(b){
			tvSign.setTextColor(mContext.getResources().getColor(R.color.green));
			tvSign.setText("已签到");
			tvGetCoin.setText("明日签到  +"+point);
			tvGetCoin.setTextColor(mContext.getResources().getColor(R.color.green));
			mHandler.sendEmptyMessage(0);
		}else{
			tvSign.setText("签到");
			tvSign.setTextColor(mContext.getResources().getColor(R.color.red));
			tvGetCoin.setText("今日签到  +"+point);
			tvGetCoin.setTextColor(mContext.getResources().getColor(R.color.media_special_title_color_pressed));
		}
	}
	
	@Override
	public void onFailed(String mTag, String errorMsg) {
		ToastUtils.showMessage(errorMsg);
		setProgressBarVisible(false);
		// Puts the pending card back face down and clickable. Any index other than 1 or 2 selects
		// the third listener.
		if("MemberIntegral/GetPokerPoint".equals(mTag)){
			ImgViewListener failed=index==1?listener1:(index==2?listener2:listener3);
			failed.img1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.my_game_fm));
			failed.b1=false;
			isloading=false;
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sign_rl: //签到
			// Only sends a request while not yet checked in, so a second tap after success does
			// nothing.
			if(tvSign.getText().toString().equals("签到")){
				PostUserCheckIn();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 has no target; rows 1 to 3 open the grade detail, ranking and task screens.
		switch (position) {
		case 1: //用户等级详情
			startKLActivity(UserGradeDetailActivity.class, new Intent());
			break;
		case 2: //积分排名
			startKLActivity(AppUserRankActivity.class, new Intent());
			break;
		case 3: //任务
			startKLActivity(UserTodayTaskActivity.class, new Intent());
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
	
	/**
	 * Click handler for one card. b1 mirrors that card's "already turned" flag, and the activity
	 * changes it directly.
	 */
	class ImgViewListener implements View.OnClickListener{
		private boolean b1;
		private ImageView img1;
		private TextView tv1;
		private int pokerIndex;
		
		ImgViewListener(boolean b,ImageView img,TextView tv,int index){
			b1 =b;
			img1=img;
			tv1=tv;
			pokerIndex=index;
		}
		
		public void onClick(View v) {
			if(!b1){
				GetPokerPoint(pokerIndex);
			}
		}
		
		/**
		 * Plays the back_scale animation. When it ends, the card face is swapped to the zero image
		 * (num 0) or to the point image with num as text, and front_scale then plays to show it.
		 */
		public void onConplete(final int num){
			Animation animation=AnimationUtils.loadAnimation(UserGradeMainActivity.this,R.anim.back_scale);
			animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					
				}
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				public void onAnimationEnd(Animation animation) {
					if(num==0){
						img1.setImageResource(R.drawable.my_game_ku);
						tv1.setVisibility(View.GONE);
					}else{
						img1.setImageResource(R.drawable.my_game_fzbg);
						tv1.setVisibility(View.VISIBLE);
						tv1.setText(num+"");
					}
					img1.startAnimation(AnimationUtils.loadAnimation(UserGradeMainActivity.this,R.anim.front_scale));
				}
			});
			img1.startAnimation(animation);
			
		}
	}
	
	/**
	 * Every "5" and "3" in the fanpai_tip string is wrapped in a black font tag, and Html.fromHtml
	 * renders the result.
	 */
	private void updateHeadText2(TextView headText){
		String wheres1="<font color=\"black\">5</font>";
		String wheres2="<font color=\"black\">3</font>";
		headText .setText(Html.fromHtml(getResources().getString(R.string.fanpai_tip).replaceAll("3",wheres2).replaceAll("5",wheres1)));
	}
}
