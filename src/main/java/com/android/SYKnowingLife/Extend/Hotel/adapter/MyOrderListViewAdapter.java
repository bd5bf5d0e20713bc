/*
 * Lists the current user's hotel orders. Each row is filled by the static bindOrder, which the
 * merchant list adapter also calls, and getView then adds behaviour per row. A pay button shows
 * only when FState is 2 and opens the payment screen with the order's id, number, hotel name,
 * image, total and count. Tapping the row opens the order details by id. Rows are recycled, so
 * every call resets visibility and listeners.
 */
package com.android.SYKnowingLife.Extend.Hotel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.ImageLoaderUtil;
import com.android.SYKnowingLife.Extend.Hotel.bean.MciHvHotelOrderItem;
import com.android.SYKnowingLife.Extend.Hotel.bean.MciHvHotelOrderItemModel;
import com.android.SYKnowingLife.Extend.Hotel.ui.OrderHotelDetailsActivity;
import com.android.SYKnowingLife.Extend.Hotel.ui.OrderHotelgetOrderActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的民宿订单。点行进入订单详情；已确认（FState 2）的订单显示“支付”，进入支付页。
 */
public class MyOrderListViewAdapter extends BaseAdapter {
	/** 订单状态文字，下标为 FState */
	public static final String[] STATES = { "暂无订单状态", "待确认", "待支付", "已支付", "已入住", "已完成", "已取消", "取消中···" };
	private Context mContext;
	private List<MciHvHotelOrderItemModel> mList;

	public MyOrderListViewAdapter(Context context, List<MciHvHotelOrderItemModel> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MciHvHotelOrderItemModel order = mList.get(position);
		convertView = bindOrder(mContext, convertView, order, "入住  " + order.getFStart() + " ─ " + order.getFEnd());
		Button btn = (Button) convertView.findViewById(R.id.myorder_listitem_btn);
		// The button and the state text never show together: state 2 shows the button and hides
		// the text, and any other state does the reverse. Both are set on every call because the
		// view may come from a row in the other state.
		btn.setVisibility(order.getFState() == 2 ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.myorder_listitem_tip).setVisibility(order.getFState() == 2 ? View.GONE : View.VISIBLE);
		btn.setText("支付");
		// The listener is replaced on each bind so a recycled view never starts payment for the
		// order it showed before. order is final so the anonymous class can capture it.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OrderHotelgetOrderActivity.class);
				intent.putExtra("orderId", order.getFOID());
				intent.putExtra("orderNo", order.getFOrderNO());
				intent.putExtra("cName", order.getReCName());
				intent.putExtra("Img", order.getReCImg());
				intent.putExtra("price", order.getFTotal());
				intent.putExtra("count", order.getFCount());
				intent.putExtra("frommyci", 1);
				mContext.startActivity(intent);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OrderHotelDetailsActivity.class);
				intent.putExtra("id", order.getFOID());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/** 填充一行民宿订单（myorder_listitem），商家订单列表共用 */
	static View bindOrder(Context context, View convertView, MciHvHotelOrderItem order, String info) {
		// Inflates only when no recycled view is given; with a null parent the root's layout
		// params from the XML are not applied.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.myorder_listitem, null);
		}
		((TextView) convertView.findViewById(R.id.myorder_listitem_title)).setText(order.getReCName());
		((TextView) convertView.findViewById(R.id.myorder_listitem_ordernum)).setText("订单  " + order.getFOrderNO());
		((TextView) convertView.findViewById(R.id.myorder_listitem_t)).setText(info);
		((TextView) convertView.findViewById(R.id.myorder_listitem_price)).setText("¥" + order.getFTotal());
		// An FState outside 0 to STATES.length - 1 falls back to index 0, so a state of 9 or -1
		// shows the first label instead of throwing ArrayIndexOutOfBoundsException.
		int state = order.getFState();
		((TextView) convertView.findViewById(R.id.myorder_listitem_tip)).setText(STATES[state >= 0 && state < STATES.length ? state : 0]);
		convertView.findViewById(R.id.ml_view).setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage(order.getReCImg(), (ImageView) convertView.findViewById(R.id.myorder_listitem_img),
				ImageLoaderUtil.getInstance().getDisplayOptions(0, R.drawable.xfxc_icon02));
		return convertView;
	}
}
