/*
 * Turns a list of village rows into list items. getView reuses a row through the Holder cache,
 * then fills in the name (with the search keyword marked in red), the cover image, the rounded
 * distance and the collection count, and rebuilds up to six coloured tag labels. The adapter works
 * on the caller's own list reference: notifyDataSetChanged(list, keyWord) swaps in a new list and
 * keyword, while addList appends to whichever list it currently holds. Tapping the cover opens
 * VillageDetailsActivity with the village ID under the "id" extra.
 */
package com.android.SYKnowingLife.Extend.Country.Village.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.DensityUtil;
import com.android.SYKnowingLife.Core.Utils.ImageLoaderUtil;
import com.android.SYKnowingLife.Core.Utils.MobileUtils;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvTag;
import com.android.SYKnowingLife.Extend.Country.Village.WebEntity.MciHvVillageList;
import com.android.SYKnowingLife.Extend.Country.Village.ui.VillageDetailsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.math.BigDecimal;
import java.util.List;

public class MyVillageListViewAdapter extends BaseAdapter {
	private List<MciHvVillageList> mList;
	private Context mContext;
	private String key;//接收从哪个页面跳转而来
	private String keyWord = ""; //接收搜索关键字
	/**
	 * Tag background colours, indexed by formatStringHex, which only returns 0 to 8.
	 */
	private int[] colorList;
	public MyVillageListViewAdapter(Context context, List<MciHvVillageList> mList,
			String key) {
		super();
		this.colorList=new int[]{R.color.cycling,R.color.old_town,R.color.drift,R.color.pick,R.color.fish,R.color.folkways,
				R.color.camping,R.color.landscape,R.color.self_driving_travel,R.color.shoot,R.color.pick};
		this.mContext = context;
		this.mList = mList;
		this.key = key;
	}
	
