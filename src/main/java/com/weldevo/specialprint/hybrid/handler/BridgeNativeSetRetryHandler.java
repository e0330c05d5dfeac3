/*
 * Lets the page turn the screen's retry state on or off and choose the page handler a retry
 * invokes. The JSON becomes a Retry bean; isEnabled goes to setRetry, and its handler name and
 * data are captured in the retry listener.
 */
package com.weldevo.specialprint.hybrid.handler;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.weldevo.specialprint.hybrid.bean.Retry;

public class BridgeNativeSetRetryHandler extends AbsBridgeHandler{

    private BaseUIActivity mActivity;
    private BridgeWebView mBwvWeb;

    public BridgeNativeSetRetryHandler(BaseUIActivity activity, BridgeWebView webView){
        super();
        mActivity = activity;
        mBwvWeb = webView;
    }

    @Override
    public void onHandle(String data, CallBackFunction function) throws Exception{
        Gson gson = new Gson();

        final Retry retry = gson.fromJson(data, Retry.class);
        mActivity.setRetry(retry.isEnabled());
        // Replaces whatever retry listener was set before, such as one from
        // BridgeNativeSetLoadingHandler.
        mActivity.setOnRetryListener(new BaseUIActivity.OnRetryListener(){
            @Override
            public void onRetry(){
                String handler = retry.getHandler();
                String handlerData = retry.getHandlerData();
                // A blank handler name makes a retry a no-op; otherwise the page's reply is
                // ignored.
                if(UtilString.isNotBlank(handler)){
                    mBwvWeb.callHandler(handler, handlerData, new CallBackFunction(){
                        @Override
                        public void onCallBack(String data){

                        }
                    });
                }
            }
        });

        if(null != function){
            function.onCallBack(null);
        }
    }
}
