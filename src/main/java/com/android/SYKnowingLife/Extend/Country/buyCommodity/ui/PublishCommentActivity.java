/*
 * Collects a star rating, text and up to five gallery images for a product comment and posts them
 * to the "Public/PostHvComment" endpoint. onCreate builds the views, with a "camera_default"
 * add-picture tile in the image grid, then reads the intent to pick the comment type and hide
 * sections. Tapping the tile opens AlbumMultiSelectActivity, and onActivityResult loads the chosen
 * paths back into the grid. The commit button runs ValidateData, which builds an MciHvRemark with
 * images encoded as strings, then PostHvComment. The onSuccess and onFailed callbacks match the
 * action tag and clear isLoading; on success the page broadcasts "successremark" and closes.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.AlbumGridImageAdapter;
import com.android.SYKnowingLife.Base.Views.AlbumMultiSelectActivity;
import com.android.SYKnowingLife.Base.Views.MyGrideView;
import com.android.SYKnowingLife.Core.Utils.BitmapUtils;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui.CountryIndustryRemarkActivity;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.WebEntity.BuyCommodityWebParam;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvRemark;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 *  商品评论页面
 */
public class PublishCommentActivity extends BaseActivity {
	private Button btnCommit; // 提交评论按钮
	private RatingBar mRatingBar; //评论条
	private EditText etContent; // 评论输入框
	private AlbumGridImageAdapter gridAdapter;
	private MyGrideView mGrideView; // 图片布局
	public static List<Integer> delList = new ArrayList<Integer>();
	/**
	 * Grid entries; any entry containing "default" is a placeholder, and the last entry is the
	 * add-picture tile that opens the gallery.
	 */
	private ArrayList<String> lImageDatas = new ArrayList<String>(); //图片列表
	private List<Bitmap> bmpList; //图片列表
	private TextView tvStoreName; // 门店名称
	private String storeName=""; //门店名称
	private String id; //商品id
	private int type=1; //评论类型
	private String content; //评论内容
	private int stars; //星级评价
	private MciHvRemark remarkData; //评论内容
	private LinearLayout ll;
	private LinearLayout mllp;
	private String OrderId;
	/**
	 * Blocks a second submit while a request is in flight; PostHvComment sets it and both network
	 * callbacks clear it.
	 */
	private boolean isLoading = false;
	private boolean isfromMyorder = false; //是否从订单列表跳转
	/**
	 * Rebuilt on each validation; holds the encoded image strings sent to the server, not file
	 * paths.
	 */
	private ArrayList<String> pathList = null;
	int index = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = loadContentView(R.layout.magistrate_coupon_comment_layout);
		initView(view);
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		setTitleBarVisible(true);
		showTitleBar(true, true, false);
		setTitleBarText("", "发布评论", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		// Runs after initView because it changes the visibility of ll and mllp, which only exist
		// once initView has looked them up.
		getIntentData();
	}
	
