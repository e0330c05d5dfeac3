package com.weldevo.specialprint.utils.sticker;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.support.v4.util.LruCache;

import com.larvalabs.svgandroid.SVGParser;
import com.torbeno.android.agm.lib.base.utils.UtilFile;
import com.torbeno.android.agm.lib.base.utils.UtilMD5;
import com.torbeno.android.agm.lib.base.utils.UtilStorage;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 贴图缓存: the SVG stickers downloaded to app storage (one file per url) and the drawables made
 * from them, kept in memory.
 */
public class StickerCache {

	private static final int MEMORY_CACHE_SIZE = 50;

	private static StickerCache mInstance;

	private final Context mContext;
	private final LruCache<String, PictureDrawable> mMemoryCache = new LruCache<String, PictureDrawable>(MEMORY_CACHE_SIZE);

	private StickerCache(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public synchronized static StickerCache getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new StickerCache(context);
		}
		return mInstance;
	}

	/**
	 * The sticker of url from memory, else read from its file; null when it was not downloaded
	 * yet or its file does not read as SVG.
	 */
	public PictureDrawable get(String url) {
		PictureDrawable drawable = mMemoryCache.get(url);
		if (drawable != null) {
			return drawable;
		}
		String path = getFilePath(url);
		if (!UtilFile.isFileExist(path)) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			drawable = SVGParser.getSVGFromInputStream(in).createPictureDrawable();
		} catch (Exception e) {
			drawable = null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
		if (drawable != null) {
			mMemoryCache.put(url, drawable);
		}
		return drawable;
	}

	/**
	 * 贴图文件的存储路径
	 */
	public String getFilePath(String url) {
		return UtilStorage.createFilePath(mContext, UtilMD5.getStringMD5(url) + ".svg");
	}
}