	/**
	 * Replaces both the list reference and the keyword before redrawing, so later addList calls
	 * append to this new list.
	 */
	public void notifyDataSetChanged(List<MciHvVillageList> mList, String keyWord) {
		this.mList = mList;
		this.keyWord = keyWord;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Appends into the held list object, which the caller also holds, so the caller sees the added
	 * rows too.
	 */
	public void addList(List<MciHvVillageList> mList) {
		this.mList.addAll(mList);
		this.notifyDataSetChanged();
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
		// The row position doubles as its ID; no stable ID is read from the data.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// New rows are inflated once and their views cached in a Holder; recycled rows reuse that
		// Holder, so every field below must be reset on each bind.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_villages_listview_item, null);
			loadView(convertView, holder);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		final MciHvVillageList info = mList.get(position);
		// The listener is set again on each bind so that a recycled row opens the village it now
		// shows, not the one it showed before.
		holder.img.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				startActivity(VillageDetailsActivity.class, info.getFVID());
			}
		});
		holder.rl.setVisibility(View.VISIBLE);
		if(key.equals("specialVillageFragment")){
			holder.llAttention.setVisibility(View.VISIBLE);
		}if (TextUtils.isEmpty(keyWord)) {
			holder.tvName.setText(info.getFName());
		} else {
			holder.tvName.setText(Html.fromHtml(info.getFName().replace(keyWord,"<font color='#FF0000'>" + keyWord + "</font>")));
		}
		imageLoader(info.getFTitleImgUrl(), holder.img, R.drawable.xfxc_icon02);
		// The distance goes through its decimal text so that rounding works on the written digits:
		// 3.456 gives "3.46Km", 2.005 gives "2.01Km", and anything over 100 gives ">100Km".
		BigDecimal bd = new BigDecimal(info.getFDistance() + "");
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);  
		if(info.getFDistance() > 100){
			holder.tvDistance.setText(">100Km");
		}else{
			holder.tvDistance.setText(bd.toString()+"Km");
		}
		// A count of zero hides the block with INVISIBLE, which keeps its space in the row.
		if(info.getFCollections() != 0){
			holder.llAttention.setVisibility(View.VISIBLE);
			holder.collectNumber.setText(""+info.getFCollections());
		}else{
		holder.llAttention.setVisibility(View.INVISIBLE);
		}
		addTag(holder, info);
		return convertView;
	}

	private void addTag(final Holder holder, MciHvVillageList info) {
		// Six equal tag widths: screen width minus 75dp and six 3dp gaps, divided by six; e.g.
		// 1080px with 225px and 9px conversions gives (1080-225-54)/6 = 133 after integer
		// division.
		int tagWidth=(MobileUtils.getWidth(mContext)-DensityUtil.dip2px(75.0F)-DensityUtil.dip2px(3.0F)*6)/6;
		final List<MciHvTag> LTags = info.getLTags();
			if (LTags != null && LTags.size() > 0) {
				holder.mTag.setVisibility(View.VISIBLE);
				// Removes the previous row's tags first, because a recycled row still holds them.
				holder.mTag.removeAllViews();
				// At most six tags, matching the six-way width split above.
				for (int i = 0; i < LTags.size() && i < 6; i++) {
					addView(LTags,i,tagWidth,holder);
				}	
			}else{
				holder.mTag.removeAllViews();
				holder.mTag.setVisibility(View.GONE);
			}
	}

	private void addView(List<MciHvTag> LTags, int i, int width, Holder holder) {
		TextView mIv = new TextView(mContext);
		mIv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mIv.setText(getTagName(LTags, i));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(5, 0, 5, 0);
		mIv.setLayoutParams(lp);
		mIv.setTextColor(mContext.getResources().getColor(R.color.white));
		// The colour comes from the hash of the full tag name, so the same name always gets the
		// same colour.
		int r_number=formatStringHex(LTags.get(i).getFName());
		if(r_number<colorList.length){
			mIv.setBackgroundColor(mContext.getResources().getColor(colorList[r_number]));
		}
		mIv.setGravity(Gravity.CENTER);
		holder.mTag.addView(mIv);	
	}

	
	/**
	 * Maps a name to 0..8. Java's % keeps the sign of the hash, so abs is applied afterwards: for
	 * example -20 % 9 = -2, which gives 2. The result is always below 9, so abs can never
	 * overflow.
	 */
	private int formatStringHex(String name) {
		int seed = 9;
        int hashCode = name.hashCode();
        int abs = Math.abs(hashCode % seed);
        return abs;
    }

	private void loadView(View convertView, final Holder holder) {	
		holder.img=(ImageView) convertView.findViewById(R.id.my_villages_img);
		// The cover image spans the screen width at half that height, a 2:1 frame.
		holder.img.setLayoutParams(new RelativeLayout.LayoutParams(MobileUtils.getWidth(mContext), MobileUtils.getWidth(mContext)/2));
		holder.mTag = (LinearLayout)convertView.findViewById(R.id.tag);
		holder.rl = (RelativeLayout) convertView.findViewById(R.id.my_villages_message_rl);
		holder.tvName = (TextView) convertView.findViewById(R.id.my_villages_name_tv);
		holder.tvDistance = (TextView) convertView.findViewById(R.id.my_villages_distance_tv);
		holder.collectNumber = (TextView) convertView.findViewById(R.id.collect_number);
		holder.llAttention = (LinearLayout) convertView.findViewById(R.id.my_villages_listview_item_attention_ll);
	}
	
	/**
	 * 获取标签名
	 */
	private String getTagName(List<MciHvTag> LTags, int i) {
		String tagName;
		// Tag labels show at most the first two characters, e.g. "Camping" shows as "Ca".
		if(LTags.get(i).getFName().length()>2){
			tagName= LTags.get(i).getFName().substring(0,2);
		}else{
			tagName= LTags.get(i).getFName();
		}
		return tagName;
	}
	/**
	 *  跳转对象页面 携带id
	 * @param enclosingClass 目标页面
	 * @param FVID 村庄ID
	 */
	private void startActivity(Class<? extends Activity> enclosingClass, String FVID) {
		Intent intent =new Intent(mContext, enclosingClass);
		intent.putExtra("id", FVID);
		mContext.startActivity(intent);
	}
	
	/**
	 * 图片加载
	 * 
	 * @param url
	 * @param img
	 * @param drawable
	 */
	private void imageLoader(String url, ImageView img, int drawable) {
		// A null or empty URL is replaced with a drawable-scheme URI for the default icon, so the
		// loader always has a source; the drawable argument is only used for the display options.
		if (url == null || url.equals("")) {
			url = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.xfxc_icon02));
		}
		ImageLoader.getInstance().displayImage(url, img,
				ImageLoaderUtil.getInstance().getDisplayOptions(drawable));
	}
	/**
	 * Half the display width, the same height ratio that loadView uses; the cast requires mContext
	 * to be an Activity.
	 */
	private int getHight() {
		return (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth()*1/2);
	}
	
	/**
	 * Caches a row's views so that findViewById runs only when the row is inflated.
	 */
	class Holder {
		LinearLayout mTag;
		RelativeLayout rl;
		ImageView img;
		TextView tvName, tvDistance, collectNumber;
		LinearLayout llAttention;
	}
}
