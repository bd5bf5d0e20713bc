/*
 * Binds one task record per row of a timeline-style detail list: an avatar, the executor name, the
 * formatted time, an operation label and content text that depends on that label. bindView
 * inflates the row only when no recycled view is passed in, and looks up its children through
 * ViewHolder. The avatar is either loaded from the record's head URL or drawn as a coloured text
 * badge. After binding, bindView registers a layout listener so the left column takes the right
 * content's height once the row has been measured. The image loader and the badge builder are
 * created once in the constructor and shared by all rows.
 */
package com.android.SYKnowingLife.Extend.Country.workReport.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Adapter.BaseListAdapter;
import com.android.SYKnowingLife.Base.Views.TextDrawable;
import com.android.SYKnowingLife.Core.Utils.DateUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ViewHolder;
import com.android.SYKnowingLife.Extend.Country.workManager.bean.HvVOExRecord;
import com.android.SYKnowingLife.Extend.User.view.AsyncImageLoader;

import java.util.List;

public class WorkReportDetailListAdapter extends BaseListAdapter<HvVOExRecord> {

	private AsyncImageLoader ImageLoader;
	private TextDrawable.IBuilder mDrawableBuilder;

	public WorkReportDetailListAdapter(Context context,
			List<HvVOExRecord> List) {
		super(context, List);
		ImageLoader = new AsyncImageLoader(context);
		// One builder serves every row's text badge; each badge it builds uses a corner radius of
		// 100.
		mDrawableBuilder = TextDrawable.builder().roundRect(100);
	}

	@Override
	public View bindView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = mInflater.inflate(
					R.layout.workreport_detail_list_item, null);											
		}
		final HvVOExRecord Record = getList().get(position);
		LinearLayout llLeft = ViewHolder.get(view , R.id.workreport_detail_list_item_left);
		View line = ViewHolder.get(view , R.id.workreport_detail_list_item_line);
		ImageView header = ViewHolder.get(view ,R.id.workreport_detail_list_item_iv);
		RelativeLayout rlRight = ViewHolder.get(view ,R.id.workreport_detail_list_item_right);
		ImageView userheadImage = ViewHolder.get(view, R.id.workreport_detail_list_item_image_iv);
		
		TextView exname=ViewHolder.get(view, R.id.workreport_detail_list_item_name_tv);//执行人
		TextView extime=ViewHolder.get(view, R.id.workreport_detail_list_item_date_tv);//时间	
		TextView type=ViewHolder.get(view, R.id.workreport_detail_list_item_cz_tv);//类型
		TextView content=ViewHolder.get(view, R.id.workreport_detail_list_item_content_tv);//内容
		
		if(StringUtils.isEmpty(Record.getFHeadUrl())){
			// charInt1 is the start index that keeps the last two characters of the filtered name:
			// a three-character name gives index 1 and keeps characters 1–2, a one-character name
			// gives 0 and keeps itself, and an empty name gives 0 and an empty badge.
			String name = StringUtils.StringFilterAll(Record.getFEXName()+""); // 转换
			int charInt1 = 0;
			if (name != null) {
				if (name.length() >= 2) {
					charInt1 = name.length() - 2;
				} else if (name.length() >= 1) {
					charInt1 = name.length() - 1;
				}
			}
			int colorRes;
			// Badge colour cycles with the row position, so position 5 gives 5 % 4 = 1 and a
			// purple badge; the default branch is not reached for non-negative positions.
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
					name.substring(charInt1, name.length()),
					mContext.getResources()
							.getColor(colorRes));
			userheadImage.setImageDrawable(builder);
		}else{
			ImageLoader.LoadImage(userheadImage,
					Record.getFHeadUrl(),
					R.drawable.icon_user_h2, 25, 25, 100);							
		}
		
		if(position>0){
			// The connecting line is hidden only on the first row.
			line.setVisibility(View.VISIBLE);
		}else{
			line.setVisibility(View.GONE);
		}
		
		// A null or empty time sets empty text, so a recycled row never keeps the previous row's
		// time.
		if(null != Record.getFEXTime() && !StringUtils.isEmpty(Record.getFEXTime())){
			String time=DateUtil.getFormatTimeBystrDate(Record.getFEXTime());
			extime.setText(time);
		}else{
			extime.setText("");
		}
		exname.setText(Record.getFEXName()+"");
		
		// Maps operation codes 300 to 303 to labels. Other codes clear the label text.
		switch (Record.getFOType()) {
		case 300:
			type.setText("创建任务");
			break;
		case 301:
			type.setText("回复");
			break;
		case 302:
			type.setText("赞");
			break;
		case 303:
			type.setText("已阅");
			break;
		default:
			type.setText("");
			break;
		}
		
		// Content is chosen from the label just set rather than from the code. 301 and 303 show
		// the remark, or empty text when it is null. 302 shows a fixed praise sentence. Anything
		// else clears the content, so every branch overwrites recycled text.
		if(type.getText().toString().trim().equals("回复")||type.getText().toString().trim().equals("已阅")){
			if(Record.getFRemark() != null){
				content.setText(Record.getFRemark());
			}else{
				content.setText("");
			}
		}else if(type.getText().toString().trim().equals("赞")){
			content.setText("为你工作点\"赞\"");
		}else{
			content.setText("");
		}
		
		
	    // A new listener is added on every bind, and each one removes itself on its first
	    // callback, so each bind resizes the left column once.
	    ViewTreeObserver vto = view.getViewTreeObserver();
	    vto.addOnGlobalLayoutListener(new OnViewGlobalLayoutListener(rlRight,llLeft));
		return view;
	}
	
	// Stretches the left column to the height of the right content once laid out
	private class OnViewGlobalLayoutListener implements  
    ViewTreeObserver.OnGlobalLayoutListener {
	  private RelativeLayout rlRight;
	  private LinearLayout llLeft;
		
		public OnViewGlobalLayoutListener(RelativeLayout rlRight,LinearLayout llLeft){
			this.rlRight = rlRight;
			this.llLeft = llLeft;
	    	
		}

		@Override
	    public void onGlobalLayout() {  
			rlRight.getViewTreeObserver()  
	         .removeGlobalOnLayoutListener(this); 
	       // The cast requires llLeft to sit directly inside a RelativeLayout in the row layout,
	       // otherwise it throws ClassCastException.
	       RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) llLeft.getLayoutParams();
	       linearParams.height = rlRight.getHeight();
	       llLeft.setLayoutParams(linearParams);
	    }  
	}  




}
