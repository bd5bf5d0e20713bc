/*
 * Shared constants: channel code and name, several app codes, a signature product code and a flag
 * selecting simple mode.
 */
package com.android.SYKnowingLife;

public class Constant_base {

    public static final String F_CHAN_CODE = "CYKX";
    public static final String F_CHAN__NAME = "CYKX";

    public static final String GEI_TUI_CODE = "SHTGM";
    public static final int SIGNATURE_APP_PROD_CODE = 1;
    /**
     * The contact and notice codes currently share one value.
     */
    public static final String S_CONTACT_APP_CODE = "1911";// 单元或门禁
    public static final String S_NOTICE_APP_CODE = "1911";// 公告

    public static final boolean IS_SIMPLE = true;// 是否选择简单模式
}
