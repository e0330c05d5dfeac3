/*
 * Handles a successful address deletion by announcing the address change and dropping the cached
 * default address when its id matches the deleted one. It then completes with the response data
 * unchanged. The request captured in onEncode supplies the deleted id.
 */
package com.weldevo.specialprint.future.handler;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.http.HttpEvent;
import com.weldevo.specialprint.data.bean.base.Address;
import com.weldevo.specialprint.data.bean.req.IdReq;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.future.base.OuerFutureData;
import com.weldevo.specialprint.future.base.OuerHttpHandler;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;

public class DeleteAddressHandler extends OuerHttpHandler{

    /**
     * Captured in onEncode; onHandle needs it set to compare ids.
     */
    IdReq mReq;

    public DeleteAddressHandler(Context context) {
        super(context);
    }

    @Override
    public boolean onEncode(HttpEvent evt) throws Exception {
        OuerFutureData futureData = (OuerFutureData) evt.getData();
        mReq = (IdReq) futureData.getReq();
        return super.onEncode(evt);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        OuerDispatcher.sendAddressChangeBroadcast(mContext);
        //判断删除的地址是不是默认地址
        Address address = (Address) OuerApplication.mCacheFactory.getCache(DataCacheImpl.AddressDefaultCache.class,
                OuerApplication.mUser.getUserId()).getData();
        // Example: deleting id 5 while the cached default has id 5 clears the default cache, but a
        // cached default with another id, or no cached default, is kept.
        if(address != null && mReq.getId().equals(address.getId())){
            OuerApplication.mCacheFactory.getCache(DataCacheImpl.AddressDefaultCache.class,
                    OuerApplication.mUser.getUserId()).clear();
        }
        evt.getFuture().commitComplete(evt.getData());
    }
}
