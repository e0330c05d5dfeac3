/*
 * Shows a native message dialog built from JSON sent by the page. The data is parsed into
 * MsgDialogInfo and given, together with the web view, to MsgDialog.
 */
package com.weldevo.specialprint.hybrid.handler;

import android.app.Activity;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.weldevo.specialprint.hybrid.bean.MsgDialogInfo;
import com.weldevo.specialprint.hybrid.ui.MsgDialog;

public class BridgeNativeShowMsgDialogHandler extends AbsBridgeHandler{

    private Activity mActivity;
    private BridgeWebView mBwvWeb;

    public BridgeNativeShowMsgDialogHandler(Activity activity, BridgeWebView webView){
        super();
        mActivity = activity;
        mBwvWeb = webView;
    }

    @Override
    public void onHandle(String data, CallBackFunction function) throws Exception{
        Gson gson = new Gson();
        MsgDialogInfo info = gson.fromJson(data, MsgDialogInfo.class);
        MsgDialog dialog = new MsgDialog(mActivity, info, mBwvWeb);
        dialog.show();

        // The null reply is sent right after show() returns, so it carries nothing about what the
        // user does in the dialog.
        if(null != function){
            function.onCallBack(null);
        }
    }
}
