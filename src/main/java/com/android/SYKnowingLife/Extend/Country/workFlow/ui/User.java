package com.android.SYKnowingLife.Extend.Country.workFlow.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An executor picked for a web form: user id and name, handed back under "RESULT".
 */
public class User implements Parcelable {
	private String uid;
	private String uName;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getuName() {
		return uName;
	}

	public void setuName(String uName) {
		this.uName = uName;
	}

	public static final Parcelable.Creator<User> CREATOR = new Creator<User>() {
		@Override
		public User createFromParcel(Parcel source) {
			User user = new User();
			// An empty parcel reads as nulls.
			user.uid = source.readString();
			user.uName = source.readString();
			return user;
		}

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(uid);
		out.writeString(uName);
	}
}
