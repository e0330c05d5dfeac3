/*
 * Stand-in for Mob SMSSDK (cn.smssdk.SMSSDK): SMS verification without sending an SMS. The code
 * "sent" to a phone by getVerificationCode is the system property specialprint.sms.code (default
 * "1234"); submitVerificationCode succeeds only for that phone with that code, else it reports
 * RESULT_ERROR with a Throwable. Events are delivered on a background thread, as by the real SDK.
 */
package cn.smssdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSDK {

	public static final int RESULT_ERROR = 0;
	public static final int RESULT_COMPLETE = -1;

	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final String CODE_PROPERTY = "specialprint.sms.code";
	private static final String DEFAULT_CODE = "1234";

	private static final List<EventHandler> sHandlers = new ArrayList<EventHandler>();
	/** Code sent per "country phone". */
	private static final Map<String, String> sSent = new HashMap<String, String>();

	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static void registerEventHandler(EventHandler handler) {
		synchronized (sHandlers) {
			sHandlers.add(handler);
		}
	}

	public static void unregisterAllEventHandler() {
		synchronized (sHandlers) {
			sHandlers.clear();
		}
	}

	public static void getVerificationCode(String country, String phone) {
		synchronized (sSent) {
			sSent.put(country + " " + phone, System.getProperty(CODE_PROPERTY, DEFAULT_CODE));
		}
		// data: whether the code is checked by the SDK (not by the phone's SMS reader).
		post(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		String sent;
		synchronized (sSent) {
			sent = sSent.get(country + " " + phone);
		}
		if (sent != null && sent.equals(code)) {
			synchronized (sSent) {
				sSent.remove(country + " " + phone);
			}
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("country", country);
			data.put("phone", phone);
			post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
		} else {
			post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("{\"status\":468,\"detail\":\"wrong verification code\"}"));
		}
	}

	private static void post(final int event, final int result, final Object data) {
		final List<EventHandler> handlers;
		synchronized (sHandlers) {
			handlers = new ArrayList<EventHandler>(sHandlers);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (EventHandler handler : handlers) {
					handler.afterEvent(event, result, data);
				}
			}
		}, "smssdk").start();
	}
}
