/*
 * Hosts a keyword box and a two-tab pager of SpecialVillageFragment pages, one tab per entry of
 * titleArray. onCreate builds the container first, then the title bar, then the listeners and
 * pager, because the listeners and pager need mContainerView. Each keystroke, and each search or
 * Enter key action, calls refreshData. refreshData pushes the current keyword into the fragment
 * created most recently. It then sends a local broadcast carrying the keyword, so that every page
 * registered for that action reloads. A click on the container opens MyVillagesActivity for a
 * logged-in user and otherwise asks the user to log in.
 */
package com.android.SYKnowingLife.Extend.Country.Village.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.indicator.IndicatorViewPager;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Views.BaseChildContainerView;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.CulturalHallIntentFilter;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.KLApplication;

/** 魅力村庄
 */
public class SpecialVillageActivity extends BaseActivity {

    /**
     * Bundle key for the tab position given to each fragment; the fragment's shown code reads its
     * position from setColumnId, not from this argument.
     */
    protected static final String FRAGMENT_TAG = "fragmentTag";
    private BaseChildContainerView mContainerView;
    /**
     * Holds only the fragment that getFragmentForPage built last, so refreshData updates that one
     * page directly and reaches any other page only through the broadcast.
     */
    private SpecialVillageFragment fragment;

    /**
     * Its length sets the tab count, so it must stay the same length as titles, which is passed to
     * loadViewPager.
     */
    private int[] titleArray = new int[] {R.string.village_near, R.string.village_pop_hot};
    private String[] titles = {"附近","人气"};
    /**
     * Position of the page built last, copied by getFragmentForPage and sent back to that page by
     * refreshData.
     */
    private int type=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainerView = new BaseChildContainerView(this);
        addContainer(mContainerView);
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        //标题栏左侧按钮背景
        this.setLeftBackgroundResource(R.drawable.btn_bar_back);

        this.showTitleBar(true, true, false);
        //标题
        this.setTitleBarText("", "魅力村庄", "");
        //标题栏是否显示
        this.setTitleBarVisible(true);
        this.setProgressBarVisible(false);
        this.setContentLayoutVisible(true);

    }

    private void initView() {


        // Fires on every character, so typing a word of five letters sends five broadcasts and can
        // start up to five requests.
        mContainerView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                refreshData(mContainerView.getEtKeyWords().getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        mContainerView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isOnEditorAction = true;
                // Search is accepted either as the keyboard's search action or as a hardware Enter
                // key event; event can be null for the action case, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    refreshData(mContainerView.getEtKeyWords().getText().toString());
                    // The keyboard is hidden only on an explicit search, not on each keystroke.
                    HideInputToken(mContainerView);
                } else {
                    isOnEditorAction = false;
                }
                // Returning false for other actions leaves them to the default handling of the
                // text view.
                return isOnEditorAction;
            }

        });


        // The adapter builds its fragments lazily, so fragment stays null until the pager asks for
        // its first page.
        mContainerView.loadViewPager(mContainerView.getContentContainers(),
                new ViewPagerAdapter(getSupportFragmentManager()),titles);


        // The activity itself handles container clicks; see onClick below.
        mContainerView.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {

        // Only logged-in users reach MyVillagesActivity; the Intent carries no extras.
        if (UserUtil.getInstance().isLogin()) {
            Intent intent = new Intent();

            startKLActivity(MyVillagesActivity.class, intent);

        } else {
            KLApplication.getInstance_2().pleaseLogin(this);
        }


    }

    @Override
    public void onSuccess(String mTag, MciResult response) {

    }

    @Override
    public void onFailed(String mTag, String errorMsg) {

    }

    @Override
    public void onLeftClick() {
        // The keyboard is hidden before finishing so it does not stay open over the previous
        // screen.
        HideInputToken(mContainerView);
        finish();
    }

    @Override
    public void onMiddleClick() {

    }

    @Override
    public void onRightClick() {

    }

    /**
     * Supplies the tab views and a new SpecialVillageFragment for each page position.
     */
    private class ViewPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter{

        @Override
        public int getCount() {
            return titleArray.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled convertView is reused; otherwise the tab_top layout is inflated and
            // assumed to be a TextView at its root.
            if (convertView == null) {
                convertView = ((LayoutInflater)mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(titleArray[position]);
            // Tab width is the display width divided by the tab count; a 1080 pixel wide screen
            // with two tabs gives 540 pixel tabs.
            WindowManager wm =  ((Activity)mContext).getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            textView.setWidth( width/this.getCount());

            textView.setTextColor(getResources().getColor(R.color.tab_top_selector_white));
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            return textView;
        }

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }



        @Override
        public Fragment getFragmentForPage(int position) {

            // Each call builds a fresh fragment and overwrites the shared fragment field, so only
            // the newest page is reachable from refreshData.
            fragment = new SpecialVillageFragment();
            Bundle bundle = new Bundle();
            type=position;
            bundle.putInt(FRAGMENT_TAG, position);
            // The current keyword is passed in so a page created after a search starts filtered.
            fragment.setColumnId(position,mContainerView.getEtKeyWords().getText().toString());
            fragment.setArguments(bundle);
            return fragment;
        }

    }
    /**
     * Does nothing until the pager has created at least one page, because fragment is null before
     * that.
     */
    private void refreshData(String keyWordss) {
        if (fragment != null) {
            // The keyword is read again from the text box instead of from the argument; both come
            // from the same box at every call site.
            fragment.setColumnId(type,mContainerView.getEtKeyWords().getText().toString());
            // Each page's handleReceiver matches this action, resets its paging to page one and
            // requests again with the keyword extra.
            Intent intent = new Intent(CulturalHallIntentFilter.culturalHall_search[1]);
            intent.putExtra("keyword", keyWordss);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        }
    }
}
