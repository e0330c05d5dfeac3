/*
 * Opens another activity of this app, named in JSON sent by the page, and passes its parameters
 * along under the "params" extra.
 */
package com.weldevo.specialprint.hybrid.handler;

import android.app.Activity;
import android.content.Intent;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.weldevo.specialprint.hybrid.bean.HScreen;

public class BridgeNativePresentScreenHandler extends AbsBridgeHandler{

    private Activity mActivity;

    public BridgeNativePresentScreenHandler(Activity activity){
        super();
        mActivity = activity;
    }

    @Override
    public void onHandle(String data, CallBackFunction function) throws Exception{
        Gson gson = new Gson();
        HScreen screen = gson.fromJson(data, HScreen.class);
        Intent intent = new Intent();
        // The class name is the package name with getCls() appended directly, so getCls() must
        // supply the separator: ".ui.Detail" gives the package name followed by ".ui.Detail".
        intent.setClassName(mActivity, mActivity.getPackageName() + screen.getCls());
        intent.putExtra("params", screen.getParams());
        mActivity.startActivity(intent);

        if(null != function){
            function.onCallBack(null);
        }
    }
}
