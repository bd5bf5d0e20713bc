// Stand-in for the Ping++ payment activity (registered under the app's WeChat alias
// <package>.wxapi.WXPayEntryActivity). Billing service stand-in: it takes no payment and answers
// every charge as not paid, RESULT_OK with pay_result "fail", so the order stays unpaid.
package com.android.EvlaTix.sy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("pay_result", "fail");
		result.putExtra("error_msg", "payment not completed");
		result.putExtra("extra_msg", getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
		setResult(RESULT_OK, result);
		finish();
	}
}
