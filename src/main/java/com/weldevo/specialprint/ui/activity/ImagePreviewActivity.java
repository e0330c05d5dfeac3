/*
 * Shows a swipeable full-screen gallery of image URLs passed in the launching Intent, and can save
 * the image being shown to the device's image gallery. init reads the extras, and initViews binds
 * the views and builds the pager adapter. The adapter's page-change callback keeps mIndex and the
 * title in step with the visible page. download fetches the URL at mIndex to a local file named by
 * its MD5, inserts that file into MediaStore and then deletes the local copy. The download future
 * is handed to attachDestroyFutures.
 */
package com.weldevo.specialprint.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilMD5;
import com.torbeno.android.agm.lib.base.utils.UtilStorage;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseSystemActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.utils.UtilOuer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class ImagePreviewActivity extends BaseSystemActivity {
	
	@Bind(R.id.pager)
	GalleryViewPager mGvpPager;
	
	@Bind(R.id.title)
	TextView mTvTitle;
	
	@Bind(R.id.download)
	Button mBtnDownload;

	private String mTitle;
	/**
	 * URL list from the "images" extra; both the pager adapter and the download step read from it.
	 */
	private ArrayList<String> mImages;
	/**
	 * Index of the visible page. It starts from the "index" extra (default 0) and is overwritten
	 * on each page change, so download targets the page the adapter last reported.
	 */
	private int mIndex;
	/**
	 * Set from the "flag" extra (default false); it decides whether the download button is shown.
	 */
	private boolean mDownload;

	@SuppressWarnings("unchecked")
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		Intent intent = getIntent();
		mTitle = intent.getStringExtra("title");
		mImages = intent.getStringArrayListExtra("images");
		mIndex = intent.getIntExtra("index", 0);
		mDownload = intent.getBooleanExtra("flag", false);
	}

	@Override
	protected void initSystemBar() {
		setStatusBarResource(R.color.common_black);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_image_preview);
	}

	@Override
	protected void initViews() {
		ButterKnife.bind(this);
		
		if (mDownload) {
			mBtnDownload.setVisibility(View.VISIBLE);
		} else {
			mBtnDownload.setVisibility(View.GONE);
		}
		
		UrlPagerAdapter mAdapter = new UrlPagerAdapter(this, mImages, R.drawable.common_ic_image_default);
		mAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {

			@Override
			public void onItemChange(int currentPosition) {
				// Stored so that a later download() picks this page.
				mIndex = currentPosition;
				// Positions are shown 1-based. On the third of five images with a title, the first
				// format receives (title, 3, 5); without a non-blank title, the second format
				// receives just (3, 5).
				if (UtilString.isNotBlank(mTitle)) {
					mTvTitle.setText(getString(R.string.image_preview_title, mTitle, currentPosition + 1, mImages.size()));
				} else {
					mTvTitle.setText(getString(R.string.image_preview_title2, currentPosition + 1, mImages.size()));
				}

			}
		});
		// Keeps up to three pages on each side of the current one loaded.
		mGvpPager.setOffscreenPageLimit(3);
		mGvpPager.setAdapter(mAdapter);
		// Jumps to the start index only after setAdapter, because the pager has no pages before
		// its adapter is set.
		mGvpPager.setCurrentItem(mIndex);
	}
	
	@OnClick(R.id.nav)
	public void goNav() {
		this.finish();
	}
	
	@OnClick(R.id.download)
	public void download() {
		downloadImage(mImages, mImages.size(), mIndex);
	}
	
	/**
	 * Shows a waiting dialog with a 1-based progress message; for example, position 2 of size 5
	 * gives (3, 5). It then downloads images[position] to an app storage file named by the URL's
	 * MD5 plus ".jpg", so the same URL maps to the same file path each time.
	 */
	public void downloadImage(ArrayList<String> images, final int size, final int position) {
		setWaitingDialog(true);
		setWaitingDialogMessage(getString(R.string.group_feed_image_downloading,
				position + 1, size));
		String url = images.get(position);
		final String filename = UtilMD5.getStringMD5(url) + ".jpg";
		final String filePath  = UtilStorage.createFilePath(this, filename);
		AgnettyFuture future = OuerApplication.mOuerFuture.execDownloadFuture(url, filePath, new OuerFutureListener(ImagePreviewActivity.this) {
			
			@Override
			public void onStart(AgnettyResult result) {
				super.onStart(result);
			}

			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				UtilOuer.toast(mContext, R.string.group_feed_image_download_success);
				
				// On success the file is copied into the system image gallery through MediaStore,
				// and then the downloaded copy is deleted. If insertImage throws
				// FileNotFoundException, the trace is printed and the delete step is skipped.
				setWaitingDialog(false);
				try {
					MediaStore.Images.Media.insertImage(getContentResolver(), filePath, filename, null);
					File file = new File(filePath);
					file.delete();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
				UtilOuer.toast(mContext, R.string.group_feed_image_download_failure);
				setWaitingDialog(false);
			}

			@Override
			public void onNetUnavaiable(AgnettyResult result) {
				// With no network only the dialog is closed; unlike the failure path, no toast is
				// shown here.
				super.onNetUnavaiable(result);
				setWaitingDialog(false);
			}
		});
		attachDestroyFutures(future);
	}

}
