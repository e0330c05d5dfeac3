/*
 * Stand-in for the Ping++ payment SDK (com.pingplusplus.android.Pingpp): no payment channel exists, so
 * createPayment opens the stand-in PaymentActivity, which answers unpaid through the activity's
 * onActivityResult (REQUEST_CODE_PAYMENT, pay_result "fail", error_msg "unpaid").
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {

	public static final int REQUEST_CODE_PAYMENT = 1;

	public static void createPayment(Activity activity, String charge) {
		Intent intent = new Intent(activity, PaymentActivity.class);
		intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
		activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
	}
}
