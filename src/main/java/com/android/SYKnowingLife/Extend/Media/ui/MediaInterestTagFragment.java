/*
 * Manages a user's interest tags on two grids: the user's own tags, and system tags read from a
 * local database and paged twelve at a time. Loading starts in lazyLoad once the view is built and
 * visible. It queries system tags on a single-thread executor and requests the user's tags from
 * the server, which saves them into the stored user info before showing them. Adding, from the
 * dialog or by tapping a system tag, and deleting, on a "startDelete" broadcast, both go through
 * postUserTag. postUserTag records the tag name in fname and the kind of change in indexSelect,
 * which onSuccess reads to update the stored list, the grid and the count i. fname and indexSelect
 * are single fields shared by every post, so onSuccess applies whatever the latest post left in
 * them.
 */
package com.android.SYKnowingLife.Extend.Media.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Adapter.DragAdapter;
import com.android.SYKnowingLife.Base.Adapter.OtherAdapter;
import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Base.DataBase.AreaDatebaseManager;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.DragGrid;
import com.android.SYKnowingLife.Base.Views.OtherGridView;
import com.android.SYKnowingLife.Base.Views.widget.dialog.AppUserEditDialog;
import com.android.SYKnowingLife.Base.Views.widget.dialog.EditDialogListener;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.MciDataDict;
import com.android.SYKnowingLife.Extend.User.LocalBean.MciUser;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.WebEntity.UserWebParam;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//兴趣标签Fragment
public class MediaInterestTagFragment extends BaseFragment {
    private GridView userGridView;

    private OtherGridView otherGridView;

    /**
     * True while a move animation runs; onItemClick ignores taps until onAnimationEnd resets it.
     */
    boolean isMove = false;

    /**
     * changeAgain replaces this adapter on every page turn, so code must reach the current one
     * through this field.
     */
    OtherAdapter otherAdapter;

    private RelativeLayout rlAdd;

    private TextView tvChange;

    private TextView tvWrite;

    DragAdapter userAdapter;

    /**
     * Backing list of userAdapter; it is cleared and refilled in place so the adapter sees the
     * change.
     */
    List<MciDataDict> userChannelList;

    /**
     * Every system tag from the database; the first otherAdapter is built on it and changeAgain
     * pages through it.
     */
    List<MciDataDict> otherChannelList;

    /**
     * Created in onCreateView and shut down in onDestroy; runs the system-tag query off the UI
     * thread.
     */
    ExecutorService threadService;

    private AppUserEditDialog mDialog;

    /**
     * Kind of change last posted: 0 for a tag typed in the dialog, 1 for a tapped system tag, 2
     * for a deletion; onSuccess switches on it.
     */
    private int indexSelect;

    /**
     * Count of the user's tags, which the nine-tag limit is checked against. getUserTagFromDB sets
     * it from the stored list and each successful post moves it up or down by one.
     */
    private int i;

    private ImageView ivNoData;

    /**
     * Set at the end of initView; lazyLoad returns early until then.
     */
    private boolean isPrepared;

    private ProgressBar progressBar = null;

    /**
     * Becomes true the first time lazyLoad passes its guards, so data loads once per fragment
     * instance.
     */
    private boolean isFirst = false;

    /**
     * Tag name of the latest post, read back in onSuccess; an empty value stops the system-tag
     * path.
     */
    private String fname = "";

    /**
     * Read from the FRAGMENTTYPE argument in lazyLoad.
     */
    private int type;

