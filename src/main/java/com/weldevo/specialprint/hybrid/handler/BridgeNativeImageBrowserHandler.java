/*
 * Finishes the hosting activity and replies with null, the same steps as the close-screen handler;
 * the incoming data is not read.
 */
package com.weldevo.specialprint.hybrid.handler;

import android.app.Activity;

import com.github.lzyzsd.jsbridge.CallBackFunction;

public class BridgeNativeImageBrowserHandler extends AbsBridgeHandler{

    private Activity mActivity;

    public BridgeNativeImageBrowserHandler(Activity activity){
        super();
        mActivity = activity;
    }

    @Override
    public void onHandle(String data, CallBackFunction function) throws Exception{
        mActivity.finish();
        if(null != function){
            function.onCallBack(null);
        }
    }
}
