/*
 * A PopupWindow that lists ContentIcon entries in a ListView through the inner MenuAdapter. The
 * first constructor (type 0) wraps its content size, shows 1px dividers and draws gray titles with
 * optional icons. The second (type 1) takes an explicit size, removes dividers and colors one
 * selected row green. That row is found by matching titles against the "name" string stored in the
 * "user" SharedPreferences. Both constructors inflate the layout through the Activity's inflater,
 * so the context must be an Activity. type has to be set before initView, because initView and
 * getView branch on it. getCount, getDividerHeight and getFirstItemHeight report list measurements
 * to the caller.
 */
package com.EvlaTix.Core.Widget.PopupWindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.EvlaTix.Core.R;

import java.util.List;

public class PopupMenu extends PopupWindow {
    private ListView listView;
    public MenuAdapter adapter;
    private List<ContentIcon> iconList;
    private AdapterView.OnItemClickListener mListener;
    private Context context;
    private TextView mTextView;
    // 0: plain menu with icons, 1: "agin" menu with a highlighted selection
    private int type = 0;
    /**
     * -1 means no row is highlighted; the type 0 constructor leaves it at -1, and type 0 rows
     * ignore it anyway.
     */
    private int selectedposition = -1;

    public PopupMenu(Context con, int layoutId, int listViewId,
                     List<ContentIcon> list, AdapterView.OnItemClickListener listener) {
        super(con);

        this.context = con;
        this.iconList = list;
        this.mListener = listener;

        View view = ((Activity) con).getLayoutInflater()
                .inflate(layoutId, null);
        initView(view, listViewId);

        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setContentView(view);
        // A transparent drawable, so only the inflated layout is visible; together with focus and
        // outside touch, touches outside the popup dismiss it.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setFocusable(true);
        this.setOutsideTouchable(true);
    }

    public PopupMenu(Context con, int layoutId, int listViewId,
                     List<ContentIcon> list, AdapterView.OnItemClickListener listener,
                     int height, int width) {
        super(con);

        this.context = con;
        this.iconList = list;
        this.mListener = listener;
        // Must be set before initView below, which picks the divider height and row layout from
        // type.
        this.type = 1;

        SharedPreferences sp = con.getSharedPreferences("user", Context.MODE_PRIVATE);
        // If the key is missing the lookup gets "defaultname", which selects a row only if a title
        // equals it exactly.
        String titleString = sp.getString("name", "defaultname");
        if(!TextUtils.isEmpty(titleString)){
            // Defaults to row 0 when no title matches: with name "Bob" and titles [A, Bob, C] the
            // loop selects 1, and with [A, C] it stays 0.
            selectedposition = 0;
            for(int i=0;i<list.size();i++){
                if(titleString.equals(list.get(i).getTitle())){
                    selectedposition = i;
                    break;
                }
            }
        }
        else{
            selectedposition = 0;
        }

        View view = ((Activity) con).getLayoutInflater()
                .inflate(layoutId, null);

        initView(view, listViewId);

        // Sized from the arguments; note that the parameter order is height, then width.
        this.setWidth(width);
        this.setHeight(height);

        this.setContentView(view);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setFocusable(true);
        this.setOutsideTouchable(true);
    }


    private void initView(View con, int listViewId) {
        // listViewId must name a ListView inside the inflated layout, or the cast fails or the
        // field is null.
        listView = (ListView) con.findViewById(listViewId);

        if (this.type == 1) {
            listView.setDividerHeight(0);
        } else {
            listView.setDividerHeight(1);
        }
        // The adapter keeps the same list object that was passed to the constructor.
        adapter = new MenuAdapter(context, iconList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(mListener);
    }

    public int getCount() {
        // Reads the adapter back from the ListView and refreshes the adapter field with it.
        adapter = (MenuAdapter) listView.getAdapter();

        if (adapter == null) {
            return 0;
        }
        return adapter.getCount();
    }

    public int getDividerHeight() {
        return listView.getDividerHeight();
    }

    public int getFirstItemHeight() {
        adapter = (MenuAdapter) listView.getAdapter();

        if (adapter == null) {
            return 0;
        }
        // Builds a new row for position 0 without a recycled view and measures it UNSPECIFIED to
        // get its natural height; this needs a non-empty list, or get(0) throws.
        View mView = adapter.getView(0, null, listView);
        mView.measure(View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
        return mView.getMeasuredHeight();
    }
    /**
     * Only stores the index; rows already on screen change color only when getView binds them
     * again.
     */
    public void setSelectedposition(int selectedposition) {
        this.selectedposition = selectedposition;
    }

    public class MenuAdapter extends BaseAdapter {
        private Context mContext;
        private List<ContentIcon> iconList;

        public MenuAdapter(Context context, List<ContentIcon> list) {
            super();
            this.mContext = context;
            this.iconList = list;
        }

        public int getCount() {
            return iconList.size();
        }

        public Object getItem(int pos) {
            return iconList.get(pos);
        }

        public long getItemId(int pos) {
            // Every row reports id 0.
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            MenuItems item;
            ContentIcon icon = iconList.get(pos);

            // Views are cached in a MenuItems tag on first inflate and reused when the ListView
            // recycles the row.
            if (convertView == null) {

                if (type == 1) {
                    convertView = LayoutInflater.from(this.mContext).inflate(
                            R.layout.menu_item_agin, null);
                } else {
                    convertView = LayoutInflater.from(this.mContext).inflate(
                            R.layout.menu_item, null);
                }
                item = new MenuItems();

                item.mID = icon.getItemID();
                item.mIcon = (ImageView) convertView
                        .findViewById(R.id.menu_item_image);
                item.mName = (TextView) convertView
                        .findViewById(R.id.menu_item_textview);

                convertView.setTag(item);
            } else {
                item = (MenuItems) convertView.getTag();
            }
            // Set again on every bind because a recycled row may have held a different item.
            item.mID = icon.getItemID();

            if (type == 1) {
                // Type 1 rows only change text color, green for the selected index; the icon is
                // left as the layout defines it.
                if(selectedposition == pos){
                    item.mName.setTextColor(mContext.getResources().getColor(R.color.green));
                }
                else{
                    item.mName.setTextColor(mContext.getResources().getColor(R.color.ampm_text_color));
                }
            } else {
                item.mName.setTextColor(context.getResources().getColor(
                        R.color.gray));
                // A sourceID of -1 means no icon: the image is hidden and the text centered.
                if (icon.getSourceID() == -1) {
                    item.mIcon.setVisibility(View.GONE);
                    item.mName.setGravity(Gravity.CENTER);
                } else {
                    item.mIcon.setImageDrawable(mContext.getResources()
                            .getDrawable(icon.getSourceID()));
                    // Made visible again because a recycled row may have been hidden by the branch
                    // above.
                    item.mIcon.setVisibility(View.VISIBLE);
                }
            }
            // A non-null title is used first; otherwise the text comes from the string resource
            // getStringID.
            if (icon.getTitle() != null) {
                item.mName.setText(icon.getTitle());
            } else {
                item.mName.setText(mContext.getString(icon.getStringID()));
            }

            return convertView;
        }

        public class MenuItems {
            public int mID;
            public ImageView mIcon;
            public TextView mName;
        }
    }

}
