/*
 * Shows the user's joined organizations and recommended organizations as two groups of a
 * pull-to-refresh expandable list, and offers an offline download of member data for the joined
 * ones. getSiteList sends "GetHvSiteList" with the locally joined sites and the stored last-update
 * time. onSuccess unpacks the reply on a worker thread and writes it through ContactSQLManager
 * with this fragment as the SQLiteCallBack. onComplete then hops to the UI thread and rebuilds
 * both groups from the database in getSiteInfoFromDatabase. The isLoading flag is shared by every
 * request method, so only one of them runs at a time. The first completed network sync can start a
 * sequential queue of DownLoadTask runs that reports into a horizontal progress dialog.
 */
package com.android.SYKnowingLife.Extend.Contact.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PopupWindow.ContentIcon;
import com.EvlaTix.Core.Widget.PopupWindow.PopupMenu;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Base.DataBase.SQLCallBackType;
import com.android.SYKnowingLife.Base.DataBase.SQLiteCallBack;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.AppBaseDialog;
import com.android.SYKnowingLife.Base.Views.AppBaseDialog.DialogListener;
import com.android.SYKnowingLife.Base.Views.BottomMenuView;
import com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.pulltoRefresh.PinnedHeaderExpandableListView;
import com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.pulltoRefresh.PullToRefreshBase;
import com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.pulltoRefresh.PullToRefreshBase.Mode;
import com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.pulltoRefresh.PullToRefreshBase.State;
import com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.pulltoRefresh.PullToRefreshExpandableListView;
import com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.pulltoRefresh.SwipeMenu;
import com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.pulltoRefresh.SwipeMenuExpandableCreator;
import com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.pulltoRefresh.SwipeMenuItem;
import com.android.SYKnowingLife.Core.Utils.CallUtil;
import com.android.SYKnowingLife.Core.Utils.DensityUtil;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.MobileUtils;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.DeviceUtil;
import com.android.SYKnowingLife.Extend.Contact.Adapter.SiteExpandableSimpleAdapter;
import com.android.SYKnowingLife.Extend.Contact.DataBase.ContactSQLManager;
import com.android.SYKnowingLife.Extend.Contact.DownLoadTask.DownLoadTask;
import com.android.SYKnowingLife.Extend.Contact.DownLoadTask.DownLoadTask.DownloadListener;
import com.android.SYKnowingLife.Extend.Contact.LocalBean.SiteGroup;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.ContactWebParam;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.MciJoinedSiteParam;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.MciSiteInfoSearch;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.MciSiteInfoUser;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.MciSiteMemberRel;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.SiteListItem;
import com.android.SYKnowingLife.Extend.Contact.ui.SiteDownloadChooseActivity.ListItemParcelable;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The fragment is its own listener for pull refresh, pinned-header updates, database completion,
 * adapter row buttons and the list header buttons, so every callback reads and writes the same
 * lGroup, lChild and mSiteHasJoinList fields.
 */
