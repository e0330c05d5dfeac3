/*
 * Redraws a thumbnail bitmap for every page of the current work held in OuerDatas, freeing each
 * page's previous thumbnail first. Pages that cannot be thumb-rendered, or whose rendering throws,
 * end up with no thumbnail; the future completes with null once all pages are done.
 */
package com.weldevo.specialprint.future.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.torbeno.android.agm.lib.base.future.core.event.ExceptionEvent;
import com.torbeno.android.agm.lib.base.future.local.LocalEvent;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.weldevo.specialprint.data.bean.base.WorkPage;
import com.weldevo.specialprint.future.base.OuerLocalHandler;
import com.weldevo.specialprint.system.global.OuerDatas;
import com.weldevo.specialprint.ui.views.layer.ThumbArea;

public class PreviewRenderHandler extends OuerLocalHandler {

	public PreviewRenderHandler(Context context){
		super(context);
	}

	@Override
	public void onHandle(LocalEvent evt) throws Exception {
		for(WorkPage page:OuerDatas.mWork.getPages()){
			try {
				if(page.canThumbRendered()){
					Bitmap bitmap=page.getThumbnailBitmap();
					if(bitmap!=null){
						if(!bitmap.isRecycled()){
							bitmap.recycle();
						}
					}
					// Thumbnails are half the page size, truncated: a 1001 by 800 page gives 500
					// by 400.
					int width=(int) (page.getWidth()*0.5f);
					int height=(int) (page.getHeight()*0.5f);
					bitmap=Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
					Canvas canvas=new Canvas(bitmap);
					// Areas draw in list order, so later ones paint over earlier ones; with none,
					// the new bitmap stays fully transparent.
					if(UtilList.isNotEmpty(page.getThumbAreas())){
						for(ThumbArea area:page.getThumbAreas()){
							area.draw(canvas);
						}
					}
					page.setThumbnailBitmap(bitmap);
				}else{
					Bitmap bitmap=page.getThumbnailBitmap();
					if(bitmap!=null){
						if(!bitmap.isRecycled()){
							bitmap.recycle();
						}
					}
					page.setThumbnailBitmap(null);
				}
			} catch (Exception e){
				// Clearing here keeps a page from holding a bitmap that was already recycled
				// above.
				page.setThumbnailBitmap(null);
			}
		}

		evt.getFuture().commitComplete(null);
	}

	@Override
	public void onException(ExceptionEvent evt) {
		evt.getFuture().commitException(null,evt.getException());
	}

	@Override
	public void onDispose() {

	}

}
