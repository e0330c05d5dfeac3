/*
 * Login screen offering phone login, registration, and WeChat, QQ or Sina sign-in. Social taps go
 * to the base class's loginWeixin, loginQQ and loginSina. Those later lead to onLoginWeixin,
 * onLoginQQ or onLoginSina with a token, which is copied into a LoginReq and sent by login. A
 * successful login opens the main activity and closes this screen. The screen also closes when the
 * logged-in broadcast arrives.
 */
package com.weldevo.specialprint.ui.activity;

import android.content.Intent;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andexert.library.RippleView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilDevice;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.QQAccessToken;
import com.weldevo.specialprint.data.bean.base.SinaAccessToken;
import com.weldevo.specialprint.data.bean.base.WeixinAccessToken;
import com.weldevo.specialprint.data.bean.req.LoginReq;
import com.weldevo.specialprint.data.enums.EAccountType;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.base.BaseSocialLoginSystemActivity;
import com.weldevo.specialprint.utils.UtilOuer;

public class LoginActivity extends BaseSocialLoginSystemActivity {

	@Bind(R.id.root)
	RelativeLayout mRlRoot;
	
	@Bind(R.id.close)
	RippleView mRvClose;

	@Override
	protected void initSystemBar() {
		// The status bar is transparent and content is not clipped to it, which is why initViews
		// pads the root by the status bar height.
		setStatusBarResource(R.color.common_transparent);
		clipToStatusBar(false);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void initViews() {
		ButterKnife.bind(this);
		
		// Registering this action is what lets onReceive see the logged-in broadcast and finish
		// this screen.
		registerAction("com.weldevo.specialprint.BROADCAST_ACTION.LOGINED_ACTION");
		
		UtilDevice uDevice = UtilDevice.getDevice(this);
		
		mRlRoot.setPadding(0, uDevice.getStatusBarHeight(), 0, 0);
		
		// Closing waits for the ripple animation to complete instead of reacting to a plain click.
		mRvClose.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {
				finish();
			}
		});
	}
	
	@Override
	protected void onReceive(Intent intent) {
		super.onReceive(intent);
		if ("com.weldevo.specialprint.BROADCAST_ACTION.LOGINED_ACTION".equals(intent.getAction())) {
			finish();
		}
	}
	
	@OnClick(R.id.login)
	public void goPhoneLogin() {
		OuerDispatcher.goPhoneLoginActivity(this);
	}
	
	@OnClick(R.id.register)
	public void goPhoneReigster() {
		OuerDispatcher.goRegisterActivity(this);
	}
	
	@OnClick(R.id.wechat)
	protected void loginByWx() {
		loginWeixin();
	}

	@OnClick(R.id.qq)
	protected void loginByQQ() {
		loginQQ();
	}

	@OnClick(R.id.sina)
	protected void loginBySina() {
		loginSina();
	}
	/**
	 * The Sina request carries a refresh token and a uid. The QQ request below has no refresh
	 * token and uses an open id instead, while WeChat sends both a refresh token and an open id.
	 */
	@Override
	public void onLoginSina(SinaAccessToken sinaAccessToken) {
		LoginReq req = new LoginReq();
		req.setType(EAccountType.SINA);
		req.setAuthToken(sinaAccessToken.getAccessToken());
		req.setRefreshToken(sinaAccessToken.getRefreshToken());
		req.setExpiredTime(sinaAccessToken.getExpiresTime());
		req.setUid(sinaAccessToken.getUid());
		login(req);
	}

	@Override
	public void onLoginQQ(QQAccessToken qqAccessToken) {
		LoginReq req = new LoginReq();
		req.setType(EAccountType.QQ);
		req.setAuthToken(qqAccessToken.getAccessToken());
		req.setExpiredTime(qqAccessToken.getExpiresTime());
		req.setOpenId(qqAccessToken.getOpenId(), EAccountType.QQ);
		login(req);
	}

	@Override
	public void onLoginWeixin(WeixinAccessToken weixinAccessToken) {
		LoginReq req = new LoginReq();
		req.setType(EAccountType.WECHAT);
		req.setAuthToken(weixinAccessToken.getAccessToken());
		req.setRefreshToken(weixinAccessToken.getRefreshToken());
		req.setExpiredTime(weixinAccessToken.getExpiresTime());
		req.setOpenId(weixinAccessToken.getOpenId(), EAccountType.WECHAT);
		login(req);
	}

	/**
	 * The waiting dialog is shown once the request starts. On success the method toasts, opens the
	 * main activity and finishes. On failure it passes the result and the common login-failure
	 * string to showExceptionToast. With no network it only hides the dialog.
	 */
	private void login(LoginReq req) {
		AgnettyFuture future = OuerApplication.mOuerFuture.login(req, new OuerFutureListener(this) {

			@Override
			public void onStart(AgnettyResult result) {
				super.onStart(result);
				setWaitingDialog(true);
			}

			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				setWaitingDialog(false);
				
				UtilOuer.toast(LoginActivity.this, R.string.phone_login_login_success);
				OuerDispatcher.goMainActivity(LoginActivity.this);
				
				// Finished after the main activity is started, so the login screen does not stay
				// behind it.
				finish();
			}

			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
				setWaitingDialog(false);
				UtilOuer.showExceptionToast(LoginActivity.this, result, R.string.common_login_failure);
			}

			@Override
			public void onNetUnavaiable(AgnettyResult result) {
				super.onNetUnavaiable(result);
				setWaitingDialog(false);
			}
		});
		// Registers the login future with the activity's destroy handling.
		attachDestroyFutures(future);
	}
}
