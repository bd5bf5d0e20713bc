/*
 * Backs a grid of the user's chosen channels, inflating a new item view for each position from the
 * shared channelList. A long press on any item turns on delete mode for every item, redraws the
 * grid so each item shows its delete icon, and sends a local "longClick" broadcast. Tapping an
 * icon sends "startDelete" with that item's name and position for a receiver to act on. Removal
 * takes two steps: setRemove marks a position, whose text is then blanked, and remove() drops that
 * entry and clears the mark, so remove() needs a valid index set beforehand.
 */
package com.android.SYKnowingLife.Base.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.MciDataDict;

import java.util.List;

/**
 * 拖动变更频道排序
 */

public class DragAdapter extends BaseAdapter {
    private final static String TAG = "DragAdapter";
    /** TextView 频道内容 */
    private TextView item_text;
    /** 控制的postion */
    private int holdPosition;
    /** 是否改变 */
    private boolean isChanged = false;
    /** 是否显示Item */
    boolean isVisible = true;
    /** 可以拖动的列表（即用户选择的频道列表） */
    public List<MciDataDict> channelList;
    /**是否显示可拖动的Item*/
    private  boolean isItemShow = false;
    private Context context;
    /** 是否显示删除按钮 */
    private  boolean isDelete = false;
    /*
     * 要删除的position
     */
    public int remove_position = -1;

    public DragAdapter(Context context, List<MciDataDict> channelList) {
        this.context = context;
        // The reference is kept as passed, so addItem and remove also change the caller's list.
        this.channelList = channelList;
    }

    public int getCount() {
            return channelList.size();
    }

    public MciDataDict getItem(int position) {
        // Returns null only for a null or empty list; otherwise an out-of-range position throws,
        // as List.get does.
        return (channelList != null && channelList.size() != 0 ? channelList.get(position) : null);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call instead of reusing convertView, so each view
        // reflects the current isDelete and remove_position.
        View view = LayoutInflater.from(context).inflate(R.layout.app_my_interest_item_activity, null);
        ImageView ivDelete = (ImageView) view.findViewById(R.id.icon_new);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isDelete = true;
                DragAdapter.this.notifyDataSetChanged();
                //发送广播启动删除
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("longClick"));
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // isDelete is shared by the whole adapter, so all items show or hide the icon together.
        if(isDelete){
            ivDelete.setVisibility(View.VISIBLE);
        }else{
            ivDelete.setVisibility(View.INVISIBLE);
        }
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent("startDelete");
                // position is captured when the view is built; each notifyDataSetChanged rebuilds
                // the views, so captured positions follow the current list.
                intent.putExtra("name", getItem(position).getFName());
                intent.putExtra("position", position);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
        item_text = (TextView) view.findViewById(R.id.text_item);
        // This check stops getItem from returning null for an empty list.
        if (channelList.size() > 0) {
            MciDataDict channel = getItem(position);
            item_text.setText(channel.getFName());
            // With isVisible false and 5 channels, position 4 shows empty text while positions 0
            // to 3 keep their names.
            if (!isVisible && position == channelList.size() - 1) {
                item_text.setText("");
            }
            if (remove_position == position) {
                item_text.setText("");
            }
        }
        return view;

    }

    /**
     * 添加频道列表
     */
    public void addItem(MciDataDict channel) {
        channelList.add(channel);
        this.notifyDataSetChanged();
    }

    /**
     * 设置是否显示可拖动的Item
     */
    public void setShowDropItem(boolean show) {
        isItemShow = show;
    }

    /**
     * 设置是否显示删除按钮并刷新
     */
    public void notifyDataSetChanged(boolean is) {
        // The flag is set before the refresh so the redrawn views pick it up.
        isDelete = is;
        this.notifyDataSetChanged();
    }

    /**
     * 获取频道列表
     */
    public List<MciDataDict> getChannnelLst() {
        return channelList;
    }

    /**
     * 设置删除的position
     */
    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }


    /**
     * 删除频道列表
     */
    public void remove() {
        // The int overload of List.remove is used, so the entry is removed by index; a value of -1
        // would throw.
        channelList.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }

    public void setListDate(List<MciDataDict> list) {
        // The list is swapped without a refresh, so the caller must call notifyDataSetChanged for
        // the grid to update.
        channelList = list;
    }

    /**
     * 是否显示Item
     */
    public boolean isVisible() {
        return isVisible;
    }

    /**
     * 设置是否显示Item
     */
    public void setVisible(boolean visible) {
        isVisible = visible;
    }

}
