/*
 * Backs a draggable grid of module items, building one DragItemView per cell with a name, an icon
 * and a removal button. The button shows only for items whose isShow flag is set; tapping it
 * clears the flag, asks ClickRedButtonCallback to persist the removal and, on a positive result,
 * shows a toast and sends a local MENU_REFRESH broadcast. The grid's drag code moves items by
 * calling reorderItems on the shared list and hides the dragged cell through setHideItem.
 */
package com.android.SYKnowingLife.Extend.Country.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.ui.MenuDefaultResource;
import com.android.SYKnowingLife.Extend.Country.ui.MenuListAdapter;
import com.android.SYKnowingLife.Extend.Country.webBean.MciCustomerModuleList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;

public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {

    /**
     * The list is mutated in place by reorderItems and the show flags; setSourceList only swaps
     * the reference and does not call notifyDataSetChanged.
     */
    private List<MciCustomerModuleList> list;
    MenuListAdapter.OnMoveMenuListener onMoveMenuListener;
    private Context mContext;
    ClickRedButtonCallback clickRedButtonCallback;
    private LayoutInflater mInflater;
    /**
     * -1 means no cell is hidden.
     */
    private int mHidePosition = -1;

    public DragAdapter(Context context, List<MciCustomerModuleList> list) {
        this.list = list;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public synchronized void setSourceList(List<MciCustomerModuleList> list) {
        this.list = list;
    }

    public void setOnMoveMenuListener(MenuListAdapter.OnMoveMenuListener onMoveMenuListener) {
        this.onMoveMenuListener = onMoveMenuListener;
    }

    public interface ClickRedButtonCallback {
        /**
         * getView treats a positive return as a successful move and only then shows the toast and
         * broadcasts.
         */
        long clickRedButtonComplete(MciCustomerModuleList item);
    }

    public void setclickRedButtonCallback(ClickRedButtonCallback clickRedButtonCallback) {
        this.clickRedButtonCallback = clickRedButtonCallback;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MciCustomerModuleList getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so after a reorder an id belongs to the slot, not the
        // item.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is built on every call and convertView is ignored, so the hide state and
        // click listener always match the current position.
        final DragItemView mDragItemView = new DragItemView(mContext);
        mDragItemView.getTextView().setText(list.get(position).getName());
        String url = getItem(position).getLogo();
        // Without a logo URL, a bundled icon is chosen from the module code.
        if (StringUtils.isEmpty(url)) {
            mDragItemView.getImageView()
                    .setImageDrawable(mContext.getResources().getDrawable(MenuDefaultResource.getResourceID(getItem(position).getCode(), 1)));
        } else {
            ImageLoader.getInstance().displayImage(url, mDragItemView.getImageView());
        }

        mDragItemView.getOpImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("onClick", " current position:" + position);
                // The visibility check ignores taps once the button is hidden.
                if (mDragItemView != null && mDragItemView.getOpImageView().getVisibility() == View.VISIBLE) {

                    // The flag is cleared before the callback so any redraw keeps the button
                    // hidden.
                    getItem(position).setShow(false);

                    long result = 0;
                    if (clickRedButtonCallback != null) {
                        result = clickRedButtonCallback.clickRedButtonComplete(getItem(position));
                    }

                    // Both a positive callback result and a set listener are needed before the
                    // toast and the local MENU_REFRESH broadcast.
                    if (result > 0 && onMoveMenuListener != null) {
                        ToastUtils.showMessage("已移到[更多]");

                        // 更新本地数据
                        Intent intent = new Intent();
                        intent.setAction("MENU_REFRESH");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }

                    mDragItemView.getOpImageView().setVisibility(View.INVISIBLE);
                }
            }
        });

        // isShow decides the button, as set by setSingleUpdate and resetShowStatus.
        if (getItem(position).isShow) {
            mDragItemView.getOpImageView().setVisibility(View.VISIBLE);
        } else {
            mDragItemView.getOpImageView().setVisibility(View.INVISIBLE);
        }

        if (position == mHidePosition) {
            // Hide the item that is being dragged
            mDragItemView.setVisibility(View.INVISIBLE);
        }

        return mDragItemView;
    }

    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        // Example: moving A from 0 to 2 in [A,B,C,D] swaps to [B,A,C,D] then [B,C,A,D]; the final
        // set writes A where it already is.
        MciCustomerModuleList temp = list.get(oldPosition);
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(list, i, i + 1);

            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        list.set(newPosition, temp);


    }

    @Override
    public void setHideItem(int hidePosition) {
        this.mHidePosition = hidePosition;
        // Redraws the grid so getView can hide the new position and show the old one.
        notifyDataSetChanged();
    }

    @Override
    public void setSingleUpdate(int position) {
        // Clears every flag first so only the item at position shows its button.
        for (int i = 0; i < getCount(); i++) {
            getItem(i).setShow(false);
        }
        getItem(position).setShow(true);
    }


    @Override
    public void resetShowStatus() {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).setShow(false);
        }
    }

}
