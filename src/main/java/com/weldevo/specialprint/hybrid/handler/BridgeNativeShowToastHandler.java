/*
 * Shows the page's text as a toast through UtilOuer and replies with null.
 */
package com.weldevo.specialprint.hybrid.handler;

import android.content.Context;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.weldevo.specialprint.utils.UtilOuer;

public class BridgeNativeShowToastHandler extends AbsBridgeHandler{

    private Context mContext;

    public BridgeNativeShowToastHandler(Context context){
        super();
        mContext = context;
    }

    @Override
    public void onHandle(String data, CallBackFunction function) throws Exception{
        // data is the raw message text, not JSON, and is passed to UtilOuer.toast as is, even when
        // null or empty.
        UtilOuer.toast(mContext, data);
        if(null != function){
            function.onCallBack(null);
        }
    }
}
