/*
 * Builds the signed-in user's "me" page: a header with avatar, name, grade, score and check-in
 * icon, plus two item lists for general and business entries. onCreateView creates the presenter
 * first, then initView inflates the layout, fills both lists from resources and preferences, and
 * paints the header through setUserInfoDisplay, which reads the check-in state from the presenter.
 * Clicks and list taps are routed to other activities, and most of them first check the login
 * state. A "changInfoCenter" broadcast, lazyLoad and refreshBussiness make the presenter reload
 * the user data or rebuild the business list after the page is built.
 */
package com.android.SYKnowingLife.Extend.User.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Base.Views.MyListView;
import com.android.SYKnowingLife.Base.Views.RoundImageView;
import com.android.SYKnowingLife.Constant;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui.IndustryMainActivity;
import com.android.SYKnowingLife.Extend.Country.Village.ui.MyVillagesActivity;
import com.android.SYKnowingLife.Extend.Country.diary.ui.DiaryActivity;
import com.android.SYKnowingLife.Extend.Hotel.ui.MyHotelsActivity;
import com.android.SYKnowingLife.Extend.Hotel.ui.MyOrderHotelListActivity;
import com.android.SYKnowingLife.Extend.Media.Bean.MediaConstant;
import com.android.SYKnowingLife.Extend.Media.ui.MediaMyNoticeActivity;
import com.android.SYKnowingLife.Extend.User.LocalBean.ButtomInfo;
import com.android.SYKnowingLife.Extend.User.LocalBean.MciUser;
import com.android.SYKnowingLife.Extend.User.LocalBean.MciUserGrade;
import com.android.SYKnowingLife.Extend.User.LocalBean.MemberCheckInInfoView;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.adapter.UserListAdapter;
import com.android.SYKnowingLife.Extend.User.ui.mvp.IMainUserPresenter;
import com.android.SYKnowingLife.Extend.User.ui.mvp.IMainUserView;
import com.android.SYKnowingLife.Extend.User.ui.mvp.MainUserPresenter;
import com.android.SYKnowingLife.Extend.User.view.GradeView;
import com.android.SYKnowingLife.KLApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MainUserFragment extends BaseFragment implements
        View.OnClickListener, IMainUserView {
    public static boolean isShowProgressBar = false;
    private LinearLayout llGrade;
    private RelativeLayout rlMedia;
    private ImageView coin;
    private MyListView mListView, mBListView;
    private UserListAdapter mAdapter, mBAdapter;
    private ArrayList<ButtomInfo> mList = new ArrayList<>();
    private ArrayList<ButtomInfo> mBList = new ArrayList<>();

    private RoundImageView userImage;
    private TextView tvUserName, tvLoginAlert, tvGoldCount;
    private MciUser userInfo;
    private MciUserGrade gradeInfo;
    private GradeView mGradeView;
    private TextView userGradeName;
    private int[] imgs;
    private String[] names;
    private IMainUserPresenter iMainUserPresenter;
    private boolean isPrepared;
    private boolean isBussiness = false;
    /**
     * Broadcast actions passed to registerReceiver in initView; handleReceiver reacts only to this
     * one.
     */
    private final String[] userCenter = {"changInfoCenter"};
    private ImageView ivSign;
    /**
     * Raw check-in JSON from the presenter, kept so that the grade page can receive it unchanged
     * when the grade or sign view is tapped.
     */
    private String signInfo;
    /**
     * Set from the "IsVillageOfficer" preference in onCreateView; it gates the diary entry in
     * customized builds.
     */
    private boolean isVillageOfficer = false; //村级管理员
    private boolean hasCharge = false; //是否为商家

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setProgressBarVisible(true);
        setContentLayoutVisible(false);
        // The presenter must exist before initView, because setUserInfoDisplay calls getSignInfo
        // on it during layout setup.
        iMainUserPresenter = new MainUserPresenter(mContext, this);
        hasCharge = iMainUserPresenter.GetIsMerchant();
        // Any stored value other than the default -1 marks the user as an officer, so a stored 0
        // also gives true.
        int IsVillageOfficer = SharedPreferencesUtil.getIntValueByKey("IsVillageOfficer", -1);
        if (IsVillageOfficer != -1) {
            isVillageOfficer = true;
        }
        initView();
        lazyLoad();
        // Only customized builds with a logged-in user ask the presenter to look up
        // village-officer status again.
        if (Constant.isCustomization(getActivity())) {
            if (UserUtil.getInstance().isLogin()) {
                iMainUserPresenter.GetIsVillageOfficer();
            }
        }

    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // Any other action is left to the base class; this one marks the page prepared and reloads
        // the user info.
        if ("changInfoCenter".equals(intent.getAction())) {
            isPrepared = true;
            iMainUserPresenter.refreshUserInfo();
        }
    }

    private void initView() {
        // The header visibility set below is only a first state for the login status;
        // setUserInfoDisplay turns the grade row and name back on whenever user info exists.
        setContainerViewVisible(false, true, true);
        isPrepared = true;
        View view = loadContentView(R.layout.user_fragment_main);
        setTitleBarVisible(false);
        coin = (ImageView) view.findViewById(R.id.coin);
        mListView = (MyListView) view.findViewById(R.id.list);
        mBListView = (MyListView) view.findViewById(R.id.list_business);
        userImage = (RoundImageView) view
                .findViewById(R.id.fragment_user_image);
        userImage.setOnClickListener(this);
        tvUserName = (TextView) view
                .findViewById(R.id.fragment_user_phoneNumber);

        userGradeName = (TextView) view.findViewById(R.id.main_fragment_app_center_grades_name);
        tvLoginAlert = (TextView) view.findViewById(R.id.main_fragement_app_center_login_alert);
        RelativeLayout rlProduct = (RelativeLayout) view.findViewById(R.id.myProduct_rl);
        ImageView ivProduct = (ImageView) view.findViewById(R.id.myProduct_img);
        TextView tvProduct = (TextView) view.findViewById(R.id.myProduct_tv);
        // Customized builds reuse the product tile as a diary entry, and onClick checks the same
        // condition for the matching destination.
        if (Constant.isCustomization(getActivity())) {
            ivProduct.setImageResource(R.drawable.my_wdrz);
            tvProduct.setText("我的日志");
        }
        RelativeLayout rlVillage = (RelativeLayout) view.findViewById(R.id.myVillage_rl);
        RelativeLayout rlHotel = (RelativeLayout) view.findViewById(R.id.myHotel_rl);
        llGrade = (LinearLayout) view.findViewById(R.id.grade_ll);
        mGradeView = (GradeView) view.findViewById(R.id.main_fragement_app_center_user_score_and_task);
        tvGoldCount = (TextView) view.findViewById(R.id.main_fragment_app_center_grades_count);
        LinearLayout llCold = (LinearLayout) view.findViewById(R.id.main_fragment_app_center_grades);
        ivSign = (ImageView) view.findViewById(R.id.sign);
        ivSign.setOnClickListener(this);
        llGrade.setOnClickListener(this);
        rlProduct.setOnClickListener(this);
        rlVillage.setOnClickListener(this);
        rlHotel.setOnClickListener(this);
        llCold.setOnClickListener(this);
        tvUserName.setOnClickListener(this);
        tvLoginAlert.setOnClickListener(this);
        if (UserUtil.getInstance().isLogin()) {
            tvLoginAlert.setVisibility(View.GONE);
            coin.setVisibility(View.VISIBLE);
        } else {
            llGrade.setVisibility(View.GONE);
            tvUserName.setVisibility(View.GONE);
            tvLoginAlert.setVisibility(View.VISIBLE);
            coin.setVisibility(View.GONE);
        }
        setUserInfoDisplay();
        setProgressBarVisible(false);
        setContentLayoutVisible(true);
        // The lists must be filled before the adapters are built on them; later changes go through
        // refreshBussiness and notifyDataSetChanged.
        initData();
        mAdapter = new UserListAdapter(mContext, mList);
        mBAdapter = new UserListAdapter(mContext, mBList);
        mListView.setAdapter(mAdapter);
        mBListView.setAdapter(mBAdapter);
        mListView.setOnItemClickListener(this);
        mBListView.setOnItemClickListener(this);
        // If the merchant flag read in onCreateView was false, the presenter is asked again for a
        // logged-in user.
        if (!hasCharge && UserUtil.getInstance().isLogin()) {
            iMainUserPresenter.GetIsMerchant();
        }
        registerReceiver(userCenter);

        LinearLayout my_menu = (LinearLayout) view.findViewById(R.id.my_memu);
        RelativeLayout my_menusht_simple = (RelativeLayout) view.findViewById(R.id.my_memu_sht_simple);

        // The full menu row is hidden, and only the simple row is shown, which opens the media
        // notice page.
        my_menu.setVisibility(View.GONE);
        my_menusht_simple.setVisibility(View.VISIBLE);
        my_menusht_simple.setOnClickListener(this);
    }

    private void initData() {
        // The resource array has to line up with the four icons below by index, and initListData
        // pairs them one to one, so the array must not have more than four names.
        names = getResources().getStringArray(R.array.userFragment_item_name);
        imgs = new int[]{R.drawable.my_fx, R.drawable.my_lxwm,
                R.drawable.my_tmyzy, R.drawable.my_sz};
        initListData();
        initBListData();

    }

    /**
     * Rebuilds the business list from the "isBussiness" preference: with the flag set it has three
     * rows (merchant product orders, merchant homestay orders, join review), otherwise only the
     * join review row. onItemClick relies on these positions.
     */
    private void initBListData() {
        // Clearing first keeps repeated calls from refreshBussiness from adding the same rows
        // again.
        mBList.clear();
        isBussiness = SharedPreferencesUtil.getBooleanValueByKey("isBussiness", false);
        if (isBussiness) {
            ButtomInfo item = new ButtomInfo();
            String[] names = {"商家村品订单", "商家民宿订单"};
            item.setName(names[0]);
            item.setUrl(R.drawable.my_dd);
            mBList.add(item);

            item = new ButtomInfo();
            String[] texts = {"商家民宿订单"};
            item.setName(texts[0]);
            item.setUrl(R.drawable.my_dd);
            mBList.add(item);
        }
        ButtomInfo item = new ButtomInfo();
        String[] blist = {"入站审核"};
        int[] bimgs = {R.drawable.my_rzsh};
        item.setName(blist[0]);
        item.setUrl(bimgs[0]);
        mBList.add(item);
    }

    private void initListData() {
        // Positions here follow the resource order, and onItemClick maps 0 to share, 1 to contact,
        // 2 to recommendations and 3 to settings.
        mList.clear();
        for (int i = 0; i < names.length; i++) {
            ButtomInfo item = new ButtomInfo();
            item.setName(names[i]);
            item.setUrl(imgs[i]);
            mList.add(item);
        }
    }

    @Override
    public void setUserInfoDisplay() {
        //获取签到信息
        signInfo = iMainUserPresenter.getSignInfo();

        // A null parse result counts as "not checked in yet", so a logged-in user still sees the
        // sign icon.
        MemberCheckInInfoView json = com.android.SYKnowingLife.Core.Utils.JsonUtil.json2Obj(signInfo, MemberCheckInInfoView.class);
        if (UserUtil.getInstance().isLogin() && (json == null || !json.isFIsChecked())) {
            ivSign.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the header layout.
            ivSign.setVisibility(View.INVISIBLE);
        }
        userImage.setVisibility(View.VISIBLE);
        userInfo = UserUtil.getInstance().getUserInfo();
        if (userInfo != null) {
            tvLoginAlert.setVisibility(View.GONE);
            llGrade.setVisibility(View.VISIBLE);
            tvUserName.setVisibility(View.VISIBLE);
            String himg = userInfo.getFHeadURL();
            // A null or empty head URL leaves the current avatar in place; a failed load shows the
            // default user icon.
            if (himg != null && !himg.equals("")) {
                DisplayImageOptions op = new DisplayImageOptions.Builder()
                        .showImageOnFail(R.drawable.icon_user_h2).build();
                ImageLoader.getInstance().displayImage(himg, userImage, op);
            }
            tvUserName.setText(userInfo.getFUserName());

            //赋值
            if (userInfo.getOUserGrade() != null) {
                // Kept so that a tap on the grade area can pass it to UserGradeMainActivity as
                // JSON.
                gradeInfo = userInfo.getOUserGrade();
                // The grade view takes four counts in the order crown, sun, moon, star.
                mGradeView.setParam(userInfo.getOUserGrade().getFCrownCount(),
                        userInfo.getOUserGrade().getFSunCount(),
                        userInfo.getOUserGrade().getFMoonCount(),
                        userInfo.getOUserGrade().getFStarCount());
            }
            // An empty grade name leaves the label's earlier text as it is.
            if (userInfo.getOUserGrade() != null && !userInfo.getOUserGrade().getFName().isEmpty())
                userGradeName.setText(userInfo.getOUserGrade().getFName());
            // The leading space is part of the text, and onClick passes this text on as the "coin"
            // extra.
            tvGoldCount.setText(" " + userInfo.getFScore());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Avatar, name and grade row share one route: the user center when logged in,
            // otherwise the login prompt.
            case R.id.fragment_user_image:
            case R.id.fragment_user_phoneNumber:
            case R.id.grade_ll:
                if (UserUtil.getInstance().isLogin()) {
                    startKLActivity(UserCenterActivity.class, new Intent());
                } else {
                    KLApplication.getInstance_2().pleaseLogin(getActivity());
                }
                break;
            case R.id.main_fragement_app_center_login_alert:
                // Clears the selected media site and the media cache time, logs the current user
                // out, then opens login with "fromUser" set.
                SharedPreferencesUtil.setStringValueByKey(MediaConstant.selectedMediaSite, "");
                SharedPreferencesUtil.setStringValueByKey("mediaInfoLastGetTime", ""); //清除网站栏目信息缓存的时间
                UserUtil.getInstance().exit();
                Intent mIntent = new Intent();
                mIntent.putExtra("fromUser", true);
                mIntent.setClass(getActivity(), LoginActivity.class);
                getActivity().startActivity(mIntent);
                break;
            // The grade block and the sign icon both open the grade page with the grade JSON, the
            // score text and the raw check-in JSON. The untask count is added only when user info
            // was loaded.
            case R.id.main_fragment_app_center_grades:
            case R.id.sign:
                Intent intent = new Intent();
                String json = JsonUtil.toJson(gradeInfo);
                intent.putExtra("gradeInfo", json);
                if (userInfo != null) {
                    intent.putExtra("UnTaskCount", userInfo.getFUnTaskCount());
                }
                intent.putExtra("coin", tvGoldCount.getText().toString());
                intent.putExtra("json", signInfo);
                startKLActivity(UserGradeMainActivity.class, intent);
                break;
            case R.id.my_memu_sht_simple:
            case R.id.myMedia_rl:
                if (!UserUtil.getInstance().isLogin()) {
                    KLApplication.getInstance_2().pleaseLogin(getActivity());
                    return;
                }
                startKLActivity(MediaMyNoticeActivity.class, new Intent());
                break;
            case R.id.myVillage_rl:
                if (!UserUtil.getInstance().isLogin()) {
                    KLApplication.getInstance_2().pleaseLogin(getActivity());
                    return;
                }
                startKLActivity(MyVillagesActivity.class, new Intent());
                break;
            case R.id.myProduct_rl:
                if (!UserUtil.getInstance().isLogin()) {
                    KLApplication.getInstance_2().pleaseLogin(getActivity());
                    return;
                }
                // Customized builds send officers to the diary with type 2 and show a no-access
                // toast to everyone else. Other builds open the industry page with "from" set to
                // 1.
                if (Constant.isCustomization(getActivity())) {
                    if (isVillageOfficer) {
                        Intent in = new Intent();
                        in.putExtra("type", 2);
                        startKLActivity(DiaryActivity.class, in);
                    } else {
                        ToastUtils.showMessage("您无权访问此页面");
                    }
                    return;
                }
                Intent intennt = new Intent();
                intennt.putExtra("from", 1);
                startKLActivity(IndustryMainActivity.class, intennt);
                break;
            case R.id.myHotel_rl:
                if (!UserUtil.getInstance().isLogin()) {
                    KLApplication.getInstance_2().pleaseLogin(getActivity());
                    return;
                }
                startKLActivity(MyOrderHotelListActivity.class, new Intent());
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The two list views share this handler, so the parent id decides which list the position
        // belongs to.
        if (parent.getId() == R.id.list) {
            switch (position) {
                case 0:
                    //分享
                    startKLActivity(UserSocializeShareActivity.class, new Intent());
                    break;
                case 1:
                    //联系我们
                    if (!UserUtil.getInstance().isLogin()) {
                        KLApplication.getInstance_2().pleaseLogin(getActivity());
                        return;
                    }
                    startKLActivity(FeedbackActivity.class, new Intent());
                    break;
                case 2:
                    startKLActivity(RecomendVillageAndSocial.class, new Intent());
                    break;
                case 3:
                    //设置
                    startKLActivity(SettingAtivity.class, new Intent());
                    break;
            }
            return;
        } else if (parent.getId() == R.id.list_business) {
            switch (position) {
                case 0:
                    // Position 0 depends on the flag: with isBussiness it is merchant product
                    // orders. Without it the list holds only the join review row, so 0 opens join
                    // review.
                    if (isBussiness) {
                        startKLActivity(MyOrdersActivity.class, new Intent());

                    } else {
                        startKLActivity(JoinSiteVerifyActivity.class, new Intent());
                    }
                    break;
                //isBussiness控制民宿订单项显示，当isBussiness true,显示；否则隐藏
                case 1:
                    // Position 1 exists only when the flag is set; the guard keeps a stale tap
                    // from doing anything.
                    if (isBussiness) {
                        startKLActivity(MyHotelsActivity.class, new Intent());
                    }
                    break;
                case 2:
                    startKLActivity(JoinSiteVerifyActivity.class, new Intent());
                    break;
            }
        }
    }


    /**
     * Presenter failures get no on-screen reaction here.
     */
    @Override
    public void onFailed(String mTag, String errorMsg) {
    }

    /**
     * initView hides the title bar, and these title-bar callbacks take no action.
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

    @Override
    protected void lazyLoad() {
        iMainUserPresenter.refreshUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The start here and the end in onPause use the same page label, so the analytics can pair
        // them and time each visit.
        MobclickAgent.onPageStart("我的");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的");
    }

    @Override
    public void refreshBussiness() {
        initBListData();
        mBAdapter.notifyDataSetChanged();
    }
}
