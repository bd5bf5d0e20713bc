/*
 * Fills the rows of a task's activity list. Each HvVOExRecord row shows the actor's avatar, name,
 * formatted time, an action label chosen by the operation-type code, and a text that depends on
 * that label. bindView reuses a recycled view when one is given, finds the child views through
 * ViewHolder and fills them. It then registers a one-time layout listener that sets the left
 * column's height to the measured height of the right column.
 */
package com.android.SYKnowingLife.Extend.Country.workManager.adapter;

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

public class WorkManagerDetailListAdapter extends BaseListAdapter<HvVOExRecord> {

    private  AsyncImageLoader ImageLoader;

    /**
     * Builds round-rect text avatars for records without a head image URL.
     */
    private TextDrawable.IBuilder mDrawableBuilder;

    public WorkManagerDetailListAdapter(Context context, List<HvVOExRecord> list) {
        super(context, list);
        ImageLoader = new AsyncImageLoader(context);
        mDrawableBuilder =
                TextDrawable.builder()
                        .roundRect(100);

    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is given, so every field below must be set on each
        // call to clear values left by an earlier record.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.workmanager_detail_list_item,
                    null);

        }
        final HvVOExRecord hvVOExRecord = getList().get(position);
        LinearLayout llLeft = ViewHolder.get(convertView, R.id.workmanager_detail_list_item_left);

        View line = ViewHolder.get(convertView, R.id.workmanager_detail_list_item_line);
        ImageView view = ViewHolder.get(convertView, R.id.workmanager_detail_list_item_iv);
        RelativeLayout rlRight = ViewHolder.get(convertView, R.id.workmanager_detail_list_item_right);
        ImageView ivHeader = ViewHolder.get(convertView, R.id.workmanager_detail_list_item_image_iv);
        TextView tvName = ViewHolder.get(convertView, R.id.workmanager_detail_list_item_name_tv);
        TextView tvDate = ViewHolder.get(convertView, R.id.workmanager_detail_list_item_date_tv);
        TextView tvDone = ViewHolder.get(convertView, R.id.workmanager_detail_list_item_cz_tv);
        TextView tvContent = ViewHolder.get(convertView, R.id.workmanager_detail_list_item_content_tv);

        // Without a head URL, the avatar is text built from the last two characters of the
        // filtered name, e.g. "王小明" gives "小明". Its colour cycles by position, e.g. row 6 gives 6
        // % 4 = 2, which is pink.
        if(StringUtils.isEmpty(hvVOExRecord.getFHeadUrl())) {
            String titleHead = StringUtils.StringFilterAll(hvVOExRecord.getFEXName()+"");
            int start = 0;
            if(titleHead!=null){
                if(titleHead.length() >= 2) {
                    start = titleHead.length() - 2;
                } else if(titleHead.length() >= 1) {
                    start = titleHead.length() - 1;
                }
            }


            int color = R.color.site_member_blue;
            switch (position % 4) {
                case 0:
                    color = R.color.site_member_blue;
                    break;
                case 1:
                    color = R.color.site_member_purple;
                    break;
                case 2:
                    color = R.color.site_member_pink;
                    break;
                case 3:
                    color = R.color.site_member_orange;
                    break;

                default:
                    color = R.color.site_member_blue;
                    break;
            }
            TextDrawable drawable = mDrawableBuilder.build(titleHead.substring(start, titleHead.length())
                    ,mContext.getResources().getColor(color));
            ivHeader.setImageDrawable(drawable);
        } else {
            // Loads the head image from its URL, with icon_user_h2 set as the placeholder.
            ImageLoader.LoadImage(ivHeader, hvVOExRecord.getFHeadUrl(), R.drawable.icon_user_h2, 25, 25, 100);
        }



        // Row 0 hides the line view, and every later row shows it.
        if(position>0) {
            line.setVisibility(View.VISIBLE);
        }else {
            line.setVisibility(View.GONE);
        }

        // A null or empty time leaves the date blank. Any other value is reformatted by DateUtil.
        if(hvVOExRecord.getFEXTime() != null && !StringUtils.isEmpty(hvVOExRecord.getFEXTime())) {
            String time = DateUtil.getFormatTimeBystrDate(hvVOExRecord.getFEXTime());
            tvDate.setText(time);
        } else {
            tvDate.setText("");
        }
        // Appending "" prints a null name as "null" instead of throwing.
        tvName.setText(hvVOExRecord.getFEXName()+"");

        // Maps operation codes to labels, e.g. 102 gives "催一下". Codes not listed, such as 103,
        // leave the label blank.
        switch (hvVOExRecord.getFOType()) {
            case 100:
                tvDone.setText("创建任务");
                break;

            case 101:
                tvDone.setText("回复");
                break;

            case 102:
                tvDone.setText("催一下");
                break;

            case 104:
                tvDone.setText("完成任务");
                break;

            case 105:
                tvDone.setText("取消任务");
                break;

            default:
                tvDone.setText("");
                break;

        }
        // The content is chosen from the label just set. Codes 101 and 104 show FRemark, 102 shows
        // FExplain, and all others show nothing. A null field shows as empty.
        if(tvDone.getText().toString().trim().equals("回复")||tvDone.getText().toString().trim().equals("完成任务")){
            if(hvVOExRecord.getFRemark()!=null){
                tvContent.setText(hvVOExRecord.getFRemark()+"");
            }else {
                tvContent.setText("");
            }

        }else if(tvDone.getText().toString().trim().equals("催一下")){
            if(hvVOExRecord.getFExplain()!=null){
                tvContent.setText(hvVOExRecord.getFExplain()+"");
            }else {
                tvContent.setText("");
            }

        }else{
            tvContent.setText("");
        }


        // A new listener is added on each bind and removes itself after its first callback.
        ViewTreeObserver vto = convertView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new OnViewGlobalLayoutListener(rlRight,llLeft));
        return convertView;
    }

    private class OnViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RelativeLayout rlRight;
        private LinearLayout llLeft;

        public OnViewGlobalLayoutListener(RelativeLayout rlRight,LinearLayout llLeft) {
            this.rlRight = rlRight;
            this.llLeft = llLeft;

        }

        @Override
        public void onGlobalLayout() {
            // Unregisters first, so the height copy runs once per bind. setLayoutParams requests
            // another layout pass, which would otherwise fire this listener again.
            rlRight.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            // The cast requires llLeft to sit inside a RelativeLayout. Any other parent type
            // throws ClassCastException.
            RelativeLayout.LayoutParams lineParams =  (RelativeLayout.LayoutParams) llLeft.getLayoutParams();
            // Copies the measured height, e.g. a right side 240 px tall makes the left column 240
            // px.
            lineParams.height = rlRight.getHeight();
            llLeft.setLayoutParams(lineParams);

        }
    }
}
