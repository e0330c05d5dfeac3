/*
 * Handles a paged group feed response. The first page is saved in a cache keyed by the request id,
 * later pages are not, and the result is completed either way.
 */
package com.weldevo.specialprint.future.handler;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.http.HttpEvent;
import com.weldevo.specialprint.data.bean.base.GroupFeed;
import com.weldevo.specialprint.data.bean.base.PageResult;
import com.weldevo.specialprint.data.bean.req.GroupFeedReq;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.future.base.OuerFutureData;
import com.weldevo.specialprint.future.base.OuerHttpHandler;
import com.weldevo.specialprint.system.global.OuerApplication;

public class GroupFeedListHandler extends OuerHttpHandler{

    /**
     * Captured in onEncode; it supplies both the page number and the cache key used in onHandle.
     */
    private GroupFeedReq mReq;

    public GroupFeedListHandler(Context context) {
        super(context);
    }

    @Override
    public boolean onEncode(HttpEvent evt) throws Exception {
        OuerFutureData futureData = (OuerFutureData) evt.getData();
        mReq = (GroupFeedReq) futureData.getReq();
        return super.onEncode(evt);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        PageResult<GroupFeed> result = (PageResult<GroupFeed>) evt.getData();
        // Example: page 0 for id 7 replaces the cached feed for 7, while page 2 leaves that cache
        // as it is.
        if (mReq.getPage() == 0) {
            OuerApplication.mCacheFactory.getCache(DataCacheImpl.GroupFeedListCache.class, mReq.getId()).save(result);
        }
        evt.getFuture().commitComplete(result);
    }
}
