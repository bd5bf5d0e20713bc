/*
 * Renders the user's orders; each row shows the order number, amount, product name and image, plus
 * a status label or an action button chosen from the order's state code. Tapping a row opens
 * OrderInfoActivity for that order. The button either sends a local pay broadcast for unpaid
 * orders or opens the comment screen for orders waiting for a review. Row views are inflated once
 * and reused through a Holder kept in the view tag. Every bind sets the visibility of both the tip
 * and the button, so a recycled row matches its new order.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.ImageLoaderUtil;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvOrderItemModel;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.ui.OrderInfoActivity;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.ui.PublishCommentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyOrderListAdapter extends BaseAdapter implements View.OnClickListener{

	private Context mContext;
	private List<MciHvOrderItemModel> mlist;
	public MyOrderListAdapter(Context context,List<MciHvOrderItemModel> list) {
		mContext = context;
		mlist = list;
	}
	@Override
	public int getCount() {
		return mlist.size();
	}
	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(null == convertView){
			holder = new Holder();
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.myorder_listitem , null);
			holder.img = (ImageView) convertView.findViewById(R.id.myorder_listitem_img);
			holder.ivSelect = (ImageView) convertView.findViewById(R.id.myorder_listitem_select);
			holder.tvName = (TextView) convertView.findViewById(R.id.myorder_listitem_title);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.myorder_listitem_price);
			holder.tvOrderNum = (TextView) convertView.findViewById(R.id.myorder_listitem_ordernum);
			holder.tvTip = (TextView) convertView.findViewById(R.id.myorder_listitem_tip);
			holder.btn = (Button) convertView.findViewById(R.id.myorder_listitem_btn);
			holder.tvs = (TextView) convertView.findViewById(R.id.myorder_listitem_t);
			holder.vi = convertView.findViewById(R.id.ml_view);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// Declared final so the button and row listeners below can capture the order shown by this
		// bind.
		final MciHvOrderItemModel mciHvOrderItemModel = mlist.get(position);

		holder.tvOrderNum.setText("订单  " + mciHvOrderItemModel.getFOrderNO());
		holder.tvPrice.setText("" + mciHvOrderItemModel.getFAmount());
		holder.tvName.setText(mciHvOrderItemModel.getReCName());
		// Only the first row shows the vi view; all other rows hide it with GONE, so it takes no
		// space there.
		if (position == 0) {
			holder.vi.setVisibility(View.VISIBLE);
		}else {
			holder.vi.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(mciHvOrderItemModel.getReCImg(), holder.img, ImageLoaderUtil.getInstance().getDisplayOptions(0, R.drawable.xfxc_icon02));

		// State codes map as follows: 1 shows a pay button, 2 the paid text, 3 a review button, 4
		// finished, 5 cancelled, 6 cancelling, and any other value a no-status text.
		if (mciHvOrderItemModel.getFState() == 1) {
			holder.btn.setVisibility(View.VISIBLE);
			holder.btn.setText("支付");
			holder.btn.setBackgroundResource(R.drawable.paybtn_selector);
			//设置按钮文字颜色
			int[][] states = {new int[] { android.R.attr.state_pressed },
					new int[] {}};
			int[] colors = new int[] { mContext.getResources().getColor(R.color.white),
					mContext.getResources().getColor(R.color.red)} ;
			// ColorStateList uses the first spec that matches. The pressed spec must come before
			// the empty spec, which matches every state, so pressed text is white and is the red
			// color otherwise.
			ColorStateList co = new ColorStateList(states, colors);

			holder.btn.setTextColor(co);
			holder.tvTip.setVisibility(View.GONE);
		}else if (mciHvOrderItemModel.getFState() == 2) {
			holder.tvTip.setVisibility(View.VISIBLE);
			holder.btn.setVisibility(View.GONE);
			holder.tvTip.setText("已支付");
		}else if (mciHvOrderItemModel.getFState() == 3) {
			holder.btn.setVisibility(View.VISIBLE);
			holder.btn.setText("待评价");
			holder.btn.setBackgroundResource(R.drawable.but_x_b);
			//设置按钮文字颜色
			int[][] states = {new int[] { android.R.attr.state_pressed },
					new int[] {}};
			int[] colors = new int[] { mContext.getResources().getColor(R.color.white),
					mContext.getResources().getColor(R.color.media_special_title_color_pressed)} ;
			// This uses the same pressed/default pairing as the pay button, with the
			// media_special_title_color_pressed color as the default text color.
			ColorStateList co = new ColorStateList(states, colors);

			holder.btn.setTextColor(co);
			holder.tvTip.setVisibility(View.GONE);
		}else if (mciHvOrderItemModel.getFState() == 4) {
			holder.tvTip.setVisibility(View.VISIBLE);
			holder.btn.setVisibility(View.GONE);
			holder.tvTip.setText("已完成");
		}else if (mciHvOrderItemModel.getFState() == 5) {
			holder.tvTip.setVisibility(View.VISIBLE);
			holder.btn.setVisibility(View.GONE);
			holder.tvTip.setText("已取消");
		}else if (mciHvOrderItemModel.getFState() == 6) {
			holder.tvTip.setVisibility(View.VISIBLE);
			holder.btn.setVisibility(View.GONE);
			holder.tvTip.setText("取消中···");
		}else {
			holder.tvTip.setVisibility(View.VISIBLE);
			holder.btn.setVisibility(View.GONE);
			holder.tvTip.setText("暂无订单状态");
		}
		//价格符号标红
		String text = "总价(含运费)   ¥";
		// Only the "¥" is wrapped in a font tag, so Html.fromHtml colors that symbol alone; the
		// amount itself is shown separately in tvPrice.
		holder.tvs.setText(Html.fromHtml(text.replaceAll("¥", "<font color='#f96268'>¥</font>")));
		// The state is checked again at click time from the captured model, so only states 1 and 3
		// do anything; every other state hides the button anyway.
		holder.btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mciHvOrderItemModel.getFState() == 1 ) {
					// The pay request goes out as a local broadcast with the action "i.singlepay",
					// so only receivers registered with LocalBroadcastManager in this process get
					// it. It carries the order id, order number and amount, with type 0.
					Intent intent = new Intent("i.singlepay");
					intent.putExtra("orderId", mciHvOrderItemModel.getFOID());
					intent.putExtra("orderNo", mciHvOrderItemModel.getFOrderNO());
					intent.putExtra("price", mciHvOrderItemModel.getFAmount());
					intent.putExtra("type", 0);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
				}else if (mciHvOrderItemModel.getFState() == 3 ) {
					// Opens the comment screen with type 1, the id from getFGID, the product name
					// as siteName, and the order id under the key "OrderId".
					Intent intent = new Intent(mContext, PublishCommentActivity.class);
					intent.putExtra("siteName", mciHvOrderItemModel.getReCName());
					intent.putExtra("id", mciHvOrderItemModel.getFGID());
					intent.putExtra("type", 1);
					//是从订单来的
					intent.putExtra("isfromMyorder", true);
					intent.putExtra("OrderId", mciHvOrderItemModel.getFOID());
					mContext.startActivity(intent);
				}
			}
		});
		// A tap on the row itself, rather than on the button, opens the order details with just
		// the order id, whatever the state.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,  OrderInfoActivity.class);
				intent.putExtra("orderId", mciHvOrderItemModel.getFOID());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	@Override
	public void onClick(View v) {
	}
	class Holder{
		ImageView img;
		ImageView ivSelect;
		TextView tvName;
		TextView tvPrice;
		TextView tvOrderNum;
		TextView tvTip;
		Button btn;
		TextView tvs;
		View vi;
	}

}
