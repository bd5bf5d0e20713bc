/*
 * Builds a search box from an inflated layout with two states: a tap target that shows the hint
 * text, and an edit field with a cancel button. Tapping the tap target hides it and raises the
 * soft keyboard on the edit field. Cancel clears the field, shows the tap target again and hides
 * the keyboard. The other public methods pass text, hints and text listeners through to the edit
 * field, so callers can treat the whole widget like one edit box.
 */
package com.android.SYKnowingLife.Extend.Country.music.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.Views.ClearEditText;

/**
 * 封装自定义的编辑框
 */

public class SearchEditText extends LinearLayout {
    private ClearEditText mcetSearch;        //编辑文本框

    private LinearLayout mllsearch;            // 编辑框未选中时的布局

    private TextView mtvCancel;                //取消按钮
    private TextView mtvs;                  //编辑文本框提示语

    private Context mContext;            //应用上下文

    /**
     * Delegates with null attributes, so the layout is inflated the same way as when the view is
     * created from XML.
     */
    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's views to this LinearLayout, so the
        // findViewById lookups below search its children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.searcheditext, this);
        mllsearch = (LinearLayout) view.findViewById(R.id.recommend_search_layout);
        mtvs = (TextView) view.findViewById(R.id.drawer_search);

        /**
         * 执行编辑框未选中时的行为
         */
        mllsearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads mcetSearch at click time, which is after initView has
                // assigned it further down.
                mllsearch.setVisibility(View.GONE);
                showInput(mcetSearch);
            }
        });

        // 编辑文本框
        mcetSearch = (ClearEditText) view.findViewById(R.id.media_search_find_et);
        mtvCancel = (TextView) view.findViewById(R.id.media_search_cancle);
        mtvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires any TextWatcher registered through
                // addTextChangedListener.
                mcetSearch.setText("");
                mllsearch.setVisibility(View.VISIBLE);
                HideInputToken(mcetSearch);
            }
        });
    }

    /*隐藏软键盘*/
    public void HideInputToken(View view){
        InputMethodManager manager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(),0);
    }

    /*添加文本变化监听器*/
    public void addTextChangedListener(TextWatcher textWatcher) {
        mcetSearch.addTextChangedListener(textWatcher);
    }

    /*添加文字*/
    public void setText(CharSequence text) {
        mcetSearch.setText(text);
    }

    /*获取编辑框中的文本语句*/
    public Editable getText() {
        return mcetSearch.getText();
    }

    /*设置编辑框提示语*/
    public void setHint(String text) {
        // The same text goes to the tap target so both states show one hint.
        mcetSearch.setHint(text);
        mtvs.setText(text);
    }

    public LinearLayout gettip(){
        return mllsearch;
    }

    /*获取编辑框*/
    public ClearEditText getEditText(){
        return mcetSearch;
    }

    /*显示软键盘*/
    public void showInput(View editText){
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus(); //获取焦点
        InputMethodManager inputManager = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }
}
