/*
 * Turns a fetched template into a new work with no id, marked incomplete. onEncode stores the
 * request so that onHandle can set its product id on the work, so onEncode must run first. Each
 * template page becomes a work page with no stickers, no image and fresh clones of the template's
 * cut areas. A copy of every built page also goes into the shared OuerDatas.mWorkPages list, which
 * each call replaces with a new list.
 */
package com.weldevo.specialprint.future.handler;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.http.HttpEvent;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.weldevo.specialprint.data.bean.base.Templet;
import com.weldevo.specialprint.data.bean.base.TempletPage;
import com.weldevo.specialprint.data.bean.base.Work;
import com.weldevo.specialprint.data.bean.base.WorkPage;
import com.weldevo.specialprint.data.bean.req.TempletReq;
import com.weldevo.specialprint.future.base.OuerFutureData;
import com.weldevo.specialprint.future.base.OuerHttpHandler;
import com.weldevo.specialprint.system.global.OuerDatas;
import com.weldevo.specialprint.ui.views.layer.CutArea;

import java.util.ArrayList;
import java.util.List;

public class TempletDetailHandler extends OuerHttpHandler
{
	/**
	 * Set by onEncode and read by onHandle, which fails with a null dereference if onEncode has
	 * not run.
	 */
	TempletReq				mReq;

	public TempletDetailHandler(Context context)
	{
		super(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onEncode(HttpEvent evt) throws Exception
	{
		OuerFutureData futureData = (OuerFutureData) evt.getData();
		mReq = (TempletReq) futureData.getReq();
		return super.onEncode(evt);
	}

	@Override
	public void onHandle(HttpEvent evt) throws Exception
	{
		Templet data = (Templet) evt.getData();
		Work work = new Work();
		work.setId(null);
		work.setRatio(data.getRatio());
		work.setCanAddPage(data.isCanAddPage());
		work.setName(data.getName());
		work.setSize(data.getSize());
		work.setComplete(false);
		work.setMaskImage(data.getMaskImage());
		work.setProductId(mReq.getProductId());
		work.setTemplateId(data.getId());

		List<WorkPage> workPages = new ArrayList<WorkPage>();
		// The shared list is reset even when the template has no pages, so in that case it is left
		// empty, matching the work's empty page list.
		OuerDatas.mWorkPages = new ArrayList<WorkPage>();
		if (UtilList.isNotEmpty(data.getPages()))
		{
			for (int i = 0; i < data.getPages().size(); i++)
			{
				TempletPage templetPage = data.getPages().get(i);
				WorkPage workPage = new WorkPage();
				workPage.setId(null);
				workPage.setPageImages(templetPage.getPageImages());
				workPage.setAddedPage(false);
				workPage.setTemplatePageId(templetPage.getId());
				// Each template page must have at least one page image, because index 0 is read
				// without a check.
				workPage.setTemplatePageMediaId(templetPage.getPageImages().get(0).getId());
				workPage.setCutAreasTemp(templetPage.getCutAreasTemp());
				List<CutArea> mCutAreas = new ArrayList<CutArea>();
				for (CutArea area : templetPage.getCutAreasTemp())
				{
					CutArea cutArea = area.cloneCutArea();
					// The page index and current time go into each clone's temporary id, so areas
					// cloned from the same template area on different pages or on different calls
					// do not share a temporary id.
					cutArea.setTemporaryId(area.getId() + i + System.currentTimeMillis());
					mCutAreas.add(cutArea);
				}
				workPage.setCutAreas(mCutAreas);
				workPage.setCheck(false);
				workPage.setImage(null);
				workPage.setStickers(new ArrayList<>());
				workPage.setAddPrice(templetPage.getAddPrice());
				workPages.add(workPage);
				// A copy made with factor 1f goes to the shared list, a separate object from the
				// page returned inside the work.
				OuerDatas.mWorkPages.add((WorkPage) workPage.copy(1f));
			}
		}
		work.setPages(workPages);
		evt.getFuture().commitComplete(work);
	}
}
