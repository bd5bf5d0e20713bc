/*
 * Binds a list of menu module entries to one of two grid types and sends taps to the matching
 * screen. The DragGridView constructor pairs with the one-argument createCommonView, and the
 * MyGrideView constructor pairs with the three-argument one; each overload uses only the grid
 * field its constructor filled, so the other one stays null. Taps go through moveToNextActivity,
 * which maps the upper-cased code to a MenuCode and applies login and authorization checks read
 * from SharedPreferencesUtil. It then fills Intent extras, including a PageUrl built by
 * H5UrlManager, and starts the class the MenuCode returns. resetMenulocalorder and
 * searchLocalorder write and read the saved order through MenuSQLManager, and resetMenulocalorder
 * needs the drag overload to have run first.
 */
package com.android.SYKnowingLife.Extend.Country.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Views.MyGrideView;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.H5.H5UrlManager;
import com.android.SYKnowingLife.Extend.Country.view.DragAdapter;
import com.android.SYKnowingLife.Extend.Country.view.DragGridView;
import com.android.SYKnowingLife.Extend.Country.view.DragItemView;
import com.android.SYKnowingLife.Extend.Country.webBean.MciCustomerModuleList;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.KLApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MenuManager {
    private Context mActivity;
    private MenuListAdapter moreMenuAdapter;
    private DragAdapter mDragAdapter;
    private MyGrideView mGridView;
    private DragGridView mDragGridView;
    /**
     * Passed to whichever adapter gets built, so long-press moves inside the grid reach the host,
     * such as MenuMoreActivity.onMove.
     */
    private MenuListAdapter.OnMoveMenuListener onMoveMenuListener;

    /**
     * 构造方法
     *
     * @param onMoveMenuListener  长按移动菜单监听事件
     */
    public MenuManager(Context mActivity, DragGridView mGridView, MenuListAdapter.OnMoveMenuListener onMoveMenuListener) {
        this.mActivity = mActivity;
        this.mDragGridView = mGridView;
        this.onMoveMenuListener = onMoveMenuListener;
    }

    /**
     * 构造方法
     *
     * @param onMoveMenuListener  长按移动菜单监听事件
     */
    public MenuManager(Context mActivity, MyGrideView mGridView, MenuListAdapter.OnMoveMenuListener onMoveMenuListener, int i) {
        this.mActivity = mActivity;
        this.mGridView = mGridView;
        this.onMoveMenuListener = onMoveMenuListener;
    }


    /**
     * 装载所有类型菜单
     */
    public void createCommonView(final ArrayList<MciCustomerModuleList> mList, final int i, final String areaId) {
        // The adapter and both listeners are set up only on the first call. Later calls, such as
        // the reload in MenuMoreActivity.onMove, only replace the data list, so the grid keeps the
        // same adapter and listeners.
        if (moreMenuAdapter == null) {
            moreMenuAdapter = new MenuListAdapter(mActivity);
            moreMenuAdapter.setOnMoveMenuListener(onMoveMenuListener);
            mGridView.setAdapter(moreMenuAdapter);
            // 菜单点击事件
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    moreMenuAdapter.notifyDataSetChanged();
                    ImageButton button = (ImageButton) view.findViewById(R.id.operateBtn);
                    // A visible operate button marks the item as being edited. A tap then only
                    // hides the button and does not navigate, so the first tap after a long press
                    // just dismisses it.
                    if (button.getVisibility() == View.VISIBLE) {
                        button.setVisibility(View.INVISIBLE);
                    } else {
                        moveToNextActivity(moreMenuAdapter.getItem(position).getCode(), moreMenuAdapter.getItem(position).getAreaId());
                    }
                }
            });

            // 长按事件
            mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, long id) {
                    moreMenuAdapter.notifyDataSetChanged();
                    // The button update is posted 200 ms later on a Handler for the current
                    // thread, after the notifyDataSetChanged above. That is why view and position
                    // are captured as final.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            MenuListAdapter.ViewHolder holder = (MenuListAdapter.ViewHolder) view.getTag();
                            if (holder != null) {
                                // GD_DMX never shows the button. Position 1 shows icon_j2,
                                // position 2 shows icon_j, and any other position leaves the
                                // button invisible. A null code is passed to MenuCode.toCode as
                                // null and is not upper-cased.
                                if (MenuCode.toCode(moreMenuAdapter.getItem(position).getCode() == null ? null : moreMenuAdapter.getItem(position).getCode().toUpperCase()) == MenuCode.GD_DMX) {
                                    holder.operateBtn.setVisibility(View.GONE);
                                } else if (moreMenuAdapter.getItem(position).getPosition() == 1) {
                                    holder.operateBtn.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_j2));
                                    holder.operateBtn.setVisibility(View.VISIBLE);
                                } else if (moreMenuAdapter.getItem(position).getPosition() == 2) {
                                    holder.operateBtn.setVisibility(View.VISIBLE);
                                    holder.operateBtn.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_j));
                                } else {
                                    holder.operateBtn.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }, 200);
                    // Returning true consumes the long press, so the item click listener does not
                    // also fire for the same gesture.
                    return true;
                }
            });
        }
        // Runs on every call, including the first, and is the only step that repeat calls perform.
        moreMenuAdapter.setDataList(mList);
    }

    /**
     * 装载所有类型菜单
     */
    public void createCommonView(final ArrayList<MciCustomerModuleList> mList) {
        // Unlike the other overload, this one builds a new adapter and click listener on every
        // call.
        mDragAdapter = new DragAdapter(mActivity, mList);
        mDragAdapter.setOnMoveMenuListener(onMoveMenuListener);
        // The cast requires the Context passed to the constructor to implement
        // DragAdapter.ClickRedButtonCallback; any other Context throws ClassCastException here.
        mDragAdapter.setclickRedButtonCallback((DragAdapter.ClickRedButtonCallback) mActivity);
        mDragGridView.setAdapter(mDragAdapter);
        // 菜单点击事件
        mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("OnItemClickListener", "OnItemClick:" + position);
                // Each item view is cast to DragItemView, and tapping it follows the same rule: a
                // visible op image is hidden instead of navigating.
                if (((DragItemView) view).getOpImageView().getVisibility() == View.VISIBLE) {
                    ((DragItemView) view).getOpImageView().setVisibility(View.INVISIBLE);
                } else {
                    moveToNextActivity(mDragAdapter.getItem(position).getCode(), mDragAdapter.getItem(position).getAreaId());
                }
            }
        });
        mDragAdapter.notifyDataSetChanged();
    }

    /**
     * 根据类型跳转到activity
     */
    @SuppressLint("DefaultLocale")
    public void moveToNextActivity(String Code, String areaId) {
        Intent intent = new Intent();
        // Upper-casing makes the match case-insensitive, so "xclp" and "XCLP" choose the same
        // case.
        MenuCode mCode = MenuCode.toCode(Code == null ? null : Code.toUpperCase());
        switch (mCode) {

            // 以下对接原生页面
            case XCLP:
            case WHLT:
            case MLCZ:
            case XYTJ:
            case LLB:
            case ZFJ:
            case XJZJ:
            case XCMS:
            case XNTT:
            case GD_DMX:
            case CGLL:
                intent.putExtra("AreaId", areaId);
                startNewActivity(intent, mCode);
                break;
            case JHHJ:
                if (!UserUtil.getInstance().isLogin()) {
                    KLApplication.getInstance_2().pleaseLogin(mActivity);
                } else {
                    startNewActivity(intent, mCode);
                }
                break;
            // Login is checked first and the TownId check second, so a logged-out user is sent to
            // log in before any authorization message can appear.
            case BGXZ:
                if (!UserUtil.getInstance().isLogin()) {
                    KLApplication.getInstance_2().pleaseLogin(mActivity);
                } else if (checkFvidIsEmpty()) {
                    ToastUtils.showMessage("您还未被授权，请找管理员授权");
                } else {
                    startNewActivity(intent, mCode);
                }
                break;
            case GZHB:
            case RWGL:
                if (!UserUtil.getInstance().isLogin()) {
                    KLApplication.getInstance_2().pleaseLogin(mActivity);
                } else if (checkFvidIsEmpty()) {
                    ToastUtils.showMessage("您还未被授权，请找管理员授权");
                } else {
                    startNewActivity(intent, mCode);
                }

                break;
            // Uses the same login and TownId checks as BGXZ but opens an H5 page with the extra
            // from set to 2.
            case GZLC:
                if (!UserUtil.getInstance().isLogin()) {
                    KLApplication.getInstance_2().pleaseLogin(mActivity);
                } else if (checkFvidIsEmpty()) {
                    ToastUtils.showMessage("您还未被授权，请找管理员授权");
                } else {
                    intent.putExtra("from", 2);
                    setIntentWithPageUrl(intent, mCode, false);
                    startNewH5Activity(intent, mCode);
                }
                break;
            // 以下直接跳转纯H5页面
            case WZCX:
            case QMJR:
            case XCYL:
                setIntentWithPageUrl(intent, mCode, false);
                startNewH5Activity(intent, mCode);
                break;
            case SHFW:
                // Appends the encoded city as a query suffix. With no saved city the URL ends in
                // "&city=" with an empty value.
                setIntentWithPageUrl(intent, mCode, false, "&city=" + getCityCode());
                startNewH5Activity(intent, mCode);
                break;
            case TQCX:
                setIntentWithPageUrl(intent, mCode, false, "&city=" + getCityCode());
                startNewH5Activity(intent, mCode);
                break;
            case XYKBL:

            case JRCP:

            case SJCZ:
            case HL:
            case JYZP:
            {
                intent.putExtra("from", 2);
                setIntentWithPageUrl(intent, mCode, false);
                startNewH5Activity(intent, mCode);
            }
            break;
            case GZRZ:
            {
                if (!UserUtil.getInstance().isLogin()) {
                    KLApplication.getInstance_2().pleaseLogin(mActivity);
                } else {
                    // GZRZ is the only case that passes isInject as true, and it also sets urlMode
                    // to 1.
                    intent.putExtra("urlMode", 1);
                    setIntentWithPageUrl(intent, mCode, true);
                    startNewH5Activity(intent, mCode);
                }
            }
            break;
            case CGRZ:
            {
                if (!UserUtil.getInstance().isLogin()) {
                    KLApplication.getInstance_2().pleaseLogin(mActivity);
                } else {
                    // Besides login, CGRZ needs an IsVillageOfficer value other than -1. A missing
                    // key also reads as -1 and gets the authorization message. The type extra of 0
                    // here and 1 under JXKH is the only difference between the two cases.
                    int type = SharedPreferencesUtil.getIntValueByKey("IsVillageOfficer", -1);
                    if (type == -1) {
                        ToastUtils.showMessage("您还未被授权，请找管理员授权");
                    } else {
                        intent.putExtra("type", 0);
                        setIntentWithPageUrl(intent, mCode, false);
                        startNewH5Activity(intent, mCode);
                    }
                }
            }
            break;
            case NCFJ:
            {
                setIntentWithPageUrl(intent, mCode, false);
                startNewH5Activity(intent, mCode);
            }
            break;
            case JXKH:
            {
                if (!UserUtil.getInstance().isLogin()) {
                    KLApplication.getInstance_2().pleaseLogin(mActivity);
                } else {
                    int typ1 = SharedPreferencesUtil.getIntValueByKey("IsVillageOfficer", -1);
                    if (typ1 == -1) {
                        ToastUtils.showMessage("您还未被授权，请找管理员授权");
                    } else {
                        intent.putExtra("type", 1);
                        setIntentWithPageUrl(intent, mCode, false);
                        startNewH5Activity(intent, mCode);
                    }
                }
            }
            break;
            // Every MenuCode without its own case, including codes this switch does not list, only
            // shows the message and starts nothing.
            default:
                ToastUtils.showMessage("此功能还未开放，请尝试更新至最新版本");
                break;
        }
    }

    /**
     * 检查是否需要授权是否已经被授权
     */
    private boolean checkFvidIsEmpty() {
        // Returns true when the TownId preference is null or empty according to
        // StringUtils.isEmpty, and callers treat that as not authorized.
        String fVID = SharedPreferencesUtil.getStringValueByKey("TownId", null);
        return StringUtils.isEmpty(fVID);
    }

    /*
   获取当前城市的cityCode
    */
    private String getCityCode() {
        String cityEncoder = "";
        // The empty default makes the method return "" when no city is saved.
        String city = SharedPreferencesUtil.getFuidValueByKey("current_city", "");
        if (!StringUtils.isEmpty(city)) {
            try {
                // The value is encoded as UTF-8 for use in a query string; for example, "New York"
                // becomes "New+York".
                cityEncoder = URLEncoder.encode(city, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Falls back to the one-argument URLEncoder.encode, which uses the platform
                // default charset.
                cityEncoder = URLEncoder.encode(city);
            }
        }
        return cityEncoder;
    }


    /*
     实现原生Activity跳转
      */
    private void startNewActivity(Intent intent, MenuCode mCode) {
        // Does nothing when the MenuCode has no target class, so the tap has no visible effect.
        if (mCode.getValue() != null) {
            intent.setClass(mActivity, mCode.getValue());
            mActivity.startActivity(intent);
        }
    }

    /*
     设置H5页面地址
      */
    private void setIntentWithPageUrl(Intent intent, MenuCode mCode, boolean isInject) {
        setIntentWithPageUrl(intent, mCode, isInject, "");
    }

    /*
    设置H5页面地址
     */
    private void setIntentWithPageUrl(Intent intent, MenuCode mCode, boolean isInject, String params) {
        // The MenuCode's toString is the page key, and params is passed through unchanged as the
        // query suffix; the three-argument overload passes "".
        intent.putExtra("PageUrl", H5UrlManager.getCommonH5Url(mCode.toString(), isInject, params));
    }

    /**
     * Same steps as startNewActivity, kept as the separate entry point for H5 pages.
     */
    private void startNewH5Activity(Intent intent, MenuCode mCode) {
        if (mCode.getValue() != null) {
            intent.setClass(mActivity, mCode.getValue());
            mActivity.startActivity(intent);
        }
    }

    /**
     * 保存本地位置及排序
     */
    public void resetMenulocalorder(int middleNum, int moreNum) {
        // Needs mDragAdapter, so it works only after the one-argument createCommonView has run.
        mDragAdapter.notifyDataSetChanged();
        for (int j = 0; j < mDragAdapter.getCount(); j++) {
            // Order values count down from the item count. With 3 items the first gets 3, the
            // second 2 and the third 1, so an item nearer the front stores a higher localOrder.
            MenuSQLManager.getInstance().updatelocalOrderByMid(mDragAdapter.getItem(j).getMId(), mDragAdapter.getItem(j).getAreaId(), mDragAdapter.getCount() - j);
        }
    }

    /**
     * 获取本地位置排序
     */
    public List<Object> searchLocalorder(String code, String areaId) {
        // Returns localOrder, position and time in that fixed order, or null when MenuSQLManager
        // has no row for the code and areaId, so callers must check for null and read by index.
        List<Object> orderAndPosition = new ArrayList<Object>();
        MciCustomerModuleList item = MenuSQLManager.getInstance().searchMenuByCode(code, areaId);
        if (item != null) {
            orderAndPosition.add(item.getLocalOrder());
            orderAndPosition.add(item.getPosition());
            orderAndPosition.add(item.getTime());
        } else {
            orderAndPosition = null;
        }
        return orderAndPosition;
    }

}
