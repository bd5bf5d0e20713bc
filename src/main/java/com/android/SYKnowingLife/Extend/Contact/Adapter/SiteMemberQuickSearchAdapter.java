/*
 * Binds rows of a cursor of site members to a search result list and highlights the typed keyword
 * in the name, source and phone lines. The caller sets the keyword with setKeyWord before the list
 * binds. newView inflates a row and stores its ViewHold as the tag, and bindView reads the cursor
 * columns into those views. Each row shows either a loaded head image, whose taps go to the
 * registered OnQKWidgetImageHeadClickListener, or a coloured rounded badge made from up to the
 * last two characters of the name.
 */
package com.android.SYKnowingLife.Extend.Contact.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Views.TextDrawable;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.User.view.AsyncImageLoader;

public class SiteMemberQuickSearchAdapter extends CursorAdapter {
	/**
	 * Search text set by the caller; bindView uses it both to choose the highlight mode and as the
	 * default text to highlight in every line.
	 */
	private String keyWord;
	private AsyncImageLoader ImageLoader;
	private TextDrawable.IBuilder mDrawableBuilder;
	private OnQKWidgetImageHeadClickListener onQKWidgetImageHeadClickListener;

	public SiteMemberQuickSearchAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		ImageLoader = new AsyncImageLoader(context);
		// One builder is shared by all rows, so every badge gets the same rounded shape.
		mDrawableBuilder = TextDrawable.builder().roundRect(100);
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHold hold = (ViewHold) view.getTag();
		// 名称
		String FMemberName = getValuesFromCursor(cursor, "FMemberName");
		// 名片来源
		String FName = getValuesFromCursor(cursor, "FName");
		// 手机号码
		String FPhoneCode = getValuesFromCursor(cursor, "FPhoneCode");
		// 头像
		final String FHeadImgUrl = getValuesFromCursor(cursor, "FHeadImgUrl");
		// 小镜片id
		String FSMID = getValuesFromCursor(cursor, "FSMID");
		//判断关键字
		if (StringUtils.isNumeric(keyWord)) {
			// 数字
			setText(hold.tvMemberName, FMemberName);
			setText(hold.tvSiteName, context.getString(R.string.site_search_from) + FName);
			setText(hold.tvTelPhone, FPhoneCode);
			System.out.println("数字：" + FMemberName + "-->" + FName + "-->" + FPhoneCode);
		} else {
			// 判断是否中文
			if (StringUtils.isChinese((keyWord.charAt(0)))) {
				// 中文
				setText(hold.tvMemberName, FMemberName);
				setText(hold.tvSiteName, context.getString(R.string.site_search_from) + FName);
				setText(hold.tvTelPhone, FPhoneCode);
			} else {
				// 字母
				String FFirstPY = getValuesFromCursor(cursor, "FFirstPY").toLowerCase();
				int index = FFirstPY.indexOf(keyWord.toLowerCase());
				int indexKey = keyWord.length();
				if (index > -1) {
					String memberNamekey = FMemberName.substring(index, index + indexKey);
					setText(hold.tvMemberName, FMemberName, memberNamekey);
					setText(hold.tvSiteName, context.getString(R.string.site_search_from) + FName);
					setText(hold.tvTelPhone, FPhoneCode);
				} else {
					// key=全拼，不不处理，直接显示
					setText(hold.tvMemberName, FMemberName);
					setText(hold.tvSiteName, context.getString(R.string.site_search_from) + FName);
					setText(hold.tvTelPhone, FPhoneCode);
				}
			}
		}

