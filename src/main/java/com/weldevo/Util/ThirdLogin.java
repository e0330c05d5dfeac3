/*
 * Starts a third-party login through ShareSDK for the platform named by Type and reports the
 * outcome to the given Handler. QQ is the default for any unrecognised name. A successful
 * user-info result sends what 1 with the user id as obj, an error sends an empty what 0, and a
 * cancel removes the stored account and sends nothing.
 */
package com.weldevo.Util;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class ThirdLogin {
	public static void Login(final Handler handler,String Type) {
		Platform platform = ShareSDK.getPlatform(QQ.NAME);
		// A null Type makes this String switch throw NullPointerException.
		switch (Type) {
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
			break;
		}

		platform.showUser(null);
		final Platform platform1 = platform;
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onComplete(Platform plat, int action,
					HashMap<String, Object> res) {
				// Only the user-info action is reported; other completed actions are ignored.
				if (action == Platform.ACTION_USER_INFOR) {
					PlatformDb platDB = plat.getDb(); // 获取平台数据DB
					// 通过DB获取各种数据
					platDB.getToken();
					platDB.getUserGender();
					// The value sent on is the platform user id.
					String Token = platDB.getUserId();
					//异步发送
					Message msg = Message.obtain();
			        msg.what = 1;
			        msg.obj = Token;
			        handler.sendMessage(msg);
				}
			}

			@Override
			public void onCancel(Platform plat, int action) {
				platform1.removeAccount();
			}

			@Override
			public void onError(Platform plat, int action, Throwable throwable) {
				// what = 0 tells the handler that the login failed.
				handler.sendEmptyMessage(0);
			}
		});
	}
}
