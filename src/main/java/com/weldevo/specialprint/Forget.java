/*
 * Verifies a phone number by SMS code and then opens ChangePassword with type "forget". onCreate
 * initialises SMSSDK, registers an EventHandler and wires the buttons in regs. The send button
 * requests a code and starts a 60-second TimeCount that keeps it disabled, and the submit button
 * sends the typed code. The handler moves its callbacks to the UI thread, and afterSubmit handles
 * a submitted code. onDestroy unregisters the handlers and cancels the timer.
 */
package com.weldevo.specialprint;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.weldevo.Constent.GlobleStrings;
import com.weldevo.SwipeBack.SwipeBackActivity;
import com.weldevo.Util.CheckStateUtil;
import com.weldevo.Util.ToastUtil;

public class Forget extends SwipeBackActivity {

	private RelativeLayout backBtn;
	private EditText phone, vrCode;
	private TextView vrBtn, submitBtn;
	private TimeCount time;
	/**
	 * Country code sent with the phone number both when requesting and when submitting a code.
	 */
	private String country = "86";
	private EventHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);

		backBtn = (RelativeLayout) findViewById(R.id.back_button);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollToFinishActivity();
			}
		});

		phone = (EditText) findViewById(R.id.phone);
		vrCode = (EditText) findViewById(R.id.vr_code);

		// 短信初始化
		SMSSDK.initSDK(this, GlobleStrings.SMS_KEY, GlobleStrings.SMS_SECRET);

		// 短信监听
		handler = new EventHandler() {

			@Override
			public void afterEvent(final int event, final int result,
					final Object data) {
				// Moved to the UI thread because afterSubmit shows toasts, reads the phone field
				// and starts an activity.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
							afterSubmit(result, data);
						} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {

						}
					}
				});
			}
		};
		SMSSDK.registerEventHandler(handler);
		regs();
		setEdgeFromLeft();
	}

	/**
	 * 注册事件监听
	 */
	private void regs() {
		vrBtn = (TextView) findViewById(R.id.vr_btn);
		// 60000 ms in total with 1000 ms ticks gives one label update per second for a minute
		// before onFinish re-enables the button.
		time = new TimeCount(60000, 1000);
		vrBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The network is checked first, then the phone length. Exactly 11 characters are
				// required, and the text is trimmed only when sent, so spaces count toward the
				// length here.
				if (!CheckStateUtil.isNetConnect(Forget.this)) {
					ToastUtil.ToastNetError(Forget.this);
				} else if (phone.getText().length() != 11) {
					Toast.makeText(getApplicationContext(), "请输入正确的手机号",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					// The button stays disabled until TimeCount.onFinish, so a code can be
					// requested at most once per countdown.
					vrBtn.setEnabled(false);
					time.start();
					SMSSDK.getVerificationCode(country, phone.getText()
							.toString().trim());
				}
			}

		});

		submitBtn = (TextView) findViewById(R.id.submit_button);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CheckStateUtil.isNetConnect(Forget.this)) {
					ToastUtil.ToastNetError(Forget.this);
				} else if (phone.getText().length() != 11) {
					Toast.makeText(getApplicationContext(), "请输入正确的手机号",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					SMSSDK.submitVerificationCode(country, phone.getText()
							.toString().trim(), vrCode.getText().toString()
							.trim());
				}
			}
		});
	}

	/**
	 * 提交后
	 */
	private void afterSubmit(int result, Object data) {
		// On RESULT_COMPLETE the verified phone number is handed to ChangePassword. Any other
		// result treats data as the Throwable describing the failure.
		if (result == SMSSDK.RESULT_COMPLETE) {
			Intent intent = new Intent(Forget.this, ChangePassword.class);
			intent.putExtra("type", "forget");
			intent.putExtra("phone", phone.getText().toString());
			scrollToFinishActivity();
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in, R.anim.staystill);
		} else {
			((Throwable) data).printStackTrace();
			Toast.makeText(Forget.this, "验证码不正确", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops SMSSDK callbacks, and cancelling the timer keeps onTick and onFinish
		// from touching vrBtn after destruction.
		SMSSDK.unregisterAllEventHandler();
		time.cancel();
		super.onDestroy();
	}

	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			vrBtn.setText("重新发送");
			vrBtn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division drops the remainder, so 42500 ms left shows "42秒".
			vrBtn.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
