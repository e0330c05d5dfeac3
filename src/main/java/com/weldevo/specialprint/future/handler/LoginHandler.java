/*
 * Finishes a login or registration: makes the returned User the app's current user, saves it,
 * binds push messaging to its id, broadcasts the login and completes the future. Phone logins and
 * registrations also save their request's phone and password as a PhoneAccessToken.
 */
package com.weldevo.specialprint.future.handler;

import android.content.Context;

import com.torbeno.android.agm.lib.base.bean.BaseRequest;
import com.torbeno.android.agm.lib.base.future.http.HttpEvent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.weldevo.specialprint.data.bean.base.PhoneAccessToken;
import com.weldevo.specialprint.data.bean.base.User;
import com.weldevo.specialprint.data.bean.req.LoginReq;
import com.weldevo.specialprint.data.bean.req.RegisterReq;
import com.weldevo.specialprint.data.db.dao.UserDao;
import com.weldevo.specialprint.data.enums.EAccountType;
import com.weldevo.specialprint.future.base.OuerFutureData;
import com.weldevo.specialprint.future.base.OuerHttpHandler;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;

public class LoginHandler extends OuerHttpHandler {
	/**
	 * Becomes true in onEncode only for a phone LoginReq or any RegisterReq; it gates writing the
	 * token in onHandle.
	 */
	private boolean mFlag = false;
	private String mPhone;
	private String mPassword;

	public LoginHandler(Context context){
		super(context);
	}

	@Override
	public boolean onEncode(HttpEvent evt) throws Exception {
		OuerFutureData data=(OuerFutureData) evt.getData();
		BaseRequest req = data.getReq();
		if (req instanceof LoginReq){
			LoginReq loginReq = (LoginReq) req;
			// Other account types leave mFlag and the credentials untouched, so no token is
			// written for them.
			if (loginReq.getType() == EAccountType.PHONE){
				mFlag = true;
				mPhone = loginReq.getPhone();
				mPassword = loginReq.getPassWord();
			}
		}else if (req instanceof RegisterReq){
			RegisterReq registerReq = (RegisterReq) req;
			mFlag = true;
			mPhone = registerReq.getPhone();
			mPassword = registerReq.getPasswd();
		}
		return super.onEncode(evt);
	}

	@Override
	public void onHandle(HttpEvent evt) throws Exception {
		User user=(User) evt.getData();
		OuerApplication.mUser=user;
		OuerApplication.mPreferences.setUserId(user.getUserId());

		UserDao dao=OuerApplication.mDaoFactory.getUserDao();
		dao.addUser(user);

		if (mFlag){
			PhoneAccessToken token = new PhoneAccessToken();
			token.setPhone(mPhone);
			token.setPassword(mPassword);
			PhoneAccessToken.writeAccessToken(mContext,token);
		}

		// Push alias and account are both bound to the user id.
		MiPushClient.setAlias(mContext,user.getUserId(),null);
		MiPushClient.setUserAccount(mContext,user.getUserId(),null);

		// The broadcast goes out only after the global user, preferences and database are updated.
		OuerDispatcher.sendLoginedBroadcast(mContext);
		evt.getFuture().commitComplete(user);
	}
}
