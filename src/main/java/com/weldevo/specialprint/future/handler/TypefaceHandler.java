/*
 * Marks each typeface in a locally supplied list as downloaded or not, then completes the future
 * with the same list. A font counts as downloaded when its name is one of two fixed file names, or
 * when a file with its name exists in app storage and that file's MD5 equals the typeface's
 * expected MD5. A null or empty list is passed through unchanged.
 */
package com.weldevo.specialprint.future.handler;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.core.event.ExceptionEvent;
import com.torbeno.android.agm.lib.base.future.local.LocalEvent;
import com.torbeno.android.agm.lib.base.utils.UtilFile;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilMD5;
import com.torbeno.android.agm.lib.base.utils.UtilStorage;
import com.weldevo.specialprint.data.bean.base.TextTypeface;
import com.weldevo.specialprint.future.base.OuerLocalHandler;

import java.util.List;

public class TypefaceHandler extends OuerLocalHandler
{
	public TypefaceHandler(Context context)
	{
		super(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onHandle(LocalEvent evt) throws Exception
	{
		List<TextTypeface> datas = (List<TextTypeface>) evt.getData();

		if (UtilList.isNotEmpty(datas))
		{
			for (TextTypeface font : datas)
			{
				font.setDownload(hasDownload(font));
			}
		}

		evt.getFuture().commitComplete(datas);
	}

	@Override
	public void onException(ExceptionEvent evt)
	{
		// Any failure completes the future with the exception and no data.
		evt.getFuture().commitException(null, evt.getException());
	}

	@Override
	public void onDispose()
	{
	}

	private boolean hasDownload(TextTypeface typeface)
	{
		String name = typeface.getName();
		String path = UtilStorage.getFilePath(mContext, name);
		// The two fixed names are reported as downloaded without checking storage; for other names
		// the existence check runs first, so MD5 is computed only for files that exist.
		return ("zitijiu.ttf".equals(name) || "zitiba.ttf".equals(name))
				|| (UtilFile.isFileExist(path) && UtilMD5.getFileMD5(path).equals(typeface.getMd5()));
	}
}
