/*
 * Shows images being shared, each with a progress bar and a status icon. An item in the INIT state
 * gets a repeating scheduled future the first time it is shown. Each tick adds to that item's
 * entry in mProgress, marks the item SUCCESS at 100, and updates a row only while that row still
 * shows the item. Because rows are recycled, Holder.mData records which item a row currently
 * shows. Every future is handed to the activity through attachDestroyFutures.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.IdentityHashMap;
import java.util.Map;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.StateImage;
import com.weldevo.specialprint.data.enums.EStateImage;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.activity.ShareImageActivity;

public class ImageShareAdapter extends AbsAdapter<StateImage> {

    /**
     * Built once and reused for every row: a 300 ms fade, center crop, and a placeholder decoded
     * from the default image drawable.
     */
    private GenericDraweeHierarchyBuilder mDefaultHierarchyBuilder;
    private ShareImageActivity mActivity;
    // Progress of items whose timer is running, keyed by item.
    private final Map<StateImage, Integer> mProgress = new IdentityHashMap<StateImage, Integer>();

    public ImageShareAdapter(ShareImageActivity context) {
        super(context);
        // The activity is kept as its concrete type so getView can call attachDestroyFutures.
        mActivity = context;
        Resources res = context.getResources();
        BitmapDrawable defaultPlaceholderDrawable = new BitmapDrawable(res, BitmapFactory.decodeResource(res, R.drawable.common_ic_image_default));
        mDefaultHierarchyBuilder =
                new GenericDraweeHierarchyBuilder(res)
                        .setFadeDuration(300)
                        .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .setPlaceholderImage(defaultPlaceholderDrawable);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_share_image_item, null);
            holder = new Holder();
            convertView.setTag(holder);
            ButterKnife.bind(holder, convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final Holder progressHolder = holder;
        final StateImage data = getItem(position);
        // Recording the item on the holder lets later ticks tell whether the row has been recycled
        // for another item.
        holder.mData = data;
        OuerApplication.mImageLoader.loadImage(holder.mSdvImage, "file://" + data.getPath(), mDefaultHierarchyBuilder);
        // The containsKey test stops a second display of the same INIT item from starting another
        // timer. mProgress is keyed by object identity, so two distinct but equal StateImage
        // objects each get their own timer.
        if (data.getStatus() == EStateImage.INIT && !mProgress.containsKey(data)) {
            holder.mNpbProgress.setProgress(0);
            holder.mIvStatus.setVisibility(View.INVISIBLE);
            mProgress.put(data, 0);

            // Simulated upload progress: 20% per tick until complete
            AgnettyFuture future =
                    OuerApplication.mOuerFuture.schedule(0, 200, 10, new OuerFutureListener(mContext) {

                        @Override
                        public void onComplete(AgnettyResult result) {
                            super.onComplete(result);
                            // Progress is kept per item: 0, 20, 40, 60, 80, 100, so the fifth
                            // tick reaches completion.
                            Integer current = mProgress.get(data);
                            // A missing entry means the item has already reached 100, so any ticks
                            // after that do nothing.
                            if (current == null) {
                                return;
                            }
                            int progress = current + 20;
                            // Once SUCCESS is set and the entry removed, getView takes its last
                            // branch for this item and shows it as finished.
                            if (progress >= 100) {
                                data.setStatus(EStateImage.SUCCESS);
                                mProgress.remove(data);
                            } else {
                                mProgress.put(data, progress);
                            }
                            // The item's progress moves on even after its row is recycled; only
                            // the views are skipped.
                            if (progressHolder.mData != data) {
                                return;
                            }
                            if (progress >= 100) {
                                progressHolder.mIvStatus.setVisibility(View.VISIBLE);
                            }
                            progressHolder.mNpbProgress.setProgress(progress);
                        }
                    });
            // The first getView with status 0 for an item schedules a future and passes it to the
            // owning activity.
            mActivity.attachDestroyFutures(future);
        } else if (data.getStatus() == EStateImage.INIT) {
            // Reached for an INIT item that already has an entry. The recycled row is restored to
            // the stored value, for example 40 after two ticks.
            holder.mNpbProgress.setProgress(mProgress.get(data));
            holder.mIvStatus.setVisibility(View.INVISIBLE);
        } else {
            // Any status other than INIT is drawn as finished: a full bar with the status icon
            // visible.
            holder.mNpbProgress.setProgress(100);
            holder.mIvStatus.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class Holder {
        @Bind(R.id.image)
        SimpleDraweeView mSdvImage;
        @Bind(R.id.progress)
        NumberProgressBar mNpbProgress;
        @Bind(R.id.status)
        ImageView mIvStatus;
        /**
         * Written by getView and read by the tick callback to check that the row still shows the
         * item.
         */
        StateImage mData;
    }
}
