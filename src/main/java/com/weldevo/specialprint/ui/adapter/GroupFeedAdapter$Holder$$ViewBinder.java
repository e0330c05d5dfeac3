/*
 * Connects each view field of GroupFeedAdapter.Holder to the view with the matching id inside a
 * row, and later clears those fields again. bind runs when a row is inflated and unbind sets every
 * field it filled back to null, leaving the holder's comment adapter alone. For each field,
 * findRequiredView looks up the id and fails with an error naming the field when the layout lacks
 * that view. castView then converts the view to the field's declared type.
 */
package com.weldevo.specialprint.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.weldevo.specialprint.R;

/**
 * Generic over the holder type, so the same binder also serves any subclass of Holder passed to
 * ButterKnife.bind.
 */
public class GroupFeedAdapter$Holder$$ViewBinder<T extends GroupFeedAdapter.Holder> implements ButterKnife.ViewBinder<T> {

    /**
     * source is the row's root view. The quoted field text is used only in error messages, so a
     * missing or mistyped id fails here at bind time instead of showing up later as a null in
     * getView.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.avatar, "field 'mSdvAvatar'");
        target.mSdvAvatar = finder.castView(view, R.id.avatar, "field 'mSdvAvatar'");
        view = finder.findRequiredView(source, R.id.name, "field 'mTvName'");
        target.mTvName = finder.castView(view, R.id.name, "field 'mTvName'");
        view = finder.findRequiredView(source, R.id.time, "field 'mTvTime'");
        target.mTvTime = finder.castView(view, R.id.time, "field 'mTvTime'");
        view = finder.findRequiredView(source, R.id.image, "field 'mSdvImage'");
        target.mSdvImage = finder.castView(view, R.id.image, "field 'mSdvImage'");
        view = finder.findRequiredView(source, R.id.work_name, "field 'mTvWorkName'");
        target.mTvWorkName = finder.castView(view, R.id.work_name, "field 'mTvWorkName'");
        view = finder.findRequiredView(source, R.id.work_edit, "field 'mTvEdit'");
        target.mTvEdit = finder.castView(view, R.id.work_edit, "field 'mTvEdit'");
        view = finder.findRequiredView(source, R.id.work_download, "field 'mTvDownload'");
        target.mTvDownload = finder.castView(view, R.id.work_download, "field 'mTvDownload'");
        view = finder.findRequiredView(source, R.id.work_update, "field 'mTvUpdate'");
        target.mTvUpdate = finder.castView(view, R.id.work_update, "field 'mTvUpdate'");
        // The descriptions repeat Holder's field names, so an error mentioning field 'mMlvComment'
        // points straight to the R.id.list view in the row layout.
        view = finder.findRequiredView(source, R.id.list, "field 'mMlvComment'");
        target.mMlvComment = finder.castView(view, R.id.list, "field 'mMlvComment'");
        view = finder.findRequiredView(source, R.id.content, "field 'mEdtContent'");
        target.mEdtContent = finder.castView(view, R.id.content, "field 'mEdtContent'");
        view = finder.findRequiredView(source, R.id.arrow, "field 'mIvArrow'");
        target.mIvArrow = finder.castView(view, R.id.arrow, "field 'mIvArrow'");
        view = finder.findRequiredView(source, R.id.text, "field 'mTvText'");
        target.mTvText = finder.castView(view, R.id.text, "field 'mTvText'");
        view = finder.findRequiredView(source, R.id.images, "field 'mLlImages'");
        target.mLlImages = finder.castView(view, R.id.images, "field 'mLlImages'");
        view = finder.findRequiredView(source, R.id.image0, "field 'mSdvImage0'");
        target.mSdvImage0 = finder.castView(view, R.id.image0, "field 'mSdvImage0'");
        view = finder.findRequiredView(source, R.id.image1, "field 'mSdvImage1'");
        target.mSdvImage1 = finder.castView(view, R.id.image1, "field 'mSdvImage1'");
        view = finder.findRequiredView(source, R.id.image2, "field 'mSdvImage2'");
        target.mSdvImage2 = finder.castView(view, R.id.image2, "field 'mSdvImage2'");
        view = finder.findRequiredView(source, R.id.image3, "field 'mSdvImage3'");
        target.mSdvImage3 = finder.castView(view, R.id.image3, "field 'mSdvImage3'");
        view = finder.findRequiredView(source, R.id.image_count, "field 'mTvImgCount'");
        target.mTvImgCount = finder.castView(view, R.id.image_count, "field 'mTvImgCount'");
        view = finder.findRequiredView(source, R.id.image_download, "field 'mTvImgDownload'");
        target.mTvImgDownload = finder.castView(view, R.id.image_download, "field 'mTvImgDownload'");
        // getView toggles these two roots to switch a row between the work card and the image
        // block.
        view = finder.findRequiredView(source, R.id.feed_work_root, "field 'mLlWorkRoot'");
        target.mLlWorkRoot = finder.castView(view, R.id.feed_work_root, "field 'mLlWorkRoot'");
        view = finder.findRequiredView(source, R.id.feed_image_root, "field 'mLlImageRoot'");
        target.mLlImageRoot = finder.castView(view, R.id.feed_image_root, "field 'mLlImageRoot'");
    }

    /**
     * Clears each view reference so the holder no longer keeps the row's views; the holder has to
     * be bound again before any of these fields are used.
     */
    @Override
    public void unbind(T target) {
        target.mSdvAvatar = null;
        target.mTvName = null;
        target.mTvTime = null;
        target.mSdvImage = null;
        target.mTvWorkName = null;
        target.mTvEdit = null;
        target.mTvDownload = null;
        target.mTvUpdate = null;
        target.mMlvComment = null;
        target.mEdtContent = null;
        target.mIvArrow = null;
        target.mTvText = null;
        target.mLlImages = null;
        target.mSdvImage0 = null;
        target.mSdvImage1 = null;
        target.mSdvImage2 = null;
        target.mSdvImage3 = null;
        target.mTvImgCount = null;
        target.mTvImgDownload = null;
        target.mLlWorkRoot = null;
        target.mLlImageRoot = null;
    }
}
