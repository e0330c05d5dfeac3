/*
 * Stand-in for the app's WeChat pay entry (<package>.wxapi.WXPayEntryActivity), which the older
 * screens open by name with the Ping++ charge: it is the Ping++ payment stand-in, so it always
 * answers unpaid. Declared in the manifest.
 */
package com.weldevo.specialprint.wxapi;

import com.pingplusplus.android.PaymentActivity;

public class WXPayEntryActivity extends PaymentActivity {
}
