/*
 * Decodes a JSON envelope whose errorCode decides the outcome. Any code but 200 commits an
 * OuerException to the future, and 401 also broadcasts that login is needed. A 200 passes the raw
 * "data" string on to onHandle, which completes with it.
 */
package com.weldevo.specialprint.future.handler;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.http.HttpEvent;
import com.torbeno.android.agm.lib.base.utils.UtilLog;
import com.weldevo.specialprint.future.base.OuerException;
import com.weldevo.specialprint.future.base.OuerHttpHandler;
import com.weldevo.specialprint.system.global.OuerDispatcher;

import org.json.JSONObject;

public class GetChargeHandler extends OuerHttpHandler {

    public GetChargeHandler(Context context) {
        super(context);
    }

    @Override
    public boolean onDecode(HttpEvent evt) throws Exception {
        boolean hasError = false;
        String jsonResp = new String((byte[]) evt.getData(), "UTF-8");
        UtilLog.i(evt.getFuture().getName() + " onDecode: " + jsonResp);
        JSONObject json = new JSONObject(jsonResp);

        // optInt yields 0 when errorCode is absent, and 0 counts as an error.
        int status = json.optInt("errorCode");
        if (status != 200) {
            // 401: login required
            if (status == 401) {
                OuerDispatcher.sendNeedLoginBroadcast(mContext);
            }
            OuerException exception = new OuerException(json.optString("moreInfo"), status);
            evt.getFuture().commitException(null, exception);
            hasError = true;
        } else {
            // mType comes from the base handler; without it the result is null.
            if (mType != null) {
                evt.setData(json.optString("data"));
            } else {
                evt.setData(null);
            }
            hasError = false;
        }
        return hasError;
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        evt.getFuture().commitComplete(evt.getData());
    }
}
