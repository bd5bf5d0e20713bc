/*
 * Backs a grid of the channels still available to choose, showing at most the first 12. Each item
 * uses the same layout as the chosen-channel grid. Its text is blanked if the item is the marked
 * remove position, or if isVisible is false and the item is the last list entry. addItem inserts
 * at an index and refreshes, and setRemove marks a slot and refreshes.
 */
package com.android.SYKnowingLife.Base.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.MciDataDict;

import java.util.List;

/**
 * 显示其他栏目的GridView配置
 */
public class OtherAdapter extends BaseAdapter {
    /** 可选频道列表 */
    public List<MciDataDict> channelList;
    private TextView item_text;
    private Context context;
    /** 是否可见 */
    boolean isVisible = true;
    /** 要删除的position */
    public int remove_position = -1;

    public OtherAdapter(Context context, List<MciDataDict> channelList) {
        this.context = context;
        this.channelList = channelList;
    }

    @Override
    public int getCount() {
        // 最多显示12条
        int itemNum = 12;
        // Example counts: 5 channels give 5, 20 channels give 12, and 0 channels give 0.
        if (channelList.size() > 0 && channelList.size() < itemNum) {
            itemNum = channelList.size();
        } else if (channelList.size() == 0) {
            itemNum = 0;
        }
        return itemNum;
    }

    @Override
    public MciDataDict getItem(int position) {

			// Returns null only for a null or empty list.
			return (channelList == null || channelList.size() <= 0) ? null
					: channelList.get(position);

    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_my_interest_item_activity, null);
        item_text = (TextView) view.findViewById(R.id.text_item);
        // An empty list makes getCount return 0, so getItem is not reached with null here.
        MciDataDict channel = getItem(position);
        item_text.setText(channel.getFName());
        // This compares against the full list size, not the shown count: with 20 channels, size -
        // 1 is 19 while the last shown position is 11, so no shown item is blanked.
        if (!isVisible && position == channelList.size() - 1) {
            item_text.setText("");
        }
        if (remove_position == position) {
            item_text.setText("");
        }
        return view;
    }

    /**
     * 添加频道列表
     */
    public void addItem(int position, MciDataDict channel) {
        // Inserts at the index and shifts later entries right; position must be between 0 and the
        // list size.
        channelList.add(position, channel);
        notifyDataSetChanged();
    }

    /**
     * 设置remove position
     */
    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }


    public boolean isVisible() {
        return isVisible;
    }

    /**
     * 设置是否可见
     */
    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
