/*
 * Lets the user pick one or more people to carry out a new task and submits the task to the
 * server. initView reads the task fields from the launching Intent, wires the list, search box and
 * letter bar, then requests the member list. onSuccess gives each member pinyin and a sort letter,
 * sorts them into allList and copies them into searchList, the list the adapter shows. Taps toggle
 * members in selectList, rebuild the avatar strip and update the button count. The button turns
 * selectList into an MciMissonInfo and posts it; a true reply broadcasts "addwork_success" and
 * closes the screen.
 */
package com.android.SYKnowingLife.Extend.Country.workManager.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.MyLetterView;
import com.android.SYKnowingLife.Base.Views.TextDrawable;
import com.android.SYKnowingLife.Core.Utils.DensityUtil;
import com.android.SYKnowingLife.Core.Utils.MobileUtils;
import com.android.SYKnowingLife.Core.Utils.PinYinUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.UnicodeGBK2Alpha;
import com.android.SYKnowingLife.Extend.Country.workManager.WebEntity.WorkWebParam;
import com.android.SYKnowingLife.Extend.Country.workManager.adapter.SelectPersonListAdapter;
import com.android.SYKnowingLife.Extend.Country.workManager.bean.MciMissonInfo;
import com.android.SYKnowingLife.Extend.Country.workManager.bean.MciUserList;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.Extend.User.view.AsyncImageLoader;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 选择执行人
 */
public class SelectPersonActivity extends BaseActivity {

    private EditText     etSearch;               // 搜索框
    private LinearLayout llSearch;               // 搜索框
    private String       searchWords = "";       // 输入的搜索的词语
    private Button       btn;                    // 提交
    /**
     * Blocks duplicate submissions: set before the AddMisson request and cleared when that request
     * succeeds or fails.
     */
    private boolean      isLoading   = false;    // 加载

    //头部选择人
    private ListView                 list_siteMemberCollect;
    /**
     * Members the user has toggled on, in tap order. It drives the avatar strip, the button count
     * and the ids and names that are submitted.
     */
    private List<MciUserList>        selectList;
    /**
     * Full member list, sorted by sort letter and filled when the member list arrives; searches
     * filter from it.
     */
    private List<MciUserList>        allList;
    /**
     * The list the adapter shows. setSearchList refills it in place, so the adapter always holds
     * the same object.
     */
    private List<MciUserList>        searchList;
    private SelectPersonListAdapter  adapter;
    private TextView                 mTvError;
    private MyLetterView             right_letter;
    private PinyinComparator         pinyinComparator;
    private TextView                 tvLetterDialog;
    private LinearLayout             llIcon;

    /**
     * Built by setMciMissonInfo right before AddMisson, which sends it.
     */
    private MciMissonInfo    mMciMissonInfo;
    private String           FTitle             = "";
    private String           FContent           = "";
    private String           time;
    private int              FFType             = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadContentView(R.layout.personselect_layout);
        initView();

