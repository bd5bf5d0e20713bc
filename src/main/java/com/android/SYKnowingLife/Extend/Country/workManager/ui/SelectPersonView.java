/*
 * A pickable, letter-indexed list of people with a search box, a strip of chosen avatars and a
 * confirm button. setData stamps each person with pinyin fields and a sort letter, sorts them into
 * allList, and setSearchList copies the entries matching the current search text into searchList,
 * which the adapter displays. Taps on rows add or remove people in selectList, within the limit
 * from setSelectNum, and each tap redraws the avatar strip and the count on the button. The
 * confirm button hands selectList to the OnClick callback, and the side letter bar scrolls the
 * list to the first row of a touched letter.
 */
package com.android.SYKnowingLife.Extend.Country.workManager.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Views.MyLetterView;
import com.android.SYKnowingLife.Base.Views.TextDrawable;
import com.android.SYKnowingLife.Core.Utils.DensityUtil;
import com.android.SYKnowingLife.Core.Utils.MobileUtils;
import com.android.SYKnowingLife.Core.Utils.PinYinUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Core.Utils.UnicodeGBK2Alpha;
import com.android.SYKnowingLife.Extend.Country.workManager.adapter.SelectPersonListAdapter;
import com.android.SYKnowingLife.Extend.Country.workManager.bean.MciUserList;
import com.android.SYKnowingLife.Extend.User.view.AsyncImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class SelectPersonView extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {

    private Context mContext;

    private TextView tvLetterDialog; // 分类字母提示
    private MyLetterView right_letter; // 分类字母侧边索引
    /**
     * Every person from the last setData call, in sorted order; searchList is refilled from it on
     * every search change.
     */
    private List<MciUserList> allList;
    private ListView list_siteMemberCollect;
    private PinyinComparator pinyinComparator;
    private SelectPersonListAdapter adapter;
    private TextView mTvError;

    private LinearLayout llIcon;
    /**
     * People currently picked, in tap order; this same list goes to the adapter and to the OnClick
     * callback.
     */
    private List<MciUserList> selectList;
    private Button btn;
    private OnClick listener = null;

    private LinearLayout llSearch;
    private EditText etSearch;
    /**
     * Backs the adapter: the subset of allList whose name contains searchWords, so list positions
     * index this list, not allList.
     */
    private List<MciUserList> searchList;
    /**
     * Static, so every instance shares one search text; a new view clears it when it is created,
     * matching its empty search field.
     */
    public static String searchWords = "";
    /**
     * Maximum number of picks; -1 (the default) means no limit, and 1 switches onItemClick to
     * replace-on-tap single selection.
     */
    private int selectNum = -1;

    /**
     * In single-selection mode, the position and row view of the one picked person, kept so the
     * old row can be redrawn as unselected when another is tapped; -1 and null mean nothing is
     * picked.
     */
    private int selectPostion = -1;
    private View selectView = null;

    public SelectPersonView(Context context) {
        super(context);
        this.mContext = context;
        searchWords = "";
        initView();

    }

    /**
     * Sorts the new list into allList, then rebuilds searchList under the current search text; the
     * MciUserList objects passed in are modified, since sort writes pinyin and sort-letter fields
     * into them.
     */
    public void setData(List<MciUserList> list) {
        sort(list);
        setSearchList();

    }

    public void setOnClick(OnClick l) {
        listener = l;
    }

    /**
     * 设置可选择人数
     *
     * @param num 可选择人数
     */
    public void setSelectNum(int num) {
        // Zero or negative values are ignored, leaving the previous limit (unlimited by default)
        // in place.
        if (num > 0) {
            selectNum = num;
        }
    }

    // 初始化控件
    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.personselect_layout, this);
        selectList = new ArrayList<MciUserList>();
        allList = new ArrayList<MciUserList>();
        searchList = new ArrayList<MciUserList>();
        adapter = new SelectPersonListAdapter(mContext, searchList);
        pinyinComparator = new PinyinComparator();

        mTvError = (TextView) view.findViewById(R.id.tv_nodata_or_err);

        list_siteMemberCollect = (ListView) view.findViewById(R.id.site_usermember_collect_list_member);
        list_siteMemberCollect.setOnItemClickListener(this);
        // While searchList is empty, either before any data arrives or when nothing matches, the
        // list shows this no-data text view instead.
        list_siteMemberCollect.setEmptyView(mTvError);
        right_letter = (MyLetterView) view.findViewById(R.id.site_usermember_collect_right_letter);
        tvLetterDialog = (TextView) view.findViewById(R.id.site_usermember_collect_dialog);

        llIcon = (LinearLayout) view.findViewById(R.id.country_industry_layout_hor);
        btn = (Button) view.findViewById(R.id.myorder_listitem_btn);
        btn.setOnClickListener(this);

        llSearch = (LinearLayout) view.findViewById(R.id.personselect_search_ll);
        llSearch.setOnClickListener(this);
        etSearch = (EditText) view.findViewById(R.id.personselect_search_et);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so a search of only spaces counts as empty and shows everyone.
                searchWords = etSearch.getText().toString().trim();
                setSearchList();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 设置右侧[A-Z]快速导航隐藏字母
        list_siteMemberCollect.setAdapter(adapter);
        right_letter.setTextView(tvLetterDialog);
        // 设置字母导航触摸监听
        right_letter.setOnTouchingLetterChangedListener(new LetterListViewListener());
        setSearchList();
    }

    private void setSearchList() {

        searchList.clear();
        // Empty search text shows all of allList; otherwise the match is a case-sensitive
        // substring test on FName, and people without a name are left out.
        if (StringUtils.isEmpty(SelectPersonView.searchWords)) {
            searchList.addAll(allList);

        } else {
            for (MciUserList p : allList) {
                if (p.getFName() != null && p.getFName().contains(searchWords)) {
                    searchList.add(p);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myorder_listitem_btn:
                if (listener != null) {
                    // The callback receives the live selectList, not a copy, so later taps in this
                    // view change the list it was given.
                    listener.onclick(selectList);
                }
                break;
            case R.id.personselect_search_ll:
                // Tapping the search placeholder hides it, makes the EditText focusable, focuses
                // it and opens the soft keyboard.
                llSearch.setVisibility(View.GONE);
                etSearch.setFocusable(true);
                etSearch.setFocusableInTouchMode(true);
                etSearch.requestFocus();
                showInput(etSearch);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Single-selection mode: tapping the picked person unpicks them; tapping someone else
        // replaces the pick.
        if (selectNum == 1) {
            if (selectList.contains(((Adapter) parent.getAdapter()).getItem(position))) {
                selectList.remove(((Adapter) parent.getAdapter()).getItem(position));
                selectPostion = -1;
                selectView = null;
            } else {
                // Before the old pick is replaced, the adapter gets the emptied list and the
                // previous row is redrawn, so its highlight clears before the new row is marked.
                if (selectList.size() == 1) {
                    selectList.clear();
                    adapter.setSelectList(selectList);
                    adapter.updateView(selectView, selectPostion);
                }
                selectList.add((MciUserList) ((Adapter) parent.getAdapter()).getItem(position));
                selectPostion = position;
                selectView = view;
            }
        } else {
            if (selectList.contains(((Adapter) parent.getAdapter()).getItem(position))) {
                selectList.remove(((Adapter) parent.getAdapter()).getItem(position));
            } else {
                // With a limit set, a new pick is refused with a toast once the count reaches it;
                // for example with selectNum 3 and three picks, a fourth tap only shows the
                // message, while unpicking still works.
                if (selectNum > 0 && selectList.size() >= selectNum) {
                    ToastUtils.showMessage("已达到选择上限");
                } else {
                    selectList.add((MciUserList) ((Adapter) parent.getAdapter()).getItem(position));
                }
            }
        }
        // Only the tapped row is redrawn through updateView; the whole list is not refreshed.
        adapter.setSelectList(selectList);
        adapter.updateView(view, position);

        initProductData(llIcon, selectList);
        // Label shows the pick count, so two picks give 确认提交(2).
        btn.setText("确认提交(" + selectList.size() + ")");

    }

    // 显示已选人员头像
    private void initProductData(LinearLayout ll, List<MciUserList> sList) {
        // The strip is rebuilt from scratch on every tap; each person is added at index 0, so the
        // most recently picked appears first.
        ll.removeAllViews();
        if (sList == null || sList.size() == 0) {
            return;
        } else {
            AsyncImageLoader ImageLoader = new AsyncImageLoader(mContext);
            TextDrawable.IBuilder mDrawableBuilder = TextDrawable.builder().roundRect(100);
            for (int i = 0; i < sList.size(); i++) {
                MciUserList person = sList.get(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.personselect_sl_litem, ll, false);

                TextView organizationName = (TextView) view.findViewById(R.id.main_magistrate_organization_item_name);
                ImageView organizationIcon = (ImageView) view.findViewById(R.id.main_magistrate_organization_item_icon);

                LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                // Six avatars fit across the screen with five 2dp gaps: on a 1080px screen where
                // 2dp is 6px, the width is (1080 - 30) / 6 = 175px.
                int width = (MobileUtils.getWidth(mContext) - DensityUtil.dip2px((float) 2) * 5) / 6;
                params2.width = width;
                view.setLayoutParams(params2);

                if (StringUtils.isEmpty(person.getHeadUrl())) {

                    // Without a head image, a rounded text avatar shows the last two characters of
                    // the filtered name, or all of it if shorter; for a three-character name
                    // subCount is 1, so the second and third characters are shown.
                    String nameUnicode = StringUtils.StringFilterAll(person.getFName() + "");
                    int subCount = 0;
                    if (nameUnicode.length() >= 2) {
                        subCount = nameUnicode.length() - 2;
                    } else if (nameUnicode.length() >= 1) {
                        subCount = nameUnicode.length() - 1;
                    }

                    // Colors cycle blue, purple, pink, orange by the person's index in the pick
                    // list, so index 5 gets purple.
                    int pos = i % 4;
                    int color = R.color.site_member_blue;
                    switch (pos) {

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

                    }
                    TextDrawable drawable = mDrawableBuilder.build(nameUnicode.substring(subCount, nameUnicode.length()),
                            mContext.getResources().getColor(color));

                    organizationIcon.setImageDrawable(drawable);

                } else {

                    // Otherwise the head image is loaded asynchronously, with icon_user_h2 as the
                    // placeholder.
                    ImageLoader.LoadImage(organizationIcon, person.getHeadUrl(), R.drawable.icon_user_h2, 80, 80, 100);
                }

                organizationName.setVisibility(View.GONE);
                ll.addView(view, 0);
            }
        }
    }

    private void showInput(View view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is explicitly hidden.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 排序 把上面所有分类的数据添加到list
     */
    private void sort(List<MciUserList> mMciUserLists) {
        // 根据a-z进行排序源数据
        allList.clear();
        String pinyin = "";
        String firstpy = "";
        // pinyin4j工具包获取拼音
        List<MciUserList> ll = new ArrayList<MciUserList>();
        // Both fields are reset at the start of each iteration, so a null name or a failed
        // conversion leaves empty strings rather than the previous person's values.
        for (MciUserList p : mMciUserLists) {
            // 获取拼音
            pinyin = "";
            firstpy = "";
            String siteMemberName = p.getFName();
            if (siteMemberName != null) {
                try {
                    // If the conversion throws, the error is only printed and pinyin stays empty;
                    // the first-letter string is still computed.
                    pinyin = PinYinUtil.getPinYin(siteMemberName).toLowerCase(Locale.ENGLISH);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
                firstpy = UnicodeGBK2Alpha.getSimpleCharsOfString(siteMemberName);
            }
            p.setFFirstPY(firstpy);
            p.setFPinYin(pinyin);
            ll.add(p);
        }

        // 根据a-z进行排序源数据
        if (ll != null && ll.size() > 0) {
            for (MciUserList siteMemberDetail : ll) {
                // 通过首字母匹配tab中的标题
                String pinyin2 = siteMemberDetail.getFFirstPY();
                if (pinyin2 != null && pinyin2.length() > 0) {
                    // The sort letter is the uppercased first character of the first-letter string
                    // when it is A–Z; anything else, including an empty or null string, becomes #.
                    // For example a string starting with w gives W, and one starting with a digit
                    // gives #.
                    String sortString = pinyin2.substring(0, 1).toUpperCase();
                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")) {
                        siteMemberDetail.setSortLetters(sortString.toUpperCase());
                    } else {
                        siteMemberDetail.setSortLetters("#");
                    }
                } else {
                    siteMemberDetail.setSortLetters("#");
                }

                allList.add(siteMemberDetail);
            }
        }

        // 根据a-z进行排序
        Collections.sort(allList, pinyinComparator);
        // searchList gets allList appended here without being cleared; setData then calls
        // setSearchList, which clears and rebuilds it.
        searchList.addAll(allList);
        adapter.notifyDataSetChanged();

    }

    // 文本比较
    class PinyinComparator implements Comparator<MciUserList> {

        @Override
        public int compare(MciUserList o1, MciUserList o2) {
            // Equal letters compare equal, @ sorts before everything, # sorts after everything,
            // and other letters compare as strings, giving A < B < … < Z < #.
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

    // 侧边导航监听器
    private class LetterListViewListener implements MyLetterView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(String s) {
            // getPositionForSection returns -1 when no row starts with the touched letter, and the
            // list is then left where it is.
            int position = adapter.getPositionForSection(s.charAt(0)); // 根据当前触摸的字母，去遍历我们的ListView，找到第一个开头是该字母的item的位置
            if (position != -1) {
                list_siteMemberCollect.setSelection(position);
            }
        }
    }

    /**
     * Called by the confirm button with the current selection.
     */
    public interface OnClick {
        void onclick(List<MciUserList> list);
    }

}
