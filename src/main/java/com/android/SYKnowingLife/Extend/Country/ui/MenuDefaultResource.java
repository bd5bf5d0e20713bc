/*
 * Picks the built-in drawable for a menu code; MenuListAdapter uses it when an item has no logo
 * URL.
 */
package com.android.SYKnowingLife.Extend.Country.ui;

import android.annotation.SuppressLint;

import com.android.EvlaTix.sy.R;

public class MenuDefaultResource {
	@SuppressLint("DefaultLocale")
	public static int getResourceID(String code,int position){
		int iconId = R.drawable.xfxc_default_icon1;
		switch (MenuCode.toCode(code == null ? null : code.toUpperCase())) {
		// Only XCLP, WHLT and MLCZ have a second icon, chosen when position is 1. For example,
		// code "whlt" with position 1 gives xfxc_whlt_1, and with position 2 gives xfxc_whlt. All
		// other codes ignore position.
		case XCLP:
			if(position==1)
				iconId = R.drawable.xfxc_xclp_1;
			else
				iconId = R.drawable.xfxc_xclp;
			break;
		case WHLT:
			if(position==1)
				iconId = R.drawable.xfxc_whlt_1;
			else
				iconId = R.drawable.xfxc_whlt;
			break;
		case MLCZ:
			if(position==1)
				iconId = R.drawable.xfxc_mlcz_1;
			else
				iconId = R.drawable.xfxc_mlcz;
			break;
		case XYTJ:
			iconId = R.drawable.xfxc_xytj;
			break;
		case LLB:
			iconId = R.drawable.xfxc_llb;
			break;
		case ZFJ:
			iconId = R.drawable.xfxc_zfj;
			break;
		case XJZJ:
			iconId = R.drawable.xfxc_xjzj;
			break;
		case XCMS:
			iconId = R.drawable.xfxc_xcms;
			break;
		case JHHJ:
			iconId = R.drawable.xfxc_jhhj;
			break;
			
		case BGXZ:
			iconId = R.drawable.xfxc_bgxz;
			break;
		case XNTT:
			iconId = R.drawable.xfxc_xntt;
			break;
		case GZHB:
			iconId = R.drawable.xfxc_gzhb;
			break;
		case GZLC:
			iconId = R.drawable.xfxc_gzlc;
			break;
		case RWGL:
			iconId = R.drawable.xfxc_rwgl;
			break;
			
		case GD_DMX:
			iconId = R.drawable.xfxc_gd;
			break;
			
		case WZCX:
			iconId = R.drawable.xfxc_wzcx;
			break;
		case QMJR:
			iconId = R.drawable.xfxc_qmjr;
			break;
		case SHFW:
			iconId = R.drawable.xfxc_shfw;
			break;
		case TQCX:
			iconId = R.drawable.xfxc_tqcx;
			break;
		case XYKBL:
			iconId = R.drawable.xfxc_xykbl;
			break;
		case JRCP:
			iconId = R.drawable.xfxc_jrcp;
			break;
		case SJCZ:
			iconId = R.drawable.xfxc_sjcz;
			break;
		case HL:
			iconId = R.drawable.xfxc_hl;
			break;
		case JYZP:
			iconId = R.drawable.xfxc_jyzp;
			break;
		case GZRZ:
			iconId = R.drawable.xfxc_gzrz;
			break;
		case XCYL:
			iconId = R.drawable.xfxc_xcyl;
			break;
		case CGRZ:
			iconId = R.drawable.xfxc_cgrz;
			break;
		case NCFJ:
			iconId = R.drawable.xfxc_ncfj;
			break;
		case JXKH:
			iconId = R.drawable.xfxc_jxkh;
			break;
		case CGLL:
			iconId = R.drawable.xfxc_cgll;
			break;
		}
		return iconId;
	}
}
