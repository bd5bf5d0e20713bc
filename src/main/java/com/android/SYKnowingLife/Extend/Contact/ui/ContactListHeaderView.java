/*
 * Header view for a contact list: it inflates contact_listview_header and routes clicks on its
 * five areas (search, add, collect, sort, dial) to one ContactListViewHeaderClick callback. Clicks
 * made before setmClickListener is called, or after it is given null, are ignored.
 */
package com.android.SYKnowingLife.Extend.Contact.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.EvlaTix.sy.R;

/**
 * Contact ListView的表头
 */
public class ContactListHeaderView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private LinearLayout searchBtn;
    private RelativeLayout addNewOrgRl;
    private RelativeLayout collectRl;
    private RelativeLayout sortRl;
    private RelativeLayout dialRl;
    private ContactListViewHeaderClick mClickListener;

    /**
     * Every constructor chains down to the three-argument one, passing null attrs and defStyle 0,
     * so initView runs exactly once for each instance.
     */
    public ContactListHeaderView(Context context) {
        this(context, null);
    }

    public ContactListHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactListHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent and then added, so its root's layout_ attributes
        // are dropped and LinearLayout's default parameters apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.contact_listview_header, null);
        addView(view);

        searchBtn = (LinearLayout) view.findViewById(R.id.site_main_search);
        searchBtn.setOnClickListener(this);

        addNewOrgRl = (RelativeLayout) view.findViewById(R.id.addContainer);
        addNewOrgRl.setOnClickListener(this);

        collectRl = (RelativeLayout) view.findViewById(R.id.collectContainer);
        collectRl.setOnClickListener(this);

        sortRl = (RelativeLayout) view.findViewById(R.id.sortContainer);
        sortRl.setOnClickListener(this);

        dialRl = (RelativeLayout) view.findViewById(R.id.site_main_dial);
        dialRl.setOnClickListener(this);
    }

    /**
     * Can be called at any time; the current listener is read on each click.
     */
    public void setmClickListener(ContactListViewHeaderClick mClickListener) {
        this.mClickListener = mClickListener;
    }

    @Override
    public void onClick(View v) {
        if (mClickListener != null){
            // Each area calls exactly one callback; clicks from any other ID do nothing.
            switch(v.getId()){
                case R.id.site_main_search:
                    mClickListener.onSearch();
                    break;
                case R.id.addContainer:
                    mClickListener.onAdd();
                    break;
                case R.id.collectContainer:
                    mClickListener.onCollect();
                    break;
                case R.id.sortContainer:
                    mClickListener.onSort();
                    break;
                case R.id.site_main_dial:
                    mClickListener.onDial();
                    break;
            }
        }
    }

    /**
     * Callbacks that the host implements, one for each clickable header area.
     */
    public interface ContactListViewHeaderClick{
        void onSearch();

        void onAdd();

        void onCollect();

        void onSort();

        void onDial();


    }
}
