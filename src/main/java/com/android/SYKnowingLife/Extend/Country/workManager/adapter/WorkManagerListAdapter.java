/*
 * Binds a list of work missions to list rows. getView inflates a row once, caches its child views
 * in a Holder stored as the view's tag, and reuses that Holder when the row is recycled. setData
 * then fills each row from the mission at that position: an avatar, a time, the read state, step
 * progress, a status badge, and three action buttons whose labels depend on the static
 * WorkManagerMainActivity.source flag. Taps on the three buttons are passed to an optional
 * OnMenuClickListener with the row position and its mission.
 */
package com.android.SYKnowingLife.Extend.Country.workManager.adapter;

import android.annotation.SuppressLint;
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
import com.android.SYKnowingLife.Extend.Country.workManager.ui.WorkManagerMainActivity;
import com.android.SYKnowingLife.Extend.User.view.AsyncImageLoader;

import java.util.List;

public class WorkManagerListAdapter extends BaseAdapter{
    
    /**
     * The context is used for inflating rows, reading colors and building the image loader.
     */
    private Context mContext;
    /**
     * Backing data; every adapter method indexes this list by row position.
     */
    private List<MciHvVOMisson> mList;
    /**
     * One rounded-rect builder, created once and shared by every row's letter avatar.
     */
    private TextDrawable.IBuilder mDrawableBuilder; 
    private AsyncImageLoader ImageLoader;
    /**
     * Stays null until set, and then rows get no button click handlers.
     */
    private OnMenuClickListener listener;
    
    /**
     * Builds an adapter with no menu listener; setOnMenuClickListener can add one later.
     */
    public WorkManagerListAdapter(Context context, List<MciHvVOMisson> list){
        this.mContext = context;
        this.mList = list;
        this.mDrawableBuilder = TextDrawable.builder().roundRect(100);
        this.ImageLoader = new AsyncImageLoader(context);
    }
    
    /**
     * Same setup as the two-argument constructor, but it also stores the menu listener.
     */
    public WorkManagerListAdapter(Context context, List<MciHvVOMisson> list,OnMenuClickListener listener){
        this.mContext = context;
        this.mList = list;
        this.listener = listener;
        this.mDrawableBuilder = TextDrawable.builder().roundRect(100);
        this.ImageLoader = new AsyncImageLoader(context);
    }
    
    /**
     * Swaps in a new list reference and then redraws, so later getCount and getView calls read the
     * new data.
     */
    public void notifyDataSetChanged(List<MciHvVOMisson>list){
        this.mList = list;
        notifyDataSetChanged();
    }
    
