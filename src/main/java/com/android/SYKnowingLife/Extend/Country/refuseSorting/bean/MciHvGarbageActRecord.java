/*
 * Holds one garbage-sorting record as plain fields, each with its own getter and setter. No method
 * checks, converts or derives a value, so each getter returns what its setter last stored.
 */
package com.android.SYKnowingLife.Extend.Country.refuseSorting.bean;

/**
 * 垃圾详情
 */
public class MciHvGarbageActRecord {

		/**
		 * Getters return fields exactly as set. Unset strings stay null and FOType stays 0.
		 */
		private String Id;
		private String FRID;
		private String RRName;
		private String FQRID;
		private String FPUrl;
		/**
		 * The scan time is kept as a string, and nothing in this class parses it.
		 */
		private String FScanTime;
		/**
		 * FOType is a primitive int, so it can never be null. The integral record spells its
		 * similar field FOtype.
		 */
		private int FOType;
		/**
		 * Kept apart from the other fields and read only through getImgData.
		 */
		private String imgData;

		public String getImgData() {
			return imgData;
		}

		public void setImgData(String imgData) {
			this.imgData = imgData;
		}

		public String getId() {
			return Id;
		}

		public void setId(String Id) {
			this.Id = Id;
		}

		public String getFRID() {
			return FRID;
		}

		public void setFRID(String FRID) {
			this.FRID = FRID;
		}

		public String getRRName() {
			return RRName;
		}

		public void setRRName(String RRName) {
			this.RRName = RRName;
		}

		public String getFQRID() {
			return FQRID;
		}

		public void setFQRID(String FQRID) {
			this.FQRID = FQRID;
		}

		public String getFPUrl() {
			return FPUrl;
		}

		public void setFPUrl(String FPUrl) {
			this.FPUrl = FPUrl;
		}

		public String getFScanTime() {
			return FScanTime;
		}

		public void setFScanTime(String FScanTime) {
			this.FScanTime = FScanTime;
		}

		public int getFOType() {
			return FOType;
		}

		public void setFOType(int FOType) {
			this.FOType = FOType;
		}
	}
