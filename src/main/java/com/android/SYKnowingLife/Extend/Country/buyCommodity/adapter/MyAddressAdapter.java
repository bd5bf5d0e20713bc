/*
 * Shows saved delivery addresses as rows with name, phone and full address, and marks the default
 * address with an image. Row views are inflated once and reused through a Holder stored in the
 * view tag.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvAddressItem;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvAddressee;

import java.util.List;

public class MyAddressAdapter extends BaseAdapter{
	private Context mContext;
	private List<MciHvAddressItem> mlist;
	public MyAddressAdapter(Context context,List<MciHvAddressItem> list) {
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
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.commodity_buy_add_listitem , null);
			holder.img = (ImageView) convertView.findViewById(R.id.addrlist_isselect_img);
			holder.tvName = (TextView) convertView.findViewById(R.id.addrlist_pName);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.addrlist_phone);
			holder.tvAddr = (TextView) convertView.findViewById(R.id.addrlist_addr);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		// Each element is read as an MciHvAddressee, which compiles only because MciHvAddressItem
		// is assignable to that type.
		MciHvAddressee mciHvAddressee = mlist.get(position);
		holder.tvName.setText(mciHvAddressee.getFName());
		holder.tvPhone.setText(mciHvAddressee.getFPhone());
		holder.tvAddr.setText(mciHvAddressee.getFAddress());
		// Both branches set the marker's visibility, so a reused row never keeps the mark of an
		// earlier entry. INVISIBLE keeps the image's space, so the row layout does not shift.
		if (mciHvAddressee.isFIsDefault()) {
			holder.img.setVisibility(View.VISIBLE);
		}else {
			holder.img.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	class Holder{
		TextView tvPhone;
		TextView tvName;
		ImageView img;
		TextView tvAddr;
	}
}
