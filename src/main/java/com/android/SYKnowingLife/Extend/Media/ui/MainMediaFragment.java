/*
 * Shows a media page whose content is a strip of column tabs for one selected site, chosen from
 * sites kept in the local database and refreshed from the network. Startup runs onCreateView, then
 * lazyLoad, then initData, which registers the broadcast actions, restores a site through
 * checkExistSite and requests the site list. onSuccess writes the reply to the database and calls
 * checkExistSite again. changeSite rebuilds the column list with a leading "全部" entry, saves the
 * site as JSON and swaps the MediaIndicatorView on the UI thread. The isLoading flag stops a
 * second site-list request from starting while one is pending.
 */
package com.android.SYKnowingLife.Extend.Media.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.EvlaTix.Core.Widget.PopupWindow.ContentIcon;
import com.EvlaTix.Core.Widget.PopupWindow.PopupMenu;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Media.Bean.MediaConstant;
import com.android.SYKnowingLife.Extend.Media.Bean.MediaWebParam;
import com.android.SYKnowingLife.Extend.Media.DataBase.MainMediaSiteColumn;
import com.android.SYKnowingLife.Extend.Media.DataBase.MediaDBOperation;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaSite;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaSiteData;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.ui.LoginActivity;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainMediaFragment extends BaseFragment
		 implements MediaSiteSelectPopupWindow.RefreshSiteCallBack {

	private MediaIndicatorView mediaIndicatorView;
	
	/**
	 * Broadcast actions registered in lazyLoad and dispatched by name in handleReceiver.
	 */
	private String[] actionArray = {"RefreshAppMainActivity","mediaSiteRefresh",
			"actionReLoadNet"};
	
    //站点选择栏
    private MediaSiteSelectPopupWindow siteSelectPopupWindow;
    /**
     * Site whose columns are on screen; set only in changeSite and compared by reference in
     * checkExistSite.
     */
    private MciMediaSite curSelectMediaSite;
    /**
     * Joined sites from MediaDBOperation.getMediaSite(null, 0), reloaded in checkExistSite and
     * openSiteSelectPopupWindow and handed to the site picker and the publish screen.
     */
    private ArrayList<MciMediaSite> joinedSiteList = new ArrayList<MciMediaSite>();
	/**
	 * Columns of the current site, rebuilt in changeSite and read later in its UI runnable to
	 * build the tabs.
	 */
	private List<MainMediaSiteColumn> mediaSiteColumnList = new ArrayList<MainMediaSiteColumn>();
    //右侧选择栏
    private PopupMenu popupWindowMenuMore;
    /**
     * Item IDs stored in each menu ContentIcon and matched against menuItem.mID in onItemClick.
     */
    private static final int MENU_MY_MEIDA = 1;
    private static final int MENU_PUBLISH = 2;
    private static final int MENU_SUBSCRIPTION = 3;

    /**
     * Current site name, set in changeSite's UI runnable and passed to the site picker as its
     * title.
     */
    private String mTitle;
    /**
     * 是否正在获取站点列表
     */
    private boolean isLoading = false;

    /**
     * Set on the first initData call so the site restore and the first request run once per
     * fragment instance, even if lazyLoad is called again.
     */
    private boolean isFirst;
    private boolean isPrepared;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {

        setTitleBar();

        //判断是否登录,若未登录则显示未登录界面
        if (!(UserUtil.getInstance().isLogin() || !StringUtils.isEmpty("1911"))) {
			// Replaces the content with the not-logged-in layout; taps on its btn1 go to onClick.
			View nologinView = loadContentView(R.layout.img_nologin);
			View loginbtn = nologinView.findViewById(R.id.btn1);
			//添加监听
			loginbtn.setOnClickListener(this);
		}

        isPrepared = true;

        // Called directly here, so loading starts as soon as the view is built.
        lazyLoad();
    }

    private void setTitleBar() {
        showTitleBar(true, false, true);
        setTitleBarText("暂无组织", "", "");
        setLeftBackgroundResource(R.drawable.icon_tab_contact);
        setRightBackgroundResource(R.drawable.fragment_media_title_mine);
    }

    @Override
    protected void lazyLoad() {
        registerReceiver(actionArray);

        initData();
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // "RefreshAppMainActivity" only re-reads local sites, while the other two actions start a
        // network request, which getSiteListFromNet skips if one is still pending.
        if (intent.getAction().equals("RefreshAppMainActivity")) {
        	checkExistSite(); //登录或退出登录,判断存在站点
        } else if (intent.getAction().equals("mediaSiteRefresh")) {
            getSiteListFromNet();
        } else if (intent.getAction().equals("actionReLoadNet")) {
            getSiteListFromNet();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn1:
            	//清空选择的站点及上次获取的时间
    			SharedPreferencesUtil.setStringValueByKey(MediaConstant.selectedMediaSite,"");
    			SharedPreferencesUtil.setStringValueByKey("mediaInfoLastGetTime","");
    			
    			// Logs the user out, then opens LoginActivity with "fromUser" set;
    			// FLAG_ACTIVITY_NEW_TASK is added to the intent.
    			UserUtil.getInstance().exit();
    			Intent mIntent = new Intent();
    			mIntent.putExtra("fromUser", true);
    			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			mIntent.setClass(getActivity(), LoginActivity.class);
    			getActivity().startActivity(mIntent);
    			break;
        }
    }
    
    private void initData() {
        // Shows the content and hides the spinner before the first request.
        setContentLayoutVisible(true);
        setProgressBarVisible(false);
        //判断是否是初始化数据,初始化获取站点信息
        if (!isFirst) {
            isFirst = true;
            //获取组织及栏目
            checkExistSite();
            getSiteListFromNet();
        }
    }

    /**
     * 监测，判断存在站点
     */
    private void checkExistSite() {

        //获取组织
        joinedSiteList = MediaDBOperation.getMediaSite(null, 0);
        
        // Last selected site, saved as JSON by changeSite.
        String mediaSite = SharedPreferencesUtil.getStringValueByKey("lastMediaSite", "");
        MciMediaSite tmpSelectMediaSite = (MciMediaSite) JsonUtil.json2Any(mediaSite, new TypeToken<MciMediaSite>() {
        }.getType());
        
        // With no saved site, the first joined site is taken, but a site whose code is "1911" wins
        // if present; for [A, B("1911"), C], B is chosen. With a saved site, changeSite runs
        // whenever the parsed object is non-null and not the same reference as curSelectMediaSite.
        if(StringUtils.isEmpty(mediaSite)){
	        if (joinedSiteList != null) {
	        	if(joinedSiteList.size() > 0){
	        		curSelectMediaSite = joinedSiteList.get(0);
	        	}
	        	for (MciMediaSite mms : joinedSiteList) {
					if("1911".equals(mms.getFSCode())){
						curSelectMediaSite = mms;
						break;
					}
				}
	        	if (curSelectMediaSite != null) {
		            changeSite(true, curSelectMediaSite);
		        }
	        }
        } else {
         	if (curSelectMediaSite != tmpSelectMediaSite && tmpSelectMediaSite != null) {
         		Log.e("MediaNoticeFragment", "else");
             	changeSite(true, tmpSelectMediaSite);
         	}
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference makes openSiteSelectPopupWindow build a new picker after the view
        // is recreated.
        siteSelectPopupWindow = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

	/**
	 * 移除指示器
	 */
	private void releaseIndicatorView() {
		// All child fragments are removed in one transaction. commitNow finishes the removal
		// before the view leaves the layout and addIndicatorView adds a new pager. If anything
		// throws, the stack trace is printed and mediaIndicatorView stays set.
		if (mediaIndicatorView != null) {
			try {
				// The column pages go with their tabs; a new pager would otherwise take them up again.
				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
				for (Fragment page : getChildFragmentManager().getFragments()) {
					transaction.remove(page);
				}
				transaction.commitNow();
				getLinearLayout().removeView(mediaIndicatorView);
				mediaIndicatorView = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    
    /**
     * 获取站点信息,栏目信息
     */
    private void getSiteListFromNet() {
        // isLoading is cleared only in onSuccess and onFailed, so a request that never reports
        // back blocks all later ones.
        if (!isLoading) {
            isLoading = true;
            String lastGetMediaListTime = SharedPreferencesUtil.getStringValueByKey("mediaInfoLastGetTime", "");
            ArrayList<String> siteCodeList=new ArrayList<String>();
            // Order must match MediaWebParam.paraGetMediaSiteCoulmn: an empty site-code list, site
            // code "1911", the last fetch time (empty on the first run) and the device serial. The
            // reply comes back tagged "GetNoticeSiteList".
            Object[] values = new Object[]{siteCodeList,"1911",
            		lastGetMediaListTime,
            		KLApplication.getMobileParamInstence().getFSerialNo()};
            KLApplication.getInstance_2().doRequest(mContext,"GetNoticeSiteList", MediaWebParam.paraGetMediaSiteCoulmn,values, mWebService,mWebService);
        }
    }
    

	 /**
	 * 根据栏目名称创建不同指示器Fragment
	 * @param columnSiteList
	 */
	 private synchronized void addIndicatorView(List<MainMediaSiteColumn> columnSiteList) {
		 // Builds a new view on each call using the child fragment manager, which is why
		 // releaseIndicatorView empties that manager first.
		 Log.e("MediaNoticeFragment", "addIndicatorView");
		 mediaIndicatorView = new MediaIndicatorView(mContext);
		 setContentView(mediaIndicatorView);
		 mediaIndicatorView.initIndicatorViewPager(getChildFragmentManager(),columnSiteList);
	 }

    /**
     * 处理返回值
     */
	@Override
	public void onSuccess(String mTag, MciResult response) {
		 // Only this tag is handled, but isLoading is cleared after any tag.
		 if (mTag.toString().equals("GetNoticeSiteList")) {
			 Type zipType = new TypeToken<MciMediaSiteData>(){}.getType();
             if (response.getContent() != null) {
				 // Decodes the reply content as MciMediaSiteData; the cast on the next statement
				 // depends on it.
				 RequestHelper.pharseZipResult(response,zipType);
					// 增加栏目信息到数据库
					final MciMediaSiteData mSiteData = (MciMediaSiteData) response.getContent();
					if(response.getMsg() != null){//记录下返回的最新时间
						SharedPreferencesUtil.setStringValueByKey("mediaInfoLastGetTime", response.getMsg());
					}
					// The tips image is shown only after a successful database write; changeSite
					// hides it again when there are columns to show.
					if(MediaDBOperation.insertOrUpdateMediaSiteData(mSiteData, 0)){
						mContext.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								setContentLayoutVisible(true);
								setProgressBarVisible(false);
								getBaseContainerView().getTipsImageView().setVisibility(View.VISIBLE);
								if(mSiteData != null && mSiteData.getLSiteColumns() != null){
									mSiteData.getLSiteColumns().size();
								}
								
							}
						});
					}
                    //根据返回结果初始化界面
                    checkExistSite();

                   // Updates an open picker with the list checkExistSite just reloaded.
                   if (siteSelectPopupWindow != null && siteSelectPopupWindow.isShowing()) {
						siteSelectPopupWindow.refreshList(joinedSiteList);
				  }
                
             } else {
              checkExistSite();
             }
        }
		isLoading = false;
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
        // Local data is still applied when the request fails.
        checkExistSite();
        isLoading = false;
	}

	/**
     * 刷新站点数据
     */
    @Override
    public void refreshSiteData() {
        getSiteListFromNet();
    }
    
    /**
     * 改变站点以及栏目
     *
     * @param mediaSite 当前选择的站点
     */
    @Override
    public synchronized void changeSite(boolean refresh, final MciMediaSite mediaSite) {
        if (mediaSite != null) {
        	Log.e("MediaNoticeFragment", "changeSite");
        	
        	// Columns come from the database for the site's code and each gets the site name and
        	// order type. A synthetic "全部" column with MediaConstant.columnIdAll then goes at
        	// index 0, so three stored columns give four tabs with "全部" first.
        	mediaSiteColumnList.clear();
			//获取所选站点的栏目
			List<MainMediaSiteColumn> list = MediaDBOperation.getColumn(mediaSite.getFSCode());
			for (MainMediaSiteColumn mmsc : list) {
				mmsc.setSiteName(mediaSite.getFName());
				mmsc.setFOrderType(mediaSite.getFOrderType());
				mediaSiteColumnList.add(mmsc);
			}

        	MainMediaSiteColumn mColumn = new MainMediaSiteColumn();
        	mColumn.setFName("全部");
        	mColumn.setFSCID(MediaConstant.columnIdAll);
        	mColumn.setFType(0);
        	mColumn.setFSCode(mediaSite.getFSCode());
        	mColumn.setSiteName(mediaSite.getFName());
        	mColumn.setFOrderType(mediaSite.getFOrderType());
        	mediaSiteColumnList.add(0,mColumn);
        	
        	curSelectMediaSite = mediaSite;
        	
        	// Saved so checkExistSite can restore this site later.
        	SharedPreferencesUtil.setStringValueByKey("lastMediaSite", JsonUtil.toJson(mediaSite));
        	
			mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					//更新标题
		            setTitleBarText(mediaSite.getFName(), "", "");
		            
		            mTitle = mediaSite.getFName();
		            
		            //重新加载栏目
		            releaseIndicatorView();
		            
		            if (mediaSiteColumnList.size() > 0) {
		            	getBaseContainerView().getTipsImageView().setVisibility(View.GONE);
		            	setContentLayoutVisible(true);
		            	addIndicatorView(mediaSiteColumnList);
					} else {
						getBaseContainerView().getTipsImageView().setVisibility(View.VISIBLE);
						setContentLayoutVisible(false);
					}
				}
			});
        }
    }

    @Override
    public void onLeftClick() {
        //打开站点选择列表
        openSiteSelectPopupWindow();
    }

    @Override
    public void onMiddleClick() {

    }

    @Override
    public void onRightClick() {
        if (UserUtil.getInstance().isLogin()){//判断是否登录
            showSettingPopupWindow();
        } else {
            KLApplication.getInstance_2().pleaseLogin(mContext);
        }
    }

    private void openSiteSelectPopupWindow() {
        joinedSiteList = MediaDBOperation.getMediaSite(null, 0);
        String FSCode;
        // An empty code is passed to the picker when no site is selected yet.
        if (null == curSelectMediaSite) {
            FSCode = "";
        } else {
            FSCode = curSelectMediaSite.getFSCode();
        }
        // The picker is built once and reused; later opens only update its title and list.
        if (siteSelectPopupWindow == null) {
            siteSelectPopupWindow = new MediaSiteSelectPopupWindow(mContext, joinedSiteList, FSCode, this,mTitle);
            siteSelectPopupWindow.setFocusable(true);
            siteSelectPopupWindow.setOutsideTouchable(true);
            siteSelectPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_window_site_select_column_background_white));
            backgroundAlpha(0.5f);
    		siteSelectPopupWindow.setOnDismissListener(new poponDismissListener());
		} else {
			siteSelectPopupWindow.sendTitle(mTitle);
        	backgroundAlpha(0.5f);
        	
        	siteSelectPopupWindow.refreshList(joinedSiteList);
        }
        Rect frame = new Rect();
        // frame.top is the top of the window's visible area, so the popup opens just below the
        // title bar.
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int[] location = new int[2];
        containerView.getTitleBar().getLocationOnScreen(location);
        siteSelectPopupWindow.showAtLocation(containerView.getTitleBar(),
                Gravity.LEFT | Gravity.TOP, 0, containerView.getTitleBar().getMeasuredHeight()+frame.top);
    }

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Dims the whole activity window while a popup is shown; poponDismissListener sets it back
		// to 1.
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		mContext.getWindow().setAttributes(lp);
	}

    private void showSettingPopupWindow() {
        // The menu is built only on its first use.
        if (popupWindowMenuMore == null) {
            List<ContentIcon> popWindowItems = new ArrayList<ContentIcon>();
            popWindowItems.add(new ContentIcon(R.string.media_contact_popupwindow_my_notice, R.drawable.icon_moremenu_user, MENU_MY_MEIDA));
            popWindowItems.add(new ContentIcon(R.string.media_contact_popupwindow_public_article, R.drawable.icon_moremenu_saysomething_gray, MENU_PUBLISH));
            popWindowItems.add(new ContentIcon(R.string.media_contact_popupwindow_subscription_manager, R.drawable.icon_moremenu_dy, MENU_SUBSCRIPTION));
            popupWindowMenuMore = new PopupMenu(mContext, R.layout.menu_select, R.id.lv_menu, popWindowItems, this);
        	backgroundAlpha(0.5f);
    		popupWindowMenuMore.setOnDismissListener(new poponDismissListener());
        }
        backgroundAlpha(0.5f);
        popupWindowMenuMore.showAsDropDown(containerView.getRightTitleBar(), 0, 0);
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {
	    @Override
	    public void onDismiss() {
	    	backgroundAlpha(1f);
	    }
      }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The menu item ID comes from the tag on the clicked row view.
        PopupMenu.MenuAdapter.MenuItems menuItem = (PopupMenu.MenuAdapter.MenuItems) view.getTag();
        switch (menuItem.mID) {
            case MENU_MY_MEIDA:
                startKLActivity(MediaMyNoticeActivity.class, new Intent());
                break;
            case MENU_PUBLISH:
                // A null list shows a toast and stops. An empty list is reloaded from the database
                // before it goes to the publish screen.
                if (joinedSiteList == null) {
                    ToastUtils.showMessage("您还未加入任何组织");
                    break;
                }
                if (joinedSiteList.size() == 0) {
                    joinedSiteList = MediaDBOperation.getMediaSite(null, 0);
                }
                Intent mIntent = new Intent();
                mIntent.putExtra("mediaSiteList", joinedSiteList);
                startKLActivity(MediaNoticePublishOneActivity.class, mIntent);
                popupWindowMenuMore.dismiss();
                break;
            case MENU_SUBSCRIPTION:
                startKLActivity(MediaSubManageActivity.class, new Intent());
                break;
        }
        // The menu is dismissed after any item is tapped.
        if (popupWindowMenuMore != null) {
            popupWindowMenuMore.dismiss();
        }
    }
    
  @Override
  public void onResume() {
      super.onResume();
      // Page start and end for "智媒体" are paired in onResume/onPause, and again in onShow/onHide
      // for visibility changes that do not pause the fragment.
      MobclickAgent.onPageStart("智媒体");
      MobclickAgent.onResume(mContext);
  }

  @Override
  public void onPause() {
      super.onPause();
      MobclickAgent.onPageEnd("智媒体");
      MobclickAgent.onPause(mContext);
  }

  @Override
  public void onShow() {
  	super.onShow();
  	  MobclickAgent.onPageStart("智媒体");
      MobclickAgent.onResume(mContext);
  }

  @Override
  public void onHide() {
  	super.onHide();
  	  MobclickAgent.onPageEnd("智媒体");
      MobclickAgent.onPause(mContext);
  }
}