    /**
     * A message with what 0 reruns lazyLoad; the guards there keep it from loading twice.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                lazyLoad();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        // The executor must exist before lazyLoad, since initData submits the database query to
        // it.
        threadService = Executors.newSingleThreadExecutor();
        // Both actions are dispatched in handleReceiver.
        registerReceiver(new String[]{"startDelete", "longClick"});
        initView();
        // Must follow initView, which sets isPrepared; an earlier call would return without
        // loading.
        lazyLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (threadService != null) {
            // shutdown lets an already submitted query finish but takes no new tasks.
            threadService.shutdown();
        }
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // A long click only switches the label to its cancel text, so the next tap on tvWrite
        // takes the cancel branch.
        if (intent.getAction().equals("startDelete")) {
            startDelete(intent);
        } else if (intent.getAction().equals("longClick")) {
            tvWrite.setText("取消编辑");
        }
    }

    //标签页面UI
    private void initView() {
        setTitleBarVisible(false);
        setProgressBarVisible(false);
        setContentLayoutVisible(true);
        View view = loadContentView(R.layout.media_interest_tag_fragment);
        userGridView = (GridView) view.findViewById(R.id.userGridView);
        otherGridView = (OtherGridView) view.findViewById(R.id.otherGridView);
        otherChannelList = new ArrayList<>();
        otherAdapter = new OtherAdapter(mContext, otherChannelList);
        otherGridView.setAdapter(otherAdapter);
        otherGridView.setOnItemClickListener(this);
        userChannelList = new ArrayList<>();
        userAdapter = new DragAdapter(mContext, userChannelList);
        userGridView.setAdapter(userAdapter);
        userGridView.setOnItemClickListener(this);
        rlAdd = (RelativeLayout) view.findViewById(R.id.main_fragement_app_center_add);
        tvChange = (TextView) view.findViewById(R.id.more_category_text_change);
        tvWrite = (TextView) view.findViewById(R.id.write);
        // The label's current text picks the direction: the edit text passes true to userAdapter
        // and becomes the cancel text, the cancel text passes false and turns back; any other text
        // does nothing.
        tvWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (tvWrite.getText().toString().equals("编辑")) {
                    tvWrite.setText("取消编辑");
                    userAdapter.notifyDataSetChanged(true);
                } else if (tvWrite.getText().toString().equals("取消编辑")) {
                    tvWrite.setText("编辑");
                    userAdapter.notifyDataSetChanged(false);
                }
            }
        });
        ivNoData = (ImageView) view.findViewById(R.id.notag);
        // Set after every view is found, since lazyLoad leads to code that uses them.
        isPrepared = true;

        rlAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                addInterest();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Taps are dropped while a moved tag is still animating.
        if (isMove == true) {
            return;
        }
        switch (parent.getId()) {
            case R.id.otherGridView:
                // getView snapshots the tapped cell into a new ImageView that is animated in place
                // of the cell.
                final ImageView moveImageView1 = getView(view);
                if (moveImageView1 != null) {
                    TextView newTextView1 = (TextView) view.findViewById(R.id.text_item);
                    final int[] startLocation = new int[2];
                    newTextView1.getLocationInWindow(startLocation);
                    final MciDataDict channel = ((OtherAdapter) parent.getAdapter()).getItem(position);
                    List<Object> list = new ArrayList<Object>();
                    list.add(channel.getFName());
                    list.add(1);
                    fname = channel.getFName();
                    // A system tag with an empty name posts nothing and plays no animation.
                    if (fname.equals("")) {
                        return;
                    }
                    // With nine tags already counted, only a toast is shown and nothing is posted,
                    // but the animation below is still scheduled.
                    if (i < 9) {
                        indexSelect = 1;
                        postUserTag(channel.getFName(), 1);
                    } else {
                        ToastUtils.showMessage(mContext, "只能添加9个");
                    }
                    // Runs 50 ms later on the UI thread; endLocation stays at (0, 0), and any
                    // exception from the animation is dropped.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                MoveAnim(moveImageView1, startLocation, endLocation, channel, otherGridView);
                            } catch (Exception localException) {

                            }
                        }
                    }, 50L);
                }
                break;
        }
    }

    //管理删除
    private void startDelete(Intent intent) {
        String name = intent.getStringExtra("name");
        intent.getIntExtra("position", 0);
        // Mode 2 and indexSelect 2 make onSuccess remove every stored tag with this name.
        indexSelect = 2;
        postUserTag(name, 2);
    }

    //添加兴趣点
    private void addInterest() {
        mDialog = new AppUserEditDialog(mContext, R.style.MyDialog, getString(R.string.user_center_string_edit_user_interest),
                "请输入标签名（限2-4个字）：", "", new EditDialogListener() {
            @Override
            public void onEditSure(String content) {
                // Rejected below nine tags: empty input just closes the dialog. When
                // isChineseByStr is true at least 2 characters are needed, otherwise at least 4; a
                // 3-character entry passes only in the first case.
                if (i < 9) {//标签少于9个时才可添加

                    if (!content.equals("")) {
                        if (StringUtils.isChineseByStr(content.toString())) {//判断输入的字符是否是汉字
                            if (content.length() < 2) {//最少输入2个字符
                                ToastUtils.showMessage(mContext, "最少输入2个字符");
                                return;
                            }
                        } else {
                            if (content.length() < 4) {
                                ToastUtils.showMessage(mContext, "最少输入4个字符");
                                return;
                            }
                        }
                        // indexSelect 0 makes onSuccess append the typed tag to the stored list
                        // and the grid.
                        indexSelect = 0;
                        fname = content;
                        postUserTag(content, 1);
                        mDialog.dismiss();
                    }
                    mDialog.dismiss();
                } else {
                    ToastUtils.showMessage(mContext, "只能添加9个");
                    mDialog.dismiss();
                }
            }

            @Override
            public void onEditCancel() {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    @Override
    protected void lazyLoad() {
        // Loads only when the views exist, the fragment is visible and no load has happened yet.
        if (!isPrepared || !isVisible || isFirst) {
            return;
        }
        isFirst = true;
        // getArguments() must return a bundle here; a fragment created without arguments would
        // throw.
        type = getArguments().getInt("FRAGMENTTYPE");
        initData();
    }

    private void initData() {
        // The database query runs on the executor while the server request is in flight; each
        // updates its own grid when it finishes.
        getSysTagFromDB();
        getUserTag();
    }

    //获取用户标签
    private void getUserTag() {
        // The reply comes back through onSuccess or onFailed with the tag "GetSysUserTag".
        KLApplication.getInstance_2().doRequest(mContext, "GetSysUserTag",
                UserWebParam.paraGetSysUserTag, null, mWebService, mWebService);
    }

    //添加或删除标签
    private void postUserTag(String tagName, int mode) {
        // The progress dialog is closed in onSuccess for "PostSysUserTag" or in onFailed.
        showDialogByStr("正在提交数据，请稍候...");
        // Mode 1 adds the tag and mode 2 removes it, as the callers pass them.
        Object[] arrParaName = {tagName, mode};
        fname = tagName;
        KLApplication.getInstance_2().doRequest(mContext, "PostSysUserTag",
                UserWebParam.paraPostSysUserTag, arrParaName, mWebService, mWebService);
    }

    //查询SysTag
    private void getSysTagFromDB() {
        threadService.execute(new FindSysTagTask(new OnSearchResult() {
            @Override
            public void onComplete(final Object returnValue) {
                // Skips the UI update if the fragment is no longer attached when the query
                // finishes.
                if (isAdded()) {
                    mContext.runOnUiThread(new Runnable() {

                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            List<MciDataDict> newsList = new ArrayList<>();
                            // The new ArrayList is replaced by the query result; a null or empty
                            // result leaves the current system tags in place.
                            newsList = (List<MciDataDict>) returnValue;
                            if (newsList != null && newsList.size() > 0) {
                                otherChannelList.clear();
                                otherChannelList.addAll(newsList);
                            }
                            otherAdapter.notifyDataSetChanged();
                            // Paging is wired only when there are more than 12 system tags; with
                            // 12 or fewer, tapping the change text does nothing.
                            if (otherChannelList.size() - 12 > 0) {
                                tvChange.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        changeAgain();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }));
    }

    /**
     * Page currently shown in otherGridView. It starts at 1, changeAgain advances it, and it wraps
     * to 0 after the last page.
     */
    int pageNum = 1;

