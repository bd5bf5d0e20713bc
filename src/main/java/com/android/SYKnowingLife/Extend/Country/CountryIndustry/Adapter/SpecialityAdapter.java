/*
 * Shows a list of specials with the search keyword highlighted in each title, and opens a
 * special's detail screen when its row is tapped. getView hands each row to the static
 * bindSpecial, which the village-and-special list also calls for its special rows, so both lists
 * draw specials in the same way. notifyDataSetChanged replaces the list and keyword for a new
 * search, and addList appends the next page to whatever list is current.
 */
package com.android.SYKnowingLife.Extend.Country.CountryIndustry.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.ImageLoaderUtil;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui.CountryIndustryDetailActivity;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvSpecialBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 特产列表：图片、标题（搜索关键字标绿）、所属村庄、收藏数；点行进入特产详情。
 */
public class SpecialityAdapter extends BaseAdapter {
	private Context mContext;
	private List<MciHvSpecialBase> mList;
	private String keyword;

	public SpecialityAdapter(Context context, List<MciHvSpecialBase> list, int type) {
		mContext = context;
		mList = list;
	}

	public void addList(List<MciHvSpecialBase> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged(List<MciHvSpecialBase> list, int type, String keyword) {
		// The list reference is taken over rather than copied, so a later addList writes into the
		// caller's list.
		mList = list;
		this.keyword = keyword;
		notifyDataSetChanged();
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
		// The current keyword goes along so a search result keeps its highlight when the row is
		// scrolled back into view.
		return bindSpecial(mContext, convertView, mList.get(position), keyword);
	}

	/** 填充一行特产（commodity_list_item），淘乡味首页共用 */
	public static View bindSpecial(final Context context, View convertView, final MciHvSpecialBase special, String keyword) {
		// A recycled row is reused, and every field below is set again on each bind so nothing
		// from its previous special remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.commodity_list_item, null);
		}
		// A null title becomes empty so that the replace call below cannot fail.
		String title = special.getFTitle() == null ? "" : special.getFTitle();
		TextView tvTitle = (TextView) convertView.findViewById(R.id.privisional_list_item_tv_title);
		if (TextUtils.isEmpty(keyword)) {
			tvTitle.setText(title);
		} else {
			// Every literal, case-sensitive occurrence is wrapped in a green font tag before the
			// text is parsed as HTML. For example, the title "Green tea" with the keyword "tea"
			// becomes "Green <font color='#09b992'>tea</font>".
			tvTitle.setText(Html.fromHtml(title.replace(keyword, "<font color='#09b992'>" + keyword + "</font>")));
		}
		((TextView) convertView.findViewById(R.id.privisional_list_item_tv_comment)).setText(special.getFVName());
		((TextView) convertView.findViewById(R.id.privisional_list_item_tv_distance)).setText(special.getFCollections() + "");
		ImageLoader.getInstance().displayImage(special.getFTitleImgUrl(),
				(ImageView) convertView.findViewById(R.id.privisional_list_item_rl1),
				ImageLoaderUtil.getInstance().getDisplayOptions(0, R.drawable.xfxc_icon02));
		// The listener is replaced on each bind so that a recycled row opens the special it shows
		// now; the final special captured here is the one that was bound.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CountryIndustryDetailActivity.class);
				// The detail screen receives the special's id under the key "id".
				intent.putExtra("id", special.getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
