/*
 * Handles a zone list response by saving it in a cache keyed by the request id captured in
 * onEncode, then completing the future with the same list.
 */
package com.weldevo.specialprint.future.handler;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.http.HttpEvent;
import com.weldevo.specialprint.data.bean.base.Zone;
import com.weldevo.specialprint.data.bean.req.IdReq;
import com.weldevo.specialprint.data.cache.DataCache;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.future.base.OuerFutureData;
import com.weldevo.specialprint.future.base.OuerHttpHandler;
import com.weldevo.specialprint.system.global.OuerApplication;

import java.util.List;

public class GetZonesHandler extends OuerHttpHandler{

    /**
     * Set in onEncode from the OuerFutureData request; onHandle dereferences it, so encoding must
     * have run first on this instance.
     */
    IdReq mReq;

    public GetZonesHandler(Context context) {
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
        List<Zone> data = (List<Zone>) evt.getData();
        // Each request id gets its own cache entry, so lists for different ids do not overwrite
        // one another.
        DataCache cache = OuerApplication.mCacheFactory.getCache(DataCacheImpl.ZoneListCache.class, mReq.getId());
        cache.save(data);
        evt.getFuture().commitComplete(data);
    }
}