    /**
     * Affects only rows bound after this call, because setData attaches click handlers while
     * binding.
     */
    public void setOnMenuClickListener(OnMenuClickListener listener){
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
        // The row position itself serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if(convertView == null){
            holder = new Holder();
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates without a parent, which is why the InflateParams lint warning is
            // suppressed.
            convertView = inflater.inflate(R.layout.workmanager_list_item, null);
            holder.ivHeader = (ImageView) convertView.findViewById(R.id.work_info_item_image_iv);
            holder.ivState = (ImageView) convertView.findViewById(R.id.work_info_item_right_iv);
            holder.ivIcon1 = (ImageView) convertView.findViewById(R.id.worklist_item_icon1);
            holder.ivIcon2 = (ImageView) convertView.findViewById(R.id.worklist_item_icon2);
            holder.ivIcon3 = (ImageView) convertView.findViewById(R.id.worklist_item_icon3);
            holder.tvName = (TextView) convertView.findViewById(R.id.work_info_item_name_tv);
            holder.tvTime = (TextView) convertView.findViewById(R.id.work_info_item_date_tv);
            holder.tvState = (TextView) convertView.findViewById(R.id.work_info_item_right_state_tv);
            holder.tvPerson = (TextView) convertView.findViewById(R.id.work_info_item_right_number_tv);
            holder.tvTile = (TextView) convertView.findViewById(R.id.work_info_item_title_tv);
            holder.tvContent = (TextView) convertView.findViewById(R.id.work_info_item_content_tv);
            // Content is capped at two lines with a trailing ellipsis. This is set once at inflate
            // time because it never changes per item.
            holder.tvContent.setMaxLines(2);
            holder.tvContent.setEllipsize(TextUtils.TruncateAt.END);
            holder.tvLabel1 = (TextView) convertView.findViewById(R.id.worklist_item_labe1);
            holder.tvLabel2 = (TextView) convertView.findViewById(R.id.worklist_item_labe2);
            holder.tvLabel3 = (TextView) convertView.findViewById(R.id.worklist_item_labe3);
            holder.pb = (RoundCornerProgressBar) convertView.findViewById(R.id.work_info_item_right_progressbar);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.worklist_ll);
            holder.llLeft = (LinearLayout) convertView.findViewById(R.id.worklist_item_ll1);
            holder.llMiddle = (LinearLayout) convertView.findViewById(R.id.worklist_item_ll2);
            holder.llRight = (LinearLayout) convertView.findViewById(R.id.worklist_item_ll3);
            holder.tvuName = (TextView) convertView.findViewById(R.id.work_info_item_people_tv);
            holder.tvuName.setSingleLine(true);
            holder.tvuName.setEllipsize(TextUtils.TruncateAt.END);
            // The Holder is kept as the tag so the else branch can get it back from a recycled
            // view.
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        setData(holder, position);
        return convertView;
    }
    
    /**
     * Rebinds every view a row shows, because a recycled row still carries the values of its last
     * item.
     */
    public void setData(Holder holder,final int position){
        
        MciHvVOMisson mMciHvVOMisson = mList.get(position);
        //设置头像
        if(StringUtils.isEmpty(mMciHvVOMisson.getFHeadUrl())){
            // For the letter avatar, the text is the filtered creator name. A null name becomes
            // the string "null" through the +"" concatenation.
            String text = StringUtils.StringFilterAll(mMciHvVOMisson.getFCreateName()+"");
            // The avatar shows the last two characters, or the last one for a single-character
            // name. For "ABC", id = 1 and the avatar shows "BC". An empty string gives id 0 and an
            // empty label.
            int id = 0;
            if(text.length()>=2){
                id = text.length() - 2;
            }else if(text.length()>=1){
                id = text.length() - 1;
            }
            int imageColor = 0;
            // The avatar color cycles by row position. Position 5 gives 5 % 4 = 1, which is
            // purple. The default branch is reached only for a negative position.
            switch (position % 4) {
                case 0:
                    imageColor = R.color.site_member_blue;
                    break;
                case 1:
                    imageColor = R.color.site_member_purple;
                    break;
                case 2:
                    imageColor = R.color.site_member_pink;
                    break;
                case 3:
                    imageColor = R.color.site_member_orange;
                    break;
                default:
                    imageColor = R.color.site_member_blue;
                    break;
            }
            TextDrawable drawable = mDrawableBuilder.build(text.substring(id, text.length()),mContext.getResources().getColor(imageColor));
            holder.ivHeader.setImageDrawable(drawable);
        }else{
            // When a head URL exists, the image is loaded asynchronously into the same ImageView.
            // The icon_user_h2 drawable is passed as the fallback.
            ImageLoader.LoadImage(holder.ivHeader, mMciHvVOMisson.getFHeadUrl(), R.drawable.icon_user_h2, 80, 80, 100);
        }
        //设置时间
        if(mMciHvVOMisson.getFMState() == 0){
            holder.tvTime.setText(DateUtil.formatDate(mMciHvVOMisson.getFMID(), "yyyy-MM-dd HH:mm:ss", "MM月dd日 HH:mm")+"");
        }else{
            holder.tvTime.setText(DateUtil.formatDate(mMciHvVOMisson.getFCreateTime(), "yyyy-MM-dd HH:mm:ss", "MM月dd日 HH:mm")+"");
        }
        //设置名字  
        holder.tvName.setText(mMciHvVOMisson.getFCreateName()+"");
        //设置内容
        holder.tvContent.setText(mMciHvVOMisson.getFContent()==null?"":mMciHvVOMisson.getFContent()+"");
        //设置是否已读
        if(mMciHvVOMisson.isFIsRead()){
            holder.tvTile.setTextColor(mContext.getResources().getColor(R.color.media_special_title_color_pressed));
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.media_special_title_color_pressed));
        }else{
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.media_special_title_color_default));
            holder.tvTile.setTextColor(mContext.getResources().getColor(R.color.media_special_title_color_default));
        }
        //设置标题
        holder.tvTile.setText(mMciHvVOMisson.getFTitle()==null?"":mMciHvVOMisson.getFTitle()+"");
        //设置人数
        holder.tvPerson.setText(mMciHvVOMisson.getFMStep()+"/"+mMciHvVOMisson.getFMAStep());
        //设置进度条
        holder.pb.setProgress(((float)(mMciHvVOMisson.getFMStep()) / (float)(mMciHvVOMisson.getFMAStep()))*60f);    
        holder.pb.setProgressColor(Color.parseColor("#90db26"));
        //设置工作状态
        holder.ll.setVisibility(View.VISIBLE);
        // Only states 101, 100, 0 and 102 are handled. Any other state leaves the badge, progress
        // bar and count as the recycled row had them.
        if(mMciHvVOMisson.getFMState() == 101){
            //完成
            holder.ivState.setImageResource(R.drawable.icon_gz_ts2);
            holder.tvState.setText("完成");
            holder.tvState.setTextColor(Color.parseColor("#de3c21"));
            
            // The source block below sets ivIcon2 and tvLabel2 again, so its values are the ones
            // finally shown.
            holder.ivIcon2.setImageResource(R.drawable.icon_gz4);
            holder.tvLabel2.setText("已完成");
            holder.pb.setVisibility(View.GONE);
            holder.tvPerson.setVisibility(View.GONE);
        }else if(mMciHvVOMisson.getFMState() == 100){
            //执行中
            holder.ivState.setImageResource(R.drawable.icon_gz_ts3);
            holder.tvState.setText("执行中");
            holder.tvState.setTextColor(Color.parseColor("#4aa5ff"));
            holder.pb.setVisibility(View.VISIBLE);
            holder.tvPerson.setVisibility(View.VISIBLE);
        }else if(mMciHvVOMisson.getFMState() == 0){
            //草稿
            holder.ivState.setImageResource(R.drawable.icon_gz_ts4);
            holder.tvState.setText("草稿");
            holder.tvState.setTextColor(Color.parseColor("#90db26"));
            holder.ll.setVisibility(View.GONE);
            holder.pb.setVisibility(View.VISIBLE);
            holder.tvPerson.setVisibility(View.VISIBLE);
        }else if(mMciHvVOMisson.getFMState() == 102){
            //取消
            holder.ivState.setImageResource(R.drawable.icon_gz_ts1);
            holder.tvState.setText("取消");
            holder.tvState.setTextColor(Color.parseColor("#ec8a20"));
            holder.pb.setVisibility(View.GONE);
            holder.tvPerson.setVisibility(View.GONE);
        }
        
        // When source is 0, the middle button is always the reminder action. Otherwise it shows
        // done or not done according to getFEXState().
        if(WorkManagerMainActivity.source == 0){
            holder.ivIcon2.setImageResource(R.drawable.icon_gz2);
            holder.tvLabel2.setText("催一下");
        }else{
            if(mMciHvVOMisson.getFEXState() == 101){
                holder.ivIcon2.setImageResource(R.drawable.icon_gz4);
                holder.tvLabel2.setText("已完成");
            }else{
                holder.ivIcon2.setImageResource(R.drawable.icon_gz4);
                holder.tvLabel2.setText("完成");
            }
        }
        //设置超时
        if(mMciHvVOMisson.isFIsTimeOut() && mMciHvVOMisson.getFMState() != 102){
            //超时
            holder.ivState.setImageResource(R.drawable.icon_gz_ts1);
            holder.tvState.setText("超时");
            holder.tvState.setTextColor(Color.parseColor("#ec8a20"));
        }
        //设置置顶
        if(WorkManagerMainActivity.source == 0){
            holder.ivIcon3.setImageResource(R.drawable.icon_gz1);
            holder.tvLabel3.setText("取消");
        }else{
            if(mMciHvVOMisson.getFIsTop() == 1){
                holder.ivIcon3.setImageResource(R.drawable.icon_gz3);
                holder.tvLabel3.setText("取消置顶");
            }else{
                holder.ivIcon3.setImageResource(R.drawable.icon_gz3);
                holder.tvLabel3.setText("置顶");
            }
        }
        //设置回复
        if(mMciHvVOMisson.getFRMCount() > 0){
            holder.tvLabel1.setText(mMciHvVOMisson.getFRMCount()+"");
        }else{
            holder.tvLabel1.setText("回复");
        }
        //执行人字段
        if(mMciHvVOMisson.getFEXName() != null && mMciHvVOMisson.getFEXName().size() > 0){
            holder.tvuName.setText(mMciHvVOMisson.getFEXName().get(0));
            for(int i=1 ;i < mMciHvVOMisson.getFEXName().size();i++){
                holder.tvuName.append(","+mMciHvVOMisson.getFEXName().get(i));
            }
        }else{
            holder.tvuName.setText("暂无执行人");
        }
        //事件监听
        if(listener != null){
            holder.llLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLeftClick(position,mMciHvVOMisson);
                }
            });
            holder.llMiddle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMiddleClick(position,mMciHvVOMisson);
                }
            });
            holder.llRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRightClick(position,mMciHvVOMisson);
                }
            });
        }
    }
    
    /**
     * Caches one row's child views so rebinding needs no view lookups.
     */
    class Holder{
        ImageView ivHeader;
        ImageView ivState;
        TextView tvName;
        TextView tvTime;
        TextView tvState;
        TextView tvTile;
        TextView tvContent;
        RoundCornerProgressBar pb;
        TextView tvPerson;
        
        TextView tvuName;
        
        ImageView ivIcon1;
        ImageView ivIcon2;
        ImageView ivIcon3;
        TextView tvLabel1;
        TextView tvLabel2;
        TextView tvLabel3;
        LinearLayout ll;
        LinearLayout llLeft;
        LinearLayout llMiddle; 
        LinearLayout llRight;
    }
    
    /**
     * Receives taps on the three action areas, with the row position and its mission.
     */
    public interface OnMenuClickListener{
        void onLeftClick(int position,MciHvVOMisson item);
        void onMiddleClick(int position,MciHvVOMisson item);
        void onRightClick(int position,MciHvVOMisson item);
    }

}
