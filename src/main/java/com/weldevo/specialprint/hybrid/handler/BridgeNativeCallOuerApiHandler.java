/*
 * Same asynchronous request flow as the plain API call handler, except that an appKey parameter
 * taken from CstBase.APP_KEY is added to the request body before the HttpFuture is built and run.
 * The response text attached to the result is returned to the page from onComplete.
 */
package com.weldevo.specialprint.hybrid.handler;

import android.app.Activity;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.torbeno.android.agm.lib.base.constant.CstBase;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFutureListener;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.future.http.HttpFuture;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.weldevo.specialprint.hybrid.bean.Request;
import com.weldevo.specialprint.hybrid.bean.RequestHandler;

public class BridgeNativeCallOuerApiHandler extends AbsBridgeHandler{

    private Activity mActivity;

    public BridgeNativeCallOuerApiHandler(Activity activity){
        super();
        mActivity = activity;
    }

    @Override
    public void onHandle(String data, final CallBackFunction function) throws Exception{
        Gson gson = new Gson();
        Request request = gson.fromJson(data, Request.class);
        String reqData = request.getData();

        // With body "a=1" and a non-blank key k, the body becomes "a=1&appKey=k". contains matches
        // anywhere, so a body that already mentions appKey is left as is.
        if(UtilString.isNotBlank(reqData) && UtilString.isNotBlank(CstBase.APP_KEY)){
            if(!reqData.contains("appKey")){
                reqData += ("&appKey=" + CstBase.APP_KEY);
            }
        }else if(!UtilString.isNotBlank(reqData)){
            // A blank body becomes just "appKey=" plus the key, even when the key itself is blank;
            // a non-blank body with a blank key is sent unchanged.
            reqData = "appKey=" + CstBase.APP_KEY;
        }

        new HttpFuture.Builder(mActivity, request.getMethod())
                .setUrl(request.getUrl())
                .setHandler(RequestHandler.class)
                .setData(reqData)
                .setListener(new AgnettyFutureListener(mActivity){

                    @Override
                    public void onComplete(AgnettyResult result){
                        super.onComplete(result);
                        String str = (String)result.getAttach();
                        if(null != function){
                            function.onCallBack(str);
                        }
                    }
                })
                .execute();
    }
}
