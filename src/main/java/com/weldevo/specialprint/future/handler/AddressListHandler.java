/*
 * Handles the address list response. It stores the whole list in the per-user address cache and
 * stores the first address flagged as default in the per-user default-address cache. It then
 * completes the future with the list.
 */
package com.weldevo.specialprint.future.handler;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.http.HttpEvent;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.weldevo.specialprint.data.bean.base.Address;
import com.weldevo.specialprint.data.cache.DataCache;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.future.base.OuerHttpHandler;
import com.weldevo.specialprint.system.global.OuerApplication;

import java.util.List;

public class AddressListHandler extends OuerHttpHandler{

    public AddressListHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        List<Address> addressList = (List<Address>) evt.getData();
        // Both caches are keyed by the current user's id, so OuerApplication.mUser must be
        // non-null when this runs.
        DataCache cache = OuerApplication.mCacheFactory.getCache(DataCacheImpl.AddressListCache.class,
                OuerApplication.mUser.getUserId());
        cache.save(addressList);
        // If no address is flagged default, the default-address cache keeps whatever it held
        // before; the break keeps only the first default found.
        if(UtilList.isNotEmpty(addressList)){
            for (Address address : addressList){
                if(address.isDefault()){
                    OuerApplication.mCacheFactory.getCache(DataCacheImpl.AddressDefaultCache.class,
                            OuerApplication.mUser.getUserId()).save(address);
                    break;
                }
            }
        }
        evt.getFuture().commitComplete(addressList);
    }
}
