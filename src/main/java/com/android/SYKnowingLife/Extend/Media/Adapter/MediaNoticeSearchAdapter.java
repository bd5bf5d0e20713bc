/*
 * Lists notice search results and colours each occurrence of the searched key in the titles green.
 * getView lets the base adapter fill the item first, then rereads the title text and replaces it
 * with a spanned copy. setmNoticeRowList replaces both the rows and the key, while addList appends
 * a page to the stored list and refreshes.
 */
package com.android.SYKnowingLife.Extend.Media.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaNoticeRow;
import com.android.SYKnowingLife.Extend.Media.ui.MediaNoticeDetailActivity;

import java.util.List;

/**
 * Search results: notice rows whose titles show the searched key in green. A tap opens the
 * notice. Holds the caller's list; addList appends to it.
 */
public class MediaNoticeSearchAdapter extends MediaListAdapter {
	private Context mContext;
	private List<MciMediaNoticeRow> rows;
	private String key;

	public MediaNoticeSearchAdapter(final Context context, List<MciMediaNoticeRow> rows, String key) {
		super(context, rows, new onListItemClickListener() {
			@Override
			public void onListItemSelected(int position, MciMediaNoticeRow mediaNotice) {
				Intent intent = new Intent(context, MediaNoticeDetailActivity.class);
				intent.putExtra("noticeID", mediaNotice.getFNID());
				context.startActivity(intent);
			}
		});
		this.mContext = context;
		this.rows = rows;
		this.key = key;
	}

	public void setmNoticeRowList(List<MciMediaNoticeRow> rows, String key) {
		this.rows = rows;
		this.key = key;
		setmNoticeRowList(rows);
	}

	public void addList(List<MciMediaNoticeRow> list, String key) {
		// The new key applies to every row shown, not only to the appended ones.
		this.key = key;
		rows.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		view = super.getView(position, view, parent);
		TextView title = (TextView) view.findViewById(R.id.media_list_item_new_title);
		String text = title.getText().toString();
		// With a null or empty key, the title is left as the base adapter set it.
		if (!TextUtils.isEmpty(key)) {
			SpannableString highlighted = new SpannableString(text);
			int color = mContext.getResources().getColor(R.color.app_base_background_green);
			// The search resumes just after each match, so matches never overlap: key "ab" in
			// "abab ab" is coloured at 0, 2 and 5, while key "aa" in "aaa" is coloured once, at 0.
			for (int at = text.indexOf(key); at >= 0; at = text.indexOf(key, at + key.length())) {
				highlighted.setSpan(new ForegroundColorSpan(color), at, at + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			title.setText(highlighted);
		}
		return view;
	}
}
