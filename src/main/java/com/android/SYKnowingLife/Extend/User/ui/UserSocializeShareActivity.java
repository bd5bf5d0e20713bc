/*
 * Shows a grid of five share targets. A tap sends a fixed promotional text and logo image through
 * ShareManager to the chosen platform. onCreate sets up the title bar, initView attaches an
 * adapter that reads platformList, and initData fills that list. onItemClick picks the platform by
 * matching the tapped item's label against the same string resources used to build the list. Each
 * tap also calls the add-score presenter, and onActivityResult hands results back to the share SDK
 * so it can finish a share that went through another app.
 */
package com.android.SYKnowingLife.Extend.User.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvlaTix.Core.UmengShare.ShareManager;
import com.EvlaTix.Core.Widget.MeasureGrideView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.User.ui.mvp.AddScorePresenter;
import com.android.SYKnowingLife.Extend.User.ui.mvp.IAddScorePresenter;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：分享列表
 */
public class UserSocializeShareActivity extends BaseActivity implements ShareManager.SharedCallBack {
    private MeasureGrideView gridPlatform;
    /**
     * Backing list for the grid adapter; its order is the on-screen order and the positions
     * onItemClick reads.
     */
    private List<ShareItem> platformList = new ArrayList<>();
    private IAddScorePresenter iAddScorePresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = loadContentView(R.layout.user_socialize_share);
        // Created here because onItemClick calls it on every tap.
        iAddScorePresenter = new AddScorePresenter(mContext);
        // Platform setup happens once, before any share can be posted.
        ShareManager.getInstance().configPlatforms(this);
        setContentLayoutVisible(true);
        setProgressBarVisible(false);
        setTitleBarVisible(true);
        showTitleBar(true, true, true);
        // The adapter is attached before initData fills the list, but both run in this same
        // onCreate, before the grid is first laid out.
        initView(v);
        initData();
        setLeftBackgroundResource(R.drawable.btn_bar_back);
        setContainerViewVisible(true, true, true);
        showTitleBar(true, true, false);
        setTitleBarText("", "分享", "");
    }

    private void initView(View v) {
        gridPlatform = (MeasureGrideView) v.findViewById(R.id.socialize_share_platform);
        gridPlatform.setAdapter(new Adapter());
        // A transparent selector (colour 0) removes the default highlight on tapped cells.
        gridPlatform.setSelector(new ColorDrawable(0));
        // Taps are handled by this activity's onItemClick.
        gridPlatform.setOnItemClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Each label is also the key onItemClick compares against, so a new platform needs an
        // entry here and a matching branch there.
        platformList.add(new ShareItem(R.drawable.icon_share_sms, getString(R.string.socialize_share_by_sms)));
        platformList.add(new ShareItem(R.drawable.icon_share_wechat, getString(R.string.socialize_share_by_weixin)));
        platformList.add(new ShareItem(R.drawable.icon_share_moments, getString(R.string.socialize_share_by_weixin_friends)));
        platformList.add(new ShareItem(R.drawable.icon_social_qq, getString(R.string.socialize_share_by_qq)));
        platformList.add(new ShareItem(R.drawable.icon_share_qzone, getString(R.string.socialize_share_by_qqzone)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Runs on every tap, before the platform branch and whichever branch follows.
        iAddScorePresenter.addScore(3, 1);
        UMImage shareImg = new UMImage(UserSocializeShareActivity.this, R.drawable.logo_xfxc);
        // The message body is start text + app name + end text + download page address, and it is
        // the same for every platform.
        String content = getResources().getString(R.string.socialize_share_content_start)
                + getResources().getString(com.EvlaTix.Core.R.string.app_name)
                + getResources().getString(R.string.socialize_share_content_end_sht)
                + getString(R.string.app_download_page);

        // The branch is chosen by label, not position; a label with no matching branch does
        // nothing beyond the score call above.
        if (platformList.get(position).itemName.equals(getString(R.string.socialize_share_by_sms))) {     // 短信
            // SMS gets no title and no separate link, since the download address is already inside
            // content.
            ShareManager.getInstance().postShared(UserSocializeShareActivity.this, SHARE_MEDIA.SMS, null, content, null, shareImg, this);
        } else if (platformList.get(position).itemName.equals(getString(R.string.socialize_share_by_weixin))) {// 微信好友
            // Both WEIXIN targets set this stored flag to 0 before sharing; the SMS and QQ targets
            // leave it unchanged.
            SharedPreferencesUtil.setIntValueByKey("isComeNotice", 0);
            ShareManager.getInstance().postShared(UserSocializeShareActivity.this, SHARE_MEDIA.WEIXIN, null, content, getString(R.string.app_download_page), shareImg, this);

        } else if (platformList.get(position).itemName.equals(getString(R.string.socialize_share_by_weixin_friends))) { // 微信朋友圈
            SharedPreferencesUtil.setIntValueByKey("isComeNotice", 0);
            // For WEIXIN_CIRCLE the full content is passed as the title as well as the text.
            ShareManager.getInstance().postShared(UserSocializeShareActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, content,
                    content,
                    getString(R.string.app_download_page), shareImg, this);

        } else if (platformList.get(position).itemName.equals(getString(R.string.socialize_share_by_qq))) { // QQ好友
            // QQ and QZONE use the app name as the title and the download page as the link.
            ShareManager.getInstance().postShared(UserSocializeShareActivity.this, SHARE_MEDIA.QQ,
                    getResources().getString(com.EvlaTix.Core.R.string.app_name), content,
                    getString(R.string.app_download_page), shareImg,
                    this);

        } else if (platformList.get(position).itemName.equals(getString(R.string.socialize_share_by_qqzone))) { // qq空间
            ShareManager.getInstance().postShared(UserSocializeShareActivity.this, SHARE_MEDIA.QZONE,
                    getResources().getString(com.EvlaTix.Core.R.string.app_name), content,
                    getResources().getString(R.string.app_download_page), shareImg,
                    this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the activity the share SDK launched are forwarded to UMShareAPI so the SDK
        // can deliver its share callbacks.
        if (UMShareAPI.get(this) != null) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 分享平台列表项
     */
    class ShareItem {
        /**
         * Drawable resource id drawn as the cell background.
         */
        int imgID;
        /**
         * Display label, also used to dispatch the tap.
         */
        String itemName;

        public ShareItem(int id, String name) {
            itemName = name;
            imgID = id;
        }
    }

    /**
     * 自定义适配器
     */
    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return platformList.size();
        }

        @Override
        public Object getItem(int position) {
            return platformList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are not used; onItemClick works from position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = new ViewHolder();
            // Icon and label are bound only when a new row is inflated; a recycled convertView is
            // returned with its existing content and the holder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(UserSocializeShareActivity.this).inflate(R.layout.user_socialize_shared_grid_view, null);
                viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.ItemImage);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.ItemText);
                viewHolder.ivIcon.setBackgroundResource(platformList.get(position).imgID);
                viewHolder.tvName.setText(platformList.get(position).itemName);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            return convertView;
        }
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
    }

    @Override
    public void onSharedComplete() {

    }

    @Override
    public void onSuccess(String mTag, MciResult response) {
    }

    @Override
    public void onFailed(String mTag, String errorMsg) {
        // Shows the message text as a toast.
        ToastUtils.showMessage(errorMsg);
    }

    @Override
    public void onLeftClick() {
        // The title bar's left button closes the screen.
        finish();
    }

    @Override
    public void onMiddleClick() {

    }

    @Override
    public void onRightClick() {

    }
}