        setContentLayoutVisible(true);
        showTitleBar(true, true, false);
        setTitleBarText("", "选择执行人", "");
        setTitleBarVisible(true);
        setProgressBarVisible(false);
        setLeftBackgroundResource(R.drawable.btn_bar_back);
    }

    private void initView() {

        // getStringExtra returns null for a missing key, so these extras can replace the ""
        // defaults with null.
        this.FTitle = getIntent().getStringExtra("title");
        this.FContent = getIntent().getStringExtra("content");
        this.time = getIntent().getStringExtra("time");
        this.FFType = getIntent().getIntExtra("type", 0);


        selectList = new ArrayList<>();
        allList = new ArrayList<>();
        searchList = new ArrayList<>();

        // The adapter holds searchList itself, so filtering only changes its contents and then
        // calls notifyDataSetChanged.
        adapter = new SelectPersonListAdapter(this, searchList);
        pinyinComparator = new PinyinComparator();

        mTvError = (TextView) findViewById(R.id.tv_nodata_or_err);
        list_siteMemberCollect = (ListView) findViewById(R.id.site_usermember_collect_list_member);
        // Row taps reach this activity's onItemClick override.
        list_siteMemberCollect.setOnItemClickListener(this);
        // The error/no-data text shows whenever searchList is empty, such as before the member
        // list arrives or when a search matches nobody.
        list_siteMemberCollect.setEmptyView(mTvError);

        right_letter = (MyLetterView) findViewById(R.id.site_usermember_collect_right_letter);
        tvLetterDialog = (TextView) findViewById(R.id.site_usermember_collect_dialog);

        llIcon = (LinearLayout) findViewById(R.id.country_industry_layout_hor);

        btn = (Button) findViewById(R.id.myorder_listitem_btn);
        btn.setOnClickListener(this);

        llSearch = (LinearLayout) findViewById(R.id.personselect_search_ll);
        llSearch.setOnClickListener(this);

        etSearch = (EditText) findViewById(R.id.personselect_search_et);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Each edit filters allList again from scratch with the trimmed text.
                searchWords = etSearch.getText().toString().trim(); // 输入的搜索的词语
                setSearchList();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        list_siteMemberCollect.setAdapter(adapter);
        right_letter.setTextView(tvLetterDialog);
        //设置右侧触摸监听
        right_letter.setOnTouchingLetterChangedListener(new LetterListViewListener());

        // Called last so the lists and adapter exist before the response can arrive.
        GetMemberList();
    }

    /**
     * Rebuilds searchList from allList. An empty query restores everyone; otherwise it keeps
     * members whose FName contains the query as a plain substring, with no pinyin match. For
     * example "张" keeps both "张三" and "小张". allList is already sorted, so the filtered rows stay
     * in letter order.
     */
    public void setSearchList() {

        searchList.clear();

        if (StringUtils.isEmpty(searchWords)) {
            searchList.addAll(allList);
        } else {
            for (MciUserList p : allList) {
                if (p.getFName() != null && p.getFName().contains(searchWords))
                    searchList.add(p);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 添加任务
     */
    private void AddMisson() {

        // A second tap while a submission is pending does nothing.
        if (!isLoading) {
            isLoading = true;

            showDialogByStr("请稍后...");

            // Sends the current user's id with the task that setMciMissonInfo built, so that
            // method must run first.
            Object[] values = new Object[]{UserUtil.getFUID(), mMciMissonInfo};
            String url = RequestHelper.appendNewApiUrl("WorkFlow/AddMisson");
            String Token = SharedPreferencesUtil.getStringValueByKey("Token", "");
            String json = RequestHelper.getJsonParamByObject(WorkWebParam.paraAddMisson, values);
            NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, (String) json, Token, MciResult.class, mWebService, mWebService);
            // The action name is the tag that onSuccess and onFailed compare to route the reply.
            mRequest.setActionName("WorkFlow/AddMisson");
            mRequest.doRequest();
        }

    }

    /**
     * 获取执行人列表
     */
    private void GetMemberList() {
        showDialogByStr("请稍后...");

        Object[] values = new Object[]{UserUtil.getFUID()};

        String url = RequestHelper.appendNewApiUrl("WorkFlow/GetMemberList");

        String Token = SharedPreferencesUtil.getStringValueByKey("Token", "");

        String json = RequestHelper.getJsonParamByObject(WorkWebParam.paraGetMemberList, values);
        NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, (String) json, Token, MciResult.class, mWebService, mWebService);
        mRequest.setActionName("WorkFlow/GetMemberList");
        mRequest.doRequest();
    }

    @Override
    public void onSuccess(String mTag, MciResult response) {

        if (mTag.equals("WorkFlow/AddMisson")) {
            dimissDialog();
            Type zipType = new TypeToken<Boolean>() {
            }.getType();
            if (response.getContent() != null) {
                // Converts the raw content to the given type so the cast below gets a Boolean.
                RequestHelper.pharseZipResult(response, zipType);

                Boolean mBoolean = (Boolean) response.getContent();

                // A null or false reply shows a failure toast and keeps the screen and the
                // selection, so the user can submit again.
                if (mBoolean != null && mBoolean) {
                    showToast("提交成功");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("addwork_success"));
                    finish();
                } else {
                    showToast("提交失败");
                }
            }
            // Cleared in every case, including a null content, which shows no toast at all.
            isLoading = false;
        } else if (mTag.equals("WorkFlow/GetMemberList")) {
            dimissDialog();

            // 执行人列表
            Type zipType = new TypeToken<List<MciUserList>>() {
            }.getType();
            if (response.getContent() != null) {
                RequestHelper.pharseZipResult(response, zipType);
                List<MciUserList> mMciUserLists = (List<MciUserList>) response
                        .getContent();

                String pinyin = "";
                String firstpy = "";
                List<MciUserList> ll = new ArrayList<>();
                // For each member it stores the lowercase full pinyin and the initials. A null
                // name leaves both as "". A pinyin error leaves the pinyin "" but still computes
                // the initials.
                for (MciUserList p : mMciUserLists) {
                    pinyin = "";
                    firstpy = "";
                    String siteMemberName = p.getFName();
                    if (siteMemberName != null) {
                        try {
                            pinyin = PinYinUtil.getPinYin(siteMemberName)
                                    .toLowerCase(Locale.ENGLISH);
                        } catch (BadHanyuPinyinOutputFormatCombination e) {
                            e.printStackTrace();
                        }
                        firstpy = UnicodeGBK2Alpha
                                .getSimpleCharsOfString(siteMemberName);
                    }
                    p.setFFirstPY(firstpy);
                    p.setFPinYin(pinyin);
                    ll.add(p);
                }

                // 分列表
                if (ll != null && ll.size() > 0) {
                    // The sort letter is the first initial, upper-cased. A–Z letters are kept and
                    // anything else, or no initials, becomes "#". For example initials "zs" give
                    // "Z" and "1a" gives "#".
                    for (MciUserList siteMemberDetail : ll) {
                        String pinyin1 = siteMemberDetail.getFFirstPY();
                        if (pinyin1 != null && pinyin1.length() > 0) {
                            String sortString = pinyin1.substring(0, 1)
                                    .toUpperCase();
                            if (sortString.matches("[A-Z]")) {
                                siteMemberDetail.setSortLetters(sortString
                                        .toUpperCase());
                            } else {
                                siteMemberDetail.setSortLetters("#");
                            }
                        } else {
                            siteMemberDetail.setSortLetters("#");
                        }
                        allList.add(siteMemberDetail);
                    }
                }

                // 根据a-z进行排序源数据
                Collections.sort(allList, pinyinComparator);
                // Collections.sort is stable, so members with the same letter keep the server's
                // order. This line then shows the whole sorted list.
                searchList.addAll(allList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailed(String mTag, String errorMsg) {
        // A failed submission clears isLoading so the button works again. A non-null message is
        // shown as a toast for either request.
        if (mTag.equals("WorkFlow/AddMisson")) {
            dimissDialog();
            isLoading = false;
        } else if (mTag.equals("WorkFlow/GetMemberList")) {
            dimissDialog();
        }
        if (errorMsg != null) {
            showToast(errorMsg);
        }

    }

    /**
     * 执行点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            case R.id.myorder_listitem_btn:
                // setMciMissonInfo returns false, after a toast, when nobody is selected, and then
                // no request is sent.
                if (setMciMissonInfo())
                    AddMisson();
                break;

            case R.id.personselect_search_ll:
                // Hides the placeholder search layout, makes the real EditText focusable and
                // focuses it, then forces the keyboard open.
                llSearch.setVisibility(View.GONE);
                etSearch.setFocusable(true);
                etSearch.setFocusableInTouchMode(true);
                etSearch.requestFocus();

                // 弹出软键盘
                showInput(etSearch);
                break;

            default:
                break;
        }
    }

    /**
     * 选择执行人
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // The row item comes from searchList, the filtered view, but it is the same object held in
        // allList and selectList. So a member picked under one search is found again and removed
        // under another.
        if (selectList.contains(parent.getAdapter().getItem(position))) {
            selectList.remove(parent.getAdapter().getItem(position));
        } else {
            selectList.add((MciUserList) parent.getAdapter().getItem(position));
        }

        // Tells the adapter the selection and redraws only the tapped row, not the whole list.
        adapter.setSelectList(selectList);
        adapter.updateView(view,position);
        initProductData(llIcon, selectList);
        // The label shows the selection count, such as "确认提交(3)" for three people.
        btn.setText("确认提交(" + selectList.size() + ")");
    }

    @Override
    public void onLeftClick() {
        HideInputToken(btn);
        finish();
    }

    @Override
    public void onMiddleClick() {

    }

    @Override
    public void onRightClick() {
    }

    /**
     * 执行人头像列表
     */
    private void initProductData(LinearLayout ll, List<MciUserList> sList) {

        // The strip is rebuilt from scratch on every tap; an empty selection leaves it empty.
        ll.removeAllViews();

        if (sList == null || sList.size() == 0) {
            return;
        }

        AsyncImageLoader ImageLoader = new AsyncImageLoader(this);

        TextDrawable.IBuilder mDrawableBuilder = TextDrawable.builder()
                .roundRect(100);

        for (int i = 0; i < sList.size(); i++) {
            final MciUserList cp = sList.get(i);
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.personselect_sl_litem, ll, false);
            TextView organizationName = (TextView) view
                    .findViewById(R.id.main_magistrate_organization_item_name);
            ImageView organizationIcon = (ImageView) view
                    .findViewById(R.id.main_magistrate_organization_item_icon);

            // Six avatars share the screen width less five 2dp gaps. For example, 1080px at
            // density 3 gives (1080 − 5×6) / 6 = 175px each.
            int width = (MobileUtils.getWidth(mContext) - DensityUtil.dip2px(2) * 5) / 6;
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,
                    ViewGroup.LayoutParams.FILL_PARENT);
            view.setLayoutParams(params);

            // A named member with no head URL gets a rounded text badge. A member with a URL gets
            // the loaded image. A member with both empty gets neither and keeps the layout's
            // default icon.
            if (!cp.getFName().equals("") && cp.getHeadUrl().equals("")) {
                String siteMemberDetailFName = StringUtils.StringFilterAll(cp
                        .getFName());

                // The badge shows the last two characters of the filtered name, or its only
                // character. For example "张小明" gives "小明". An empty filtered name leaves index 0
                // and an empty badge.
                int index = 0;
                if (siteMemberDetailFName.length() >= 2) {
                    index = siteMemberDetailFName.length() - 2;
                } else if (siteMemberDetailFName.length() >= 1) {
                    index = siteMemberDetailFName.length() - 1;
                }

                int color = R.color.site_member_blue;
                // Badge colour cycles through four colours by position in selectList: 0 and 4 are
                // blue, 1 is purple, 2 is pink and 3 is orange.
                switch (i % 4) {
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
                        break;
                }
                TextDrawable drawable = mDrawableBuilder.build(
                        siteMemberDetailFName.substring(index,
                                siteMemberDetailFName.length()),
                        mContext.getResources().getColor(color)
                );
                organizationIcon.setImageDrawable(drawable);
            } else if (!cp.getHeadUrl().equals("")) {
                // Loads the head image asynchronously and passes icon_user_h2 as the drawable
                // resource.
                ImageLoader.LoadImage(organizationIcon, cp.getHeadUrl(),
                        R.drawable.icon_user_h2, 80, 80, 100f);
            }

            organizationName.setVisibility(View.GONE);

            // Each view is inserted at index 0, so later selections appear before earlier ones and
            // the newest comes first.
            ll.addView(view, 0);
        }

    }

    /**
     * 弹出键盘
     */
    private void showInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard even when the user has not touched the field.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 信息设置
     */
    private boolean setMciMissonInfo() {

        // Covers both null and empty, before any task object is built.
        if (selectList == null || selectList.size() == 0) {
            showToast("请选择执行人");
            return false;
        }

        mMciMissonInfo = new MciMissonInfo();

        mMciMissonInfo.setFContent(this.FContent);
        mMciMissonInfo.setFFType(this.FFType);
        mMciMissonInfo.setFTitle(this.FTitle);
        mMciMissonInfo.setFPlanTime(this.time);

        // ids and names are parallel lists in selectList order, so index k of each refers to the
        // same member.
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (MciUserList p : selectList) {
            ids.add(p.getFUID());
            names.add(p.getFName());
        }
        mMciMissonInfo.setFuidList(ids);
        mMciMissonInfo.setFuNameList(names);

        return true;
    }

    /**
     * 按首字母排序，"@"在前，"#"在后
     */
    public class PinyinComparator implements Comparator<MciUserList> {

        /**
         * Orders by sort letter only. Equal letters give 0, "@" goes first, "#" goes last, and
         * other letters compare as strings. For example "B" against "#" gives −1 and "C" against
         * "A" is positive. This file assigns only A–Z and "#".
         */
        @Override
        public int compare(MciUserList o1, MciUserList o2) {
            if (o1.getSortLetters().equals(o2.getSortLetters())) {
                return 0;
            } else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
                return -1;
            } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
                return 1;
            } else {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }
    }

    private class LetterListViewListener implements MyLetterView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(String s) {
            // Uses the first character of the touched letter. A result of −1 means no member has
            // that letter, and the list stays where it is.
            int position = adapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                list_siteMemberCollect.setSelection(position);
            }
        }
    }
}
