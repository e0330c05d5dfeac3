/*
 * Base for every bridge handler here: handler logs the concrete class name and raw data, then
 * delegates to onHandle.
 */
package com.weldevo.specialprint.hybrid.handler;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.torbeno.android.agm.lib.base.utils.UtilLog;

public abstract class AbsBridgeHandler implements BridgeHandler{

    @Override
    public void handler(String data, CallBackFunction function) {
        UtilLog.d("bridge handler: " + getClass().getSimpleName() + "\nbridge data: " + data);
        try {
            onHandle(data, function);
        } catch (Exception e) {
            UtilLog.e(e.getMessage());
            // Any exception from onHandle lands here; its message is sent back as the JavaScript
            // reply, so subclasses need no try/catch of their own.
            function.onCallBack(e.getMessage());
        }
    }

    public abstract void onHandle(String data, CallBackFunction function) throws Exception;
}
