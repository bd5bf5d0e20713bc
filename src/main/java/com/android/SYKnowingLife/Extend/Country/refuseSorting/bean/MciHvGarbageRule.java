/*
 * Holds one garbage rule as plain fields with getters and setters. It also declares the Parcelable
 * methods so the type can be handed to code that takes a Parcelable.
 */
package com.android.SYKnowingLife.Extend.Country.refuseSorting.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 垃圾规则
 * */
public class MciHvGarbageRule implements Parcelable {

		private String Id;
		private String FRName;
		/**
		 * The two int fields default to 0 when never set, and the string fields default to null.
		 */
		private int FOInt;
		private int FRtype;
		private String FCreateTime;

		public String getId() {
			return Id;
		}

		public void setId(String Id) {
			this.Id = Id;
		}

		public String getFRName() {
			return FRName;
		}

		public void setFRName(String FRName) {
			this.FRName = FRName;
		}

		public int getFOInt() {
			return FOInt;
		}

		public void setFOInt(int FOInt) {
			this.FOInt = FOInt;
		}

		public int getFRtype() {
			return FRtype;
		}

		public void setFRtype(int FRtype) {
			this.FRtype = FRtype;
		}

		public String getFCreateTime() {
			return FCreateTime;
		}

		public void setFCreateTime(String FCreateTime) {
			this.FCreateTime = FCreateTime;
		}

		/**
		 * Returning 0 declares no file descriptors in the parcelled content.
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
		}
	}
