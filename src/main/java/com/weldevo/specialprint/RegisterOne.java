/*
 * Handles the first registration step: verifying a phone number by SMS code and checking with the
 * server that the number is still free. The code button checks the network and an 11-character
 * number, disables itself for a 60-second countdown and asks SMSSDK to send a code. The submit
 * button sends the typed code to SMSSDK; the registered EventHandler moves the result onto the UI
 * thread and into afterSubmit, which queues checkPhone on a single-thread pool. checkPhone opens
 * RegisterTwo with the trimmed number when the server allows registration.
 */
package com.weldevo.specialprint;

import android.content.Context;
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

import com.alibaba.fastjson.JSONObject;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.SwipeBack.SwipeBackActivity;
import com.weldevo.Util.CheckStateUtil;
import com.weldevo.Util.GetDataClass;
import com.weldevo.Util.ToastUtil;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RegisterOne extends SwipeBackActivity {
	
	// back button
	private RelativeLayout backBtn;
	// sms button
	private TextView vrBtn;
	// 下一步按钮
	private TextView submitBtn;
	// 验证码发送倒计时
	private TimeCount time;
	// 国家
	private String country = "86";	
	// 手机号
	private EditText phone;
	// 验证码
	private EditText vrCode;
	
	// 短信回调 
	private EventHandler handler;
	// context
	private Context context;	
	// 请求数据的类
	private GetDataClass getData;
	// rigster pool
	private ExecutorService RegisterPool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register1);
		// initialize context
		context = this;
		// initialize get data class
		getData = new GetDataClass();
		// initialize pool
		RegisterPool = Executors.newSingleThreadExecutor();
		// get back button
		backBtn = (RelativeLayout) findViewById( R.id.back_button );
		// setting back button on click listener
		backBtn.setOnClickListener( new View.OnClickListener() {

			public void onClick( View v ) {
				scrollToFinishActivity();
			}
		});
		// get phone
		phone = (EditText) findViewById(R.id.edit_phone_number);
		// get vrCode
		vrCode = (EditText)findViewById(R.id.edit_vr_code);
		// The SDK is initialised before the handler is registered and before any button can call
		// getVerificationCode.
		SMSSDK.initSDK(this, GlobleStrings.SMS_KEY, GlobleStrings.SMS_SECRET);
		// 创建EventHandler对象 
		 handler = new EventHandler() { 
		    public void afterEvent(final int event, final int result, final Object data) { 
				runOnUiThread(new Runnable() {
					public void run() {
						// Only the result of verifying a code is acted on; the send-code event is
						// received but ignored.
						if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
							afterSubmit(result, data);
						} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
							
						}
					}
				});
		    }
		}; 
		// 注册监听器
		SMSSDK.registerEventHandler(handler);
		regs();
		// set edge can be drug
		setEdgeFromLeft();
	}
	
	// 注册
	private void regs(){
		vrBtn = (TextView) findViewById(R.id.vr_btn);
		// A 60000 ms total with 1000 ms ticks; onTick shows whole seconds left, for example 59500
		// ms gives "59秒".
		time = new TimeCount(60000, 1000);
		vrBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!CheckStateUtil.isNetConnect(context)){
					ToastUtil.ToastNetError(context);
				}
				else{
					// Checks the raw text length, spaces included, while the number sent to SMSSDK
					// is trimmed.
					if (phone.getText().length() != 11) {
						Toast.makeText(getApplicationContext(),
								"请输入正确的手机号", 0).show();
					} else {
						// The button stays disabled until TimeCount.onFinish re-enables it, so a
						// new code cannot be requested within 60 seconds.
						vrBtn.setEnabled(false);
						time.start();
						SMSSDK.getVerificationCode(country, phone.getText()
								.toString().trim());
					}
				}
			}
		});
		submitBtn = (TextView) findViewById(R.id.submit_button);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!CheckStateUtil.isNetConnect(context)){
					ToastUtil.ToastNetError(context);
				}
				else{
					if (phone.getText().length() != 11) {
						Toast.makeText(getApplicationContext(),
								"请输入正确的手机号", 0).show();
					} else {
						// The result comes back through the EventHandler, not as a return value; a
						// failed check ends in afterSubmit's else branch.
						SMSSDK.submitVerificationCode(country, phone.getText()
								.toString().trim(), vrCode.getText()
								.toString().trim());
					}
				}
			}
		});
	}
	
	/**
	 * 事件处理之事件消息的处理代码 写在这个方法中
	 * 
	 * @param result
	 * @param data
	 */
	private void afterSubmit(int result, Object data) {
		if (result == SMSSDK.RESULT_COMPLETE) {
			// After onDestroy shuts the pool, execute would throw, so a verification result that
			// arrives late is dropped.
			if (!RegisterPool.isShutdown()) {
				RegisterPool.execute(checkPhone);
			}
		} else {
			((Throwable) data).printStackTrace(); 
			Toast.makeText(this, "验证码不正确", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onDestroy() {
		// 不要忘记注销
		SMSSDK.unregisterAllEventHandler();
		time.cancel();
		// shutdown lets a queued checkPhone finish but makes afterSubmit's guard refuse new ones.
		RegisterPool.shutdown();
		super.onDestroy();
	}
	
	/* 定义一个倒计时的内部类 */  
	private class TimeCount extends CountDownTimer {         
 
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		
		@Override
		public void onFinish() {//计时完毕时触发
			vrBtn.setText("重新发送");
			vrBtn.setEnabled(true);
		}
		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			vrBtn.setText(millisUntilFinished /1000+"秒");
		}
	}
	
	private Runnable checkPhone = new Runnable() {
		
		@Override
		public void run() {
			try {
				String result = getData.checkMobile(GlobleStrings.isMobileRegistedUrl, phone.getText().toString());
				JSONObject resultObject = JSONObject.parseObject(result);
				// The server code is compared with CAN_REGISTERED and CANNOT_REGISTERED; any other
				// code gives a generic request error toast.
				if(resultObject.get("code").toString().equals(GlobleStrings.CAN_REGISTERED)){
					Intent i = new Intent();
					i.setClass(RegisterOne.this, RegisterTwo.class);
					// The trimmed number is passed on, while the server check above used the
					// untrimmed text.
					i.putExtra("phone", phone.getText().toString().trim());
					startActivity(i);
					overridePendingTransition(R.anim.slide_in,R.anim.staystill);
				}
				else if(resultObject.get("code").toString().equals(GlobleStrings.CANNOT_REGISTERED)){
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(context, "该手机号已被注册", Toast.LENGTH_SHORT).show();
						}
					});
				}
				else {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							ToastUtil.ToastRequestError(context);
						}
					});
				}
			} catch (IOException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ToastUtil.ToastRequestError(context);
					}
				});
			}
		}
	};

}
