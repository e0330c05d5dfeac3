/*
 * Adds a text menu item to the hosting screen from a JSON description sent by the page. The JSON
 * becomes a Menu whose order and title build the item; a later tap calls back into the page
 * through the web view, using the handler name and data carried in the same Menu.
 */
package com.weldevo.specialprint.hybrid.handler;

import android.view.MenuItem;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.MenuTxt;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;
import com.weldevo.specialprint.hybrid.bean.Menu;

public class BridgeNativeAddMenuTxtHandler extends AbsBridgeHandler{

    private BaseUIActivity mActivity;
    private BridgeWebView mBwvWeb;

    public BridgeNativeAddMenuTxtHandler(BaseUIActivity activity, BridgeWebView webView){
        super();
        mActivity = activity;
        mBwvWeb = webView;
    }

    @Override
    public void onHandle(String data, final CallBackFunction function) throws Exception{
        Gson gson = new Gson();
        // Parsed once and captured by the click listener below, so every tap reuses these values.
        // The activity must also be a BaseTopActivity, or the cast throws and the base class
        // replies with the exception message.
        final Menu menu = gson.fromJson(data, Menu.class);

        ((BaseTopActivity) mActivity).addMenu(new MenuTxt.MenuTxtBuilder(mActivity)
                .setOrder(menu.getOrder())
                .setTitle(menu.getTitle())
                .setListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item){
                        String handler = menu.getHandler();
                        String handlerData = menu.getHandlerData();
                        // A blank handler name makes a tap do nothing.
                        if(UtilString.isNotBlank(handler)){
                            // The page's reply to this call is ignored.
                            mBwvWeb.callHandler(handler, handlerData, new CallBackFunction(){
                                @Override
                                public void onCallBack(String data){

                                }
                            });
                        }
                        // Returning false lets normal menu processing continue after this
                        // listener.
                        return false;
                    }
                })
                .build());

        if(null != function){
            // The reply is sent as soon as the item is added, not when it is tapped.
            function.onCallBack(null);
        }
    }
}