		int begincolor = 0;
		// A row with no head URL but a name gets a text badge; every other row goes through the
		// image loader.
		if (StringUtils.isEmpty(FHeadImgUrl) && !StringUtils.isEmpty(FMemberName)) {
			FMemberName = StringUtils.StringFilterAll(FMemberName);
			String strName = "";
			int beginindex = 0;
			// Keeps the last two characters of the filtered name, or the only one; an empty
			// filtered name keeps index 0 and gives empty badge text. Example: "张小明" gives "小明".
			if (FMemberName.length() >= 2) {
				beginindex = FMemberName.length() - 2;
			} else if (FMemberName.length() >= 1) {
				beginindex = FMemberName.length() - 1;
			}
			// The badge colour cycles with the cursor row, e.g. row 5 gives 5 % 4 = 1, purple;
			// positions are not negative, so the default case is not reached.
			switch (cursor.getPosition() % 4) {
			case 0:
				begincolor = R.color.site_member_blue;
				break;
			case 1:
				begincolor = R.color.site_member_purple;
				break;
			case 2:
				begincolor = R.color.site_member_pink;
				break;
			case 3:
				begincolor = R.color.site_member_orange;
				break;
			default:
				begincolor = R.color.site_member_blue;
				break;
			}
			strName = FMemberName.substring(beginindex, FMemberName.length());
			TextDrawable drawable = mDrawableBuilder.build(strName, context.getResources().getColor(begincolor));
			hold.ivIcon.setImageDrawable(drawable);
			// A recycled row may still carry the listener from an image row, so it is cleared for
			// badges.
			hold.ivIcon.setOnClickListener(null);
		} else {
			ImageLoader.LoadImage(hold.ivIcon, FHeadImgUrl, R.drawable.icon_user_h2, 80, 80, 100);
			// The listener field is read at click time, so a listener set after binding still
			// receives the row's head URL.
			hold.ivIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (onQKWidgetImageHeadClickListener!=null) {
						onQKWidgetImageHeadClickListener.onImageHeadClick(FHeadImgUrl);
					}					
				}
			});
		}
	}

	/**
	 * Wraps every occurrence of keyWord in a red font tag and parses the result as HTML, so any
	 * markup in the text is interpreted too.
	 */
	private Spanned filterKeyWord(String filter, String keyWord) {
		return Html.fromHtml(filter.replace(keyWord, "<font color='#FF0000'>" + keyWord + "</font>"));
	}

	/**
	 * getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the column.
	 */
	private String getValuesFromCursor(Cursor cursor, String key) {
		return cursor.getString(cursor.getColumnIndexOrThrow(key));
	}

	/**
	 * Empty text hides the view with GONE so no blank line remains; non-empty text is shown with
	 * keyWord highlighted.
	 */
	private void setText(TextView textView, String text, String keyWord) {
		boolean isEmpty = StringUtils.isEmpty(text);
		if (!isEmpty) {
			textView.setText(filterKeyWord(text, keyWord));
		}
		textView.setVisibility(showVisible(!isEmpty));
	}

	private void setText(TextView textView, String text) {
		setText(textView, text, keyWord);
	}

	private int showVisible(boolean visible) {
		return visible ? View.VISIBLE : View.GONE;
	}

	@SuppressLint("InflateParams")
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		ViewHold hold = new ViewHold();
		// Inflating with no parent means the inflater does not apply the row root's layout params.
		View view = LayoutInflater.from(context).inflate(R.layout.site_search_expandable_child, null);
		hold.tvMemberName = (TextView) view.findViewById(R.id.site_search_list_name_tv);
		hold.tvSiteName = (TextView) view.findViewById(R.id.site_search_list_sitename_tv);
		hold.ivIcon = (ImageView) view.findViewById(R.id.site_search_list_item_image_iv);
		hold.tvTelPhone = (TextView) view.findViewById(R.id.site_search_list_telphone_tv);
		hold.flImageHead = (FrameLayout) view.findViewById(R.id.site_search_list_item_head_fl);
		view.setTag(hold);
		return view;
	}

	public class ViewHold {
		TextView tvMemberName;
		TextView tvSiteName;
		ImageView ivIcon;
		TextView tvTelPhone;
		FrameLayout flImageHead;
	}

	/**
	 * Receives the head image URL when a row showing a loaded image is tapped.
	 */
	public interface OnQKWidgetImageHeadClickListener {
		void onImageHeadClick(String fHeadUrl);
	}

	public OnQKWidgetImageHeadClickListener getOnQKWidgetImageHeadClickListener() {
		return onQKWidgetImageHeadClickListener;
	}

	public void setOnQKWidgetImageHeadClickListener(OnQKWidgetImageHeadClickListener onQKWidgetImageHeadClickListener) {
		this.onQKWidgetImageHeadClickListener = onQKWidgetImageHeadClickListener;
	}
}
