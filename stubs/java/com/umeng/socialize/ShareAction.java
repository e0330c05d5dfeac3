/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): builds a share; share() sends nothing
 * anywhere and reports success (onResult) to the callback on the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

	private final Activity mActivity;
	private SHARE_MEDIA mPlatform;
	private UMShareListener mListener;
	private String mTitle;
	private String mText;
	private String mTargetUrl;
	private UMImage mMedia;

	public ShareAction(Activity activity) {
		mActivity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		mPlatform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		mListener = listener;
		return this;
	}

	public ShareAction withTitle(String title) {
		mTitle = title;
		return this;
	}

	public ShareAction withText(String text) {
		mText = text;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		mTargetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		mMedia = media;
		return this;
	}

	/**
	 * Unlike the Umeng SDK, which hands the content to the chosen platform, this shares nothing
	 * and only posts onResult, or does nothing without a callback.
	 */
	public void share() {
		final UMShareListener listener = mListener;
		final SHARE_MEDIA platform = mPlatform;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onResult(platform);
			}
		});
	}
}
