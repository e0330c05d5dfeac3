/*
 * Shows downloadable typefaces as round preview icons and lets the user fetch one and then pick
 * it. getView binds each item and sets a tap handler: a typeface not yet downloaded starts a
 * download, guarded by the name set so one name runs once, while a downloaded one becomes the
 * selection and is broadcast by name. downloadTypeface runs the transfer through the app's future
 * runner, fills the row's progress wheel, checks the saved file's MD5 and hands the future to the
 * fragment. Each ending callback frees the name and redraws the list.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.HashSet;
import java.util.Set;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilFile;
import com.torbeno.android.agm.lib.base.utils.UtilMD5;
import com.torbeno.android.agm.lib.base.utils.UtilStorage;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.TextTypeface;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.utils.UtilOuer;

/**
 * 字体水平adapter
 */
public class TextTypefaceAdapter extends AbsAdapter<TextTypeface> {

    /** 当前的fragment */
    private BaseUIFragment mFragment;

    /** 选中的文字索引 */
    private int mSelectedIndex = 0;

    /** 正在下载的字体名称 */
    private final Set<String> mDownloadingNames = new HashSet<String>();

    /**
     * The selection starts at position 0, so the first typeface is highlighted before any tap; it
     * is stored as a position, not as a name.
     */
    public TextTypefaceAdapter(Context context, BaseUIFragment fragment) {
        super(context);
        this.mFragment = fragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_work_edit_horizontal_typeface_item, null);
            holder = new Holder();
            convertView.setTag(holder);
            ButterKnife.bind(holder, convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final TextTypeface typeface = getItem(position);
        // 1.加载图片信息
        OuerApplication.mImageLoader.loadCircleImage(holder.mSdvImage, typeface.getImage().getSmallUrl());
        // A final copy is needed because the anonymous listener can capture only final locals, and
        // holder is assigned in two branches.
        final Holder clickHolder = holder;
        holder.mSdvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!typeface.isDownload()) {
                    // Set.add returns false for a name already present, so a second tap while that
                    // typeface downloads starts nothing; the name is removed in onComplete,
                    // onException and onNetUnavaiable only.
                    if (mDownloadingNames.add(typeface.getName())) {
                        // The download icon is hidden at once so only the wheel shows while the
                        // transfer runs.
                        clickHolder.mIvDownload.setVisibility(View.GONE);
                        downloadTypeface(clickHolder.mPwProgress, typeface);
                    }
                } else {
                    mSelectedIndex = position;
                    notifyDataSetChanged();
                    OuerDispatcher.sendTextTypefaceChangedBroadcast(mContext, typeface.getName());
                }
            }
        });
        // 2.选中状态设置
        if (position == mSelectedIndex) {
            holder.mRlRoot.setBackgroundResource(R.drawable.common_bg_yellow_circle_line_pressed);
        } else {
            holder.mRlRoot.setBackgroundResource(R.drawable.common_bg_yellow_circle_line_normal);
        }
        // 3.是否下载状态
        holder.mPwProgress.setProgress(0.f);
        // Tagging the wheel with this row's item lets progress callbacks tell whether the reused
        // view still shows the typeface being downloaded.
        holder.mPwProgress.setTag(typeface);
        // The first-line rebinding empties the wheel; a running download fills it again on its
        // next progress event if the tag still matches.
        if (!typeface.isDownload()) {
            holder.mIvDownload.setVisibility(View.VISIBLE);
        } else {
            holder.mIvDownload.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 组件类
     */
    class Holder {
        /** 根 */
        @Bind(R.id.root)
        RelativeLayout mRlRoot;
        /** logo */
        @Bind(R.id.image)
        SimpleDraweeView mSdvImage;
        /** download */
        @Bind(R.id.download)
        ImageView mIvDownload;
        /** 进度条 */
        @Bind(R.id.progress)
        ProgressWheel mPwProgress;
    }

    /**
     * 下载字体
     */
    private void downloadTypeface(final ProgressWheel progressWheel, final TextTypeface textTypeface) {
        final String fileName = UtilStorage.createFilePath(mContext, textTypeface.getName());
        AgnettyFuture future = OuerApplication.mOuerFuture.execDownloadFuture(textTypeface.getUrl(), fileName, new OuerFutureListener(mContext) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                progressWheel.setProgress(0.f);
            }

            @Override
            public void onProgress(AgnettyResult result) {
                super.onProgress(result);
                int progress = result.getProgress();
                // Progress is drawn only while the wheel's tag is still this typeface, since a
                // reused wheel may now show another item; the value is read as 0 to 100, so 45
                // becomes 0.45f.
                if (progressWheel.getTag() == textTypeface) {
                    progressWheel.setProgress(progress / 100.f);
                }
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                // The name is freed before the check, so a failed file can be retried by tapping
                // again.
                mDownloadingNames.remove(textTypeface.getName());
                // 1.恢复进度条
                progressWheel.setProgress(0.f);
                // 2.校验文件
                if (UtilFile.isFileExist(fileName) && UtilMD5.getFileMD5(fileName).equals(textTypeface.getMd5())) {
                    textTypeface.setDownload(true);
                    UtilOuer.toast(mContext, R.string.work_edit_download_success);
                } else {
                    UtilOuer.toast(mContext, R.string.work_edit_download_failure);
                    UtilFile.deleteFile(fileName);
                }
                // Redrawing rebinds every visible row, which shows or hides the download icon by
                // the new isDownload state.
                notifyDataSetChanged();
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                mDownloadingNames.remove(textTypeface.getName());
                // 1.恢复进度条
                progressWheel.setProgress(0.f);
                // 2.提示下载失败
                UtilOuer.toast(mContext, R.string.work_edit_download_failure);
                notifyDataSetChanged();
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                // Unlike the exception path, no failure toast is shown here; freeing the name and
                // redrawing brings the download icon back.
                mDownloadingNames.remove(textTypeface.getName());
                // 恢复进度条
                progressWheel.setProgress(0.f);
                notifyDataSetChanged();
            }
        });
        mFragment.attachDestroyFutures(future);
    }
}
