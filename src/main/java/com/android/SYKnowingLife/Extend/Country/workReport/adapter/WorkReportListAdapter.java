/*
 * Adapter for a list of work-report tasks. Each row shows the creator's avatar or a text badge,
 * the creator's name, the creation time, the title, the content, step progress, review state,
 * praise/reply/read labels and the executor names. getView inflates workmanager_list_item only
 * when no recycled view is passed in, caches its children in a Holder kept as the view's tag, then
 * calls setData to fill every field from the task at that position. Rows whose state is 0 hide the
 * action bar and get no click handlers. Other rows forward taps on the three action areas to
 * OnMenuClickListener, together with the position and the task. notifyDataSetChanged(List) swaps
 * in a new list and redraws.
 */
package com.android.SYKnowingLife.Extend.Country.workReport.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.ProgressBar.RoundCornerProgressBar;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Views.TextDrawable;
import com.android.SYKnowingLife.Core.Utils.DateUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.Country.workManager.bean.MciHvVOMisson;
import com.android.SYKnowingLife.Extend.User.view.AsyncImageLoader;

import java.util.List;

public class WorkReportListAdapter extends BaseAdapter {

	private Context mContext;
	private List<MciHvVOMisson> mList;
	private TextDrawable.IBuilder mDrawableBuilder;
	private AsyncImageLoader ImageLoader;
	/**
	 * Stays null when the two-argument constructor is used and no setter is called; setData then
	 * wires no click handlers.
	 */
	private OnMenuClickListener listener;

	public WorkReportListAdapter(Context contexts, List<MciHvVOMisson> lists) {
		mContext = contexts;
		mList = lists;
		mDrawableBuilder = TextDrawable.builder().roundRect(100);
		ImageLoader = new AsyncImageLoader(contexts);

	}

	public WorkReportListAdapter(Context context, List<MciHvVOMisson> list,
			OnMenuClickListener listeners) {
		this.mContext = context;
		this.mList = list;
		this.listener = listeners;
		mDrawableBuilder = TextDrawable.builder().roundRect(100);
		ImageLoader = new AsyncImageLoader(context);
	}

