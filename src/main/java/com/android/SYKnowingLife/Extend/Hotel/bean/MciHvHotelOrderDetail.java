/*
 * Read-only record for one hotel order's detail. It holds the hotel and village, payment type and
 * time, check-in and check-out times, merchant confirmation data, booker contact data, stay dates,
 * remarks, amounts, room count, state and tenant list. FTotal is the booked amount and FAmount the
 * amount after the merchant confirms, so the two are kept apart.
 */
package com.android.SYKnowingLife.Extend.Hotel.bean;

import java.util.List;

/**
 * 民宿订单详情。FState：1已预订 2已确认 3已支付 4已入住 5已离店 6已取消 7取消中
 */
public class MciHvHotelOrderDetail {
	private String FHID;// 民宿id
	private String FVID;
	private String FOrderNO;
	private String ReCName;
	private String ReCImg;
	private String FVName;
	private String FVAddress;
	private String FContent;
	private String FTName;
	private String RePayType;
	private String RePayTime;
	private String FInTime;// 入住时间
	private String FOutTime;// 离店时间
	private String FMFixTime;// 商家确认时间
	private String FCustodian;// 确认人
	private String FMRemark;// 商家留言
	private String FCustodianPhone;
	private String FBookTime;
	private String FBookName;
	private String FBookPhone;
	private String FStart;// 住宿开始日期
	private String FEnd;// 住宿结束日期
	private String FRemark;
	private float FTotal;// 预订金额
	private float FAmount;// 订单金额（商家确认后的价格）
	private int FCount;
	private int FRemarkCount;
	/**
	 * State code from 1 to 7 as listed in the class comment; nothing here checks the range.
	 */
	private int FState;
	/**
	 * Nothing in this class initializes the list, so it stays null unless the data fills it.
	 */
	private List<MciHvTenantInfo> LFTenantInfo;

	public String getFHID() {
		return FHID;
	}

	public String getFVID() {
		return FVID;
	}

	public String getFOrderNO() {
		return FOrderNO;
	}

	public String getReCName() {
		return ReCName;
	}

	public String getReCImg() {
		return ReCImg;
	}

	public String getFVName() {
		return FVName;
	}

	public String getFVAddress() {
		return FVAddress;
	}

	public String getFContent() {
		return FContent;
	}

	public String getFTName() {
		return FTName;
	}

	public String getRePayType() {
		return RePayType;
	}

	public String getRePayTime() {
		return RePayTime;
	}

	public String getFInTime() {
		return FInTime;
	}

	public String getFOutTime() {
		return FOutTime;
	}

	public String getFMFixTime() {
		return FMFixTime;
	}

	public String getFCustodian() {
		return FCustodian;
	}

	public String getFMRemark() {
		return FMRemark;
	}

	public String getFCustodianPhone() {
		return FCustodianPhone;
	}

	public String getFBookTime() {
		return FBookTime;
	}

	public String getFBookName() {
		return FBookName;
	}

	public String getFBookPhone() {
		return FBookPhone;
	}

	public String getFStart() {
		return FStart;
	}

	public String getFEnd() {
		return FEnd;
	}

	public String getFRemark() {
		return FRemark;
	}

	public float getFTotal() {
		return FTotal;
	}

	public float getFAmount() {
		return FAmount;
	}

	public int getFCount() {
		return FCount;
	}

	public int getFRemarkCount() {
		return FRemarkCount;
	}

	public int getFState() {
		return FState;
	}

	public List<MciHvTenantInfo> getLFTenantInfo() {
		return LFTenantInfo;
	}
}
