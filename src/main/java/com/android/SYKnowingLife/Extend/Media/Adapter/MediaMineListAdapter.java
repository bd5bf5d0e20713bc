/*
 * Shows one of three personal media lists, chosen by the tag fixed at construction: 0 for
 * collected articles, 1 for the user's own articles and 2 for the user's remarks.
 * notifyDataSetChange parses a server result into the list for the current mode and refreshes the
 * view. getView inflates the layout for that mode and binds it: modes 0 and 1 share the news row
 * layout, and mode 2 uses a comment layout with avatar, reply line, time and content. A row click
 * goes through OnItemClickListeners to dealStatus, which opens MediaNoticeDetailActivity only for
 * status 2 and shows a toast for the other listed codes. Remark text is passed through
 * replaceFormat, which uses the static emoji arrays and the static result field to turn {:name:}
 * markers into bracketed text.
 */
package com.android.SYKnowingLife.Extend.Media.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.ImageLoaderUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaCollectArticle;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaMyArticle;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaNoticeMyRemark;
import com.android.SYKnowingLife.Extend.Media.ui.MediaNoticeDetailActivity;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MediaMineListAdapter extends BaseAdapter{
	
	private List<MciMediaCollectArticle> myCollectArticleList;
	private List<MciMediaMyArticle> myArticleList;
	private List<MciMediaNoticeMyRemark> myRemarkList;
	/**
	 * Selects the list, the layout and the click handling. Any value other than 0, 1 or 2 leaves
	 * getCount at 0.
	 */
	private int fragmentTag;
	private  Context mContext;
	/**
	 * Static and shared by all instances; replaceFormat's recursion depends on this field to carry
	 * its final text back to the outermost call.
	 */
	private static String result;	
	/**
	 * Loaded from application resources when the class is first used. The two arrays are matched
	 * by index: a name at position i has its text at position i.
	 */
	static String[] arrEmoji =  KLApplication.getInstance_2().getResources().getStringArray(R.array.arr_emoji);
	static String[] arrEmojiText =  KLApplication.getInstance_2().getResources().getStringArray(R.array.arr_emoji_text);
	/**
	 * Both lists start empty and are filled together on the first isContain call.
	 */
	private static List<String> arrayList = new ArrayList<String>(); // Emoji名称列表
	private static List<String> emojiList = new ArrayList<String>(); // Emoji说明列表
	
	
	public MediaMineListAdapter(Context context,int tag) {
		super();
		myCollectArticleList = new ArrayList<MciMediaCollectArticle>();
		myArticleList = new ArrayList<MciMediaMyArticle>();
		myRemarkList = new ArrayList<MciMediaNoticeMyRemark>();

		this.mContext = context;
		this.fragmentTag = tag;
	}
	
	/**
	 * A response with null content clears the current mode's list; otherwise the list is replaced.
	 * Either way the view is refreshed.
	 */
	public void notifyDataSetChange(MciResult response){
		switch (fragmentTag) {
			case 0:
				Type zipType1 = new TypeToken<List<MciMediaCollectArticle>>(){}.getType();
				if(response.getContent()!=null){
				// The cast below depends on pharseZipResult leaving the parsed list of the given
				// type in the response content.
				RequestHelper.pharseZipResult(response, zipType1);
				myCollectArticleList =  (List<MciMediaCollectArticle>) response.getContent();
				}else
					myCollectArticleList.clear();
				notifyDataSetChanged();
				break;
			case 1:
				Type zipType2 = new TypeToken<List<MciMediaMyArticle>>(){}.getType();
				if(response.getContent()!=null){
				RequestHelper.pharseZipResult(response, zipType2);
				myArticleList =  (List<MciMediaMyArticle>) response.getContent();
				}
				else
					myArticleList.clear();
				notifyDataSetChanged();
				break;
			case 2:
				Type zipType3 = new TypeToken<List<MciMediaNoticeMyRemark>>(){}.getType();
				if(response.getContent()!=null){
				RequestHelper.pharseZipResult(response, zipType3);
				myRemarkList =  (List<MciMediaNoticeMyRemark>) response.getContent();
				}else
					myRemarkList.clear();
				notifyDataSetChanged();
				break;
			default:
				break;
		}
	}


	@Override
	public int getCount() {
		int size = 0;
		switch (fragmentTag) {
			case 0:
				size = myCollectArticleList.size();
				break;
			case 1:
				size = myArticleList.size();
				break;
			case 2:
				size = myRemarkList.size();
				break;
			default:
				break;
		}
		return size;
	}

	@Override
	public Object getItem(int index) {
		Object obj = null;
		switch (fragmentTag) {
			case 0:
				obj = myCollectArticleList.get(index);
				break;
			case 1:
				obj = myArticleList.get(index);
				break;
			case 2:
				obj = myRemarkList.get(index);
				break;
			default:
				break;
		}
		return obj;
	}

	@Override
	public long getItemId(int index) {
		// Every row reports ID 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// inflaterLayout fills the holder and stores it as the view's tag, so later recycled
			// views can read it back.
			convertView = inflaterLayout(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}	
		switch (fragmentTag) {
		case 0: {
			MciMediaCollectArticle collectArticle = myCollectArticleList.get(position);
			// A collection count of 0 hides both the number and its icon.
			if (collectArticle.getCollections() != 0) {
				holder.remark.setText(String.valueOf(collectArticle.getCollections()));
				holder.remark.setVisibility(View.VISIBLE);
				holder.remarkImg.setVisibility(View.VISIBLE);
			}else {
				holder.remark.setVisibility(View.GONE);
				holder.remarkImg.setVisibility(View.GONE);
			}
			holder.title.setText(collectArticle.getFTitle());
			holder.publisher.setText(collectArticle.getFSiteName());
			break;
		}
		case 1: {
			MciMediaMyArticle myArticle = myArticleList.get(position);
			holder.title.setText(myArticle.getFTitle());
			// Takes the characters at indices 5 to 9 of the creation time, so the string must be
			// at least 10 characters long.
			holder.publisher.setText(myArticle.getFCreateTime().substring(5, 10));
			holder.remarkImg.setVisibility(View.GONE);

			String statement = "";
			int state = myArticle.getFStatusCode();
			// The default colour is set first on every bind so that a recycled row does not keep
			// yellow or red. Status 1 turns yellow and status 6 turns red. Codes outside 0–6 leave
			// the text empty.
			holder.remark.setTextColor(mContext.getResources().getColor(R.color.media_special_title_color_pressed));
			if (state == 0) {
				statement = "草稿";
			}else if (state == 1) {
				holder.remark.setTextColor(mContext.getResources().getColor(R.color.media_font_color_yellow));
				statement = "审核中";
			}else if (state == 2) {
				statement = "已发布";
			}else if (state == 3){
				statement = "已关闭";
			}else if (state == 4){
				statement = "已过期";
			}else if (state == 5){
				statement = "已删除";
			}else if (state == 6){
				holder.remark.setTextColor(mContext.getResources().getColor(R.color.media_font_color_red_b));
				statement = "未采用";
			}
			holder.remark.setText(statement);
			break;
		}
		case 2:
			MciMediaNoticeMyRemark remark = myRemarkList.get(position);
			holder.title.setText(remark.getFTitle());
			String himg = remark.getFHeadURL();
			DisplayImageOptions op = ImageLoaderUtil.getInstance().getDisplayOptions
					(50, R.drawable.icon_user_white);
			ImageLoader.getInstance().displayImage(himg, holder.headImg, op);
	        // Html.fromHtml renders a grey "reply" label followed by the other user's name in
	        // blue.
	        String person = "<font color=\"#999999\" \">回复&nbsp;</font>" +
	        				"<font color=\"#2eb3e9\">"+remark.getFOUName()+"</font>";
			holder.publisher.setText(Html.fromHtml(person));
	        // remarkTime is set only by the mode 2 layout.
	        if(holder.remarkTime!=null) {
	        	// Drops the first five and the last seven characters, so the time string needs at
	        	// least 12 characters.
	        	String time = remark.getFRemarkTime().substring(5, remark.getFRemarkTime().length()-7);
				holder.remarkTime.setText(time);
	        }
	        if (!StringUtils.isEmpty(remark.getFRemarkContent())) //显示表情
	        	holder.myComment.setText(replaceFormat(remark.getFRemarkContent()));
	        else
	        	holder.myComment.setText("");
			break;
		default:
			break;
		}
		if(convertView!=null)
			convertView.setOnClickListener(new OnItemClickListeners(position));
		return convertView;
	}
	
	@SuppressLint("InflateParams")
	private View inflaterLayout(ViewHolder holder) {
		View convertView = null;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		switch (fragmentTag) {
			case 0:
			case 1:
				// Modes 0 and 1 share this layout. The video badge and title image are hidden once
				// at inflation and are never shown again by this adapter.
				convertView = inflater.inflate(R.layout.media_notice_list_item_2, null);
				holder.title = (TextView)convertView.findViewById(R.id.media_list_item_new_title);
				holder.publisher = (TextView)convertView.findViewById(R.id.time);
				holder.remark = (TextView)convertView.findViewById(R.id.media_list_item_remark_count);
				holder.vidio = (ImageView) convertView.findViewById(R.id.media_list_item_video);
				holder.img = (ImageView) convertView.findViewById(R.id.media_list_notice_item_img);
				holder.remarkImg = (ImageView) convertView.findViewById(R.id.media_list_item_comment);
				holder.vidio.setVisibility(View.GONE);
				holder.img.setVisibility(View.GONE);
				convertView.setTag(holder);
				break;
			case 2:
				convertView = inflater.inflate(R.layout.media_notice_mine_comment, null);
				holder.title = (TextView)convertView.findViewById(R.id.media_my_comment_article_title);
				holder.publisher = (TextView)convertView.findViewById(R.id.media_my_comment_article_publisher);
				holder.remarkTime = (TextView)convertView.findViewById(R.id.media_my_comment_article_remark_time);
				holder.myComment = (TextView)convertView.findViewById(R.id.media_my_comment_article_remark_content);
				holder.headImg = (ImageView) convertView.findViewById(R.id.user_image);
				convertView.setTag(holder);
				break;
			default:
				break;
		}
		return convertView;
	}
	
	/**
	 * The item is fetched through getItem when the click happens, so it comes from whichever list
	 * the adapter holds at that moment.
	 */
	public  class OnItemClickListeners implements View.OnClickListener{
		private int position;
		public OnItemClickListeners(int index) {
			position = index;
		}
		@Override
		public void onClick(View arg0) {
			switch (fragmentTag) {
				case 0:
				{
					MciMediaCollectArticle collectArticle = (MciMediaCollectArticle)getItem(position);
					int status_0 = collectArticle.getFStatusCode();
					dealStatus(status_0,collectArticle.getFNID());
					break;
				}
				case 1:
				{
					MciMediaMyArticle article = (MciMediaMyArticle)getItem(position);
					int status_1 = article.getFStatusCode();
					dealStatus(status_1,article.getFNID());
					break;
				}
				case 2:
					MciMediaNoticeMyRemark remark = (MciMediaNoticeMyRemark)getItem(position);
					// A remark on a closed article shows a toast; otherwise it is treated as
					// published (status 2) and opens the detail screen.
					if(remark.isFIsClose())
						ToastUtils.showMessage(mContext.getResources().getString(R.string.article_type_6));
					else
						dealStatus(2, remark.getFNID());
					break;
				default:
					break;
			}		
		}
		
		/**
		 * Statuses 0, 1, 3, 4, 5 and 6 each show a toast, with 3 and 5 sharing the same message.
		 * Only 2 starts MediaNoticeDetailActivity, passing the ID under "noticeID". Other codes do
		 * nothing.
		 */
		private void dealStatus(int status,String FNID){
			switch (status) {
				case 0:
					ToastUtils.showMessage(mContext.getResources().getString(R.string.article_type_1));
					break;
				case 1:
					ToastUtils.showMessage(mContext.getResources().getString(R.string.article_type_2));
					break;
				case 2:
					Intent intent = new Intent();
			    	intent.setClass(mContext,MediaNoticeDetailActivity.class);
					intent.putExtra("noticeID",FNID);
					mContext.startActivity(intent);
					break;
				case 3:
					ToastUtils.showMessage(mContext.getResources().getString(R.string.article_type_3));
					break;
				case 4:
					ToastUtils.showMessage(mContext.getResources().getString(R.string.article_type_4));
					break;
				case 5:
					ToastUtils.showMessage(mContext.getResources().getString(R.string.article_type_3));
					break;	
				case 6:
					ToastUtils.showMessage(mContext.getResources().getString(R.string.article_type_5));
					break;
				default:
					break;
			}
		}
	}
	
	private class ViewHolder{
		ImageView headImg;
		ImageView img;
		TextView title;
		ImageView vidio;
		ImageView state;

		TextView publisher;
		TextView remark;
		TextView remarkTime;
		ImageView remarkImg;
		TextView myComment;
	}
	
	/**
	 * Scans the name list one by one and returns the index of the first entry equal to tmp, or -1
	 * when none matches.
	 */
	private static int isContain(String tmp) {
		int index=-1;
		// fill the lookup lists only once
		if (arrayList.isEmpty()) {
			for (int i = 0; i < arrEmoji.length; i++) {
				arrayList.add(arrEmoji[i]);
			}
			for (int i = 0; i < arrEmojiText.length; i++) {
				emojiList.add(arrEmojiText[i]);
			}
		}
		for (int i = 0; i < arrayList.size(); i++) {
			String item = (String) arrayList.get(i);
			if (item.equals(tmp)) {
				return i;
			}
		}
		return index;
	}
	
	/**
	 * Finds the first "{:" and the next ":}" after it, then looks up "emoji_" followed by the text
	 * between them. For "a{:x:}b", tmp0 is "{:x:}", tmp1 is "x" and the lookup key is "emoji_x".
	 */
	private static String replaceFormat(String msg) {
		int index;
		int pStart = msg.indexOf("{:");
		int pEnd = msg.indexOf(":}", pStart + 2);
		// When there is no "{:", pStart is -1, so this test fails and the message is returned
		// unchanged.
		if (pStart >=0 && pEnd >= 0) {
			String tmp0=msg.substring(pStart, pEnd + 2);
			String tmp1=msg.substring(pStart + 2, pEnd);
			index=isContain("emoji_"+tmp1);
			if (index>-1) {
				// String.replace swaps every copy of the same marker in one step.
				result=msg.replace(tmp0, "["+emojiList.get(index)+"]");
				// The recursive call's return value is not used. Each level writes the static
				// result, so the outer call returns what the deepest call stored. Processing stops
				// at the first marker whose name is not found.
				replaceFormat(result);
			} else {
				result = msg;
			}
		}else {
			result = msg;
		}
		return result;
	}
	
	
}
