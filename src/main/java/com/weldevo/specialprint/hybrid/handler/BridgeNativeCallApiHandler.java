/*
 * Runs an HTTP request described by the page and returns the response text to it. The JSON data is
 * parsed into a Request whose method, URL and body configure an HttpFuture that uses
 * RequestHandler. The future runs asynchronously, so onHandle returns first and the reply is sent
 * later from the listener.
 */
package com.weldevo.specialprint.hybrid.handler;

import android.app.Activity;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFutureListener;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.future.http.HttpFuture;
import com.weldevo.specialprint.hybrid.bean.Request;
import com.weldevo.specialprint.hybrid.bean.RequestHandler;

public class BridgeNativeCallApiHandler extends AbsBridgeHandler{

    private Activity mActivity;

    public BridgeNativeCallApiHandler(Activity activity){
        super();
        mActivity = activity;
    }

    @Override
    public void onHandle(String data, final CallBackFunction function) throws Exception{
        Gson gson = new Gson();
        Request request = gson.fromJson(data, Request.class);

        new HttpFuture.Builder(mActivity, request.getMethod())
                .setUrl(request.getUrl())
                .setHandler(RequestHandler.class)
                .setData(request.getData())
                .setListener(new AgnettyFutureListener(mActivity){

                    @Override
                    public void onComplete(AgnettyResult result){
                        super.onComplete(result);
                        // The result's attachment is cast to String; whatever RequestHandler
                        // attached is passed to the page as is.
                        String str = (String)result.getAttach();
                        // Skipped when no callback was given.
                        if(null != function){
                            function.onCallBack(str);
                        }
                    }
                })
                .execute();
    }
}
