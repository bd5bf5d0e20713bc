/*
 * Binds a list of tour notes to rows that show a cover image, tag, attention and remark counts,
 * title, author and distance, and opens the details screen when a row is tapped. getView inflates
 * each row once and caches its views in a Holder set as the row's tag. onClick reads that same tag
 * back to get the note id for the Intent. The list is stored by reference, so the owner changes it
 * and then calls notifyDataSetChanged.
 */
package com.android.SYKnowingLife.Extend.Country.xyrecommend.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.ImageLoaderUtil;
import com.android.SYKnowingLife.Core.Utils.MobileUtils;
import com.android.SYKnowingLife.Extend.Country.xyrecommend.bean.MciHvTourList;
import com.android.SYKnowingLife.Extend.Country.xyrecommend.ui.RecommendMainFragment;
import com.android.SYKnowingLife.Extend.Country.xyrecommend.ui.RecommentDetailsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 游记列表
 * 
 */
public class RecommentListAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<MciHvTourList> mList;
	/**
	 * When true, the title is rendered as HTML with each occurrence of
	 * RecommendMainFragment.queryName wrapped in a red font tag.
	 */
	private boolean isfromMain;
	public RecommentListAdapter(Context context, List<MciHvTourList> mList,boolean isfromMain) {
		this.context = context;
		this.mList = mList;
		this.isfromMain=isfromMain;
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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder v = null;
		if (convertView == null) {
			v = new Holder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.recomment_adapter_item,
					null);
			v.rll = (RelativeLayout) convertView
					.findViewById(R.id.privisional_list_item_rl);
			// The row is as tall as half the screen width (see getHight). The image is a full
			// screen width wide and half as tall, so on a 1080 px wide screen both are 540 px
			// tall.
			v.rll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					getHight()));
			v.rl = (ImageView) convertView
					.findViewById(R.id.privisional_list_item_rl1);
			v.rl.setLayoutParams(new RelativeLayout.LayoutParams(
					MobileUtils.getWidth(context),
					MobileUtils.getWidth(context)/2));
			v.tags = (TextView) convertView
					.findViewById(R.id.recomment_tags);
			v.attention = (TextView) convertView
					.findViewById(R.id.privisional_list_item_tv_attention);
			v.ivAttention = (ImageView) convertView
					.findViewById(R.id.privisional_list_item_img_attention);
			v.comment = (TextView) convertView
					.findViewById(R.id.privisional_list_item_tv_comment);
			v.ivComment = (ImageView) convertView
					.findViewById(R.id.privisional_list_item_img_comment);
			v.title = (TextView) convertView
					.findViewById(R.id.privisional_list_item_tv_title);
			v.rername = (TextView) convertView//作者
					.findViewById(R.id.recomment_rername);
			v.sance=(TextView) convertView//距离
					.findViewById(R.id.recomment_stance);
			convertView.setTag(v);
		} else {
			v = (Holder) convertView.getTag();
		}
		
		MciHvTourList info = mList.get(position);
		// A null entry shows the placeholder, clears the id and removes the click listener so a
		// recycled row cannot open a stale note. It returns before the text is bound, so the other
		// views keep whatever the recycled row last showed.
		if (info != null) {
			//显示图片
			ImageLoader.getInstance().displayImage(info.getFTitleImg(), v.rl, ImageLoaderUtil.getInstance().getDisplayOptions(0, R.drawable.xfxc_icon02));
		} else {
			Drawable drawable = context.getResources().getDrawable(R.drawable.xfxc_icon02);
			v.rl.setBackground(drawable);
			v.id = null;
			convertView.setOnClickListener(null);
			return convertView;
		}
		
		v.tags.setText(info.getFTagName());
		// The id is kept in the Holder because onClick only receives the row view and reads the id
		// back from its tag.
		v.id=info.getId();
		int i = info.getFAttentionCount();
		// A zero count hides both the number and its icon; a count of 12 shows "12" with the icon.
		if (i != 0) {
			v.attention.setText(i + "");
			v.attention.setVisibility(View.VISIBLE);
			v.ivAttention.setVisibility(View.VISIBLE);
		} else {
			v.attention.setVisibility(View.GONE);
			v.ivAttention.setVisibility(View.GONE);
		}
		int j = info.getFRemarkCount();
		if (j != 0) {
			v.comment.setText(info.getFRemarkCount() + "");
			v.comment.setVisibility(View.VISIBLE);
			v.ivComment.setVisibility(View.VISIBLE);
		} else {
			v.comment.setVisibility(View.GONE);
			v.ivComment.setVisibility(View.GONE);
		}
		//判断是否来自主界面，如果来自主界面，则高亮显示搜索字段
		if(isfromMain){
			// Pattern.quote and Matcher.quoteReplacement make the keyword literal both as the
			// pattern and inside the replacement, so characters like '.' or '$' are not treated as
			// regex syntax. getFTitle must be non-null here.
			v.title.setText(Html.fromHtml(info.getFTitle().replaceAll(Pattern.quote(RecommendMainFragment.queryName), Matcher.quoteReplacement("<font color='#FF0000'>"+RecommendMainFragment.queryName+"</font>"))));
		}else{
			v.title.setText(info.getFTitle());
		}
		v.rername.setText(info.getReRName());
		//获取距离
		int edit=info.getFDistance().indexOf(".");
		int sance=Integer.parseInt(edit < 0 ? info.getFDistance() : info.getFDistance().substring(0, edit));
		if(sance>100){
			v.sance.setText(">100Km");
		}else{
			v.sance.setText(sance+"Km");
		}
		// Only rows bound to a real entry get a listener, which matches the null branch clearing
		// it.
		convertView.setOnClickListener(this);
		return convertView;
	}

	/**
	 * Per-row view cache, plus the id of the note the row currently shows.
	 */
	class Holder {

		TextView tags;
		TextView attention;
		ImageView ivAttention;
		TextView comment;
		ImageView ivComment;
		TextView title;
		TextView rername;
		TextView sance;
		ImageView rl;
		RelativeLayout rll;
		String id;

	}

	@Override
	public void onClick(View v) {
		// This works because the listener is set on convertView, whose tag is the Holder built in
		// getView.
		Holder holder= (Holder) v.getTag();
		Intent inte=new Intent();
		inte.putExtra("id", holder.id);
		inte.setClass(context, RecommentDetailsActivity.class);
		context.startActivity(inte);
	}
	/**
	 * Casts context to Activity, so the adapter must be built with an Activity context. It returns
	 * half the display width, for example 720 gives 360.
	 */
	private int getHight() {
		int weight = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		return weight * 1 / 2;
	}
}
