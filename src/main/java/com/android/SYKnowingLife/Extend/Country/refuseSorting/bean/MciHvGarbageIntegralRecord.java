/*
 * Plain data holder for one points change, with one getter and setter per field and no checks.
 * RefuseSortingMyIntegralAdapter reads FOtype to pick the sign (0 adds, other values subtract) and
 * FOInt as the amount. It reads RRName as the reason text and FCreateTime as a time string, which
 * it cuts at the last colon.
 */
package com.android.SYKnowingLife.Extend.Country.refuseSorting.bean;

/**
 * 垃圾积分情况
 */
public class MciHvGarbageIntegralRecord {

		private String Id;
		private int FRID;
		private String RRName;
		private String FFID;
		private String FUID;
		/**
		 * Shown after a + or - chosen by FOtype, so the direction of the change comes from FOtype,
		 * not from this value.
		 */
		private int FOInt;
		private int FOtype;
		private String FCreateID;
		private String FCreateTime;

		public String getId() {
			return Id;
		}

		public void setId(String Id) {
			this.Id = Id;
		}

		public int getFRID() {
			return FRID;
		}

		public void setFRID(int FRID) {
			this.FRID = FRID;
		}

		public String getRRName() {
			return RRName;
		}

		public void setRRName(String RRName) {
			this.RRName = RRName;
		}

		public String getFFID() {
			return FFID;
		}

		public void setFFID(String FFID) {
			this.FFID = FFID;
		}

		public String getFUID() {
			return FUID;
		}

		public void setFUID(String FUID) {
			this.FUID = FUID;
		}

		public int getFOInt() {
			return FOInt;
		}

		public void setFOInt(int FOInt) {
			this.FOInt = FOInt;
		}

		public int getFOtype() {
			return FOtype;
		}

		public void setFOtype(int FOtype) {
			this.FOtype = FOtype;
		}

		public String getFCreateID() {
			return FCreateID;
		}

		public void setFCreateID(String FCreateID) {
			this.FCreateID = FCreateID;
		}

		public String getFCreateTime() {
			return FCreateTime;
		}

		public void setFCreateTime(String FCreateTime) {
			this.FCreateTime = FCreateTime;
		}
	}
