package com.weldevo.specialprint.future.base;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torbeno.android.agm.lib.base.future.http.HttpEvent;
import com.torbeno.android.agm.lib.base.future.http.HttpHandler;
import com.torbeno.android.agm.lib.base.utils.UtilLog;
import com.weldevo.specialprint.system.global.OuerDispatcher;

import java.lang.reflect.Type;

/**
 * Base of the app's HTTP handlers. onEncode sends the OuerFutureData's request and keeps its
 * response type in mType; onDecode reads the reply {"errorCode":200,"moreInfo":"…","data":…} and
 * leaves data, parsed into mType, as the event data. Any other errorCode (a missing one reads as 0)
 * goes to the listener as an OuerException with the server's moreInfo; 401 also sends the
 * need-login broadcast.
 */
public abstract class OuerHttpHandler extends HttpHandler {

    protected Type mType;

    public OuerHttpHandler(Context context) {
        super(context);
    }

    @Override
    public boolean onEncode(HttpEvent evt) throws Exception {
        OuerFutureData data = (OuerFutureData) evt.getData();
        mType = data.getRespType();
        evt.setData(data.getReq());
        return false;
    }

    @Override
    public boolean onDecode(HttpEvent evt) throws Exception {
        String jsonResp = new String((byte[]) evt.getData(), "UTF-8");
        UtilLog.i(evt.getFuture().getName() + " onDecode: " + jsonResp);
        JsonObject json = JsonParser.parseString(jsonResp).getAsJsonObject();

        JsonElement code = json.get("errorCode");
        int status = code == null || code.isJsonNull() ? 0 : code.getAsInt();
        if (status != 200) {
            // 401: login required
            if (status == 401) {
                OuerDispatcher.sendNeedLoginBroadcast(mContext);
            }
            JsonElement moreInfo = json.get("moreInfo");
            String msg = moreInfo == null || moreInfo.isJsonNull() ? "" : moreInfo.getAsString();
            evt.getFuture().commitException(null, new OuerException(msg, status));
            return true;
        }
        if (mType != null) {
            evt.setData(new Gson().fromJson(json.get("data"), mType));
        } else {
            evt.setData(null);
        }
        return false;
    }
}
