/*
 * Carries a site name, a column name and a column id between Android components as a Parcelable.
 * writeToParcel writes the three strings in the order siteName, FName, FSCID, and CREATOR reads
 * them back in that same order. The two must change together, because adding or reordering a field
 * in only one of them shifts every value read after it.
 */
package com.android.SYKnowingLife.Extend.Country.AroundCountry.WebEntity;

import android.os.Parcel;
import android.os.Parcelable;

public class VillageColsParcelable implements Parcelable {
	/**
	 * Starts as an empty string while FName and FSCID start as null; a null written with
	 * writeString comes back as null.
	 */
	private String siteName="";
	private String FName;
	private String FSCID;
	public String getSiteName() {
		return siteName;
	}
	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public String getFSCID() {
		return FSCID;
	}
	public void setFSCID(String fSCID) {
		FSCID = fSCID;
	}
	/**
	 * Returns the same static CREATOR instance.
	 */
	public static Parcelable.Creator<VillageColsParcelable> getCreator() {
		return CREATOR;
	}
	public static final Parcelable.Creator<VillageColsParcelable> CREATOR= new Creator<VillageColsParcelable>() {  
         @Override  
         public VillageColsParcelable createFromParcel(Parcel source) {  
         	VillageColsParcelable siteInfoListParcel = new VillageColsParcelable();  
       	  siteInfoListParcel.siteName = source.readString();
       	  siteInfoListParcel.FName = source.readString();
       	  siteInfoListParcel.FSCID = source.readString();
             return siteInfoListParcel;  
         }
  
         @Override  
         public VillageColsParcelable[] newArray(int size) {  
             return new VillageColsParcelable[size];  
         }  
     };  
	@Override
	public int describeContents() {
		// Zero because the parcel holds only strings and no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(siteName);
		out.writeString(FName);
		out.writeString(FSCID);
	}

}
