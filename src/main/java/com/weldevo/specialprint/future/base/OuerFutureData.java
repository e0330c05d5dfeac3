package com.weldevo.specialprint.future.base;

import com.torbeno.android.agm.lib.base.bean.BaseRequest;

import java.lang.reflect.Type;

/**
 * The data of an HTTP future: the request to send and the type the reply's data is parsed into.
 */
public class OuerFutureData {

    private BaseRequest mReq;
    private Type mRespType;

    public OuerFutureData(BaseRequest req, Type respType) {
        mReq = req;
        mRespType = respType;
    }

    public BaseRequest getReq() {
        return mReq;
    }

    public Type getRespType() {
        return mRespType;
    }
}