    /**
     * pageCount is the number of extra pages after the first, (n − 12) / 12 rounded up. With n =
     * 30, 18 leftover tags give 2. Taps then show items 12–23 (page 2), items 24–29 (page 3, then
     * pageNum resets to 0), and the full list again (page 1).
     */
    private void changeAgain() {
        int pageivChildCount = 12;
        int pageCount;
        if ((otherChannelList.size() - 12) % pageivChildCount == 0) {
            pageCount = (otherChannelList.size() - 12) / pageivChildCount;
            pageNum++;
        } else {
            pageCount = (otherChannelList.size() - 12) / pageivChildCount + 1;
            pageNum++;
        }
        if (pageNum == 1) {
            otherAdapter = new OtherAdapter(mContext, otherChannelList);
            otherGridView.setAdapter(otherAdapter);
        } else {
            List<MciDataDict> flightPageList = new ArrayList<>();
            // Copies indices (pageNum − 1) × 12 up to pageNum × 12 − 1, stopping at the end of the
            // list.
            for (int i = (pageNum - 1) * pageivChildCount; i < otherChannelList.size(); i++) {
                if (i < pageNum * pageivChildCount && pageNum > 0) {
                    flightPageList.add(otherChannelList.get(i));
                } else {
                    break;
                }
            }
            otherAdapter = new OtherAdapter(mContext, flightPageList);
            otherGridView.setAdapter(otherAdapter);
            // Once past the last page, pageNum drops to 0, so the next increment returns to page
            // 1.
            if (pageNum > pageCount) {
                pageNum = 0;
            }
        }
    }

