/*
 * Bottom-sheet popup that shows an order summary and price, lets the user pick one payment
 * channel, and reports taps to a PayListener. initView wires every clickable view to onClick and
 * sets ZFB as the starting choice. onClick swaps the check icons and records the choice in payway,
 * which the confirm button hands to the listener. The setters only change text and visibility in
 * views that initView found.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;

public class PayPopupWindow extends PopupWindow implements View.OnClickListener {

	private Context mContext;
	private boolean misCombinePay = false;
	/**
	 * The channel handed to onConfirmClick; it starts as ZFB and changes only through the three
	 * row taps.
	 */
	private PayWay payway;
	private TextView mtvCombine;
	private ImageView mivCancle, mivzfb, mivwx,mivyl;
	private LinearLayout mllOrderInfo;
	private TextView mtvTitle, mtcOrderInfo, mtvPtice, mtvOrderInfot;
	private RelativeLayout mllwx, mllmllzfb,mllyl;
	private Button btn;
	private PayListener mPayListener;

	public PayPopupWindow(Context mContext) {
		this.mContext = mContext;
		initView();
	}

	/**
	 * Builds the views first, because setOrderInfo, setPrice and isCombinePay write into them.
	 */
	public PayPopupWindow(Context mContext, String orderinfo,String price,boolean iscombinepay) {
		this.mContext = mContext;
		initView();
		setOrderInfo(orderinfo);
		setPrice(price);
		isCombinePay(iscombinepay);
	}

	private void initView() {

		View host = LayoutInflater.from(mContext).inflate(
				R.layout.paypopupwindow_layout, null);
		mtvCombine=(TextView)host.findViewById(R.id.pp_combine);
		mtvCombine.setOnClickListener(this);
		mtvTitle=(TextView)host.findViewById(R.id.pp_title);
		mtvOrderInfot=(TextView)host.findViewById(R.id.pp_orderinfo_t);
		mtcOrderInfo=(TextView)host.findViewById(R.id.pp_orderinfo_tv);
		mtvPtice=(TextView)host.findViewById(R.id.pp_price);
		mllOrderInfo=(LinearLayout)host.findViewById(R.id.pp_orderinfo_ll);
		mllOrderInfo.setOnClickListener(this);
		mivCancle=(ImageView)host.findViewById(R.id.pp_cancel);
		mivCancle.setOnClickListener(this); 
		mivzfb=(ImageView)host.findViewById(R.id.selectpayway_iv_zfb);
		mivwx=(ImageView)host.findViewById(R.id.selectpayway_iv_wx);
		mivyl=(ImageView)host.findViewById(R.id.selectpayway_iv_yl);
		mllmllzfb=(RelativeLayout)host.findViewById(R.id.selectpayway_rl_zfb);
		mllmllzfb.setOnClickListener(this);
		mllwx=(RelativeLayout)host.findViewById(R.id.selectpayway_rl_wx);
		mllwx.setOnClickListener(this);
		mllyl=(RelativeLayout)host.findViewById(R.id.selectpayway_rl_yl);
		mllyl.setOnClickListener(this);
		btn=(Button)host.findViewById(R.id.selectpayway_btn);
		btn.setOnClickListener(this);
		// Two different literals never compare equal, so this block always runs and hides the
		// divider and the WX row.
		if ("D".equals("CYKX") == false) {
			View line=(View)host.findViewById(R.id.selectpayway_line);
			line.setVisibility(View.GONE);
			mllwx.setVisibility(View.GONE);
		}
		setContentView(host);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, together with the non-null background, lets the popup take the back key and
		// outside taps.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.mypopwindow_anim_style);
		ColorDrawable dw=new ColorDrawable(0xffffffff);
		this.setBackgroundDrawable(dw);
		payway= PayWay.ZFB;
	}

	 
	@Override
	public void onClick(View v) {
		final int cId = v.getId();

		switch (cId) {
		
		case R.id.selectpayway_rl_zfb:
			// All three icons are reset before one is marked, so only one channel shows the chosen
			// icon.
			cleanselect();
			mivzfb.setBackgroundResource(R.drawable.icon_choice_p44);
			payway=PayWay.ZFB;
			break;
		case R.id.selectpayway_rl_wx:
			cleanselect();
			mivwx.setBackgroundResource(R.drawable.icon_choice_p44);
			payway=PayWay.WX;
			break;
		case R.id.selectpayway_rl_yl:
			cleanselect();
			mivyl.setBackgroundResource(R.drawable.icon_choice_p44);
			payway=PayWay.YL;
			break;
		case R.id.selectpayway_btn:
			// Without a listener, confirm does nothing and the popup stays open.
			if(mPayListener!=null)
				mPayListener.onConfirmClick(payway);
			break;
			
		case R.id.pp_combine:
			if(misCombinePay==false&&mPayListener!=null)
			{
				mPayListener.onCombineCilck();
			}
			break;
		case R.id.pp_cancel:
			// Only the cancel icon closes the popup here; the listener callbacks leave closing to
			// the caller.
			this.dismiss();
			break;
		case R.id.pp_orderinfo_ll:
			if(mPayListener!=null)
				mPayListener.onOrderInfoClick();
		default:
			break;
		}
	}
    private void cleanselect()
    {
    	mivzfb.setBackgroundResource(R.drawable.icon_choice_n44);
		mivwx.setBackgroundResource(R.drawable.icon_choice_n44);
		mivyl.setBackgroundResource(R.drawable.icon_choice_n44);
    }
	
	 public void setTitle(String title)
	    {
		  mtvTitle.setText(title);
	    }
	 
	 public void setOrderInfo(String str)
	 {
		 mtcOrderInfo.setText(str);
	 }
	 /**
	  * Wraps the amount in HTML so the currency sign renders smaller than the number; for example
	  * "12.50" shows a small ¥ followed by a large 12.50.
	  */
	 public void setPrice(String price)
	 {  
		  String source2 = "<font ><small>¥</small></font><font><big>"
					+ price  + "</big></font>";
			Spanned sp = Html.fromHtml(source2);
		  mtvPtice.setText(sp);
	 }
	 /**
	  * A combined order hides the combine link and relabels the info heading; otherwise the link
	  * shows and the heading reads as plain order info. This does not change misCombinePay.
	  */
	 public void isCombinePay(boolean iscombinepay)
	 {
		 if(iscombinepay)
		 {
			  mtvCombine.setVisibility(View.GONE);
			  mtvOrderInfot.setText("合并订单");
		 }
		 else
		 {
			 mtvCombine.setVisibility(View.VISIBLE);
			 mtvOrderInfot.setText("订单信息");
		 }
	 }

	 public void setCombinePayVisiable(boolean isvisiable)
	 {
		 if(isvisiable)
			 mtvCombine.setVisibility(View.VISIBLE);
		 else
		     mtvCombine.setVisibility(View.GONE);
	 }
	 public void setonPayListener(PayListener payListener)
	 {
		mPayListener=payListener; 
	 }
	 public interface PayListener
	 {
		 public void onCombineCilck();
		 public void onOrderInfoClick();
		 public void onConfirmClick(PayWay way);
	 }
	 public enum PayWay
	 {
		 /**
		  * Each constant carries an int exposed by getValue; ERROR is what toCode returns for
		  * names that fail to parse.
		  */
		 ERROR(-1),ZFB(0),WX(1),YL(5);

		private final int val;

		PayWay(int val) {
			this.val = val;
		}

		public int getValue() {
			return val;
		}

		/**
		 * Looks up a constant by its exact, case-sensitive name. "WX" gives WX, while "wx", any
		 * other unknown name or null makes valueOf throw and yields ERROR.
		 */
		public static PayWay toCode(String s) {
			try {
				return PayWay.valueOf(s);
			} catch (Exception e) {
				return ERROR;
			}
		}
	 }
}
