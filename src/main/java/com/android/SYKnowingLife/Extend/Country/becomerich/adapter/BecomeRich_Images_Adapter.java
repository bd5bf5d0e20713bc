/*
 * Pager of rich-guide banner images built on the scenery pager adapter. Each page it creates gets
 * a click listener that opens the article whose FBID sits at the same position in the data list.
 */
package com.android.SYKnowingLife.Extend.Country.becomerich.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciRichTopImg;
import com.android.SYKnowingLife.Extend.Country.becomerich.ui.BecomeRich_Detail_Activity;
import com.android.SYKnowingLife.Extend.Country.scenery.adapter.SceneryDetailsPagerAdapter;

import java.util.List;

/**
 * 致富经轮播图；点一页打开所指文章
 */
public class BecomeRich_Images_Adapter extends SceneryDetailsPagerAdapter {

	private Context context;
	private List<MciRichTopImg> list;

	/**
	 * viewList supplies the pages, and list must keep the same order so that position n opens
	 * entry n.
	 */
	public BecomeRich_Images_Adapter(Context context, List<ImageView> viewList, List<MciRichTopImg> list) {
		super(context, viewList);
		this.context = context;
		this.list = list;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = (View) super.instantiateItem(container, position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A page with no matching entry, when there are more views than data items,
				// ignores the click.
				if (position >= list.size())
					return;
				Intent intent = new Intent(context, BecomeRich_Detail_Activity.class);
				intent.putExtra("id", list.get(position).getFBID());
				context.startActivity(intent);
			}
		});
		return view;
	}
}
