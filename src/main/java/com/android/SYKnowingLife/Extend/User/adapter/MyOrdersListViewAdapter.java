/*
 * Binds either order records or finance applications to rows of the user_myorder_item layout, and
 * the key given to the constructor picks which type the list holds. getView reads the item at a
 * position and builds three strings for number, detail and state. It then marks the search keyword
 * in red inside the number or, failing that, the detail, and colours the state label by its text.
 * notifyDataSetChanged(list, key) swaps the backing list and sets the keyword before redrawing,
 * while addList appends to the current list.
 */
package com.android.SYKnowingLife.Extend.User.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Country.finance.webEntity.MciHvFinancialApplyBase;
import com.android.SYKnowingLife.Extend.User.WebEntity.MciHvOrderItem;

import java.util.List;

public class MyOrdersListViewAdapter extends BaseAdapter implements
		View.OnClickListener {

	public MyOrdersListViewAdapter(Context context, List list, String key) {
		this.mContext = context;
		this.mList = list;
		this.key = key;
	}

	public void notifyDataSetChanged(List list, String key) {
		this.mList = list;
		keyWord = key;
		notifyDataSetChanged();
	}

	public void addList(List list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A nonzero value set through setCount is reported instead of the list size; setting it
		// back to 0 returns to the list's own size.
		return num == 0 ? mList.size() : num;
	}

	public void setCount(int i) {
		num = i;
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View contentView, ViewGroup arg2) {

		Holder holder;

		// Rows are recycled: the first inflation caches its three text views in a Holder stored as
		// the view's tag, and later calls reuse it, so every field must be rewritten below.
		if (contentView == null) {

			holder = new Holder();

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			contentView = inflater.inflate(R.layout.user_myorder_item, null);

			holder.tvOrderNum = (TextView) contentView
					.findViewById(R.id.myOrderNmuber_tv);

			holder.tvOrderDetail = (TextView) contentView
					.findViewById(R.id.myOrderDetails_tv);

			holder.tvOrderState = (TextView) contentView
					.findViewById(R.id.myOrderConfirm_tv);

			contentView.setTag(holder);

		} else {

			holder = (Holder) contentView.getTag();

		}
		String OrderNum = "";
		String OrderState = "";
		String OrderDetail = "";

		// "orders" items are cast to MciHvOrderItem and "finance" items to
		// MciHvFinancialApplyBase; any other key leaves all three strings empty.
		if (key.equals("orders")) {

			MciHvOrderItem info = (MciHvOrderItem) mList.get(arg0);

			OrderNum = "订单号：" + info.getFOrderNO();

			// Only confirm status 1 gives the unconfirmed label; every other value, including 0,
			// gives the confirmed one.
			if (info.getFConfirmStatus() == 1) {
				OrderState = "未确认";
			} else {
				OrderState = "确认";
			}

			OrderDetail = info.getReCName();
		} else if (key.equals("finance")) {
			MciHvFinancialApplyBase info = (MciHvFinancialApplyBase) mList
					.get(arg0);
			OrderNum = info.getFIName();

			if (info.getFState() == 1) {
				OrderState = "已受理";
			} else {
				OrderState = "已提交";
			}

			OrderDetail = "贷款金额 : " + info.getFAmount() + "万元";
		}

		// Only one field is marked, and the number wins when both contain the keyword. replace
		// wraps every occurrence, e.g. keyword "12" in a number ending "1212" yields two red font
		// spans, rendered through Html.fromHtml.
		if (!TextUtils.isEmpty(keyWord)) {

			if (OrderNum.contains(keyWord)) {

				OrderNum = OrderNum.replace(keyWord, "<font color='#FF0000'>"
						+ keyWord + "</font>");

				holder.tvOrderNum.setText(Html.fromHtml(OrderNum));
				holder.tvOrderDetail.setText(OrderDetail);
			} else if (OrderDetail.contains(keyWord)) {
				OrderDetail = OrderDetail.replace(keyWord,
						"<font color='#FF0000'>" + keyWord + "</font>");
				holder.tvOrderDetail.setText(Html.fromHtml(OrderDetail));
				holder.tvOrderNum.setText(OrderNum);
			} else {
				holder.tvOrderDetail.setText(OrderDetail);
				holder.tvOrderNum.setText(OrderNum);
			}

		} else {
			holder.tvOrderDetail.setText(OrderDetail);
			holder.tvOrderNum.setText(OrderNum);
		}

		holder.tvOrderState.setText(OrderState);
		// The colour is chosen from the label text rather than the raw status: both finance labels
		// use the blue resource, the unconfirmed order label red, the confirmed one gray.
		if (OrderState.equals("已受理") || OrderState.equals("已提交")) {
			holder.tvOrderState.setTextColor(mContext.getResources().getColor(
					R.color.activity_font_color_blue));
		} else if (OrderState.equals("未确认")) {
			holder.tvOrderState.setTextColor(mContext.getResources().getColor(
					R.color.activity_font_color_red));
		} else if (OrderState.equals("确认")) {
			holder.tvOrderState.setTextColor(mContext.getResources().getColor(
					R.color.activity_font_color_gray_order));
		}
		return contentView;
	}

	class Holder {

		TextView tvOrderNum, tvOrderState, tvOrderDetail, paidWay;

		RelativeLayout rl;
	}

	/**
	 * Returns half the screen width in pixels, e.g. a width of 1080 gives 540; mContext must be an
	 * Activity or the cast throws ClassCastException.
	 */
	private int getHight() {
		@SuppressWarnings("deprecation")
		int screenWidth = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth(); // 获取屏幕宽度
		int screenHeight = screenWidth * 1 / 2;
		return screenHeight;
	}

	@Override
	public void onClick(View v) {

	}

	private Context mContext;

	private List mList;
	private int num;// 是否动态更改mList长度
	/**
	 * Empty by default, so nothing is marked until notifyDataSetChanged(list, key) supplies a
	 * non-empty keyword.
	 */
	private String keyWord = "";
	/**
	 * Set only by the constructor, so the item type stays fixed for the adapter's whole life.
	 */
	private String key;
}
