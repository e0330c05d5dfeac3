/*
 * Prepares a fetched work for editing. Each page's saved cut areas are topped up with clones of
 * any template cut areas they lack. Every resulting area gets a fresh temporary id, and the merged
 * list replaces the page's own. A copy of each page goes into the shared OuerDatas.mWorkPages
 * list, which is rebuilt on each call, and the work itself is returned.
 */
package com.weldevo.specialprint.future.handler;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.http.HttpEvent;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.weldevo.specialprint.data.bean.base.Work;
import com.weldevo.specialprint.data.bean.base.WorkPage;
import com.weldevo.specialprint.future.base.OuerHttpHandler;
import com.weldevo.specialprint.system.global.OuerDatas;
import com.weldevo.specialprint.ui.views.layer.CutArea;

import java.util.ArrayList;
import java.util.List;

public class WorkDetailHandler extends OuerHttpHandler
{
	public WorkDetailHandler(Context context)
	{
		super(context);
	}

	@Override
	public void onHandle(HttpEvent evt) throws Exception
	{
		Work data = (Work) evt.getData();
		List<WorkPage> workPages = data.getPages();
		OuerDatas.mWorkPages = new ArrayList<WorkPage>();
		for (int i = 0; i < workPages.size(); i++)
		{
			WorkPage workPage = workPages.get(i);
			List<CutArea> newcutAreas = new ArrayList<CutArea>();
			List<CutArea> cutAreas = workPage.getCutAreas();
			if (UtilList.isNotEmpty(cutAreas))
			{
				newcutAreas.addAll(cutAreas);
				List<CutArea> templetCutAreas = workPage.getCutAreasTemp();
				// Template areas are matched to saved ones by id. Only template areas with no
				// saved match are cloned in, so template ids A, B and C with saved A and C add
				// just a clone of B.
				for (CutArea cutArea : templetCutAreas)
				{
					boolean flag = false;
					for (CutArea cutArea2 : cutAreas)
					{
						if (cutArea2.getId().equals(cutArea.getId()))
						{
							flag = true;
							break;
						}
					}
					if (!flag)
					{
						newcutAreas.add(cutArea.cloneCutArea());
					}
				}
			} else
			{
				List<CutArea> templetCutAreas = workPage.getCutAreasTemp();
				for (CutArea cutArea : templetCutAreas)
				{
					newcutAreas.add(cutArea.cloneCutArea());
				}
			}

			for (CutArea area : newcutAreas)
			{
				// Saved areas receive new temporary ids too, not only the cloned ones.
				area.setTemporaryId(area.getId() + i + System.currentTimeMillis());
			}

			workPage.setCutAreas(newcutAreas);

			OuerDatas.mWorkPages.add((WorkPage) workPage.copy(1f));
		}
		evt.getFuture().commitComplete(data);
	}
}