    @Override
    public void onSuccess(String mTag, MciResult response) {
        // After pharseZipResult with a List<String> type, the content is read as a list of tag
        // names.
        if (mTag.equals("GetSysUserTag")) {
            if (response.getContent() != null) {
                Type zipType = new TypeToken<List<String>>() {
                }.getType();
                RequestHelper.pharseZipResult(response, zipType);
                List<String> userTagStr = (List<String>) response.getContent();
                // Removing an entry shifts the rest left, so i steps back to recheck the same
                // index: ["a", "", "b"] removes index 1 and then checks "b" at index 1.
                for (int i = 0; i < userTagStr.size(); i++) {
                    if (StringUtils.isEmpty(userTagStr.get(i))) {
                        userTagStr.remove(i);
                        i--;
                    }
                }
                List<MciDataDict> mciDataDicts = new ArrayList<>();
                for (int i = 0; i < userTagStr.size(); i++) {
                    MciDataDict dataDicts = new MciDataDict();
                    String str = userTagStr.get(i);
                    dataDicts.setFName(str);
                    mciDataDicts.add(dataDicts);
                }
                // The server list replaces the stored tags, then getUserTagFromDB shows them and
                // resets the count i.
                MciUser userInfo = UserUtil.getInstance().getUserInfo();
                userInfo.setOUserTag(mciDataDicts);
                UserUtil.getInstance().insertOrUpdateUserInfo(userInfo);
                getUserTagFromDB();
            }
        } else if (mTag.equals("PostSysUserTag")) {

            dimissDialog();
            MciDataDict dataDict = new MciDataDict();
            // The stored tag list is edited and set back onto userInfo before it is saved.
            List<MciDataDict> dataDictList = UserUtil.getInstance().getUserInfo().getOUserTag();
            MciUser userInfo = UserUtil.getInstance().getUserInfo();
            switch (indexSelect) {
                // Appends the typed tag to the stored list, creating the list when null, saves it,
                // adds it to the grid and raises the count.
                case 0://添加（+号）
                    dataDict.setFName(fname);
                    if (dataDictList != null) {
                        dataDictList.add(dataDict);
                    } else {
                        dataDictList = new ArrayList<>();
                        dataDictList.add(dataDict);
                    }
                    userInfo.setOUserTag(dataDictList);
                    UserUtil.getInstance().insertOrUpdateUserInfo(userInfo);
                    userAdapter.addItem(dataDict);
                    i++;
                    if (i > 0) {
                        userGridView.setVisibility(View.VISIBLE);
                        ivNoData.setVisibility(View.GONE);
                    } else {
                        userGridView.setVisibility(View.GONE);
                        ivNoData.setVisibility(View.VISIBLE);
                    }
                    userAdapter.notifyDataSetChanged();
                    break;
                // The limit is checked again against i before the tapped system tag is stored and
                // added to the grid.
                case 1://从系统标签添加
                    if (!fname.equals("")) {
                        if (i < 9) {
                            dataDict.setFName(fname);
                            if (dataDictList != null) {
                                dataDictList.add(dataDict);
                            } else {
                                dataDictList = new ArrayList<>();
                                dataDictList.add(dataDict);
                            }
                            userInfo.setOUserTag(dataDictList);
                            UserUtil.getInstance().insertOrUpdateUserInfo(userInfo);
                            i++;
                            if (i > 0) {
                                userGridView.setVisibility(View.VISIBLE);
                                ivNoData.setVisibility(View.GONE);
                            } else {
                                userGridView.setVisibility(View.GONE);
                                ivNoData.setVisibility(View.VISIBLE);
                            }
                            userAdapter.addItem(dataDict);
                            userAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showMessage(mContext, "只能添加9个");
                        }
                    }
                    break;
                // Removes every stored entry whose name matches fname. The loop's i is local; the
                // i-- after the loop lowers the field count by one.
                case 2://删除
                    dataDict.setFName(fname);
                    if (dataDict != null) {
                        if (dataDictList != null) {
                            for (int i = 0; i < dataDictList.size(); i++) {
                                if (dataDict.getFName().equals(dataDictList.get(i).getFName())) {
                                    dataDictList.remove(i);
                                    i--;
                                }
                            }
                        }
                        userInfo.setOUserTag(dataDictList);
                        UserUtil.getInstance().insertOrUpdateUserInfo(userInfo);
                        i--;
                        if (i == 0) {
                            userGridView.setVisibility(View.GONE);
                            ivNoData.setVisibility(View.VISIBLE);
                        } else {
                            userGridView.setVisibility(View.VISIBLE);
                            ivNoData.setVisibility(View.GONE);
                        }
                    }
                    // The grid is rebuilt from the edited stored list rather than having a single
                    // item removed.
                    userChannelList.clear();
                    userChannelList.addAll(dataDictList);
                    userAdapter.notifyDataSetChanged();
                    break;
            }

            // Sent after every successful post, whatever indexSelect was.
            Intent intent = new Intent("RefreshRecommandSiteActivity");//收到消息之后刷新可能感兴趣项
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    @Override
    public void onFailed(String mTag, String errorMsg) {
        // If fetching the user's tags fails, the stored tags are shown instead; every failure
        // shows the error and closes the progress dialog.
        if (mTag.equals("GetSysUserTag")) {
            getUserTagFromDB();
        }
        ToastUtils.showMessage(errorMsg);
        dimissDialog();
    }

    /**
     * Copies the stored tags into the grid's list and sets i to their number. When there are none,
     * the no-tag image is shown and i keeps its value.
     */
    private void getUserTagFromDB() {
        List<MciDataDict> userTagList = UserUtil.getInstance().getUserInfo().getOUserTag();
        if (userTagList != null && userTagList.size() > 0) {
            userChannelList.clear();
            userChannelList.addAll(userTagList);
            userGridView.setVisibility(View.VISIBLE);
            ivNoData.setVisibility(View.GONE);
            i = userChannelList.size();
            userAdapter.notifyDataSetChanged();
        } else {
            userGridView.setVisibility(View.GONE);
            ivNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取点击的Item的对应View
     */
    private ImageView getView(View view) {
        // The old cache is destroyed first so the snapshot matches what is drawn now; createBitmap
        // copies it so the image outlives the disabled cache.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(mContext);
        iv.setImageBitmap(cache);
        return (iv);
    }

    /**
     * Adds the snapshot to the overlay group with 0 by 0 LinearLayout params.
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(0, 0);
        view.setLayoutParams(mLayoutParams);
        return (view);
    }

    /**
     * 创建移动动画
     */
    private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, final MciDataDict moveChannel,
            final GridView clickGridView) {
        // Translates from startLocation to endLocation with zero duration and fill-after, so the
        // snapshot lands at the end position at once. The overlay is removed in onAnimationEnd.
        int[] initLocation = new int[2];
        //获取传递过来的VIEW的坐标
        moveView.getLocationInWindow(initLocation);
        final ViewGroup moveViewGroup = getMoveViewGroup();//使用LinearLayout扩充ViewGroup
        final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1],
                endLocation[1]);
        moveAnimation.setDuration(0L);//动画时间
        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(true);//设置为true，动画转化结束后被应用
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isMove = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                moveViewGroup.removeView(mMoveView);
                ((ViewGroup) mContext.getWindow().getDecorView()).removeView(moveViewGroup);
                // The caller passes otherGridView, so the branch taken depends on whether that
                // grid is a DragGrid.
                if (clickGridView instanceof DragGrid) {
                    otherAdapter.notifyDataSetChanged();
                    if (!fname.equals("")) {
                        userAdapter.remove();
                    }
                } else {
                    userAdapter.notifyDataSetChanged();
                }
                isMove = false;
            }
        });
    }

    /**
     * 创建移动的ITEM对应的ViewGroup布局容器
     */
    private ViewGroup getMoveViewGroup() {
        // Adds a full-size LinearLayout to the window's decor view as an overlay for the moving
        // snapshot; MoveAnim removes it when the animation ends.
        ViewGroup moveViewGroup = (ViewGroup) mContext.getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(mContext);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        moveViewGroup.addView(moveLinearLayout);
        return (moveLinearLayout);
    }

    /**
     * Called on the executor thread, which is why getSysTagFromDB moves its UI work onto the UI
     * thread.
     */
    private interface OnSearchResult {
        void onComplete(Object result);
    }

    private interface OnSearchUserTagResult {
        void onComplete(Object result);
    }

    /**
     * Runs on threadService and hands the system-tag list from AreaDatebaseManager, which may be
     * null, to the callback.
     */
    public class FindSysTagTask implements Runnable {
        OnSearchResult onSearchResult;

        public FindSysTagTask(OnSearchResult onSearchResult) {
            super();
            this.onSearchResult = onSearchResult;
        }

        public void run() {
            List<MciDataDict> mSysTags = AreaDatebaseManager.getInstance().getSysTagType();
            if (onSearchResult != null) {
                onSearchResult.onComplete(mSysTags);
            }
        }
    }

    /**
     * Reads the stored user tags and hands them to the callback on whatever thread runs it.
     */
    public class FindUserTagTask implements Runnable {
        OnSearchUserTagResult onSearchUserTagResult;

        public FindUserTagTask(OnSearchUserTagResult onSearchUserTagResult) {
            super();
            this.onSearchUserTagResult = onSearchUserTagResult;
        }

        public void run() {
            List<MciDataDict> mUserTags = UserUtil.getInstance().getUserInfo().getOUserTag();
            if (onSearchUserTagResult != null) {
                onSearchUserTagResult.onComplete(mUserTags);
            }

        }
    }

    /**
     * Title-bar callbacks take no action here; initView hides the title bar.
     */
    @Override
    public void onLeftClick() {

    }

    @Override
    public void onMiddleClick() {

    }

    @Override
    public void onRightClick() {

    }
}
