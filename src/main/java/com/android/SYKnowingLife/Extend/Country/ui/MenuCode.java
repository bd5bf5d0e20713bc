/*
 * Maps menu codes, given as text, to the Activity class each one opens. toCode turns a code string
 * into a constant, and getValue gives the class to launch. MenuDefaultResource switches on the
 * same constants to pick an icon, and several codes share one screen.
 */
package com.android.SYKnowingLife.Extend.Country.ui;

import android.app.Activity;

import com.android.SYKnowingLife.Extend.Country.AroundCountry.ui.AroundCountryActivity;
import com.android.SYKnowingLife.Extend.Country.BusySeason.ui.BusySeasonMainActivity;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui.IndustryMainActivity;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.ui.CulturalHallMainActivity;
import com.android.SYKnowingLife.Extend.Country.Village.ui.SpecialVillageActivity;
import com.android.SYKnowingLife.Extend.Country.becomerich.ui.BecomeRich_Main_Activity;
import com.android.SYKnowingLife.Extend.Country.diary.ui.DiaryActivity;
import com.android.SYKnowingLife.Extend.Country.music.ui.MusicMainActivity;
import com.android.SYKnowingLife.Extend.Country.refuseSorting.ui.RefuseSortingMainActivity;
import com.android.SYKnowingLife.Extend.Country.scenery.ui.SceneryMainActivity;
import com.android.SYKnowingLife.Extend.Country.workFlow.ui.WorkFlowWebViewActivity;
import com.android.SYKnowingLife.Extend.Country.workManager.ui.WorkManagerMainActivity;
import com.android.SYKnowingLife.Extend.Country.workReport.ui.WorkReportMainActivity;
import com.android.SYKnowingLife.Extend.Country.xyrecommend.ui.RecommentMainActivity;
import com.android.SYKnowingLife.Extend.Hotel.ui.HotelMainActivity;

public enum MenuCode {
	/**
	 * Fallback for any unrecognized code; its class is null, so a caller of getValue must expect
	 * null here.
	 */
	NOVALUE(null),
	XCLP(IndustryMainActivity.class),
	WHLT(CulturalHallMainActivity.class),
	MLCZ(SpecialVillageActivity.class),
	XYTJ(RecommentMainActivity.class),
	LLB(BusySeasonMainActivity.class),
	ZFJ(BecomeRich_Main_Activity.class),
	XJZJ(SceneryMainActivity.class),
	XCMS(HotelMainActivity.class),
	JHHJ(RefuseSortingMainActivity.class),
	BGXZ(OfficeCooperationActivity.class),
	XNTT(AroundCountryActivity.class),
	GZHB(WorkReportMainActivity.class),
	GZLC(WorkFlowWebViewActivity.class),
	RWGL(WorkManagerMainActivity.class),
	GD_DMX(MenuMoreActivity.class),
	
	/**
	 * From here on, most codes share CommonWebViewActivity; CGRZ and JXKH both open DiaryActivity,
	 * and CGLL opens MusicMainActivity.
	 */
	WZCX(CommonWebViewActivity.class),
	QMJR(CommonWebViewActivity.class),
	SHFW(CommonWebViewActivity.class),
	TQCX(CommonWebViewActivity.class),
	XYKBL(CommonWebViewActivity.class),
	JRCP(CommonWebViewActivity.class),
	SJCZ(CommonWebViewActivity.class),
	HL(CommonWebViewActivity.class),
	JYZP(CommonWebViewActivity.class),
	GZRZ(CommonWebViewActivity.class),
	XCYL(CommonWebViewActivity.class),
	CGRZ(DiaryActivity.class),
	NCFJ(CommonWebViewActivity.class),
	JXKH(DiaryActivity.class),
	CGLL(MusicMainActivity.class);
	
	private final Class<? extends Activity> val;

	MenuCode(Class<? extends Activity> val) {
		this.val = val;
	}

	public Class<? extends Activity> getValue() {
		return this.val;
	}

	/**
	 * Matching is exact and case-sensitive, so callers upper-case first. An unknown name makes
	 * valueOf throw IllegalArgumentException and a null name throws NullPointerException; both are
	 * caught and become NOVALUE. The result is therefore never null, which lets a switch on it run
	 * without a null check. Example: "XCLP" gives XCLP, while "xclp" or "ABC" gives NOVALUE.
	 */
	public static MenuCode toCode(String code){
		MenuCode result = null;
		try {
			result = MenuCode.valueOf(code);
		} catch (Exception e) {
			result = MenuCode.NOVALUE;
		}
		return result;
	}

}
