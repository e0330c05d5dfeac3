/*
 * Handles a saved address by broadcasting the change, caching the address as the user's default
 * when it is flagged default, and then completing with it.
 */
package com.weldevo.specialprint.future.handler;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.http.HttpEvent;
import com.weldevo.specialprint.data.bean.base.Address;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.future.base.OuerHttpHandler;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;

public class EditAddressHandler extends OuerHttpHandler{

    public EditAddressHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        Address address = (Address) evt.getData();
        // The broadcast goes out before the cache is updated.
        OuerDispatcher.sendAddressChangeBroadcast(mContext);
        // A non-default address leaves the default-address cache untouched.
        if(address.isDefault()){
            OuerApplication.mCacheFactory.getCache(DataCacheImpl.AddressDefaultCache.class,
                    OuerApplication.mUser.getUserId()).save(address);
        }
        evt.getFuture().commitComplete(address);
    }
}
