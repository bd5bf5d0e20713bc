/*
 * Lists menu modules, each with a name, an icon and a button that moves the module between
 * position values 1 and 2 in the local menu table. The button writes through MenuSQLManager and,
 * on success, notifies OnMoveMenuListener. setDataList replaces the list being shown.
 */
package com.android.SYKnowingLife.Extend.Country.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.webBean.MciCustomerModuleList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MenuListAdapter extends BaseAdapter {
	OnMoveMenuListener onMoveMenuListener;
	public void setOnMoveMenuListener(OnMoveMenuListener onMoveMenuListener) {
		this.onMoveMenuListener = onMoveMenuListener;
	}

	private ArrayList<MciCustomerModuleList> mList;

	private Context mContext;

	public MenuListAdapter(Context context) {
		this.mContext = context;
		mList = new ArrayList<MciCustomerModuleList>();
	}

	public int getCount() {
		return mList.size();
	}

	/**
	 * Keeps the given list by reference and redraws; getItem reads from it directly, so every
	 * position asked for must be in range of this list.
	 */
	public synchronized void setDataList(ArrayList<MciCustomerModuleList> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	public MciCustomerModuleList getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.country_menu_item_v4_3, null, false);
			viewHolder.menuLabel = (TextView) convertView.findViewById(R.id.menuLabel);
			viewHolder.menuIcon = (ImageView) convertView.findViewById(R.id.menuBtn);
			viewHolder.operateBtn = (ImageButton) convertView.findViewById(R.id.operateBtn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.operateBtn.setVisibility(View.INVISIBLE);
		viewHolder.operateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long result;
				// Position 1 is changed to 2; any other value is set to 1, and only in that case
				// is the row's time stamped with the current milliseconds as a string. Success is
				// judged by the first update's count alone, because the time update's result is
				// not checked.
				if(getItem(position).getPosition()==1){
					result = MenuSQLManager.getInstance().updateMenuTableByMid(getItem(position).getMId(), getItem(position).getAreaId(), 2);
				}else{
					result = MenuSQLManager.getInstance().updateMenuTableByMid(getItem(position).getMId(), getItem(position).getAreaId(), 1);
					MenuSQLManager.getInstance().updateMenuTimeByMid(getItem(position).getMId(), getItem(position).getAreaId(), System.currentTimeMillis()+"");
				}
				// The toast and the callback both need a positive update count and a registered
				// listener; the callback gets the position read from the in-memory item.
				if(result > 0 && onMoveMenuListener != null) {
					ToastUtils.showMessage("已添加到[首页]末位，可长按再移动");
					onMoveMenuListener.onMove(getItem(position).getPosition());
				}
			}
		});
		
		// A null name shows as empty text.
		viewHolder.menuLabel.setText(getItem(position).getName() == null ? "" : getItem(position).getName());

		String url = getItem(position).getLogo();

		// Without a logo URL the built-in icon is requested with position 1, so XCLP, WHLT and
		// MLCZ get their _1 variants. Otherwise ImageLoader fetches the URL into the view.
		if (StringUtils.isEmpty(url)) {
			viewHolder.menuIcon.setImageDrawable(mContext.getResources().getDrawable(MenuDefaultResource.getResourceID(getItem(position).getCode(),1)));
		} else {
			ImageLoader.getInstance().displayImage(url, viewHolder.menuIcon);
		}
		return convertView;
	}

	final class ViewHolder {

		TextView menuLabel;
		ImageView menuIcon;
		ImageButton operateBtn;
	}
	
	public interface OnMoveMenuListener{
		void onMove(int position);
	}
}
