/*
 * Wraps the typeface list from the response in a Font, saves it to the font cache and completes
 * the future with the Font rather than the raw list.
 */
package com.weldevo.specialprint.future.handler;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.http.HttpEvent;
import com.weldevo.specialprint.data.bean.base.Font;
import com.weldevo.specialprint.data.bean.base.TextTypeface;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.future.base.OuerHttpHandler;
import com.weldevo.specialprint.system.global.OuerApplication;

import java.util.List;

public class GetFontHandler extends OuerHttpHandler {

    public GetFontHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        List<TextTypeface> data = (List<TextTypeface>) evt.getData();
        Font font = new Font();
        font.setTypefaces(data);
        // Unlike the per-user caches in the other handlers, this cache is fetched with no key, so
        // one Font is shared by all users.
        OuerApplication.mCacheFactory.getCache(DataCacheImpl.FontCache.class).save(font);
        evt.getFuture().commitComplete(font);
    }
}
