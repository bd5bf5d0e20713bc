/*
 * Binds a list of financial entries to list rows. Each row shows the entry's title, its summary, a
 * third text field and an optional thumbnail, and tapping a row opens the detail screen. getView
 * recycles rows through a Holder stored as the view's tag. That same Holder carries the entry id,
 * so the shared onClick can read it back from the tapped view and pass it as the "id" extra to
 * FinanceDetailsActivity. The adapter keeps the caller's list object itself, so row counts and
 * contents follow whatever that list holds.
 */
package com.android.SYKnowingLife.Extend.Country.finance.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.ImageLoaderUtil;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvFinancialList;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvImage;
import com.android.SYKnowingLife.Extend.Country.finance.ui.FinanceDetailsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 金融列表页面Adapter
 *
 */
public class FinanceMainListAdapter extends BaseAdapter implements
		View.OnClickListener {

	/**
	 * Caller-supplied backing list; getCount and getItem read it directly, so it must be non-null
	 * before the adapter is attached.
	 */
	private List<MciHvFinancialList> mList;
	private Context context;

	public FinanceMainListAdapter(Context context,
			List<MciHvFinancialList> mList) {
		this.context = context;
		this.mList = mList;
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
		// The row id is simply the position, not the entry's own id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		MciHvFinancialList mFinanceList;
		// A new row is inflated and its child views are looked up once; a recycled row reuses the
		// Holder kept in its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.finance_main_list_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.finance_list_item_name);
			holder.summary = (TextView) convertView
					.findViewById(R.id.finance_list_item_summary);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.finance_list_item_IV);
			holder.company = (TextView) convertView
					.findViewById(R.id.finance_list_item_rename);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		mFinanceList = mList.get(position);
		List<MciHvImage> imageList = mFinanceList.getImages();
		// The thumbnail shows only when the first image and its URL are both non-null. A null or
		// empty image list, or a first image with no URL, hides it, so a recycled row never keeps
		// the previous entry's picture, and the VISIBLE branch restores a row that was hidden
		// earlier.
		if (imageList == null || imageList.size() == 0) {
			holder.iv.setVisibility(View.GONE);
		} else if (imageList.get(0) != null && imageList.get(0).getUrl() != null) {
			holder.iv.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					mFinanceList.getImages().get(0).getUrl(), holder.iv,
					ImageLoaderUtil.getInstance()
							.getDisplayOptions(R.drawable.xfxc_icon01));
		} else {
			holder.iv.setVisibility(View.GONE);
		}
		holder.name.setText(mFinanceList.getFTitle());
		holder.summary.setText(mFinanceList.getFSummary());
		holder.company.setText(mFinanceList.getReRName());

		// The id is rewritten on every bind, so a recycled row always carries the id of the entry
		// it currently shows; onClick depends on this.
		holder.financeListId = mFinanceList.getId();
		convertView.setOnClickListener(this);
		return convertView;
	}

	class Holder {
		TextView name;
		TextView summary;
		ImageView iv;
		TextView company;
		String financeListId;
	}

	@Override
	public void onClick(View view) {
		// The cast holds only for views built by getView, whose tag is always a Holder.
		Holder holder = (Holder) view.getTag();
		Intent intent = new Intent();
		intent.putExtra("id", holder.financeListId);
		intent.setClass(context, FinanceDetailsActivity.class);
		context.startActivity(intent);

	}

}
