/*
 * Matches dialled digits against downloaded contacts. A caller fills allContacts with assignment
 * and then runs getFilter().filter(digits). performFiltering builds one name-and-phone row per
 * matching phone, publishResults swaps that list into rows, and getView shows each row with a tap
 * that dials the number.
 */
package com.android.SYKnowingLife.Extend.Contact.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.CallUtil;
import com.android.SYKnowingLife.Extend.Contact.LocalBean.SiteMemberDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 拨号盘的联系人匹配：输入的数字出现在号码中，或出现在姓名拼音首字母的 T9 数字中（如 张三 zs → 97）。
 * 每个匹配的号码一行，点击拨打。
 */
public class T9Adapter extends BaseAdapter implements Filterable {

	/**
	 * One digit per letter a to z, indexed by c - 'a'; for example 'a' at index 0 maps to '2'.
	 */
	private static final String T9_KEYS = "22233344455566677778889999";

	private Context mContext;
	private List<SiteMemberDetail> allContacts = new ArrayList<SiteMemberDetail>();
	private List<String[]> rows = new ArrayList<String[]>();

	public T9Adapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Does not refresh the list; rows change only when the filter runs again.
	 */
	public void assignment(List<SiteMemberDetail> contacts) {
		allContacts = contacts;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public String[] getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_t9_list_item, parent, false);
		}
		final String[] row = getItem(position);
		((TextView) convertView.findViewById(R.id.t9_name_tv)).setText(row[0]);
		((TextView) convertView.findViewById(R.id.t9_phone_tv)).setText(row[1]);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CallUtil.DialPhone(mContext, row[1]);
			}
		});
		return convertView;
	}

	/** 拼音首字母对应的 T9 数字 */
	private static String toT9(String letters) {
		StringBuilder sb = new StringBuilder();
		for (char c : letters.toLowerCase().toCharArray()) {
			// Characters outside a to z, such as digits, pass through unchanged, so they can still
			// match the input literally.
			sb.append(c >= 'a' && c <= 'z' ? T9_KEYS.charAt(c - 'a') : c);
		}
		return sb.toString();
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// A null or empty input matches nothing, which clears the list.
				String input = constraint == null ? "" : constraint.toString();
				List<String[]> matched = new ArrayList<String[]>();
				for (SiteMemberDetail contact : allContacts) {
					// A name match takes in every phone of the contact. Otherwise each phone is
					// kept only if it contains the input, so input "97" keeps all of a contact's
					// phones when the contact's initials map to "97".
					boolean byName = input.length() > 0 && toT9(contact.getFFirstPY()).contains(input);
					for (String phone : contact.getFPhones()) {
						if (input.length() > 0 && (byName || phone.contains(input))) {
							matched.add(new String[] { contact.getFName(), phone });
						}
					}
				}
				FilterResults results = new FilterResults();
				results.values = matched;
				results.count = matched.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Runs after performFiltering and replaces the whole row list, so getCount and
				// getItem see only the latest result.
				rows = (List<String[]>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
