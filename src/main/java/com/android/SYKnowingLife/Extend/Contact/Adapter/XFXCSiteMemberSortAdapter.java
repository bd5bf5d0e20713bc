/*
 * Binds a list of site members to rows of a list that is grouped by alphabet, with a letter header
 * shown on the first row of each group. getView fills each row with the member's name, job and an
 * activation badge, and picks an avatar: either a coloured text tile built from the name or a head
 * image loaded from a URL. Clicking the circular head image passes the large image URL to the
 * registered OnImageHeadClickListener. Clicking the "more" icon reads the site's settings from
 * ContactSQLManager and opens one of two detail activities. The section methods scan the shared
 * list to find group boundaries.
 */
package com.android.SYKnowingLife.Extend.Contact.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Views.CircleImageView;
import com.android.SYKnowingLife.Base.Views.TextDrawable;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.Contact.DataBase.ContactSQLManager;
import com.android.SYKnowingLife.Extend.Contact.LocalBean.SiteMemberDetail;
import com.android.SYKnowingLife.Extend.Contact.ui.SiteMemberDetailInfoActivity;
import com.android.SYKnowingLife.Extend.Contact.ui.XFXCSiteMemberDetailInfoActivity;
import com.android.SYKnowingLife.Extend.User.view.AsyncImageLoader;

import java.util.List;

public class XFXCSiteMemberSortAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * The adapter keeps the caller's list itself rather than a copy, so remove() also changes the
     * list the caller passed in.
     */
    private List<SiteMemberDetail> siteMemberDetailData;
    private AsyncImageLoader ImageLoader;
    private Activity mContext;
    /**
     * Configured once in the constructor with roundRect(100) and reused to build every text
     * avatar.
     */
    private TextDrawable.IBuilder mDrawableBuilder;

    /**
     * Receives the member's large head URL, not the small URL shown in the row, and is called only
     * when the circular head image is clicked.
     */
    public interface OnImageHeadClickListener{
        public void onImageHeadClick(String headBigUrl);
    }

    private OnImageHeadClickListener onImageHeadClickListener;

    public OnImageHeadClickListener getOnImageHeadClickListener() {
        return onImageHeadClickListener;
    }

    public void setOnImageHeadClickListener(OnImageHeadClickListener onImageHeadClickListener) {
        this.onImageHeadClickListener = onImageHeadClickListener;
    }

    /**
     * 构造函数
     * @param context 构造上下文
     */
    public XFXCSiteMemberSortAdapter(Activity context, List<SiteMemberDetail> siteMemberDetails) {
        this.mContext = context;
        this.siteMemberDetailData = siteMemberDetails;
        ImageLoader = new AsyncImageLoader(context);
        mDrawableBuilder = TextDrawable.builder().roundRect(100);
    }

    /**
     * 用于适配各个集合
     * @param siteMemberDetailList 要适配的集合
     */
    public void updateListView(List<SiteMemberDetail> siteMemberDetailList) {
        // Swaps in the new list reference and redraws. Later calls to remove() then change this
        // new list.
        this.siteMemberDetailData = siteMemberDetailList;
        notifyDataSetChanged();
    }

    public void remove(SiteMemberDetail siteMemberDetail) {
        // List.remove(Object) drops the first element that equals the argument. If no element
        // matches, the list is unchanged but the view is still refreshed.
        this.siteMemberDetailData.remove(siteMemberDetail);
        notifyDataSetChanged();
    }

    /**
     * 获取适配器的长度
     *
     * @return 适配器长度
     */
    public int getCount() {
        return this.siteMemberDetailData.size();
    }

    /**
     * 获取指定的项
     *
     * @param position 项所处的位置
     * @return 获取指定的项
     */
    public Object getItem(int position) {
        return siteMemberDetailData.get(position);
    }

    /**
     * 获取项的id
     *
     * @param position 项所处的位置
     * @return 项的id
     */
    public long getItemId(int position) {
        return 0L;

    }

    /**
     * 生成view的外观
     *
     * @param position 序号
     * @param convertView 项的view对象
     * @param parent 父控件
     * @return 项的view对象
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberItemViewHolder viewHolder = null;
        if (convertView == null || convertView.getTag() != viewHolder || convertView.getTag() == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.site_member_sort_list_item_layout_xfxc, null);
            viewHolder = new MemberItemViewHolder();
            viewHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.site_member_sort_list_item_name_tv);
            viewHolder.tvJob = (TextView) convertView.findViewById(R.id.site_member_sort_list_item_fjob_tv);
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.site_member_sort_list_item_image_iv);
            viewHolder.civHeadIcon = (CircleImageView) convertView.findViewById(R.id.site_member_sort_list_item_image_civ);
            viewHolder.ivMoreIcon = (ImageView) convertView.findViewById(R.id.site_member_sort_list_item_more_iv);
            viewHolder.flImageHead = (FrameLayout) convertView.findViewById(R.id.site_member_sort_list_item_head_fl);
            viewHolder.tvisFa = (ImageView) convertView.findViewById(R.id.site_member_isfa);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MemberItemViewHolder) convertView.getTag();
        }
        // getFName() and getFHeadURL() must not be null, because equals("") is called on both
        // below.
        final SiteMemberDetail siteMemberDetail = siteMemberDetailData.get(position);
        viewHolder.tvName.setText(siteMemberDetail.getFName());
        // The badge shows only when the activation flag is exactly 1. Any other value hides it.
        if (siteMemberDetail.getFActivited() == 1) {
            viewHolder.tvisFa.setVisibility(View.VISIBLE);//设置可见
        } else {
            viewHolder.tvisFa.setVisibility(View.GONE);
        }
        viewHolder.tvJob.setText(siteMemberDetail.getFJob());
        // Each row view carries its member in its tag, so the click handler below reads the member
        // from the clicked view.
        viewHolder.ivIcon.setTag(siteMemberDetail);
        viewHolder.civHeadIcon.setTag(siteMemberDetail);
        viewHolder.ivMoreIcon.setTag(siteMemberDetail);
        // A name with an empty head URL gives a text avatar, and a non-empty URL gives a loaded
        // image. When both are empty, neither branch runs and the avatar views are left unchanged.
        if (!siteMemberDetail.getFName().equals("") && siteMemberDetail.getFHeadURL().equals("")) {
            viewHolder.ivIcon.setVisibility(View.VISIBLE);
            viewHolder.civHeadIcon.setVisibility(View.GONE);

            // 取名字的最后两个字符作为头像文字
            String siteMeberName = StringUtils.StringFilterAll(siteMemberDetail.getFName());
            // Takes the last two characters of the filtered name. For example, a 3-character name
            // gives idx 1, so characters 1 to 2 are shown. A 1-character name gives idx 0 and
            // shows itself. An empty name keeps idx 0 and produces an empty tile text.
            int idx = 0;
            if (siteMeberName.length() >= 2){
                idx = siteMeberName.length() - 2;
            }else if (siteMeberName.length() >= 1){
                idx = siteMeberName.length() - 1;
            }
            int color;
            // Colours cycle every four rows by position. For example, position 5 gives 5 % 4 = 1,
            // which is purple, and position 8 gives 0, which is blue.
            switch (position % 4){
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
            // getColor turns the colour resource id into a colour value before the tile is built.
            TextDrawable drawable = mDrawableBuilder.build(siteMeberName.substring(idx, siteMeberName.length()), mContext.getResources().getColor(color));
            viewHolder.ivIcon.setImageDrawable(drawable);

            viewHolder.flImageHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else if(!siteMemberDetail.getFHeadURL().equals("")) {
            viewHolder.ivIcon.setVisibility(View.GONE);
            viewHolder.civHeadIcon.setVisibility(View.VISIBLE);
            // Loads the small head URL into the circular view, passing a drawable resource and
            // fixed size arguments to AsyncImageLoader.
            ImageLoader.LoadImage(viewHolder.civHeadIcon, siteMemberDetail.getFHeadURL(), R.drawable.icon_user_h2, 80, 80, 100.0F);
            viewHolder.civHeadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onImageHeadClickListener.onImageHeadClick(siteMemberDetail.getFHeadBigURL());
                }
            });
        }
        viewHolder.ivMoreIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The member comes from the clicked view's tag instead of from the position.
                SiteMemberDetail siteMemberItem = (SiteMemberDetail) v.getTag();
                int type = 0;
                Cursor siteinfoCursor = ContactSQLManager.getInstance().getSiteInfoBySCode(siteMemberItem.getFSCode());
                while (siteinfoCursor.moveToNext()) {
                    // If the cursor has several rows, the last row's type wins. If it has no rows,
                    // type stays 0 and the standard detail activity opens.
                    type = siteinfoCursor.getInt(siteinfoCursor.getColumnIndex("type"));
                }
                siteinfoCursor.close();
                // Type 6 opens the alternate detail screen without working out the remark flag.
                // Both branches put the member under the same extra key.
                if (type != 6) {
                    Intent toDetail =
                            new Intent(mContext, SiteMemberDetailInfoActivity.class);
                    Bundle bdl = new Bundle();
                    // The flag starts as true and each row overwrites it, so the last row decides.
                    // With no rows it stays true.
                    boolean fIsOpenRemark = true;
                    Cursor siteCursor = ContactSQLManager.getInstance().getSiteInfoBySCode(siteMemberItem.getFSCode());
                    while (siteCursor.moveToNext()) {
                        if (siteCursor.getInt(siteCursor.getColumnIndex("FIsOpenRemark")) == 1) {
                            fIsOpenRemark = true;
                        } else {
                            fIsOpenRemark = false;
                        }
                    }
                    siteCursor.close();
                    if (fIsOpenRemark) {
                        // The per-member lookup is consulted only when the site-level flag is on.
                        // A site-level value of 0 therefore forces false.
                        fIsOpenRemark = ContactSQLManager.getInstance().getFIsOpenRemarkBySCodeAndFSDID(siteMemberItem.getFSCode(), siteMemberItem.getFSDID());
                    }
                    siteMemberItem.setFIsOpenRemark(fIsOpenRemark);
                    // putSerializable needs SiteMemberDetail to be Serializable. The member object
                    // is sent with its updated remark flag.
                    bdl.putSerializable("site_member_detailinfo_activity_show", siteMemberItem);
                    toDetail.putExtras(bdl);
                    mContext.startActivity(toDetail);
                } else {
                    Intent toDetail=
                            new Intent(mContext, XFXCSiteMemberDetailInfoActivity.class);
                    Bundle bdl = new Bundle();
                    bdl.putSerializable("site_member_detailinfo_activity_show",siteMemberItem);
                    toDetail.putExtras(bdl);
                    mContext.startActivity(toDetail);
                }
            }
        });
        // 根据position获取分类的首字母的char ascii值
        int section = getSectionForPosition(position);
        // 如果当前位置等于该分类首字母的Char的位置，那么认为该view为首个
        if (position == getPositionForSection(section)) {
            // A header shows only when this row is the first in the list whose sort letter
            // matches, so each group must be contiguous for its header to appear once.
            viewHolder.alpha.setVisibility(View.VISIBLE);
            viewHolder.alpha.setText(siteMemberDetail.getSortLetters());
        } else {
            viewHolder.alpha.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Scans from index 0 and compares the upper-cased first sort character with the section code.
     * It returns the first matching index, or -1 when nothing matches. For example, section 66
     * ('B') matches the first member whose sort letters begin with 'b' or 'B'. getView calls it
     * for every row.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = siteMemberDetailData.get(i).getSortLetters();
            // Every member's sort letters must be non-empty, or charAt(0) throws.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    public int getSectionForPosition(int position) {
        // Returns the first sort character as its char code. For example, "C" gives 67, which
        // getView passes straight to getPositionForSection.
        return siteMemberDetailData.get(position).getSortLetters().charAt(0);
    }

    public Object[] getSections() {
        return null;
    }

    /**
     * Holds the row's child views, found once after inflation and stored as the row's tag.
     */
    private class MemberItemViewHolder {
        TextView alpha;
        TextView tvName;
        TextView tvJob;
        ImageView ivIcon;
        FrameLayout flImageHead;
        CircleImageView civHeadIcon;
        ImageView ivMoreIcon;
        ImageView tvisFa;
    }

}
