/*
 * Sets the screen title from the page and replies with null.
 */
package com.weldevo.specialprint.hybrid.handler;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;

public class BridgeNativeSetTitleHandler extends AbsBridgeHandler{

    private BaseUIActivity mActivity;

    public BridgeNativeSetTitleHandler(BaseUIActivity activity){
        super();
        mActivity = activity;
    }

    @Override
    public void onHandle(String data, CallBackFunction function) throws Exception{
        // data is used as the raw title, not parsed as JSON as in the other handlers.
        mActivity.setTitle(data);
        if(null != function){
            function.onCallBack(null);
        }
    }
}
