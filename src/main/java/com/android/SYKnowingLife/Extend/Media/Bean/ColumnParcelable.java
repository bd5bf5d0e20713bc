/*
 * Carries one site column between components through a Parcel. writeToParcel writes SiteName,
 * FName, FOrderNo, FOrderType, FSCID, FSCode and FType, and CREATOR reads them back in exactly
 * that order, because a Parcel stores values without names. A field added to the class must be
 * written and read at the same position, or every later value is read into the wrong field.
 */
package com.android.SYKnowingLife.Extend.Media.Bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A site's column, handed to MediaNoticeFragment under the argument key "Column".
 */
public class ColumnParcelable implements Parcelable {
	private String SiteName;
	private String FName;
	private int FOrderNo;
	private int FOrderType;
	private String FSCID;
	private String FSCode;
	private int FType;

	public String getSiteName() {
		return SiteName;
	}

	public void setSiteName(String siteName) {
		SiteName = siteName;
	}

	public String getFName() {
		return FName;
	}

	public void setFName(String fName) {
		FName = fName;
	}

	public int getFOrderNo() {
		return FOrderNo;
	}

	public void setFOrderNo(int fOrderNo) {
		FOrderNo = fOrderNo;
	}

	public int getFOrderType() {
		return FOrderType;
	}

	public void setFOrderType(int fOrderType) {
		FOrderType = fOrderType;
	}

	public String getFSCID() {
		return FSCID;
	}

	public void setFSCID(String fSCID) {
		FSCID = fSCID;
	}

	public String getFSCode() {
		return FSCode;
	}

	public void setFSCode(String fSCode) {
		FSCode = fSCode;
	}

	public int getFType() {
		return FType;
	}

	public void setFType(int fType) {
		FType = fType;
	}

	/**
	 * Android looks up this static CREATOR field by name to rebuild the object from a Parcel.
	 */
	public static final Parcelable.Creator<ColumnParcelable> CREATOR = new Creator<ColumnParcelable>() {
		@Override
		public ColumnParcelable createFromParcel(Parcel source) {
			// Read in the order writeToParcel writes.
			ColumnParcelable column = new ColumnParcelable();
			column.SiteName = source.readString();
			column.FName = source.readString();
			column.FOrderNo = source.readInt();
			column.FOrderType = source.readInt();
			column.FSCID = source.readString();
			column.FSCode = source.readString();
			column.FType = source.readInt();
			return column;
		}

		@Override
		public ColumnParcelable[] newArray(int size) {
			return new ColumnParcelable[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no special contents to flag.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(SiteName);
		out.writeString(FName);
		out.writeInt(FOrderNo);
		out.writeInt(FOrderType);
		out.writeString(FSCID);
		out.writeString(FSCode);
		out.writeInt(FType);
	}
}