	private void initView(View view)
	{
		bmpList = new ArrayList<Bitmap>();
		// Added before the adapter is built, so the grid starts with just the add-picture tile.
		lImageDatas.add("camera_default");
		gridAdapter  =  new AlbumGridImageAdapter(this,lImageDatas);
		btnCommit = (Button) view.findViewById(R.id.magistrate_coupon_comment_remark_publish);
		mRatingBar = (RatingBar) view.findViewById(R.id.magistrate_coupon_comment_ratingbar);
		etContent = (EditText) view.findViewById(R.id.magistrate_coupon_comment_msg);
		mGrideView = (MyGrideView) view.findViewById(R.id.magistrate_coupon_comment_remark_add_pic);
		tvStoreName = (TextView) view.findViewById(R.id.magistrate_coupon_comment_store_name);
		ll = (LinearLayout) view.findViewById(R.id.magistrate_coupon_comment_ll);
		mllp = (LinearLayout) view.findViewById(R.id.mcc_ll);
		
		mGrideView.setNumColumns(4);  //设置图片显示4列
		mGrideView.setAdapter(gridAdapter);
		mGrideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				// Only the last cell, the placeholder, reacts; taps on chosen images do nothing. A
				// list of more than five entries shows the limit toast instead of opening the
				// picker.
				if(position==lImageDatas.size()-1)
				{
					//选择一张图片
					if(lImageDatas.size()>5)
					{
						ToastUtils.showMessage("最多只能添加5张图片");
					}else{
						takePhotoFromGallery();
					}
					
				}
				
			}
		});
		
		// The activity is the listener; onClick dispatches on the view id.
		btnCommit.setOnClickListener(this);
	}
	
	
	// 获取界面传入的数据
	private void getIntentData(){
		Intent intent = getIntent();
		storeName = intent.getStringExtra("siteName");
		id = intent.getStringExtra("id");
		// Defaults to 1 when the extra is absent. Types 1 and 3 carry an OrderId, types 2 and 4
		// hide ll, type 4 also hides mllp, and setViewData hides ll for type 0.
		type = intent.getIntExtra("type",1); //默认为1
		isfromMyorder = intent.getBooleanExtra("isfromMyorder",false);
		if(type == 1||type == 3){
			OrderId = intent.getStringExtra("OrderId");
		}
		if(type == 2||type == 4){
			ll.setVisibility(View.GONE);
		}
		if(type == 4){
			mllp.setVisibility(View.GONE);
		}
		setViewData(); // 界面显示门店名称
	}
	
	// 界面显示门店名称
	private void setViewData() {
		tvStoreName.setText(storeName);
		if(type == 0){
			ll.setVisibility(View.GONE);
		}
	}
	
	
	// 发送新加评论请求
	private void PostHvComment(){
		if(isLoading)
			return;

		isLoading = true;
		showDialogByStr("正在提交评论...");
		// The body is a single remark object, serialized under the parameter names in
		// BuyCommodityWebParam.paraPostHvComment.
		Object[] paraValue = new Object[] { remarkData };

		String url = RequestHelper.appendNewApiUrl("Public/PostHvComment");
		// An empty token is sent when none is stored.
		String token = SharedPreferencesUtil.getStringValueByKey("Token", "");

		String json = RequestHelper.getJsonParamByObject(
				BuyCommodityWebParam.paraPostHvComment, paraValue);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				url, json, token, MciResult.class, mWebService, mWebService);
		// This tag is what onSuccess and onFailed compare against, so the strings must stay
		// identical.
		mRequest.setActionName("Public/PostHvComment");
		mRequest.doRequest();
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if(mTag.equals("Public/PostHvComment")){
			dimissDialog();
			isLoading = false;
			showToast("评论成功");
			// When opened from the order list, the remark list for the same item opens with the
			// same extras before this page finishes.
			if(isfromMyorder){ //表示从我的订单列表跳转过来
				Intent intent = new Intent();
				intent.putExtra("siteName", storeName);
				intent.putExtra("id", id);
				intent.putExtra("type", type);
				startKLActivity(CountryIndustryRemarkActivity.class, intent);
			}
			
			// Lets local receivers registered for "successremark" refresh after a comment is
			// posted.
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("successremark"));
			finish();
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		if(mTag.equals("Public/PostHvComment")){
			isLoading = false;
			dimissDialog();
			showToast("评论失败");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.magistrate_coupon_comment_remark_publish:
			// On failure ValidateData has already shown the reason, so nothing more is done here.
			boolean isValidateData = ValidateData(); //验证数据完整性
			if(isValidateData){
				PostHvComment();
			}else{
				return;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onLeftClick() {
		// Hides the soft keyboard before closing so it does not stay on screen.
		HideInputToken(btnCommit);
		finish();
	}

	@Override
	public void onMiddleClick() {
	}

	@Override
	public void onRightClick() {
	}
	
	/**
	 * 调用手机相册，选择图片
	 */
	private void takePhotoFromGallery() {
		Intent intent = new Intent(this, AlbumMultiSelectActivity.class);
		Bundle bundle = new Bundle();
		// Placeholders are removed so the picker only sees real selections; PhotoCount caps it at
		// five.
		bundle.putStringArrayList("dataList", getIntentArrayList(lImageDatas));
		bundle.putInt("PhotoCount", 5);
		intent.putExtras(bundle);
		// Request code 0; onActivityResult checks neither the code nor the result, only that data
		// is non-null.
		startActivityForResult(intent, 0);
	}

	/**
	 * @param dataList 图片列表
	 * @return 去掉默认占位项后的新列表
	 */
	private ArrayList<String> getIntentArrayList(List<String> dataList){
		// Keeps entries whose text does not contain "default", so ["a.jpg", "camera_default"]
		// becomes ["a.jpg"].
		ArrayList<String> tDataList = new ArrayList<String>();
		for (String s : dataList) {
			if(!s.contains("default"))
				tDataList.add(s);
		}
		
		return tDataList;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null)
		{
			Bundle bundle = data.getExtras();
			ArrayList<String> tDataList = (ArrayList<String>) bundle.getSerializable("dataList");
			if(tDataList!=null)
			{
				// The add tile is added again only below five images: three paths give four
				// entries, five paths give five and no tile.
				if(tDataList.size()<5){
					tDataList.add("camera_default");
				}
				gridAdapter.addList(tDataList);	
			}	
		}
	}
	
	
	/**
	 * 验证上传的数据是否符合规范
	 * @return 数据是否有效
	 */
	private boolean ValidateData(){
		boolean isValidate = true;
		// Removes every newline, space and carriage return, so "a b\nc" becomes "abc", and
		// whitespace-only input becomes empty and fails the check below.
		content = etContent.getText().toString() // “\n”、 “ ”、“\r”
				.replace("\n", "").replace(" ", "").replace("\r", "");
		// The rating is cut down to a whole number, so 3.5 stars is sent as 3.
		stars = (int) mRatingBar.getRating();
		pathList = new ArrayList<String>();
		bmpList.clear();
		// Each real path is decoded and re-encoded as a string; a FileNotFoundException skips that
		// image, so a comment can post with fewer images than the grid shows.
		for (String str : lImageDatas) {// 将图片转化为字符串
			if (!str.contains("default")) {
				try {
					Bitmap bitmap = BitmapUtils.decodeUri(str);
					String imgStr = BitmapUtils.bitmapToString(bitmap);
					if (TextUtils.isEmpty(imgStr) && imgStr == null)
						continue;
					pathList.add(imgStr);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		if (TextUtils.isEmpty(content.trim())) {
			showToast("评论内容不能为空");
			isValidate = false;
		}else{
			// A new remark is built on each valid submit; OrderId is set only for types 1 and 3,
			// the same types that read it from the intent.
			remarkData = new MciHvRemark();
			remarkData.setFRemarkContent(content);
			remarkData.setFRemarkScore(stars);
			remarkData.setFType(type);
			remarkData.setId(id);
			remarkData.setLImageDatas(pathList);
			if(type == 1||type == 3){
				remarkData.setOrderId(OrderId);
			}
		}
		
		return isValidate;
	}
}