public class MainContactSimpleFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<PinnedHeaderExpandableListView>, PinnedHeaderExpandableListView.OnHeaderUpdateListener,
        SQLiteCallBack,SiteExpandableSimpleAdapter.SiteWidgetClick, ContactListHeaderView.ContactListViewHeaderClick {
    
    /**
     * Created in lazyLoad, so it is null until then; getSiteList and onComplete check it for null
     * before touching it.
     */
    private PullToRefreshExpandableListView listView;
    
    /**
     * Group headers, index 0 for joined sites and index 1 for recommended ones. The adapter holds
     * this exact instance, so refreshes clear and refill it in place.
     */
    private ArrayList<SiteGroup> lGroup;
    
    /**
     * Parallel to lGroup: lChild.get(g) holds the rows of group g, and the click and menu handlers
     * index it directly with adapter positions.
     */
    private ArrayList<List<SiteListItem>> lChild;
    
    private SiteExpandableSimpleAdapter adapter;
    
    private PopupMenu popupWindow;
    
    /**
     * Shared by every confirmation dialog here; each new dialog overwrites the previous reference,
     * and the negative handlers dismiss it and set it to null.
     */
    private AppBaseDialog dialog;
    
    /**
     * Broadcast action that carries the sites picked for download in the "joinSiteList" extra;
     * handleReceiver routes it to onDownloadConfirm.
     */
    public static final String ACTION_DOWNLOAD_SITE_DATA = "actionDownloadSiteData";
    
    /**
     * Broadcast action that only redraws from the local database, with no network request.
     */
    public static final String ACTION_RELOAD_DATABASE = "actionReLoadDataBase";
    
    /**
     * Broadcast action that starts a full server sync through getSiteList.
     */
    public static final String ACTION_RELOAD_NET = "actionReLoadNet";
    
    // Field first download site data
    private static final String KEY_FIRST_DOWNLOAD_SITE = "firstDownLoadSite";
    
    // Field lastUpdateTime
    private static final String KEY_LAST_UPDATE_TIME = "lastUpdateTime";
    
    // Member Info Last update time
    private final static String KEY_MEMBER_REL_LAST_UDPATE_TIME = "FSiteMemberRelLastGetTime";
    
    // Dialog shown while a request is in progress
    private ProgressDialog progressDialog;
    
    /**
     * Set when a request starts and cleared on its success, failure or onComplete; getSiteList,
     * PostUNBind, PostSiteOut and PostSiteIgnoreRecom return at once while it is true.
     */
    private boolean isLoading;
    
    private boolean isPrepared;
    
    /**
     * Makes the body of lazyLoad run once for the fragment's lifetime, however often the base
     * class calls it.
     */
    private boolean isFirst;
    
    private String tmpSiteCode;
    
    /**
     * Horizontal progress dialog for the offline download run; it is set to null when the run's
     * posted dismissal finds it unchanged, or in onDestroy.
     */
    private ProgressDialog mypDialog;
    
    /**
     * Joined sites in display order, plus a placeholder row with an empty site code when there are
     * no non-type-6 sites. The same instance is stored as lChild.get(0), so clearing it also
     * clears group 0's rows.
     */
    private ArrayList<SiteListItem> mSiteHasJoinList;

    
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Set before lazyLoad so the lazy-load path sees the view as ready.
        isPrepared = true;
        lazyLoad();
        LogUtil.w("onCreateView");
        // All three actions arrive through handleReceiver; registering here means broadcasts sent
        // before the view exists are not received.
        registerReceiver(new String[] {
                ACTION_DOWNLOAD_SITE_DATA, ACTION_RELOAD_DATABASE, ACTION_RELOAD_NET
        });
    }
    
    /**
     * 懒加载，保证数据只加载一次
     */
    @Override
    protected void lazyLoad() {
        // Guards against building the content view and attaching listeners twice.
        if (!isFirst) {
            isFirst = true;
            // loadContentView
            listView = (PullToRefreshExpandableListView) loadContentView(R.layout.contact_main_fragment).findViewById(
                    R.id.site_main_list_lv);
            // initListView sets this back to true a few steps later, so the value in effect
            // afterwards is true.
            listView.setScrollingWhileRefreshingEnabled(false);
            
            // init ExpandableListView
            initListView();
            
            // set Title Bar
            setTitleBar();
            
            // 获取从WebService发过来的数据
            
              new Handler().postDelayed(new Runnable() {
                   @Override
                 public void run() {
                      // Draws whatever the database already holds first, then asks the server for
                      // changes. The 100 ms post lets the view setup above finish before the list
                      // is filled and the refresh indicator is shown.
                      onComplete(SQLCallBackType.defaultType);
                      getSiteList();

                   }
              }, 100);

        }
    }
    
    private void setTitleBar() {
        // The right button's clicks come back through onRightClick, which opens the organization
        // search after a login check.
        showTitleBar(false, true, true);
        String title = getResources().getString(R.string.bottom_bar_contact_sht);
        setTitleBarText("", title, "");
        getBaseContainerView().setRightBackgroundResource(R.drawable.btn_bar_release);
        
    }
    
    /**
     * Wires the adapter, header view, swipe menu, pull events and click handlers onto the list; it
     * must run before getSiteInfoFromDatabase, which uses adapter and listView.
     */
    private void initListView() {
        lGroup = new ArrayList<>();
        
        lChild = new ArrayList<List<SiteListItem>>();
        
        mSiteHasJoinList = new ArrayList<SiteListItem>();
        
        // The adapter receives the same lGroup and lChild instances that getSiteInfoFromDatabase
        // later refills, so notifyDataSetChanged is enough to redraw.
        adapter = new SiteExpandableSimpleAdapter(mContext, lGroup, lChild, listView);
        adapter.setClick(this);
        
        // The header view reports its button taps back through this fragment as
        // ContactListViewHeaderClick.
        ContactListHeaderView headerView = new ContactListHeaderView(mContext);
        headerView.setmClickListener(this);
        listView.getRefreshableView().addHeaderView(headerView);
        
        // Pinned-header height in dip, converted to pixels for the current screen density.
        listView.getRefreshableView().setmHeaderViewHeight(DensityUtil.dip2px(120.8f));
        listView.getRefreshableView().setAdapter(adapter);
        
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setOnHeaderUpdateListener(this);
        listView.setScrollingWhileRefreshingEnabled(true);
        // Only pull-down refresh is enabled, so onPullUpToRefresh is never expected to do
        // anything.
        listView.setMode(Mode.PULL_FROM_START);
        
        // Only child rows get a swipe menu, with one item; createGroup adds nothing, so group
        // headers cannot be swiped open.
        SwipeMenuExpandableCreator creator = new SwipeMenuExpandableCreator() {
            
            @Override
            public void createGroup(SwipeMenu menu) {
            }
            
            @Override
            public void createChild(SwipeMenu menu) {
                createMenu1(menu);
            }
            
            private void createMenu1(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(mContext);
                // Red background 50 dip wide with a white two-line title that reads "set as
                // default".
                openItem.setBackground(new ColorDrawable(Color.rgb(0xf9, 0x3f, 0x25)));
                openItem.setWidth(DensityUtil.dip2px(50));
                openItem.setTitle("设为\n默认");
                openItem.setTitleSize(16);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        };
        
        listView.getRefreshableView().setMenuCreator(creator);
        listView.getRefreshableView().setOnMenuItemClickListener(
                new PinnedHeaderExpandableListView.OnMenuItemClickListenerForExpandable() {
                    
                    @Override
                    public boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index) {
                        // Only one menu item exists, so index is not checked; the swiped child's
                        // site code goes to PostUNBind, which sends the set-default request.
                        SiteListItem siteListItem = lChild.get(groupPosition).get(childPosition);
                        PostUNBind(siteListItem.getFSCode());
                        return false;
                    }
                });
        
        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<PinnedHeaderExpandableListView>() {
            
            @Override
            public void onPullEvent(PullToRefreshBase<PinnedHeaderExpandableListView> refreshView, State state,
                    Mode direction) {
                // Rebuilt on every pull, so the label shows the moment of the current pull
                // formatted with the resource pattern, not a stored sync time.
                if (state.equals(State.PULL_TO_REFRESH)) {
                    SimpleDateFormat format = new SimpleDateFormat(mContext.getString(R.string.site_main_list_month_day_hour_mm));
                    String date = format.format(new Date());
                    String last_update_time = mContext.getString(R.string.site_main_list_pull_last_update_time_label);
                    String label = last_update_time + date;
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                }
            }
            
        });
        
        listView.getRefreshableView().setOnChildClickListener(new OnChildClickListener() {
            
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Rows come straight from lChild by adapter position, so group and child indexes
                // must match what getSiteInfoFromDatabase built.
                SiteListItem selectItem = lChild.get(groupPosition).get(childPosition); // 选择项
                
                if (groupPosition == 0) { // 我的村谱
                    // 如果是协防协查进行交互不同
                    if (selectItem.getIType() == 6) {
                        // For type-6 sites the pending-review dialog needs a real site code, a
                        // status other than 2 and bind state 0; status 2 instead opens the type-6
                        // member directory after a login check. The two conditions exclude each
                        // other, so at most one of them fires.
                        if (!selectItem.getFSCode().equals("") && selectItem.getFStatusCode() != 2
                                && selectItem.getFUserBindState() == 0) {
                            showVerifyOrgDialog(selectItem);
                        }
                        
                        if (selectItem.getFStatusCode() == 2 && checkIfLogined()) {
                            Intent toDir = new Intent(mContext, XFXCSiteMemberDirActivity.class);
                            Bundle bdl = new Bundle();
                            bdl.putSerializable("show_member_dir", selectItem);
                            toDir.putExtras(bdl);
                            getActivity().startActivity(toDir);
                        }
                        
                    } else {
                        // For other types, only status 0 shows the pending-review dialog, and
                        // status 2 opens the regular member directory.
                        if (!selectItem.getFSCode().equals("") && selectItem.getFStatusCode() == 0) {
                            showVerifyOrgDialog(selectItem);
                        }
                        if (selectItem.getFStatusCode() == 2 && checkIfLogined()) {
                            Intent toDir = new Intent(mContext, SiteMemberDirActivity.class);
                            Bundle bdl = new Bundle();
                            bdl.putSerializable("show_member_dir", selectItem);
                            toDir.putExtras(bdl);
                            getActivity().startActivity(toDir);
                        }
                    }
                } else if (groupPosition == 1) {
                    // In the recommended group, the empty-code row opens the interest screen; a
                    // real recommended site only shows a toast.
                    if (selectItem.getFSCode().equals("")) {
                        if (checkIfLogined()) {
                            Intent toInterestSite = new Intent(mContext, SiteInterestActivity.class);
                            getActivity().startActivity(toInterestSite);
                        }
                    } else {
                        ToastUtils.showMessage(R.string.recommend_site_toast);
                    }
                }
                // Returning false leaves the click unconsumed.
                return false;
            }
            
        });
        
        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A position of -1 names no row, so there is nothing to act on.
                if (position == -1) {
                    return false;
                }
                
                // The item type, group and child all come from the packed position. Only child rows
                // get the exit menu.
                long packedPosition = ((ExpandableListView) parent).getExpandableListPosition(position);
                // Example: a long press on the second row of group 0 gives type CHILD, group 0,
                // child 1.
                int itemType = ExpandableListView.getPackedPositionType(packedPosition);
                int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
                int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
                
                if (itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    // Consumes the long press without a menu when group 0 has no rows at all.
                    if (mSiteHasJoinList == null || mSiteHasJoinList.size() <= 0) {
                        return true;
                    }
                    // Negative indexes are clamped to 0 so the lChild lookup below does not get a
                    // negative index.
                    if (groupPosition < 0) {
                        groupPosition = 0;
                    }
                    if (childPosition < 0) {
                        childPosition = 0;
                    }
                    
                    final SiteListItem selectItem = lChild.get(groupPosition).get(childPosition);
                    // The "no joined sites" placeholder row has no site code and no menu.
                    if (StringUtils.isEmpty(selectItem.getFSCode())) {
                        return true;
                    }
                    
                    // 如果是内置的村庄则不能退出（目前内置的就只有一个村庄 1911）
                    if (!StringUtils.isEmpty(selectItem.getFSCode()) && selectItem.getFSCode().equals("1911")) {
                        ToastUtils.showMessage("该组织为内置组织，不允许退出该组织！");
                        return false;
                    }
                    // The exit menu appears only for status 2 or 0 and never for the recommended
                    // group; other statuses are consumed without a menu.
                    if ((selectItem.getFStatusCode() == 2 || selectItem.getFStatusCode() == 0) && groupPosition != 1) {
                        showChoiceWin(selectItem);
                    }
                    return true;
                }
                return false;
            }
        });
    }
    
    /**
     * Rebuilds both groups purely from local tables. It is run on the UI thread from onComplete
     * and PostSiteIgnoreRecom because it touches the adapter and list expansion.
     */
    private void getSiteInfoFromDatabase() {
        
        if (lGroup != null) {
            // Cleared in place rather than replaced, so the adapter keeps seeing the same list
            // objects.
            lGroup.clear();
        } else {
            lGroup = new ArrayList<>();
        }
        if (lChild != null) {
            lChild.clear();
        } else {
            lChild = new ArrayList<List<SiteListItem>>();
        }
        
        List<SiteListItem> mChildList = ContactSQLManager.getInstance().getSiteJoinListItem();// 第一组参数
        List<SiteListItem> mChildListRec = ContactSQLManager.getInstance().getSiteRecListItem();// 推荐村庄
        List<SiteListItem> mChildListJoin = new ArrayList<SiteListItem>();// 需要排序
        List<SiteListItem> mChildListcp = new ArrayList<SiteListItem>();// 把分管页需要显示的放到前面
        
        // The bind flags are reset before the loop, so they end up true only if this pass finds a
        // bound type-6 site with bind state 1.
        SharedPreferencesUtil.setBooleanValueByKey("checkUserisBind", false);
        SharedPreferencesUtil.setStringValueByKey("getCheckUserBind", null);
        // 如果用户进行绑定了，就开启这个
        for (SiteListItem mChild : mChildList) {
            if (mChild.getIType() == 6) {
                // Each bound type-6 site is inserted at the front, so the last one seen comes
                // first and its code is the stored one. Example: A (type 6, bound), B (type 3), C
                // (type 6, unbound) gives [A, C] and [B], shown as A, C, B.
                if (mChild.isFIsUserBind() && mChild.getFUserBindState() == 1) {
                    SharedPreferencesUtil.setBooleanValueByKey("checkUserisBind", true);
                    SharedPreferencesUtil.setStringValueByKey("getCheckUserBind", mChild.getFSCode());
                    mChildListcp.add(0, mChild);
                } else {
                    mChildListcp.add(mChild);
                }
            } else {
                mChildListJoin.add(mChild);
            }
        }
        if (mSiteHasJoinList != null) {
            mSiteHasJoinList.clear();
        } else {
            mSiteHasJoinList = new ArrayList<SiteListItem>();
        }
        mSiteHasJoinList.addAll(mChildListcp);
        mSiteHasJoinList.addAll(mChildListJoin);
        // The placeholder is added whenever there are no non-type-6 sites, even if type-6 sites
        // exist; for example [A] alone becomes [A, placeholder] and the title shows (2).
        if (mChildListJoin.size() == 0) {
            SiteListItem mChild = new SiteListItem();
            mChild.setFSCode("");
            mSiteHasJoinList.add(mChild);
        }
        
        lChild.add(mSiteHasJoinList);
        
        // A list holding only the placeholder is titled with (0); otherwise the title carries the
        // list size and group 0 is expanded.
        if (mSiteHasJoinList.size() == 1 && mSiteHasJoinList.get(0).getFSCode() == "") {
            lGroup.add(new SiteGroup(mContext.getString(R.string.site_my_site) + "(0)", 1, false));
            listView.getRefreshableView().collapseGroup(1);
        } else {
            lGroup.add(new SiteGroup(mContext.getString(R.string.site_my_site) + "(" + mSiteHasJoinList.size() + ")", 1,
                    false));
            listView.getRefreshableView().expandGroup(0);
        }
        
        // Recommended sites become group 1, which is expanded only when it has rows.
        lChild.add(mChildListRec);
        if (mChildListRec.size() == 0) {
            lGroup.add(new SiteGroup(mContext.getString(R.string.site_recommend_site) + "(0)", 1, false));
            
        } else {
            lGroup.add(new SiteGroup(mContext.getString(R.string.site_recommend_site) + "(" + mChildListRec.size() + ")",
                    1, false));
            listView.getRefreshableView().expandGroup(1);
        }
        // Redraws the list from the refilled shared lists.
        adapter.notifyDataSetChanged();
        
    }
    
    /**
     * Starts a full server sync unless a request is already running; the answer returns under the
     * tag "GetHvSiteList".
     */
    private void getSiteList() {
        if (isLoading) {
            return;
        }
        
        if (listView != null) {
            // Jumps to the top and shows the refresh indicator so the user sees the sync in
            // progress.
            listView.getRefreshableView().setSelection(0);
            listView.setRefreshing();
        }
        isLoading = true;
        // An empty value on the first run asks for everything; later calls send the FLastGetTime
        // stored by onSuccess.
        String lastUpdateTime = SharedPreferencesUtil.getStringValueByKey(KEY_LAST_UPDATE_TIME, "");// 最后更新时间
        
        String inSiteCode = "1911";// 公开村务内部组织编号
        // The request carries the locally joined sites together with the fixed built-in code
        // "1911" and the last-update time.
        List<MciJoinedSiteParam> allSites = ContactSQLManager.getInstance().getJoinedSiteParams();
        
        Object[] values = new Object[] {
                allSites, inSiteCode, lastUpdateTime
        };
        KLApplication.getInstance_2().doRequest(mContext, "GetHvSiteList",
                ContactWebParam.paraGetSiteList, values, mWebService, mWebService);
        
    }
    
    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // Dispatches the three actions registered in onCreateView; other actions are passed only
        // to the base class.
        if (intent.getAction().equals(ACTION_DOWNLOAD_SITE_DATA)) {
            onDownloadConfirm(intent);
        } else if (intent.getAction().equals(ACTION_RELOAD_DATABASE)) {// 用于直接更新界面，无需再走网络
            onComplete(SQLCallBackType.defaultType);
            
        } else if (intent.getAction().equals(ACTION_RELOAD_NET)) {
            getSiteList();
        }
    }
    
    @Override
    public void onSuccess(String mTag, final MciResult response) {
        if (mTag.equals("GetHvSiteList")) {
            // A non-null reply is unpacked and stored on a worker thread; insertSiteBaseInfo
            // reports back through onComplete, which moves itself to the UI thread. A null reply
            // just redraws the local data.
            if (response.getContent() != null) {// 如果最新不为空
                new Thread() {
                    @Override
                    public void run() {
                        Type zipType = new TypeToken<MciSiteInfoUser>() {
                        }.getType();
                        RequestHelper.pharseZipResult(response, zipType);
                        MciSiteInfoUser siteInfo = (MciSiteInfoUser) response.getContent();
                        if (siteInfo != null) {
                            // Saves the server's FLastGetTime so the next getSiteList asks only
                            // for changes after it.
                            SharedPreferencesUtil.setStringValueByKey(KEY_LAST_UPDATE_TIME, siteInfo.getFLastGetTime());// 接受下时间
                            ContactSQLManager.getInstance().insertSiteBaseInfo(siteInfo, "0000",
                                    MainContactSimpleFragment.this);
                        }
                    }
                }.start();
            } else {
                onComplete(SQLCallBackType.defaultType);
            }
            // This broadcast goes out right away, before the worker thread has finished writing
            // the new data.
            Intent intent = new Intent("mediaSiteRefresh");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } else if (mTag.equals("PostHvSiteOut")) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // isLoading must be cleared before getSiteList, which would otherwise return at once
            // without syncing.
            isLoading = false;
            ToastUtils.showMessage(getString(R.string.string_exited));
            getSiteList();
            Intent intent = new Intent("mediaSiteRefresh");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } else if (mTag.equals("PostSiteIgnoreRecom")) {
            ToastUtils.showMessage(getString(R.string.site_ignore_suc));
            isLoading = false;
            getSiteList();
        } else if (mTag.equals("PostHvSetDefaultSite")) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            isLoading = false;
            ToastUtils.showMessage("设置默认村庄成功");
            // The local default flag is updated before the sync, so a redraw already reflects the
            // new default.
            ContactSQLManager.getInstance().updateDefaultVillage();
            getSiteList();
            
        } else if (mTag.equals("GetSiteMemberRel")) {// 获取站点人员信息
            if (response.getContent() != null) {
                new Thread() {
                    
                    @Override
                    public void run() {
                        Type zipType = new TypeToken<List<MciSiteMemberRel>>() {
                        }.getType();
                        RequestHelper.pharseZipResult(response, zipType);
                        List<MciSiteMemberRel> list = (List<MciSiteMemberRel>) response.getContent();
                        // The reply's message field carries the member-relation last-update time;
                        // null is stored as an empty string.
                        String s = response.getMsg() == null ? "" : response.getMsg();// 获取最后更新时间
                        SharedPreferencesUtil.setStringValueByKey(KEY_MEMBER_REL_LAST_UDPATE_TIME, s);
                        if (list != null) {
                            ContactSQLManager.getInstance().updateSiteMemberRel(list, s);
                        }
                    }
                }.start();
                // The site sync starts at once and does not wait for the worker thread that stores
                // member relations.
                getSiteList();
            }
        }
    }
    
    @Override
    public void onFailed(String mTag, String msg) {
        // Each branch handles only its own tag; every failure then falls through to the shared
        // redraw at the end.
        if (mTag.equals("GetHvSiteList")) {
            if (msg != null) {
                ToastUtils.showMessage(msg);
            }
        } else if (mTag.equals("GetSiteMemberRel")) {
            getSiteList();
        } else if (mTag.equals("PostHvSiteOut") || mTag.equals("PostHvSetDefaultSite")) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            isLoading = false;
            if (msg != null) {
                ToastUtils.showMessage(msg);
            }
        }
        // Every failure ends with a redraw from the database, which also stops the pull-refresh
        // indicator and any loading dialog.
        onComplete(SQLCallBackType.defaultType);
        // Cleared here as well as inside onComplete's posted task, so a new request may start
        // before that task runs.
        isLoading = false;
    }
    
    @Override
    public void onLeftClick() {
        // do nothing
    }
    
    @Override
    public void onMiddleClick() {
        // do nothing
    }
    
    /**
     * 响应右侧按钮事件，添加组织
     */
    @Override
    public void onRightClick() {
        // The title bar's right button opens the organization search, after a login check.
        addNewOrgActivity();
    }
    
    /**
     * "添加组织、排序"等菜单
     */
    private void showPopup() {
        List<ContentIcon> iconList = new ArrayList<ContentIcon>();
        iconList.add(new ContentIcon(R.string.site_main_menu_add_site, R.drawable.icon_moremenu_add, 1));
        iconList.add(new ContentIcon(R.string.site_main_menu_sort, R.drawable.icon_moremenu_sort, 2));
        
        popupWindow = new PopupMenu(mContext, R.layout.menu_select, R.id.lv_menu, iconList,
                new AdapterView.OnItemClickListener() {
                    
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        PopupMenu.MenuAdapter.MenuItems menuItem = (PopupMenu.MenuAdapter.MenuItems) view.getTag();
                        switch (menuItem.mID) {
                            case 1: {
                                if (checkIfLogined()) {
                                    Intent iSiteFinding = new Intent(mContext, SiteSearchListActivity2.class);
                                    getActivity().startActivity(iSiteFinding);
                                }
                                popupWindow.dismiss();
                                break;
                            }
                            
                            case 2: {
                                if (checkIfLogined()) {
                                    Intent iSiteSort = new Intent(mContext, SiteOrderActivity.class);
                                    iSiteSort.putExtra("listSiteJoin", mSiteHasJoinList);
                                    getActivity().startActivity(iSiteSort);
                                }
                                popupWindow.dismiss();
                                break;
                            }
                            
                            default:
                                break;
                        }
                    }
                });
        
        popupWindow.showAsDropDown(getBaseContainerView().getRightTitleBar(), 0, 10);
    }
    
    private void startLocalContactActivity() {
        startKLActivity(SiteLocalContactActivity.class, new Intent());
    }
    
    private void startCollectionActivity() {
        if (checkIfLogined()) {
            startKLActivity(SiteUserMemberCollectActivity.class, new Intent());
        }
    }
    
    /**
     * 我要加入
     */
    private void startJoinActivity() {
        if (checkIfLogined()) {
            Intent iSiteFinding = new Intent();
            startKLActivity(SiteFindingSiteActivity.class, iSiteFinding);
        }
    }
    
    /**
     * 显示选择要处理
     * 
     * @param siteListItem
     *            组织信息
     */
    private void showChoiceWin(final SiteListItem siteListItem) {
        // Bottom sheet titled with the site name and code, holding a single "exit organization"
        // button.
        final BottomMenuView bottomMenuView = new BottomMenuView(mContext, siteListItem.getFName() + "(" + siteListItem.getFSCode()
                + ")", "退出组织");
        
        bottomMenuView.show();
        bottomMenuView.btnMenu.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // PostSiteOut ignores the tap while another request is running, but the sheet is
                // dismissed either way.
                PostSiteOut(siteListItem.getFSCode());
                
                bottomMenuView.dismiss();
            }
        });
        
    }
    
    @Override
    public View getPinnedHeader() {
        // Inflated with the list as parent only for layout parameters; the false flag keeps it out
        // of the list's view tree.
        View headerView = (ViewGroup) mContext.getLayoutInflater().inflate(R.layout.contact_group_header_layout,
                listView.getRefreshableView(),
                false);
        headerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return headerView;
    }
    
    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        // -1 means no group is visible; otherwise the header shows the name of the topmost visible
        // group.
        if (firstVisibleGroupPos != -1) {
            SiteGroup firstVisibleGroup = (SiteGroup) adapter.getGroup(firstVisibleGroupPos);
            TextView tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
            tvTitle.setText(firstVisibleGroup.getName());
            ImageView view = (ImageView) headerView.findViewById(R.id.group_indicator);
        }
        
    }
    
    @Override
    public void onComplete(SQLCallBackType type) {
        // 回调可能来自后台线程，界面操作切回主线程
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSiteInfoFromDatabase();
                isLoading = false;
                if (listView != null) {
                    listView.onRefreshComplete();
                }
                dimissDialog();
                setContainerViewVisible(true, false, true);
                
                // The download offer appears only after a network-sourced completion while the
                // first-download flag is still true, which is its value until a download run ends.
                if (type == SQLCallBackType.NET && SharedPreferencesUtil.getBooleanValueByKey(KEY_FIRST_DOWNLOAD_SITE, true)) {
                    if (MobileUtils.isWIFIAvailable(mContext)) {
                        startSiteDownloadCheck();
                    } else {
                        // Off Wi-Fi the user must confirm the download, because it will use mobile
                        // data.
                        dialog = new AppBaseDialog(mContext, "提示", R.style.MyDialog, "您正在使用非WiFi网络，下载数据将产生流量费用。是否继续下载？", "确定", "取消",
                                new DialogListener() {
                                    
                                    @Override
                                    public void onPositive() {
                                        startSiteDownloadCheck();
                                    }
                                    
                                    @Override
                                    public void onNegative() {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                });
                        // An exception from showing the dialog is swallowed, so the redraw
                        // finishes even if the dialog cannot be shown.
                        try {
                            dialog.show();
                        } catch (Exception e) {
                            
                        }
                    }
                }
            }
        });
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PinnedHeaderExpandableListView> refreshView) {
        // The same sync as a broadcast or a startup refresh; a pull during a running request is
        // ignored by getSiteList's guard.
        getSiteList();
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PinnedHeaderExpandableListView> refreshView) {
    }
    
    // -----------------------以下是离线下载-------------------------------------
    
    /**
     * 点击了下载的按钮，开始设置需要下载的组织套餐
     * 
     * @param data
     *            下载的村庄名单
     */
    public void onDownloadConfirm(final Intent data) {
        
        if (data != null) {
            ArrayList<ListItemParcelable> liplList = data.getParcelableArrayListExtra("joinSiteList");
            final ArrayList<SiteListItem> mJoinList = new ArrayList<SiteListItem>();
            for (SiteListItem sli : mSiteHasJoinList) {
                for (ListItemParcelable lipl : liplList) {
                    if (lipl.getSiteCode().equals(sli.getFSCode())) {
                        mJoinList.add(sli);
                        
                    }
                }
            }
            if (mJoinList.size() > 0) {
                startDownLoadSet(mJoinList);
            }
        }
    }
    
    /**
     * Number of tasks in the current download run; it divides 100 into equal progress slices per
     * task.
     */
    int taskSize = 0;
    
    int taskCount = 0;
    
    /**
     * 开始下载的设置
     * 
     * @param mJoinList
     *            需要下载的组织
     */
    private void startDownLoadSet(final ArrayList<SiteListItem> mJoinList) {
        mypDialog = new ProgressDialog(mContext);
        // 实例化
        mypDialog.setCancelable(false);
        mypDialog.setTitle("下载");
        // 设置Title的内容
        mypDialog.setMessage("开始下载组织数据");
        // 设置Content的内容
        mypDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The background button only closes the dialog; the queue keeps running.
        mypDialog.setButton("在后台下载", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mypDialog.dismiss();
            }
        });
        mypDialog.setCancelable(false);
        mypDialog.show();
        // 让ProgressDialog显示
        
        taskSize = 0;
        // Tasks are indexed 0..n-1 in list order, and that index fixes each task's slice of the
        // progress bar.
        Queue<DownLoadTask> queue = new ConcurrentLinkedQueue<DownLoadTask>();
        int index = 0;
        for (SiteListItem item : mJoinList) {
            DownLoadTask task = new DownLoadTask(mContext);
            task.setTaskIndex(index);
            task.setSiteListItem(item);
            queue.add(task);
            index++;
        }
        taskSize = queue.size();
        // Only the first task starts here; each completion polls the next one.
        startDownLoad(queue);
        
    }
    
    /**
     * 开始下载
     * 
     * @param queue
     */
    private void startDownLoad(final Queue<DownLoadTask> queue) {
        
        // Runs one task at a time: each task's completion calls this method again, and an empty
        // queue ends the run.
        if (!queue.isEmpty()) {
            final DownLoadTask task = queue.poll();
            task.setDownloadListener(new DownloadListener() {
                
                @Override
                public void onUpdate(Object object) {
                }
                
                @Override
                public void onProgress(int progress) {
                    // Reports the middle of the task's slice using integer division and ignores
                    // the progress value passed in. Example: 4 tasks, index 2 gives 25 * 2 + 25 /
                    // 2 = 50 + 12 = 62.
                    double d = (100 / taskSize) * task.getTaskIndex();
                    double d1 = (100 / taskSize) / 2;
                    int progressEx = (int) (Math.ceil(Double.valueOf(d + d1)));
                    updateProgress(task.getItem().getFName(), progressEx);
                    
                }
                
                @Override
                public void onDownLoadError() {
                    // The retry prompt needs a live activity; without one the run stops at this
                    // task.
                    if (getActivity() != null) {
                        dialog = new AppBaseDialog(getActivity(), "提示", R.style.MyDialog, "下载中断，是否继续下载", "继续下载", "取消",
                                new DialogListener() {
                                    
                                    @Override
                                    public void onPositive() {
                                        // Resumes the same task, which keeps its listener, so its
                                        // completion still moves the queue forward.
                                        task.continueDownLoad();
                                    }
                                    
                                    @Override
                                    public void onNegative() {
                                        // Clearing the queue and calling this method again goes to
                                        // the ending branch, which shows the completion toast and
                                        // sets the first-download flag to false.
                                        queue.clear();
                                        startDownLoad(queue);
                                        dialog.dismiss();
                                        dialog = null;
                                        
                                    }
                                });
                        dialog.show();
                    }
                }
                
                @Override
                public void onDownLoadComplete() {
                    // Reports the end of the task's slice. Example: 3 tasks give 100 / 3 = 33 per
                    // slice, so the last task ends at 99.
                    double d = (100 / taskSize) * (task.getTaskIndex() + 1);
                    int progress = (int) (Math.ceil(Double.valueOf(d)));
                    updateProgress(task.getItem().getFName(), progress);
                    startDownLoad(queue);
                    
                }
            });
            taskCount++;
            task.startDownLoad();
        } else {
            // This branch ends a download run, whether every task finished or the run was
            // cancelled. The dialog dismissal is posted to the UI thread after half a second.
            // 完全下载完再消失
            final ProgressDialog finishedDialog = mypDialog;
            // Comparing with the captured dialog stops this delayed dismissal from closing a newer
            // run's dialog, or acting after onDestroy has already set the field to null.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (finishedDialog != null && finishedDialog == mypDialog) {
                        mypDialog.dismiss();
                        mypDialog = null;
                    }
                }
            }, 500);
            // Shown after a cancel as well as after a full run.
            ToastUtils.showMessage("下载完成");
            // 记录已经下载过了，无需再次执行进行下载
            SharedPreferencesUtil.setBooleanValueByKey(KEY_FIRST_DOWNLOAD_SITE, false);
        }
    }
    
    /**
     * Posted to the UI thread because task listeners may call it from outside it; the null check
     * drops updates after the dialog has been released.
     */
    private void updateProgress(final String siteName, final int progress) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mypDialog != null) {
                    mypDialog.setMessage("正在下载组织" + siteName);
                    mypDialog.setProgress(progress);
                }
            }
        });
        
    }
    
    /**
     * 用于下载用的数据检查
     */
    private void startSiteDownloadCheck() {
        // Checks login without prompting the user, since this runs automatically after a sync.
        if (checkIfLogined2()) {
            int totalCount = 0;
            ArrayList<ListItemParcelable> listItems = new ArrayList<ListItemParcelable>();
            ArrayList<SiteListItem> joinedList = new ArrayList<SiteListItem>();
            for (SiteListItem sli : mSiteHasJoinList) {
                // Only status-2 sites are offered for download, and their member counts are
                // summed.
                if (sli.getFStatusCode() == 2) {
                    totalCount += sli.getFMembCount();
                    ListItemParcelable lipl = new ListItemParcelable();
                    lipl.setSiteCode(sli.getFSCode());
                    lipl.setSiteName(sli.getFName());
                    lipl.setFMembCount(sli.getFMembCount());
                    lipl.setIsSelected(0);
                    listItems.add(lipl);
                    joinedList.add(sli);
                }
            }
            // 如果超过组织数量限制或者超过人口限制则需要再连接到另外一个Activity进行进一步的筛选
            if (listItems.size() > 10 || totalCount > 20000) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("joinSiteList", listItems);
                intent.setClass(mContext, SiteDownloadChooseActivity.class);
                
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                
            } else {
                startDownLoadSet(joinedList);
            }
            
        } else {
            return;
        }
    }
    
    // ------------------------已有的加入的组织操作---------------------------------------------
    
    /**
     * 设为默认进行PostRequet()
     * 
     * @param siteCode
     *            组织编号
     */
    private void PostUNBind(String siteCode) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        progressDialog = ProgressDialog.show(mContext, null, "正在设置为默认村庄，请稍候...");
        Object[] arrParaValues = new Object[] {
                siteCode
        };
        KLApplication.getInstance_2().doRequest(mContext, "PostHvSetDefaultSite",
                ContactWebParam.paraXFXCPostDefaultSite, arrParaValues, mWebService, mWebService);
        
    }
    
    /**
     * 退出组织去除数据
     * 
     * @param siteCode
     *            组织编号
     */
    private void PostSiteOut(String siteCode) {
        if (isLoading) {
            return;
        }
        tmpSiteCode = siteCode;
        isLoading = true;
        progressDialog = ProgressDialog.show(mContext, null, "正在退出该组织，请稍候...");
        DeviceUtil device = new DeviceUtil();
        Object[] arrParaValues = new Object[] {
                device.getDeviceId(), siteCode
        };
        KLApplication.getInstance_2().doRequest(mContext, "PostHvSiteOut",
                ContactWebParam.paraPostSiteOut, arrParaValues, mWebService, mWebService);
    }
    
    /**
     * A site already stored locally is ignored in the database and redrawn at once, with no
     * network call; otherwise the server request runs and its success clears isLoading.
     */
    private void PostSiteIgnoreRecom(String siteCode) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (ContactSQLManager.getInstance().ifSiteLocal(siteCode)) {
            ContactSQLManager.getInstance().ignoreRecSites(siteCode);
            getSiteInfoFromDatabase();
            isLoading = false;
        } else {
            Object[] arrParaValues = new Object[] {
                    siteCode
            };
            KLApplication.getInstance_2().doRequest(mContext, "PostSiteIgnoreRecom",
                    ContactWebParam.paraPostSiteIgnoreRecom, arrParaValues, mWebService, mWebService);
        }
    }
    
    /**
     * 获取组织成员关系信息
     */
    private void getSiteMemberRelData() {
        String lastUpdate = SharedPreferencesUtil.getStringValueByKey(KEY_MEMBER_REL_LAST_UDPATE_TIME, ""); // 最后更新时间
        List<String> members = ContactSQLManager.getInstance().getSiteCodesForMemberRel();// 组织编号
        List<String> firstNameTwo = ContactSQLManager.getInstance().getFirstSiteCodesForMemberRel();// 首次获取的组织编号
        
        Object[] arrParaValues = new Object[] {
                members, firstNameTwo, lastUpdate, 1500
        };
        KLApplication.getInstance_2().doRequest(mContext, "GetSiteMemberRel",
                ContactWebParam.paraGetSiteMemberRel, arrParaValues, mWebService, mWebService);
        members.clear();
        firstNameTwo.clear();
        showDialogByStr("正在加载数据");
    }
    
    /**
     * 该方法无用
     */
    private void getSysRegionData() {
        
    }
    
    @Override
    public void onShowDetail(final int groupPosition, final int childPosition, final View view) {
        // Needs login; the row's SiteListItem is taken from the view's tag, not from the group and
        // child positions.
        if (checkIfLogined()) {
            
            Intent toDetail = new Intent(mContext, SiteDetailActivity.class);
            Bundle bdl = new Bundle();
            
            SiteListItem item = (SiteListItem) view.getTag(); // displays the details of the object
            
            // Status 0, 1 or 2 counts as joined unless the site's IType is 2; every other status
            // counts as not joined.
            if (item.getFStatusCode() == 2 || item.getFStatusCode() == 0 || item.getFStatusCode() == 1) {
                if (item.getIType() == 2) {
                    item.setFIsJoined(false);
                } else {
                    item.setFIsJoined(true);
                }
            } else {
                item.setFIsJoined(false);
            }
            bdl.putSerializable("site_detail_activity_show", item);
            toDetail.putExtras(bdl);
            getActivity().startActivity(toDetail);
            
        }
    }
    
    @Override
    public void onJoinSite(final int groupPosition, final int childPosition) {
        
        if (checkIfLogined()) {
            
            // Copies the row's fields into the search entity the join screen expects; verify-join
            // is allowed only when FRecommCode is 2.
            SiteListItem item = lChild.get(groupPosition).get(childPosition); // 需要将里面的值传过去
            MciSiteInfoSearch siteInfoSearch = new MciSiteInfoSearch();
            siteInfoSearch.setFName(item.getFName());
            siteInfoSearch.setFSCode(item.getFSCode());
            siteInfoSearch.setFVerifyCode(item.getFVerifyCode());
            siteInfoSearch.setFIsAllowVerifyJoin(item.getFRecommCode() == 2);
            siteInfoSearch.setFJoinNeedField(item.getFJoinNeedField());
            siteInfoSearch.setFRecommCode(item.getFRecommCode());
            siteInfoSearch.setFHeadBigURL(item.getFHeadBigURL());
            siteInfoSearch.setFHeadURL(item.getFHeadURL());
            siteInfoSearch.setFIsGroupSite(item.getFIsGroupSite());
            siteInfoSearch.setFRecType(item.getFRecType());
            Intent toJoin = new Intent(mContext, JoinSiteActivity.class);
            
            Bundle bdl = new Bundle();
            bdl.putSerializable("site_join_activity_show", siteInfoSearch);
            toJoin.putExtras(bdl);
            // The "from" extra set to "1" tells the join screen which screen opened it.
            toJoin.putExtra("from", "1");
            mContext.startActivity(toJoin);
        }
    }
    
    @Override
    public void onSearchMember(final int groupPosition) {
    }
    
    @Override
    public void onIgnore(final String siteCode) {
        if (checkIfLogined()) {
            dialog = new AppBaseDialog(getActivity(), "提示", R.style.MyDialog, getString(R.string.site_ignore_toast), "确认", "取消",
                    new DialogListener() {
                        
                        @Override
                        public void onPositive() {
                            PostSiteIgnoreRecom(siteCode);
                        }
                        
                        @Override
                        public void onNegative() {
                            dialog.dismiss();
                            dialog = null;
                        }
                    });
            dialog.show();
        }
    }
    
    /**
     * 用户绑定，将进行搜索
     */
    @Override
    public void onBindingCZ() {
        if (checkIfLogined()) {
            Intent iSiteFinding = new Intent(mContext, SiteSearchListActivity2.class);
            getActivity().startActivity(iSiteFinding);
        }
    }
    
    /**
     * Opens the login prompt on failure, so it is used for actions the user starts.
     */
    private boolean checkIfLogined() {
        if (UserUtil.getInstance().isLogin()) {
            return true;
        }
        KLApplication.getInstance_2().pleaseLogin(mContext);
        return false;
    }
    
    /**
     * Same login test without a prompt, for flows that start on their own.
     */
    private boolean checkIfLogined2() {
        if (UserUtil.getInstance().isLogin()) {
            return true;
        }
        return false;
    }
    
    /**
     * 显示待审核提示，可拨打联系电话
     * 
     * @param selectItem
     */
    private void showVerifyOrgDialog(final SiteListItem selectItem) {
        // The phone number is appended to the pending-review text, and the positive button dials
        // it.
        dialog = new AppBaseDialog(getActivity(), "提示", R.style.MyDialog, getString(R.string.site_member_dir_audit)
                + selectItem.getFLinkPhone(), "立即联系", "以后再说", new DialogListener() {
            
            @Override
            public void onPositive() {
                // 这里进行联系
                if (selectItem.getFLinkPhone() == null) {
                    // 截取数字
                    String num = StringUtils.getNumbers(selectItem.getFMemo());
                    CallUtil.DialPhone(mContext, num);
                } else {
                    CallUtil.DialPhone(mContext, selectItem.getFLinkPhone());
                }
            }
            
            @Override
            public void onNegative() {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        dialog.show();
    }
    
    // //////////////////////////////////////////以下是右侧简要功能添加
    // //////////////////////////////////////////////////////////
    
    /**
     * 添加组织，将进行搜索
     */
    private void addNewOrgActivity() {
        if (checkIfLogined()) {
            Intent iSiteFinding = new Intent(mContext, SiteSearchListActivity2.class);
            getActivity().startActivity(iSiteFinding);
        }
    }
    
    /**
     * 排序，去排名
     */
    private void startSortActivity() {
        if (checkIfLogined()) {
            
            Intent iSiteSort = new Intent(mContext, SiteOrderActivity.class);
            iSiteSort.putExtra("listSiteJoin", mSiteHasJoinList);
            getActivity().startActivity(iSiteSort);
        }
    }
    
    /**
     * 查找组织
     */
    @Override
    public void onSearch() {
        Intent i = new Intent(mContext, SiteSearchActivity.class);
        getActivity().startActivity(i);
    }
    
    /**
     * 增加组织
     */
    @Override
    public void onAdd() {
        
        addNewOrgActivity();
    }
    
    /**
     * 查看收藏的人
     */
    @Override
    public void onCollect() {
        startCollectionActivity();
    }
    
    /**
     * 排序
     */
    @Override
    public void onSort() {
        startSortActivity();
    }
    
    /**
     * 拨号键盘
     */
    @Override
    public void onDial() {
        // Opens the dial-pad activity from the list header.
        Intent contactIntent = new Intent();
        contactIntent.setClass(getActivity(), ContactCallFragmentActivity.class);
        getActivity().startActivity(contactIntent);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Starts MobclickAgent page tracking for this screen; onPause ends it under the same page
        // name.
        MobclickAgent.onPageStart("我的村谱");
    }
    
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的村谱");
    }
    
    /**
     * The dialogs are dismissed here and their references dropped.
     */
    @Override
    public void onDestroy() {
        // A download run may still be polling its queue; updateProgress and the delayed dismissal
        // check mypDialog, so once it is null both skip the dialog.
        if (mypDialog != null) {
            mypDialog.dismiss();
            mypDialog = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }
    
}
