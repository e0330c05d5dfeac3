/*
 * Logs the current user out locally. It clears the stored access token for the account type,
 * unbinds the push alias and account from the user id, and forgets the user and the stored id. It
 * then clears cookies, broadcasts the logged-out state and completes with no result.
 */
package com.weldevo.specialprint.future.handler;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.local.LocalEvent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.weldevo.specialprint.data.bean.base.PhoneAccessToken;
import com.weldevo.specialprint.data.bean.base.QQAccessToken;
import com.weldevo.specialprint.data.bean.base.SinaAccessToken;
import com.weldevo.specialprint.data.bean.base.WeixinAccessToken;
import com.weldevo.specialprint.data.enums.EAccountType;
import com.weldevo.specialprint.future.base.OuerLocalHandler;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;

public class ExitLoginHandler extends OuerLocalHandler {

    public ExitLoginHandler(Context context) {
        super(context);
    }

    @Override
    public void onDispose() {
    }

    @Override
    public void onHandle(LocalEvent evt) throws Exception {
        // Only the four listed account types clear a token; any other type skips this step.
        int type = OuerApplication.mUser.getType();
        if (type == EAccountType.PHONE) {
            PhoneAccessToken.clear(mContext);
        } else if (type == EAccountType.SINA) {
            SinaAccessToken.clear(mContext);
        } else if (type == EAccountType.QQ) {
            QQAccessToken.clear(mContext);
        } else if (type == EAccountType.WECHAT) {
            WeixinAccessToken.clear(mContext);
        }
        //登出米推
        MiPushClient.unsetAlias(mContext, OuerApplication.mUser.getUserId(), null);
        MiPushClient.unsetUserAccount(mContext, OuerApplication.mUser.getUserId(), null);
        // From here on, any code that reads OuerApplication.mUser sees null.
        OuerApplication.mUser = null;
        OuerApplication.mPreferences.setUserId(null);
        OuerApplication.mOuerFuture.clearCookie();
        OuerDispatcher.sendUnLoginedBroadcast(mContext);
        evt.getFuture().commitComplete(null);
    }
}
