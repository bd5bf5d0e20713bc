/*
 * Fills user_list rows with an icon resource and a name from each ButtomInfo. When the key is
 * "grade", some positions become grade rows. Position 0 shows the crown, sun, moon and star counts
 * in a GradeView plus the grade name, and position 1 shows the text from getGradeName. Position 3
 * reads getGradeName as the number of tasks left out of ten. Every other row, and every row when
 * the two-argument constructor leaves the key empty, hides the grade widgets and shows the enter
 * arrow.
 */
package com.android.SYKnowingLife.Extend.User.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.User.LocalBean.ButtomInfo;
import com.android.SYKnowingLife.Extend.User.view.GradeView;

import java.util.List;

public class UserListAdapter extends BaseAdapter {

	/**
	 * key keeps its default empty string, so no row takes a grade branch.
	 */
	public UserListAdapter(Context context, List<ButtomInfo> list) {
		this.mContext = context;
		this.mList = list;
	}

	public UserListAdapter(Context context, List<ButtomInfo> list, String key) {
		this.mContext = context;
		this.mList = list;
		this.key = key;
	}

	@Override
	public int getCount() {
		return mList.size();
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
		if (contentView == null) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.user_list, null);
			holder.img = (ImageView) contentView.findViewById(R.id.img);
			holder.tv = (TextView) contentView.findViewById(R.id.tv);
			holder.mGradeView = (GradeView) contentView
					.findViewById(R.id.main_fragement_app_center_user_score_and_task);
			holder.gradeName = (TextView) contentView
					.findViewById(R.id.main_fragment_app_center_grades_name);
			holder.ivEnter = (ImageView) contentView
					.findViewById(R.id.imageView1);
			contentView.setTag(holder);
		} else {
			holder = (Holder) contentView.getTag();
		}
		// Each branch below sets all three visibilities, because a recycled row may come from a
		// different branch.
		ButtomInfo info = mList.get(arg0);

		// If getUserGrade() is null, the grade view and name are made visible; the grade view's
		// contents are not set here and the name is cleared.
		if (key.equals("grade") && arg0 == 0) {
			holder.ivEnter.setVisibility(View.INVISIBLE);
			holder.mGradeView.setVisibility(View.VISIBLE);
			holder.gradeName.setVisibility(View.VISIBLE);

			if (info.getUserGrade() != null) {

				holder.mGradeView.setParam(info.getUserGrade().getFCrownCount(),info.getUserGrade().getFSunCount(),
						info.getUserGrade().getFMoonCount(),
						info.getUserGrade().getFStarCount());

				holder.gradeName.setText(info.getUserGrade().getFName());
			} else {
				holder.gradeName.setText("");
			}
		} else if (key.equals("grade") && arg0 == 1) {
			holder.ivEnter.setVisibility(View.VISIBLE);
			holder.mGradeView.setVisibility(View.INVISIBLE);
			holder.gradeName.setVisibility(View.VISIBLE);
			holder.gradeName.setText(info.getGradeName());
		} else if (key.equals("grade") && arg0 == 3) {
			holder.ivEnter.setVisibility(View.VISIBLE);
			holder.mGradeView.setVisibility(View.INVISIBLE);
			holder.gradeName.setVisibility(View.VISIBLE);
			// getGradeName must hold an integer here, or parseInt throws NumberFormatException.
			// E.g. "4" gives a done count of 6, then a remaining count of 4 wrapped in a font
			// colour tag, rendered by Html.fromHtml.
			String text1 = "已完成" + (10 - Integer.parseInt(info.getGradeName()))
					+ "个，";
			String t2 = "还有" + info.getGradeName() + "个任务";
			// replace covers every occurrence of the grade name text in t2, not only the count.
			String text2 = t2.replace(
					info.getGradeName(),
					"<font color=\"#f96268\">" + info.getGradeName() + "</font>");
			text1 = text1 + text2;
			holder.gradeName.setText(Html.fromHtml(text1));
		} else {
			holder.ivEnter.setVisibility(View.VISIBLE);
			holder.mGradeView.setVisibility(View.INVISIBLE);
			holder.gradeName.setVisibility(View.INVISIBLE);
		}

		// getUrl supplies a drawable resource id, not a web address.
		holder.img.setImageResource(info.getUrl());
		holder.tv.setText(info.getName());
		return contentView;
	}

	class Holder {
		ImageView img;
		TextView tv, gradeName;
		GradeView mGradeView;
		ImageView ivEnter;
	}

	private Context mContext;
	private List<ButtomInfo> mList;
	private String key = "";

}
