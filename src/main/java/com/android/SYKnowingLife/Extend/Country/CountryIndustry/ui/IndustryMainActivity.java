/*
 * Runs a three-tab screen (special column, collection, orders) that swaps fragments inside one
 * container, and opens a payment popup when a single-payment broadcast arrives. onCreate calls
 * initView first, then picks the starting tab and registers the receiver. setChoiceItem builds one
 * transaction that hides every fragment created so far, then adds or shows the chosen one, and
 * restyles the tab bar. The payment path runs from handleReceiver to showPayPopupWindow, then from
 * the popup's confirm callback to PayUtils. PayUtils results come back through onActivityResult,
 * and on completion PayUtils closes the popup. The collection and order tabs need a logged-in user
 * when chosen by click.
 */
package com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Core.Utils.MobileUtils;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvPaymentRecord;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.ui.OrderInfoActivity;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.ui.PayPopupWindow;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.ui.PayUtils;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.KLApplication;

public class IndustryMainActivity extends BaseActivity {

	/**
	 * Only activity results with this request code are forwarded to PayUtils in onActivityResult.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;

	//声明一个显示专栏的碎片
	private IndustrySpecialFragment mIndustrySpecialFragment;
	//声明一个显示收藏的碎片
	private IndustryCollectFragment mIndustryCollectFragment;
	//声明一个显示订单的碎片
	private IndustryOrderFragment mIndustryOrderFragment;

	//专栏按钮布局
	private LinearLayout mllSpecial;
	//专栏按钮图标
	private ImageView mivSpecial;
	//专栏按钮文字
	private TextView mtvSpecial;
	//收藏按钮布局
	private LinearLayout mllCollect;
	//收藏按钮图标
	private ImageView mivCollect;
	//收藏按钮文字
	private TextView mtvCollect;
	//订单按钮布局
	private LinearLayout mllOrder;
	//订单按钮图标
	private ImageView mivOrder;
	//订单按钮文字
	private TextView mtvOrder;
	//碎片管理器
	private FragmentManager fragmentManager;
	//碎片事务
	private FragmentTransaction transaction;

	// 支付弹窗
	private PayPopupWindow mPayPopupWindow;
	// 支付工具
	private PayUtils mPayUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadContentView(R.layout.cindustry_layout);
		// initView must run before setChoiceItem, because setChoiceItem needs fragmentManager and
		// the tab views that initView looks up.
		initView();
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		showTitleBar(true, true, false);
		setTitleBarText("", "淘乡味", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		// An extra "from" equal to 1 opens the collection tab directly, without the login check
		// that onClick applies; the title keeps the text set just above.
		if(getIntent()!=null&&getIntent().getIntExtra("from", 0)==1){
			setChoiceItem(1);
		}else {
			//实例化碎片
			setChoiceItem(0);
		}
		//注册单笔支付广播
		registerReceiver(actions);
	}

	/**
	 * A field initializer runs before onCreate, so this array is already filled when
	 * registerReceiver(actions) uses it.
	 */
	private String[] actions = new String[] { "i.singlepay"};

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		String action = intent.getAction();
		if("i.singlepay".equals(action)){
			String orderId = intent.getStringExtra("orderId");
			String orderNo = intent.getStringExtra("orderNo");
			// Missing extras fall back to price 0.00f and type 0, and type 0 is the value that
			// enables the order-info link in the popup.
			float price = intent.getFloatExtra("price", 0.00f);
			int type = intent.getIntExtra("type", 0);
			showPayPopupWindow(orderNo, orderId, price, type);
		}
	}

	//初始化页面元素
	private void initView() {
		mllSpecial = (LinearLayout) findViewById(R.id.ci_zc);
		mllSpecial.setOnClickListener(this);
		mllCollect = (LinearLayout) findViewById(R.id.ci_sc);
		mllCollect.setOnClickListener(this);
		mllOrder = (LinearLayout) findViewById(R.id.ci_dd);
		mllOrder.setOnClickListener(this);

		mivSpecial = (ImageView) findViewById(R.id.ci_zc_icon);
		mivCollect = (ImageView) findViewById(R.id.ci_sc_icon);
		mivOrder = (ImageView) findViewById(R.id.ci_dd_icon);

		mtvSpecial = (TextView) findViewById(R.id.ci_zc_tv);
		mtvCollect = (TextView) findViewById(R.id.ci_sc_tv);
		mtvOrder = (TextView) findViewById(R.id.ci_dd_tv);

		fragmentManager = getSupportFragmentManager();

		// The completion callback reads the mPayPopupWindow field when it fires, so it dismisses
		// the most recently shown popup and relies on showPayPopupWindow having run first.
		mPayUtils = new PayUtils(this, new PayUtils.PayCompleteListener() {
			@Override
			public void onPayComplete() {
				mPayPopupWindow.dismiss();
				showToast("支付完成");
			}
		});
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {

	}

	//按钮点击事件的处理
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ci_zc: {
				setChoiceItem(0);
				setTitleBarText("", "淘乡味", "");
			}
			break;
			case R.id.ci_sc: {
				// Login is checked on every click, so a user who logs out later is again sent to
				// the login prompt instead of the tab.
				boolean isLogin = UserUtil.getInstance().isLogin();
				if (isLogin) {
					setChoiceItem(1);
					setTitleBarText("", "收藏", "");
				} else {
					KLApplication.getInstance_2().pleaseLogin(this);
				}
			}
			break;
			case R.id.ci_dd: {
				boolean isLogin = UserUtil.getInstance().isLogin();
				if (isLogin) {
					setChoiceItem(2);
					setTitleBarText("", "订单", "");
				} else {
					KLApplication.getInstance_2().pleaseLogin(this);
				}
			}
			break;
		}
	}
	/**
	 * 设置点击选项的事物处理
	 *
	 * @param index
	 */
	public void setChoiceItem(int index) {
		// A new transaction is needed on every call because a committed FragmentTransaction cannot
		// be reused; the field only holds the latest one.
		transaction = fragmentManager.beginTransaction();
		//隐藏所有碎片
		hideFragments(transaction);
		//设置3个按钮图片的默认状态，文字的颜色默认颜色
		switch (index) {
			case 0:
				if(mIndustrySpecialFragment==null){
					mIndustrySpecialFragment = new IndustrySpecialFragment();
                    // Each fragment is created once and added to R.id.ci_fl, and later selections
                    // only show it, so its state survives tab switches.
                    transaction.add(R.id.ci_fl, mIndustrySpecialFragment);
                }else {
					transaction.show(mIndustrySpecialFragment);
                }
				// clearSelect resets all three tabs to the unselected style before the chosen tab
				// is turned green, so exactly one tab looks selected.
				clearSelect();
				mivSpecial.setBackgroundResource(R.drawable.icon_tabbar_zc_g32);
				mtvSpecial.setTextColor( getResources().getColor(R.color.green));
				break;
			case 1:
				if(mIndustryCollectFragment==null){
					mIndustryCollectFragment = new IndustryCollectFragment();
					transaction.add(R.id.ci_fl, mIndustryCollectFragment);
				}else {
					transaction.show(mIndustryCollectFragment);
				}
				clearSelect();
				mivCollect.setBackgroundResource(R.drawable.icon_tabbar_sc_g32);
				mtvCollect.setTextColor( getResources().getColor(R.color.green));
				break;
			case 2:
				if(mIndustryOrderFragment==null){
					mIndustryOrderFragment = new IndustryOrderFragment();
					transaction.add(R.id.ci_fl, mIndustryOrderFragment);
				}else {
					transaction.show(mIndustryOrderFragment);
				}
				clearSelect();
				mivOrder.setBackgroundResource(R.drawable.icon_tabbar_dd_g32);
				mtvOrder.setTextColor( getResources().getColor(R.color.green));
				break;
		}
		// Hiding, adding or showing and this commit happen in one transaction, so the old tab is
		// hidden and the new one appears together.
		transaction.commit();
	}
	/**
	 * 隐藏所有已添加的碎片
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (mIndustrySpecialFragment != null) {
			transaction.hide(mIndustrySpecialFragment);
		}
		if (mIndustryCollectFragment != null) {
			transaction.hide(mIndustryCollectFragment);
		}
		if (mIndustryOrderFragment != null) {
			transaction.hide(mIndustryOrderFragment);
		}
	}
	/**
	 * 恢复未点击状态
	 */
	private void clearSelect(){
		mivSpecial.setBackgroundResource(R.drawable.icon_tabbar_zc_32);//专栏
		mivCollect.setBackgroundResource(R.drawable.icon_tabbar_sc_32);//收藏
		mivOrder.setBackgroundResource(R.drawable.icon_tabbar_dd_32);//订单

		mtvSpecial.setTextColor(getResources().getColor(R.color.media_special_title_color_pressed));
		mtvCollect.setTextColor(getResources().getColor(R.color.media_special_title_color_pressed));
		mtvOrder.setTextColor(getResources().getColor(R.color.media_special_title_color_pressed));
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

	private void showPayPopupWindow(final String orderNo, final String fOID,
			float totalPrice, final int type) {
		// The price is sent to the popup as text, for example 12.5f becomes "12.5", and the
		// boolean is true only when type is 1.
		mPayPopupWindow = new PayPopupWindow(this, orderNo, totalPrice+"",
				type==1 ? true : false);
		mPayPopupWindow.setonPayListener(new PayPopupWindow.PayListener() {
			@Override
			public void onCombineCilck() {

			}

			@Override
			public void onConfirmClick(PayPopupWindow.PayWay payway) {
				MciHvPaymentRecord model = new MciHvPaymentRecord();
				// The payment record carries the order number, while the order id fOID is used
				// only to open the order-info screen.
				model.setFOID(orderNo);
				model.setFPayType(payway.getValue());
				model.setFIpAddress(MobileUtils.GetHostIp());
				model.setPCode("1");
				model.setCCode("CYKX");
				mPayUtils.getHvBrandsOrderList(model);// 开启支付
			}

			@Override
			public void onOrderInfoClick() {
				// Only type 0 orders open OrderInfoActivity, with the id passed under the key
				// "orderId".
				if(type==0) {
					Intent intent = new Intent();
					intent.putExtra("orderId", fOID);
					startKLActivity(OrderInfoActivity.class, intent);
				}

			}

		});
		// 关闭弹窗监听
		mPayPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);// 1表示不透明，0表示全透明
			}
		});
		// Combined payment is hidden, so onCombineCilck above has nothing to react to.
		mPayPopupWindow.setCombinePayVisiable(false);//设置是否显示组合支付
		// 显示窗口
		mPayPopupWindow.showAtLocation((View) findViewById(R.id.mp_bg),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// The window is dimmed to half opacity while the popup is shown, and the dismiss listener
		// puts it back to 1f.
		backgroundAlpha(0.5f);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded only after initView has created mPayUtils and only for
		// REQUEST_CODE_PAYMENT (1).
		if(mPayUtils!=null && requestCode==REQUEST_CODE_PAYMENT) {
			mPayUtils.onResult(requestCode, resultCode, data);
		}
	};

	/**
	 * Sets the alpha of the whole activity window; 1f is fully opaque and 0.5f is half
	 * transparent.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

}
