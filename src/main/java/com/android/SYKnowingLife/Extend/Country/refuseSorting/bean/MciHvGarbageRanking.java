/*
 * Plain data holder for one ranking entry, with one getter and setter per field and no checks.
 * RefuseSortingRankAdapter shows FFName and FInt. The rank it displays comes from the list
 * position, not from FMyRank.
 */
package com.android.SYKnowingLife.Extend.Country.refuseSorting.bean;

/**
 * 垃圾排名
 */
public class MciHvGarbageRanking {

		private String Id;
		private String FFID;
		private String FFName;
		/**
		 * Printed as the points column by joining it with an empty string.
		 */
		private int FInt;
		private int FMyRank;
		private boolean FMyFamily;
		private String FLastModifyTime;

		public String getId() {
			return Id;
		}

		public void setId(String Id) {
			this.Id = Id;
		}

		public String getFFID() {
			return FFID;
		}

		public void setFFID(String FFID) {
			this.FFID = FFID;
		}

		public String getFFName() {
			return FFName;
		}

		public void setFFName(String FFName) {
			this.FFName = FFName;
		}

		public int getFInt() {
			return FInt;
		}

		public void setFInt(int FInt) {
			this.FInt = FInt;
		}

		public int getFMyRank() {
			return FMyRank;
		}

		public void setFMyRank(int FMyRank) {
			this.FMyRank = FMyRank;
		}

		public boolean isFMyFamily() {
			return FMyFamily;
		}

		public void setFMyFamily(boolean FMyFamily) {
			this.FMyFamily = FMyFamily;
		}

		public String getFLastModifyTime() {
			return FLastModifyTime;
		}

		public void setFLastModifyTime(String FLastModifyTime) {
			this.FLastModifyTime = FLastModifyTime;
		}
	}
