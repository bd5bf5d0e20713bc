/*
 * Image descriptor with an id, a name and a URL that can be put into an Intent or Bundle as a
 * Parcelable. writeToParcel writes the three strings in the same order the Parcel constructor
 * reads them back. The two must stay in step, or the fields would be swapped. CREATOR is what
 * Android uses to rebuild instances.
 */
package com.android.SYKnowingLife.Base.LocalBean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 查看大图时传递的图片：编号、名称、地址
 */
public class NoticeImage implements Parcelable {

	private String id;
	private String name;
	private String url;

	public NoticeImage() {
	}

	protected NoticeImage(Parcel in) {
		id = in.readString();
		name = in.readString();
		url = in.readString();
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(url);
	}

	public static final Creator<NoticeImage> CREATOR = new Creator<NoticeImage>() {
		@Override
		public NoticeImage createFromParcel(Parcel in) {
			return new NoticeImage(in);
		}

		@Override
		public NoticeImage[] newArray(int size) {
			return new NoticeImage[size];
		}
	};
}
