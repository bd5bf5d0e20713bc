/*
 * Fills a waterfall list of scenery posts. Each row shows a cover image scaled to half the screen
 * width, like and comment counts, an image count, content text and up to three clickable tags.
 * Image sizes computed when a picture loads are cached per position in map and reapplied on later
 * getView calls. Clicking a row opens SceneryDetailsActivity with the fields stored in the row's
 * ViewHolder. Clicking a tag stores its id and name in SharedPreferences, then opens
 * ScenerySpecialActivity.
 */
package com.android.SYKnowingLife.Extend.Country.scenery.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvSceneryList;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvTag;
import com.android.SYKnowingLife.Extend.Country.scenery.ui.SceneryDetailsActivity;
import com.android.SYKnowingLife.Extend.Country.scenery.ui.SceneryMainActivity;
import com.android.SYKnowingLife.Extend.Country.scenery.ui.ScenerySpecialActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StaggeredAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext;
	private List<MciHvSceneryList> mInfos;

	/**
	 * Maps a position to its measured image width and height; filled in onLoadingComplete and read
	 * at the start of getView.
	 */
	private HashMap<Integer, WithHight> map;
	/**
	 * When true, the content text highlights the current search term taken from
	 * SceneryMainActivity.queryName.
	 */
	private boolean isfromMain = false;

	public StaggeredAdapter(Context context, List<MciHvSceneryList> mInfos, boolean isfromMain) {
		super();

		mContext = context;
		this.mInfos = mInfos;
		this.isfromMain = isfromMain;
		map = new HashMap<Integer, StaggeredAdapter.WithHight>();
	}

	public int getCount() {
		return mInfos.size();
	}

	public Object getItem(int arg0) {
		return mInfos.get(arg0);
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final MciHvSceneryList duitangInfo = mInfos.get(position);
		ViewHolder holder;
		// Rows are recycled: a new view stores its holder as the view's tag, which onClick later
		// reads back.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.infos_list, null);
			holder = new ViewHolder();

			holder.imageView = (ImageView) convertView.findViewById(R.id.news_pic);
			holder.contentView = (TextView) convertView.findViewById(R.id.news_title);
			holder.attention = (TextView) convertView.findViewById(R.id.news_attention);
			holder.ivAttention = (ImageView) convertView.findViewById(R.id.privisional_list_item_img_attention);
			holder.ll  = (LinearLayout) convertView.findViewById(R.id.privisional_list_item_ll);
			holder.ivComment = (ImageView) convertView.findViewById(R.id.privisional_list_item_img_comment);
			holder.comment = (TextView) convertView.findViewById(R.id.news_comment);
			holder.num = (TextView) convertView.findViewById(R.id.news_num);

			holder.lable_ll = (LinearLayout) convertView.findViewById(R.id.news_ll_lable);
			holder.lable1 = (TextView) convertView.findViewById(R.id.news_lable1);
			holder.lable2 = (TextView) convertView.findViewById(R.id.news_lable2);
			holder.lable3 = (TextView) convertView.findViewById(R.id.news_lable3);
			holder.lable4 = (TextView) convertView.findViewById(R.id.news_lable4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 瀑布流
		WithHight withHight = map.get(position);
		// A position measured before gets its final size before the image loads again. Unmeasured
		// positions keep whatever size the recycled view already had.
		if (withHight != null) {
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
			params.width = withHight.getWith();
			params.height = withHight.getHigth();
			holder.imageView.setLayoutParams(params);
		}

		// A final copy so the anonymous listener can reach the holder.
		final ViewHolder holder1 = holder;
		ImageLoader.getInstance().displayImage(duitangInfo.getFTitleImg(), holder.imageView, ImageLoaderUtil.getInstance().getDisplayOptions(R.drawable.xfxc_icon02),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						if (loadedImage != null) {
							// 瀑布流
							holder1.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder1.imageView.getLayoutParams();
							params.width = getW();
							// Height keeps the bitmap's aspect ratio at the fixed width. For
							// example, width 540 and an 800x600 image give 540/800*600 = 405. The
							// float casts stop the ratio from truncating to 0 in integer division.
							params.height = (int) (((float)(getW()) / (float)loadedImage.getWidth()) * loadedImage.getHeight());
							holder1.imageView.setLayoutParams(params);
							WithHight wh = new WithHight(getW(), (int) (((float)(getW()) / (float)loadedImage.getWidth()) * loadedImage.getHeight()));
							map.put(position, wh);

							((ImageView) view).setImageBitmap(loadedImage);
						}
					}
				});

		// A zero count shows a word label instead of the digit 0.
		if (duitangInfo.getFAttentionCount() != 0) {
			holder.attention.setText(duitangInfo.getFAttentionCount() + "");
		} else {
			holder.attention.setText("喜欢");
		}
		if (duitangInfo.getFRemarkCount() != 0) {
			holder.comment.setText(duitangInfo.getFRemarkCount() + "");
		} else {
			holder.comment.setText("评论");
		}
		holder.num.setText(duitangInfo.getFImgCount() + "");

		if (isfromMain) {
			// 搜索词按原文匹配并标红
			holder.contentView.setText(Html.fromHtml(duitangInfo.getFContent().replaceAll(Pattern.quote(SceneryMainActivity.queryName), Matcher.quoteReplacement("<font color='#FF0000'>" + SceneryMainActivity.queryName + "</font>"))));
		} else {
			holder.contentView.setText(duitangInfo.getFContent());
		}
		holder.id = duitangInfo.getId();
		holder.uid = duitangInfo.getFUID();
		holder.Ftitle = duitangInfo.getFTitle();
		holder.pubTime = duitangInfo.getFPubTime();
		holder.isAttention = duitangInfo.getIsAttented();
		holder.remarkcount = duitangInfo.getFRemarkCount();

		List<MciHvTag> tags = duitangInfo.getFTags();
		if (tags != null) {
			// Resets the optional tag slots, because the view may be recycled from a row that had
			// more tags. lable1 is shown or hidden only through its container.
			holder.lable2.setVisibility(View.GONE);
			holder.lable3.setVisibility(View.GONE);
			holder.lable4.setVisibility(View.GONE);

			if (tags.size() == 0) {
				holder.lable_ll.setVisibility(View.GONE);
			}

			if (tags.size() > 0) {
				holder.lable_ll.setVisibility(View.VISIBLE);
				final MciHvTag tag = tags.get(0);
				// A null first tag hides the whole tag row, even if later tags exist.
				if (tag != null) {
					holder.lable1.setText(tag.getFName());
					holder.lable1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							toSpecial(tag.getFTID(),tag.getFName());
						}
					});
				} else {
					holder.lable_ll.setVisibility(View.GONE);
				}
			}
			if (tags.size() > 1) {

				final MciHvTag tag = tags.get(1);
				if (tag != null) {
					holder.lable2.setVisibility(View.VISIBLE);
					holder.lable2.setText(tag.getFName());
					holder.lable2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							toSpecial(tag.getFTID(),tag.getFName());
						}
					});
				}
			}
			if(tags.size()>2){
				// The third tag goes into lable3 only if the three names total at most 10
				// characters; otherwise it goes into lable4. For example, lengths 3, 3 and 4 give
				// 10 and use lable3, while 3, 3 and 5 give 11 and use lable4.
				if(nameLength(tags.get(0)) + nameLength(tags.get(1)) + nameLength(tags.get(2)) <= 10){
					final MciHvTag tag = tags.get(2);
					if (tag != null) {
						holder.lable3.setVisibility(View.VISIBLE);
						holder.lable3.setText(tag.getFName());
						holder.lable3.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								toSpecial(tag.getFTID(),tag.getFName());
							}
						});
					}
					
				}else{
					holder.lable3.setVisibility(View.GONE);
					final MciHvTag tag = tags.get(2);
					if (tag != null) {
						holder.lable4.setVisibility(View.VISIBLE);
						holder.lable4.setText(tag.getFName());
						holder.lable4.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								toSpecial(tag.getFTID(),tag.getFName());
							}
						});
					}
					
				}
			}

		} else {
			holder.lable_ll.setVisibility(View.GONE);
		}

		convertView.setOnClickListener(this);
		return convertView;

	}

	/**
	 * Passes the tag through SharedPreferences keys rather than intent extras, and sets the
	 * isSpecialgetdate flag to true before starting ScenerySpecialActivity.
	 */
	private void toSpecial(String id,String name) {
		Intent intent = new Intent(mContext, ScenerySpecialActivity.class );
		SharedPreferencesUtil.setStringValueByKey("sceneryTagId", id);
		SharedPreferencesUtil.setStringValueByKey("sceneryTagName", name);

		SharedPreferencesUtil.setBooleanValueByKey("isSpecialgetdate", true);

		mContext.startActivity(intent);
	}

	class ViewHolder {
		ImageView imageView;
		TextView timeView;

		TextView contentView;

		TextView attention;
		ImageView ivAttention;

		LinearLayout ll;
		ImageView ivComment;
		TextView comment;
		TextView num;

		/**
		 * Copied from the item in getView, so onClick can build the details intent from the
		 * clicked view alone.
		 */
		String id;
		int uid;
		String Ftitle;
		String pubTime;

		LinearLayout lable_ll;
		TextView lable1;
		TextView lable2;
		TextView lable3;
		TextView lable4;

		int isAttention;
		int remarkcount;
	}

	/**
	 * Width and height pair cached per position in map.
	 */
	class WithHight {
		private int with;
		private int higth;

		public WithHight() {
			super();
		}

		public WithHight(int with, int higth) {
			super();
			this.with = with;
			this.higth = higth;
		}

		public int getWith() {
			return with;
		}

		public void setWith(int with) {
			this.with = with;
		}

		public int getHigth() {
			return higth;
		}

		public void setHigth(int higth) {
			this.higth = higth;
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is the ViewHolder set in getView. uid is sent as a string; the other extras keep
		// their types.
		ViewHolder holder1 = (ViewHolder) v.getTag();
		Intent intent = new Intent();
		intent.putExtra("id", holder1.id);
		intent.putExtra("pubTime", holder1.pubTime);
		intent.putExtra("title", holder1.Ftitle);
		intent.putExtra("isAttention", holder1.isAttention);
		intent.putExtra("uid", holder1.uid + "");
		intent.putExtra("FRemarkCount", holder1.remarkcount);
		intent.setClass(mContext, SceneryDetailsActivity.class);
		mContext.startActivity(intent);
	}

	private int nameLength(MciHvTag tag) {
		// Null tags count as length 0, so the sum in getView still works when a slot is null.
		return tag == null ? 0 : tag.getFName().length();
	}

	private int getW() {
		// Half the default display width in pixels, for example 1080 gives 540. The cast requires
		// the adapter's context to be an Activity.
		return ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * 1 / 2;
	}
}
