/*
 * Stand-in for the Ping++ payment screen (com.pingplusplus.android.PaymentActivity): takes the charge
 * and, with no payment channel, always answers unpaid: RESULT_OK with pay_result "fail",
 * error_msg "unpaid" and an empty extra_msg. Declared in the manifest.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

	public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("pay_result", "fail");
		result.putExtra("error_msg", "unpaid");
		result.putExtra("extra_msg", "");
		setResult(RESULT_OK, result);
		finish();
	}
}
