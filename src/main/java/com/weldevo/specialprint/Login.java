/*
 * Signs a user in, either by phone number and password or through a WeChat, Weibo or QQ account
 * via ShareSDK, then closes the screen. Input checks run on the UI thread, and each server request
 * runs as a Runnable on a single-thread executor. The response code picks the outcome. On success
 * the returned User is cached, a login broadcast is sent and the activity finishes. Otherwise a
 * toast is shown and the UI is restored. Third-party login first asks the platform for the user's
 * info, stores its user id in openId, and then queues a second request that sends type and openId
 * to the server.
 */
package com.weldevo.specialprint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.Models.User;
import com.weldevo.SwipeBack.SwipeBackActivity;
import com.weldevo.Util.CacheClass;
import com.weldevo.Util.CheckStateUtil;
import com.weldevo.Util.DialogUtil;
import com.weldevo.Util.GetDataClass;
import com.weldevo.Util.JsonUtil;
import com.weldevo.Util.MD5;
import com.weldevo.Util.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Login extends SwipeBackActivity {

	private RelativeLayout backBtn;
	private TextView forget;
	private EditText phone,password;
	private TextView loginBtn;
	private Context context;
	/**
	 * Runs login requests one at a time, in submit order, off the UI thread; it is shut down in
	 * onDestroy.
	 */
	private ExecutorService LoginPool;
	private LinearLayout wxBtn,weiboBtn,qqBtn;
	/**
	 * Written by the third-party click handlers and the platform callback, then read by Thirdlogin
	 * on the executor thread, so they hold only the most recent attempt.
	 */
	private String type,openId;
	/**
	 * A single dialog reused for every third-party attempt: shown on click and dismissed on each
	 * success, failure, error or cancel path.
	 */
	private Dialog progressDialog;
	private CacheClass userCache;
	private GetDataClass getData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// Order matters: initData must run first, because the listeners and setUpThirdLogin use
		// context, LoginPool, progressDialog and the initialized ShareSDK.
		initData();
		setUpThirdLogin();
		setUpListener();
		setEdgeFromLeft();
	}

	private void initData(){
		context=this;
		getData = new GetDataClass();
		userCache =new CacheClass(context);
		LoginPool = Executors.newSingleThreadExecutor();
		ShareSDK.initSDK(context);
		progressDialog = new AlertDialog.Builder(context).create();
	}

	@Override
	protected void onDestroy() {
		// After shutdown a running task may finish but new submissions are rejected, which is why
		// the platform callback checks isShutdown before queuing.
		LoginPool.shutdown();
		super.onDestroy();
	}

	private void setUpListener(){
		backBtn=(RelativeLayout) findViewById(R.id.back_button);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollToFinishActivity();
			}
		});
		forget=(TextView) findViewById(R.id.forget);
		forget.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Login.this,Forget.class));
				overridePendingTransition(R.anim.slide_in, R.anim.staystill);
			}
		});
		phone=(EditText) findViewById(R.id.edit_phone_number);
		password=(EditText) findViewById(R.id.edit_password);
		loginBtn=(TextView) findViewById(R.id.submit_button);
		//点击登录
		loginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//关闭键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				//手机号码是否符合规范
				if (phone.getText().toString().trim().length()!=11) {
					Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}
				//密码是否不足6位
				else if (password.getText().toString().trim().length() < 6) {
					Toast.makeText(getApplicationContext(), "密码错误", Toast.LENGTH_SHORT).show();
				}
				else{
					// Disabled to block repeat taps while the request is queued; every failure
					// path re-enables it, while success finishes the activity instead.
					loginBtn.setEnabled(false);
					//验证网络开始登陆
					if (!CheckStateUtil.isNetConnect(context)) {
						ToastUtil.ToastNetError(context);
						loginBtn.setEnabled(true);
					}
					else {
						LoginPool.execute(login);
					}
				}
			}
		});
	}

    private Runnable login =new Runnable() {
        @Override
        public void run() {
                try {
					// The phone and password are read from the views on the worker thread, and the
					// password is sent as its MD5 hash.
					String s = getData.login(GlobleStrings.login,phone.getText().toString(),MD5.getMD5(password.getText().toString()));
					JSONObject isExist = JSONObject.parseObject(s);
					// The code is compared as a string against constants; only REQUEST_OK parses
					// "content" into a User and stores it in the cache.
					if (isExist.get("code").toString().equals(GlobleStrings.REQUEST_OK)){
						User mUser = JsonUtil.parseObject(isExist.get("content").toString(),User.class);
						userCache.setUserCache(mUser);
						Intent mIntent = new Intent(GlobleStrings.BOARDCAST_ACTION_LOGIN);
						// The broadcast lets other components react to the new login; the
						// UI-thread toast follows the finish request.
						sendBroadcast(mIntent);
						scrollToFinishActivity();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context,"登录成功",Toast.LENGTH_SHORT).show();
							}
						});
					}
					else if(isExist.get("code").toString().equals(GlobleStrings.ERROR_PASSWORD)){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context,"密码错误",Toast.LENGTH_SHORT).show();
								loginBtn.setEnabled(true);
							}
						});
					}
					else if(isExist.get("code").toString().equals(GlobleStrings.CAN_REGISTERED)){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "账号不存在", Toast.LENGTH_SHORT).show();
								loginBtn.setEnabled(true);
							}
						});
					}
					else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.ToastRequestError(context);
								loginBtn.setEnabled(true);
							}
						});
					}

				} catch (IOException e) {
					// Only IOException is caught here; it shows the generic request error and
					// re-enables the button.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.ToastRequestError(context);
							loginBtn.setEnabled(true);
						}
					});
				}
        }
    };



	/**
	 * 第三方登录设置
	 */
	public void setUpThirdLogin(){
		wxBtn = (LinearLayout) findViewById(R.id.weixin_btn);
		weiboBtn = (LinearLayout) findViewById(R.id.weibo_btn);
		qqBtn = (LinearLayout) findViewById(R.id.qq_btn);
		wxBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button sets two different strings: the server-side type (e.g. "sina") and
				// the platform key for setThirdlogin (e.g. "Weibo").
				DialogUtil.progressDialog("登陆中", progressDialog);
				type = "weixin";
				setThirdlogin("WeChat");
			}
		});
		weiboBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.progressDialog("登陆中", progressDialog);
				type = "sina";
				setThirdlogin("Weibo");
			}
		});
		qqBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.progressDialog("登陆中", progressDialog);
				type = "qq";
				setThirdlogin("QQ");
            }
        });
    }

    /**
     * Maps the key to a ShareSDK platform; an unrecognized key falls back to QQ.
     */
    private void setThirdlogin(String plat){
		Platform platform = null;
        switch (plat){
            case "QQ":
                platform = ShareSDK.getPlatform(QQ.NAME);
                break;
            case "Weibo":
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                break;
            case "WeChat":
                platform = ShareSDK.getPlatform(Wechat.NAME);
                break;
            default:
                platform = ShareSDK.getPlatform(QQ.NAME);
                break;
        }
        // Requests the current user's info; the listener that handles the result is attached right
        // after this call.
        platform.showUser(null);
		// Copied into a local so the anonymous listener can reference it in onCancel.
		Platform finalPlatform = platform;
		platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                // 8: user info request
                if (action == Platform.ACTION_USER_INFOR) {

                    PlatformDb platDB = plat.getDb();
                    platDB.getToken();
                    platDB.getUserGender();
                    openId = platDB.getUserId();

                    // Skips queuing once the activity has been destroyed, since execute on a
                    // shut-down executor throws RejectedExecutionException.
                    if (!LoginPool.isShutdown()) {
                        LoginPool.execute(Thirdlogin);
                    }
                }
            }

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                // On error the dialog is dismissed without any message to the user.
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
				// Cancelling clears the platform's stored account before the dialog is closed.
				finalPlatform.removeAccount();
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            }
        });
    }

	private Runnable Thirdlogin =new Runnable() {
		@Override
		public void run() {
			try {
				// Uses the type and openId set by the last click and callback; any code other than
				// REQUEST_OK is reported as a failed login.
				String s = getData.thirdLogin(GlobleStrings.thirdlogin, type, openId);
				JSONObject isExist = JSONObject.parseObject(s);
				if (isExist.get("code").toString().equals(GlobleStrings.REQUEST_OK)){
					User mUser = JsonUtil.parseObject(isExist.get("content").toString(),User.class);
					userCache.setUserCache(mUser);
					Intent mIntent = new Intent(GlobleStrings.BOARDCAST_ACTION_LOGIN);
					sendBroadcast(mIntent);
					scrollToFinishActivity();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context,"登录成功",Toast.LENGTH_SHORT).show();
							// The dialog is dismissed on success as well, after the finish request
							// made on the worker thread.
							if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
						}
					});
				}else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context,"登录失败",Toast.LENGTH_SHORT).show();
							if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
						}
					});
				}

			} catch (IOException e) {
				e.printStackTrace();
				// A network failure here gets the same toast and dialog dismissal as a rejected
				// login.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context,"登录失败",Toast.LENGTH_SHORT).show();
						if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
					}
				});
			}
		}
	};
}
