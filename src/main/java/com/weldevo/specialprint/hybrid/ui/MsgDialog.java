/*
 * Shows a native message dialog described by a MsgDialogInfo and routes button presses back into a
 * BridgeWebView page. initViews fills in the title and message and picks zero, one or two buttons
 * from the info's labels. Each button's listener passes its matching handler name and data to
 * callHandler, which invokes that JavaScript handler and then closes the dialog.
 */
package com.weldevo.specialprint.hybrid.ui;

import android.content.Context;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.BaseDialog;
import com.weldevo.specialprint.hybrid.bean.MsgDialogInfo;

public class MsgDialog extends BaseDialog {
    private MsgDialogInfo mInfo;
    private BridgeWebView mBwvWeb;

    public MsgDialog(Context context, MsgDialogInfo info, BridgeWebView bwvWeb) {
        super(context);
        mInfo = info;
        mBwvWeb = bwvWeb;
    }

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initViews() {
        setTitle(mInfo.getTitle());
        setMessage(mInfo.getMsg());
        // The left label decides the buttons. A blank left label gives no buttons even if a right
        // label is set. A left label alone gives one button that uses the left handler. Both
        // labels give a left/right pair.
        if (UtilString.isNotBlank(mInfo.getLeft())) {
            if (UtilString.isNotBlank(mInfo.getRight())) {
                setDouble(mInfo.getLeft(), mInfo.getRight());

                setOnDoubleListener(
                        new OnLeftListener() {
                            @Override
                            public void onLeft() {
                                callHandler(mInfo.getLeftHandler(), mInfo.getLeftHandlerData());
                            }
                        },
                        new OnRightListener() {
                            @Override
                            public void onRight() {
                                callHandler(mInfo.getRightHandler(), mInfo.getRightHandlerData());
                            }
                        }
                );
            } else {
                setSingle(mInfo.getLeft());

                setOnSingleListener(
                        new OnSingleListener() {
                            @Override
                            public void onSingle() {
                                callHandler(mInfo.getLeftHandler(), mInfo.getLeftHandlerData());
                            }
                        }
                );
            }
        }
    }

    /**
     * A blank handler name skips the bridge call, but the dialog is still cancelled, so every
     * button dismisses it. The callback is empty, so any reply from the page is ignored.
     */
    private void callHandler(String handlerName, String data) {
        if (UtilString.isNotBlank(handlerName)) {
            mBwvWeb.callHandler(handlerName, data, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
        }

        cancel();
    }
}
