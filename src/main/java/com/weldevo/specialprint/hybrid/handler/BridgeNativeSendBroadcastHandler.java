/*
 * Turns a JSON message from the page into a local broadcast: the HBroadcast action becomes the
 * intent action and its params go under the "params" extra.
 */
package com.weldevo.specialprint.hybrid.handler;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.weldevo.specialprint.hybrid.bean.HBroadcast;

public class BridgeNativeSendBroadcastHandler extends AbsBridgeHandler{

    private Activity mActivity;

    public BridgeNativeSendBroadcastHandler(Activity activity){
        super();
        mActivity = activity;
    }

    @Override
    public void onHandle(String data, CallBackFunction function) throws Exception{
        Gson gson = new Gson();
        HBroadcast broadcast = gson.fromJson(data, HBroadcast.class);
        Intent intent = new Intent();
        intent.setAction(broadcast.getAction());
        intent.putExtra("params", broadcast.getParams());
        // LocalBroadcastManager only reaches receivers registered with it in this process, not
        // system-wide receivers.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        localBroadcastManager.sendBroadcast(intent);

        // The reply is sent once the broadcast is queued; it does not wait for receivers.
        if(null != function){
            function.onCallBack(null);
        }
    }
}