	public void setOnMenuClickListener(OnMenuClickListener listener) {
		this.listener = listener;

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

	/**
	 * The new list replaces the field by assignment, so later getCount and getView calls read the
	 * caller's list object directly.
	 */
	public void notifyDataSetChanged(List<MciHvVOMisson> nlist) {
		this.mList = nlist;
		notifyDataSetChanged();
	}

	/**
	 * Holds the views found once per inflated row, so recycled rows skip the findViewById lookups.
	 */
	class Holder {

		ImageView ivHeader; // 用户头像
		ImageView ivState; // 状态图标
		ImageView ivIcon1;
		ImageView ivIcon2;
		ImageView ivIcon3;
		TextView tvName; // 用户昵称
		TextView tvTime; // 发布时间
		TextView tvState; // 状态
		TextView tvPerson; // 进度
		TextView tvTile; // 标题
		TextView tvContent; // 内容
		TextView tvLabel1;
		TextView tvLabel2;
		TextView tvLabel3;
		RoundCornerProgressBar pb;
		LinearLayout llLeft;
		LinearLayout llMiddle;
		LinearLayout llRight;
		TextView tvuName;
		LinearLayout ll;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.workmanager_list_item, null);
			holder.ivHeader = (ImageView) convertView
					.findViewById(R.id.work_info_item_image_iv);
			holder.ivState = (ImageView) convertView
					.findViewById(R.id.work_info_item_right_iv);
			holder.ivIcon1 = (ImageView) convertView
					.findViewById(R.id.worklist_item_icon1);
			holder.ivIcon2 = (ImageView) convertView
					.findViewById(R.id.worklist_item_icon2);
			holder.ivIcon3 = (ImageView) convertView
					.findViewById(R.id.worklist_item_icon3);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.work_info_item_name_tv);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.work_info_item_date_tv);
			holder.tvState = (TextView) convertView
					.findViewById(R.id.work_info_item_right_state_tv);
			holder.tvPerson = (TextView) convertView
					.findViewById(R.id.work_info_item_right_number_tv);
			holder.tvTile = (TextView) convertView
					.findViewById(R.id.work_info_item_title_tv);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.work_info_item_content_tv);
			// Line limits and ellipsizing are set once at inflation because they are the same for
			// every row.
			holder.tvContent.setMaxLines(2);
			holder.tvContent.setEllipsize(TextUtils.TruncateAt.END);
			holder.tvLabel1 = (TextView) convertView
					.findViewById(R.id.worklist_item_labe1);
			holder.tvLabel2 = (TextView) convertView
					.findViewById(R.id.worklist_item_labe2);
			holder.tvLabel3 = (TextView) convertView
					.findViewById(R.id.worklist_item_labe3);
			holder.pb = (RoundCornerProgressBar) convertView
					.findViewById(R.id.work_info_item_right_progressbar);
			holder.llLeft = (LinearLayout) convertView
					.findViewById(R.id.worklist_item_ll1);
			holder.llMiddle = (LinearLayout) convertView
					.findViewById(R.id.worklist_item_ll2);
			holder.llRight = (LinearLayout) convertView
					.findViewById(R.id.worklist_item_ll3);
			holder.ll = (LinearLayout) convertView
					.findViewById(R.id.worklist_ll);
			holder.tvuName = (TextView) convertView
					.findViewById(R.id.work_info_item_people_tv);
			holder.tvuName.setSingleLine(true);
			holder.tvuName.setEllipsize(TextUtils.TruncateAt.END);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		setData(holder, position);
		return convertView;
	}

	public void setData(Holder holder, final int position) {
		final MciHvVOMisson mMciHvVOMisson = mList.get(position);
		// Hiding the action bar for state 0 matches the click wiring at the end of setData, which
		// is also skipped for state 0.
		if (mMciHvVOMisson.getFMState() == 0) {
			holder.ll.setVisibility(View.GONE);
		} else {
			holder.ll.setVisibility(View.VISIBLE);
		}
		// Read tasks colour both the title and the name with the pressed colour; unread tasks use
		// the default colour.
		if (mMciHvVOMisson.isFIsRead()) {
			holder.tvTile.setTextColor(mContext.getResources().getColor(
					R.color.media_special_title_color_pressed));
			holder.tvName.setTextColor(mContext.getResources().getColor(
					R.color.media_special_title_color_pressed));
		} else {
			holder.tvName.setTextColor(mContext.getResources().getColor(
					R.color.media_special_title_color_default));
			holder.tvTile.setTextColor(mContext.getResources().getColor(
					R.color.media_special_title_color_default));
		}

		if (StringUtils.isEmpty(mMciHvVOMisson.getFHeadUrl())) {

			// Same badge rule as the detail list: the last two characters of the filtered creator
			// name, or fewer if the name is shorter.
			String name = StringUtils.StringFilterAll(mMciHvVOMisson
					.getFCreateName() + ""); // 转换
			int charInt1 = 0;
			if (name.length() >= 2) {
				charInt1 = name.length() - 2;
			} else if (name.length() >= 1) {
				charInt1 = name.length() - 1;
			}

			int colorRes;
			// Badge colour cycles every four rows, so position 6 gives 6 % 4 = 2 and a pink badge.
			switch (position % 4) {
			case 0:
				colorRes = R.color.site_member_blue;
				break;
			case 1:
				colorRes = R.color.site_member_purple;
				break;
			case 2:
				colorRes = R.color.site_member_pink;
				break;
			case 3:
				colorRes = R.color.site_member_orange;
				break;
			default:
				colorRes = R.color.site_member_blue;
				break;
			}

			TextDrawable builder = mDrawableBuilder.build(
					name.substring(charInt1, name.length()), mContext
							.getResources().getColor(colorRes));

			holder.ivHeader.setImageDrawable(builder);

		} else {
			ImageLoader.LoadImage(holder.ivHeader,
					mMciHvVOMisson.getFHeadUrl(), R.drawable.icon_user_h2, 80,
					80, 100);
		}
		holder.tvName.setText(mMciHvVOMisson.getFCreateName() + "");
		// The creation time is parsed with the pattern yyyy-MM-dd HH:mm:ss and reformatted to
		// month, day, hour and minute.
		holder.tvTime.setText(DateUtil.formatDate(
				mMciHvVOMisson.getFCreateTime(), "yyyy-MM-dd HH:mm:ss",
				"MM月dd日 HH:mm") + "");
		holder.tvContent.setText(mMciHvVOMisson.getFContent() == null ? ""
				: mMciHvVOMisson.getFContent() + "");
		holder.tvTile.setText(mMciHvVOMisson.getFTitle() == null ? ""
				: mMciHvVOMisson.getFTitle() + "");
		// Shows completed steps over total steps, for example 2/5.
		holder.tvPerson.setText(mMciHvVOMisson.getFMStep() + "/"
				+ mMciHvVOMisson.getFMAStep());
		// The cast to float before dividing avoids integer division: 2/5 gives 0.4, and 0.4 × 60 =
		// 24. With a total of 0 the float division gives Infinity, or NaN for 0/0, instead of
		// throwing.
		holder.pb.setProgress((float) (mMciHvVOMisson.getFMStep())
				/ mMciHvVOMisson.getFMAStep() * 60);
		holder.pb.setProgressColor(Color.parseColor("#90db26"));
		// Task state picks the badge. 301 shows the reviewed label and hides progress. 300 and any
		// unlisted state show the pending label. 0 shows the draft label; progress stays visible
		// for both 300 and 0.
		if (mMciHvVOMisson.getFMState() == 301) {
			holder.ivState.setImageResource(R.drawable.icon_gz_ts2);
			holder.tvState.setText("已审阅");
			holder.tvState.setTextColor(Color.parseColor("#de3c21"));
			holder.pb.setVisibility(View.GONE);
			holder.tvPerson.setVisibility(View.GONE);
		} else if (mMciHvVOMisson.getFMState() == 300) {
			holder.ivState.setImageResource(R.drawable.icon_gz_ts3);
			holder.tvState.setText("待审阅");
			holder.tvState.setTextColor(Color.parseColor("#4aa5ff"));
			holder.pb.setVisibility(View.VISIBLE);
			holder.tvPerson.setVisibility(View.VISIBLE);
		} else if (mMciHvVOMisson.getFMState() == 0) {
			holder.ivState.setImageResource(R.drawable.icon_gz_ts4);
			holder.tvState.setText("草稿");
			holder.tvState.setTextColor(Color.parseColor("#90db26"));
			holder.pb.setVisibility(View.VISIBLE);
			holder.tvPerson.setVisibility(View.VISIBLE);
		} else {
			holder.ivState.setImageResource(R.drawable.icon_gz_ts3);
			holder.tvState.setText("待审阅");
			holder.tvState.setTextColor(Color.parseColor("#4aa5ff"));
			holder.pb.setVisibility(View.VISIBLE);
			holder.tvPerson.setVisibility(View.VISIBLE);
		}
		holder.ivIcon3.setImageResource(R.drawable.icon_gz7);

		// A praise flag of 0 selects icon_gz6 and any other value selects icon_gz62; the label
		// text is the same either way.
		if (mMciHvVOMisson.getFIsPraise() == 0) {
			holder.ivIcon2.setImageResource(R.drawable.icon_gz6);
			holder.tvLabel2.setText("赞");
		} else {
			holder.ivIcon2.setImageResource(R.drawable.icon_gz62);
			holder.tvLabel2.setText("赞");
		}
		// An executor state of 301 shows the finished-reading label; every other value shows the
		// plain read label.
		if (mMciHvVOMisson.getFEXState() == 301) {
			holder.tvLabel3.setText("已阅");
		} else {
			holder.tvLabel3.setText("阅");
		}
		// A positive reply count replaces the reply label with the number itself, for example 3.
		if (mMciHvVOMisson.getFRMCount() > 0) {
			holder.tvLabel1.setText(mMciHvVOMisson.getFRMCount() + "");
		} else {
			holder.tvLabel1.setText("回复");
		}

		// Executor names are joined with commas in list order, for example a, b and c become
		// "a,b,c". A null or empty list shows the no-executor text instead.
		if (mMciHvVOMisson.getFEXName() != null
				&& mMciHvVOMisson.getFEXName().size() > 0) {
			holder.tvuName.setText(mMciHvVOMisson.getFEXName().get(0));

			for (int i = 1; i < mMciHvVOMisson.getFEXName().size(); i++) {
				holder.tvuName.append("," + mMciHvVOMisson.getFEXName().get(i));
			}
		} else {
			holder.tvuName.setText("暂无执行人");
		}

		// Click handlers are set only for non-draft tasks and only when a listener exists; the
		// position and task captured here are the ones bound in this call.
		if (mMciHvVOMisson.getFMState() != 0) {
			if (listener != null) {
				holder.llLeft.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onLeftClick(position, mMciHvVOMisson);
					}
				});
				holder.llMiddle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onMiddleClick(position, mMciHvVOMisson);
					}
				});
				holder.llRight.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onRightClick(position, mMciHvVOMisson);
					}
				});
			}
		}

	}

	/**
	 * The three callbacks map to the left, middle and right action areas (llLeft, llMiddle,
	 * llRight) in setData.
	 */
	public interface OnMenuClickListener {
		public void onLeftClick(int position, MciHvVOMisson mMciHvVOMisson);

		public void onMiddleClick(int position, MciHvVOMisson mMciHvVOMisson);

		public void onRightClick(int position, MciHvVOMisson mMciHvVOMisson);
	}

}
