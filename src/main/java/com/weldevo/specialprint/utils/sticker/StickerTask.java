/*
 * Loads a sticker drawable for a URL and hands it to a Handler's thread. run() asks StickerCache
 * first; on a miss it downloads the URL into the cache's file path and asks the cache again. Each
 * result is posted as a message that OnCompleteHandler casts before calling the overridable
 * onComplete. Set the handler before run reaches complete, since nothing is delivered without one,
 * and cancel only stops later delivery.
 */
package com.weldevo.specialprint.utils.sticker;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.os.Handler;
import android.os.Message;

import com.torbeno.android.agm.lib.base.utils.UtilFile;
import com.torbeno.android.agm.lib.base.utils.UtilString;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 贴图加载任务
 * 
 */
public class StickerTask implements Runnable {

	private static final int BITMAP_READY = 0;
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 10000;

	private OnCompleteHandler onCompleteHandler;
	private String url;
	private Context context;
	/**
	 * Set by cancel from another thread and read in complete, so volatile keeps the flag visible.
	 */
	private volatile boolean cancelled = false;

	public static class OnCompleteHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			PictureDrawable pictureDrawable = (PictureDrawable) msg.obj;
			onComplete(pictureDrawable);
		}

		public void onComplete(PictureDrawable drawable) {
		}

	}

	public StickerTask(Context context, String url) {
		this.url = url;
		this.context = context;
	}

	@Override
	public void run() {
		if (UtilString.isNotBlank(url)) {
			StickerCache imageCache = StickerCache.getInstance(context);
			PictureDrawable drawable = imageCache.get(url);
			if (drawable != null) {
				complete(drawable);
			} else {
				try {
					URL URL_ = new URL(url);
					URLConnection conn = URL_.openConnection();
					conn.setConnectTimeout(CONNECT_TIMEOUT);
					conn.setReadTimeout(READ_TIMEOUT);
					String imgPath = imageCache.getFilePath(url);
					// The cache is queried again after the write, so a drawable the cache cannot
					// build is never delivered.
					boolean success = UtilFile.writeFile(imgPath, (InputStream) conn.getContent());
					if (success) {
						drawable = imageCache.get(url);
						if (drawable != null) {
							complete(drawable);
						}
					}
				} catch (Exception e) {
					// Download failures are only printed, so the handler hears nothing on a
					// timeout or bad URL.
					e.printStackTrace();
				}
			}

			// The Context is dropped only after a run with a non-blank URL.
			context = null;
		}
	}

	public void setOnCompleteHandler(OnCompleteHandler onCompleteHandler) {
		this.onCompleteHandler = onCompleteHandler;
	}

	public void cancel() {
		this.cancelled = true;
	}

	public void complete(PictureDrawable drawable) {
		if (onCompleteHandler != null && !cancelled) {
			onCompleteHandler.sendMessage(onCompleteHandler.obtainMessage(BITMAP_READY, drawable));
		}
	}

}
