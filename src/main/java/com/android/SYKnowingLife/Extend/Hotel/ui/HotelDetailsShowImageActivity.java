/*
 * Shows a swipeable full-screen gallery of hotel images, with a "current / total" counter and a
 * nightly price label. The images arrive as a JSON list in the "images" extra. initView decodes
 * that list and adds one placeholder ImageView per page to viewList, the list the pager adapter
 * was built with. It then hands each image URL to the fetcher together with its view. The
 * ViewPager reports page changes back to this activity, which keeps the position label in step,
 * and the back icon finishes it.
 */
package com.android.SYKnowingLife.Extend.Hotel.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvImage;
import com.android.SYKnowingLife.Extend.Country.PLA.view.ImageFetcher;
import com.android.SYKnowingLife.Extend.Country.scenery.adapter.SceneryDetailsPagerAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HotelDetailsShowImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private TextView tvPrice, tvPos, tvCount;
	private ImageView back;
	private ViewPager viewPager;
	private List<ImageView> viewList;// 把需要滑动的页卡添加到这个list中
	private SceneryDetailsPagerAdapter adapter;
	private List<MciHvImage> mList = null;
	private ImageFetcher mImageFetcher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = loadContentView(R.layout.hoteldetailshowimage_layout);
		initView(view);
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		setTitleBarVisible(false);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// mImageFetcher is created in initView during onCreate, so it exists by the time onResume
		// runs.
		mImageFetcher.setExitTasksEarly(false);

	}

	private void initView(View view) {
		viewList = new ArrayList<ImageView>();
		adapter = new SceneryDetailsPagerAdapter(this, viewList);
		 mImageFetcher = new ImageFetcher(this,
				240);
		viewPager = (ViewPager) view
				.findViewById(R.id.shoteldetailshowimage_viewpager);
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(adapter);
		tvPrice = (TextView) view.findViewById(R.id.shoteldetailshowimag_price);
		tvPos = (TextView) view.findViewById(R.id.shoteldetailshowimag_pos);
		tvCount = (TextView) view.findViewById(R.id.shoteldetailshowimag_count);
		back = (ImageView) view.findViewById(R.id.shoteldetailshowimag_back);
		back.setOnClickListener(this);
		String data = getIntent().getStringExtra("images");
		if (data != null) {
			Type listType = new TypeToken<List<MciHvImage>>() {}.getType();
			mList = (List<MciHvImage>) JsonUtil.json2Any(data, listType);
			// Only the first size-minus-two entries become pages, so a list of two or fewer
			// entries falls to the else branch and shows no pages; for example, five decoded
			// entries give three pages and a count label of "/3".
			if (mList != null && mList.size() > 2) {
				// setData has to run before the loop, because loadImage indexes viewList with the
				// same i.
				setData(mList.size() - 2);
				for(int i=0;i<mList.size()-2;i++){
					  mImageFetcher.loadImage(mList.get(i).getUrl(), viewList.get(i));
				}
				adapter.notifyDataSetChanged();
				tvCount.setText("/" + (mList.size() - 2));
				// The label starts at 1; when the requested "pos" extra moves the pager,
				// onPageSelected overwrites it.
				tvPos.setText("1");
                int pos = getIntent().getIntExtra("pos", 0);
                viewPager.setCurrentItem(pos);
			} else {
				setData(0);
			}
		} else {
			setData(0);
		}
		// A missing price extra reads as 0, and the float is concatenated as it is, so a price of
		// 268 shows as ¥268.0.
		float price = getIntent().getFloatExtra("price", 0);
		tvPrice.setText("客房        ¥" + price + "/晚");
	}

	private void setData(int count) {
		for (int i = 0; i < count; i++) {
			ImageView view = new ImageView(this);
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			view.setImageResource(R.drawable.media_notice_ad_imageload);
			viewList.add(view);
		}
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {

	}

	@Override
	public void onFailed(String mTag, String errorMsg) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.shoteldetailshowimag_back:
			finish();
			break;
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
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int postition) {
		// ViewPager positions start at 0, so page 0 shows as 1.
		tvPos.setText(postition + 1 + "");
	}
}
