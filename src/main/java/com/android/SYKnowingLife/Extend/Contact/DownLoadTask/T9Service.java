/*
 * Runs once per start. A worker thread reads the phone's contacts into SiteMemberDetail objects,
 * appends every stored organisation member, publishes the combined list in the static listContact,
 * then broadcasts completion and stops the service. Readers should wait for that broadcast,
 * because listContact keeps its previous value, or null, until the thread finishes.
 */
package com.android.SYKnowingLife.Extend.Contact.DownLoadTask;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.ContactsContract;

import com.android.SYKnowingLife.Extend.Contact.DataBase.ContactSQLManager;
import com.android.SYKnowingLife.Extend.Contact.LocalBean.SiteMemberDetail;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 在后台载入手机通讯录与已下载的组织成员，供拨号盘按号码或拼音首字母（T9）匹配；
 * 载入完成后发出全局广播 "contact_initialized"。
 */
public class T9Service extends Service {

	/**
	 * Replaced as a whole only after the new list is fully built, so a reader never sees a
	 * half-filled list.
	 */
	public static List<SiteMemberDetail> listContact;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread() {
			@Override
			public void run() {
				List<SiteMemberDetail> list = new ArrayList<SiteMemberDetail>();
				loadPhoneContacts(list);
				list.addAll(ContactSQLManager.getInstance().getAllMembers());
				listContact = list;
				sendBroadcast(new Intent("contact_initialized"));
				stopSelf();
			}
		}.start();
		// The system does not restart the service if it is killed; the next start rebuilds the
		// list from scratch.
		return START_NOT_STICKY;
	}

	private void loadPhoneContacts(List<SiteMemberDetail> list) {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
					null, null, null);
			// A null cursor from query simply ends the loop.
			while (cursor != null && cursor.moveToNext()) {
				SiteMemberDetail contact = new SiteMemberDetail();
				contact.setFName(cursor.getString(0));
				contact.setFFirstPY(getFirstPY(cursor.getString(0)));
				ArrayList<String> phones = new ArrayList<String>();
				// Spaces and dashes are stripped so numbers can be matched digit by digit. Each
				// phone row becomes its own entry, so a contact with two numbers appears twice.
				phones.add(cursor.getString(1).replace(" ", "").replace("-", ""));
				contact.setFPhones(phones);
				list.add(contact);
			}
		} catch (Exception e) {
			// 没有读取通讯录的权限时只用组织成员
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** 每个字一个小写字母：汉字取拼音首字母，其他字符原样 */
	public static String getFirstPY(String name) {
		StringBuilder sb = new StringBuilder();
		for (char c : (name == null ? "" : name).toCharArray()) {
			// A character with several readings uses its first listed reading. Output has exactly
			// one character per input character: "Tom 2" gives "tom 2".
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
			sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : Character.toLowerCase(c));
		}
		return sb.toString();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
