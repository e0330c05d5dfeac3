/*
 * Fills each row of a group feed list from a GroupFeed, showing either a work card (preview, edit,
 * download, last-update line) or an image post (up to four thumbnails, a count, preview and bulk
 * download), followed by the post text, its comments and a comment box. getView recycles rows
 * through Holder, whose view fields the ViewBinder fills, and sets every listener again so it
 * captures the current row's data. Network actions go through OuerApplication.mOuerFuture; each
 * future is handed to the GroupFeedActivity, and its callbacks open and close the activity's
 * waiting dialog. The comment box state is shared across rows through mTouchPosition and mShow,
 * which touches and setKeyBoardShow update before a rebind. The arrow opens a dropdown popup that
 * dims the activity window until it is dismissed.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilDate;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.GroupFeed;
import com.weldevo.specialprint.data.bean.base.Image;
import com.weldevo.specialprint.data.bean.base.ProductComment;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.activity.GroupFeedActivity;
import com.weldevo.specialprint.ui.dialog.GroupFeedDeleteDialog;
import com.weldevo.specialprint.ui.views.MyListView;
import com.weldevo.specialprint.utils.UtilOuer;

import java.util.ArrayList;
import java.util.List;

public class GroupFeedAdapter extends AbsAdapter<GroupFeed> {

    /**
     * Kept as the concrete activity type because rows call its waiting dialog, future
     * registration, share dialog, image download and window methods.
     */
    private GroupFeedActivity mActivity;

    /**
     * Shared by every thumbnail load in the list, so the placeholder bitmap is decoded once in the
     * constructor and not once per row.
     */
    private GenericDraweeHierarchyBuilder mDefaultHierarchyBuilder;
    /**
     * Position of the row whose comment box was last released by a touch; -1 means none, so no row
     * takes focus back after a rebind.
     */
    private int mTouchPosition;
    /**
     * Keyboard visibility as last passed to setKeyBoardShow; while it is false, each rebind resets
     * the comment box's hint, text and reply target.
     */
    private boolean mShow;

    public GroupFeedAdapter(GroupFeedActivity context) {
        super(context);
        mActivity = context;
        mTouchPosition = -1;
        Resources res = context.getResources();
        // Decodes the default image resource once. The 300 ms fade and center-crop scaling then
        // apply to every feed image loaded with this builder.
        BitmapDrawable defaultPlaceholderDrawable = new BitmapDrawable(res, BitmapFactory.decodeResource(res, R.drawable.common_ic_image_default));
        mDefaultHierarchyBuilder = new GenericDraweeHierarchyBuilder(res)
                .setFadeDuration(300)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setPlaceholderImage(defaultPlaceholderDrawable);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;

        // The holder is tagged and bound only when a new row is inflated. Recycled rows reuse it
        // together with its comment adapter, so each row view gets exactly one FeedCommentAdapter.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_group_feed_item, null);
            holder = new Holder();
            convertView.setTag(holder);
            ButterKnife.bind(holder, convertView);
            holder.mAdapter = new FeedCommentAdapter(mContext);
            holder.mMlvComment.setAdapter(holder.mAdapter);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final GroupFeed data = getItem(position);

        OuerApplication.mImageLoader.loadAvatar(holder.mSdvAvatar, data.getUser().getAvatarUrl());
        holder.mTvName.setText(data.getUser().getNickName());
        holder.mTvTime.setText(UtilOuer.getFormatDate(mContext, data.getTime(), "yyyy-MM-dd"));

        // A feed with a work shows the work card and hides the image block; any other feed does
        // the reverse. Listeners are set again on every bind because a recycled row would
        // otherwise still carry the previous feed's closures.
        if (data.getWork() != null) {

            holder.mIvArrow.setVisibility(View.VISIBLE);
            // For works the arrow is always shown, and showShare decides between share-only and
            // share-plus-delete.
            holder.mIvArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShare(holder.mIvArrow, data);
                }
            });

            holder.mLlWorkRoot.setVisibility(View.VISIBLE);
            holder.mLlImageRoot.setVisibility(View.GONE);

            OuerApplication.mImageLoader.loadImage(holder.mSdvImage, data.getWork().getWorkImage().getSmallUrl(), mDefaultHierarchyBuilder);
            holder.mTvWorkName.setText(mContext.getString(R.string.group_feed_work_name, data.getWork().getName()));
            holder.mTvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OuerDispatcher.goWorkEditActivity(mContext, data.getWork().getId(), data.getWork().getRatio(), true);
                }
            });
            holder.mTvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onStart opens the activity's waiting dialog and each of onComplete,
                    // onException and onNetUnavaiable closes it. Only success toasts and sends the
                    // work-download broadcast; a network-unavailable result closes the dialog
                    // without any toast here.
                    AgnettyFuture future = OuerApplication.mOuerFuture.groupWorkDownload(data.getWork().getId(), new OuerFutureListener(mContext) {
                        @Override
                        public void onStart(AgnettyResult result) {
                            super.onStart(result);
                            mActivity.setWaitingDialog(true);
                        }

                        @Override
                        public void onComplete(AgnettyResult result) {
                            super.onComplete(result);
                            mActivity.setWaitingDialog(false);
                            UtilOuer.toast(mContext, R.string.group_feed_download_success);
                            OuerDispatcher.sendWorkDownloadBroadcast(mContext);
                        }

                        @Override
                        public void onException(AgnettyResult result) {
                            super.onException(result);
                            mActivity.setWaitingDialog(false);
                            UtilOuer.showExceptionToast(mContext, result, R.string.group_feed_download_failure);
                        }

                        @Override
                        public void onNetUnavaiable(AgnettyResult result) {
                            super.onNetUnavaiable(result);
                            mActivity.setWaitingDialog(false);
                        }
                    });
                    mActivity.attachDestroyFutures(future);
                }
            });
            // A missing last editor name becomes an empty string, so the text still fills both
            // slots. The update time includes hours and minutes, unlike the date-only post time
            // above.
            holder.mTvUpdate.setText(mContext.getString(R.string.group_feed_update_time, UtilString.nullToEmpty(data.getLastEditPersonName()), UtilDate.formatDate(data.getUpdatedAt(), "yyyy-MM-dd HH:mm")));

        } else {

            // Image posts show the arrow only when the feed can be deleted, and then with the
            // delete-only popup.
            if (data.isCanDelete()) {
                holder.mIvArrow.setVisibility(View.VISIBLE);
                holder.mIvArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showShare2(holder.mIvArrow, data);
                    }
                });
            } else {
                holder.mIvArrow.setVisibility(View.GONE);
            }

            holder.mLlWorkRoot.setVisibility(View.GONE);
            holder.mLlImageRoot.setVisibility(View.VISIBLE);

            // count drives both the thumbnail slots and the count label, and being final it is the
            // value the click handlers below check.
            final List<Image> images = data.getImages();
            final int count = UtilList.getCount(images);

            // Each branch sets all four slots, because a recycled row may have shown more images.
            // Unused slots are INVISIBLE rather than GONE, so they keep their space and the filled
            // ones stay put; for example count 2 shows slots 0 and 1 and blanks 2 and 3. With 7
            // images only the first four load, while the label still shows 7.
            if (count == 0) {
                holder.mSdvImage0.setVisibility(View.INVISIBLE);
                holder.mSdvImage1.setVisibility(View.INVISIBLE);
                holder.mSdvImage2.setVisibility(View.INVISIBLE);
                holder.mSdvImage3.setVisibility(View.INVISIBLE);
            } else if (count == 1) {
                holder.mSdvImage0.setVisibility(View.VISIBLE);
                holder.mSdvImage1.setVisibility(View.INVISIBLE);
                holder.mSdvImage2.setVisibility(View.INVISIBLE);
                holder.mSdvImage3.setVisibility(View.INVISIBLE);
                OuerApplication.mImageLoader.loadImage(holder.mSdvImage0, images.get(0).getSmallUrl(), mDefaultHierarchyBuilder);
            } else if (count == 2) {
                holder.mSdvImage0.setVisibility(View.VISIBLE);
                holder.mSdvImage1.setVisibility(View.VISIBLE);
                holder.mSdvImage2.setVisibility(View.INVISIBLE);
                holder.mSdvImage3.setVisibility(View.INVISIBLE);
                OuerApplication.mImageLoader.loadImage(holder.mSdvImage0, images.get(0).getSmallUrl(), mDefaultHierarchyBuilder);
                OuerApplication.mImageLoader.loadImage(holder.mSdvImage1, images.get(1).getSmallUrl(), mDefaultHierarchyBuilder);
            } else if (count == 3) {
                holder.mSdvImage0.setVisibility(View.VISIBLE);
                holder.mSdvImage1.setVisibility(View.VISIBLE);
                holder.mSdvImage2.setVisibility(View.VISIBLE);
                holder.mSdvImage3.setVisibility(View.INVISIBLE);
                OuerApplication.mImageLoader.loadImage(holder.mSdvImage0, images.get(0).getSmallUrl(), mDefaultHierarchyBuilder);
                OuerApplication.mImageLoader.loadImage(holder.mSdvImage1, images.get(1).getSmallUrl(), mDefaultHierarchyBuilder);
                OuerApplication.mImageLoader.loadImage(holder.mSdvImage2, images.get(2).getSmallUrl(), mDefaultHierarchyBuilder);
            } else if (count >= 4) {
                holder.mSdvImage0.setVisibility(View.VISIBLE);
                holder.mSdvImage1.setVisibility(View.VISIBLE);
                holder.mSdvImage2.setVisibility(View.VISIBLE);
                holder.mSdvImage3.setVisibility(View.VISIBLE);
                OuerApplication.mImageLoader.loadImage(holder.mSdvImage0, images.get(0).getSmallUrl(), mDefaultHierarchyBuilder);
                OuerApplication.mImageLoader.loadImage(holder.mSdvImage1, images.get(1).getSmallUrl(), mDefaultHierarchyBuilder);
                OuerApplication.mImageLoader.loadImage(holder.mSdvImage2, images.get(2).getSmallUrl(), mDefaultHierarchyBuilder);
                OuerApplication.mImageLoader.loadImage(holder.mSdvImage3, images.get(3).getSmallUrl(), mDefaultHierarchyBuilder);
            }

            // Opens the preview with the medium URL of every image, not only the four thumbnails,
            // starting at index 0; a post with no images ignores the tap.
            holder.mLlImages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (count != 0) {
                        ArrayList<String> urls = new ArrayList<>();
                        for (Image image : images) {
                            urls.add(image.getMediumUrl());
                        }
                        OuerDispatcher.goImagePreviewActivity(mContext, null, 0, true, urls);
                    }
                }
            });
            holder.mTvImgCount.setText(mContext.getString(R.string.group_feed_image_count, count));
            // Leaves the bulk download of all of the post's images to the activity; a post with no
            // images ignores the tap.
            holder.mTvImgDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (count != 0) {
                        mActivity.downloadImages(data.getImages(), count, 0);
                    }
                }
            });
        }

        holder.mTvText.setText(data.getContent());

        // The comment list is hidden when empty, but setList still runs so a recycled row never
        // shows the previous feed's comments.
        if (UtilList.isNotEmpty(data.getComments())) {
            holder.mMlvComment.setVisibility(View.VISIBLE);
        } else {
            holder.mMlvComment.setVisibility(View.GONE);
        }

        holder.mAdapter.setList(data.getComments());
        // Tapping a comment switches the box to reply mode: it clears the text, puts the author's
        // nickname in the hint, stores the comment as the box's tag for the send step and opens
        // the keyboard.
        holder.mMlvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductComment comment = holder.mAdapter.getItem(position);
                holder.mEdtContent.setText(null);
                holder.mEdtContent.setHint(mContext.getString(R.string.group_feed_comment_reply_hint, comment.getUser().getNickName()));
                holder.mEdtContent.setTag(comment);
                UtilOuer.showInputManager(mActivity);
            }
        });
        holder.mEdtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is handled. Every path returns false, so the IME's default
                // handling still runs, including after a send.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String content = holder.mEdtContent.getText().toString().trim();
                    if (UtilString.isBlank(content)) {
                        UtilOuer.toast(mContext, R.string.group_feed_comment_hint);
                    } else {
                        UtilOuer.hideInputManager(mActivity);
                        // A tag left by a comment tap makes this a reply; with no tag the request
                        // carries a null parent id and posts a top-level comment.
                        ProductComment comment = (ProductComment) holder.mEdtContent.getTag();
                        AgnettyFuture future = OuerApplication.mOuerFuture.groupFeedComment(data.getId(), content,
                                comment != null ? comment.getId() : null, new OuerFutureListener(mContext) {
                                    @Override
                                    public void onStart(AgnettyResult result) {
                                        super.onStart(result);
                                        mActivity.setWaitingDialog(true);
                                    }

                                    @Override
                                    public void onComplete(AgnettyResult result) {
                                        super.onComplete(result);
                                        mActivity.setWaitingDialog(false);
                                        // Appends the returned comment to the feed's own list and
                                        // rebinds every row to show it. The reply tag is not
                                        // cleared here; only the !mShow branch below resets it on
                                        // a later bind.
                                        ProductComment pc = (ProductComment) result.getAttach();
                                        data.getComments().add(pc);
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onException(AgnettyResult result) {
                                        super.onException(result);
                                        mActivity.setWaitingDialog(false);
                                        UtilOuer.showExceptionToast(mContext, result, R.string.group_feed_comment_failure);
                                    }

                                    @Override
                                    public void onNetUnavaiable(AgnettyResult result) {
                                        super.onNetUnavaiable(result);
                                        mActivity.setWaitingDialog(false);
                                    }
                                });
                        mActivity.attachDestroyFutures(future);
                    }
                }
                return false;
            }
        });
        // Records which row's box was touched on finger release. Returning false lets the EditText
        // still handle the touch and take focus.
        holder.mEdtContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mTouchPosition = position;
                }
                return false;
            }
        });

        // With the keyboard hidden, a rebind returns the box to plain-comment mode. While it is
        // shown, the reply hint and tag survive the rebinds that setKeyBoardShow and new comments
        // cause.
        if (!mShow) {
            holder.mEdtContent.setHint(R.string.group_feed_comment_hint);
            holder.mEdtContent.setText(null);
            holder.mEdtContent.setTag(null);
        }

        // A rebind can move focus, so only the touched row asks for it again. Every other row
        // drops focus and its draft text, even while the keyboard is up.
        if (mTouchPosition == position) {
            holder.mEdtContent.requestFocus();
        } else {
            holder.mEdtContent.clearFocus();
            holder.mEdtContent.setText(null);
        }

        return convertView;
    }

    /**
     * Stores the keyboard's visibility and rebinds all rows, so the comment box reset in getView
     * takes effect at once.
     */
    public void setKeyBoardShow(boolean show) {
        mShow = show;
        notifyDataSetChanged();
    }

    /**
     * Popup for work feeds: share only, or share and delete when the feed can be deleted. Each
     * choice dismisses the popup before opening the share dialog or a GroupFeedDeleteDialog.
     */
    private void showShare(View parent, final GroupFeed feed) {
        PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View view;
        if (feed.isCanDelete()) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_feed_share_delete, null);
            view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    mActivity.showShareDialog(feed);
                }
            });
            view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    GroupFeedDeleteDialog dialog = new GroupFeedDeleteDialog(mActivity, feed);
                    dialog.show();
                }
            });
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_feed_share, null);
            view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    mActivity.showShareDialog(feed);
                }
            });
        }

        // Any dismissal restores full window opacity, undoing the 0.7 dim applied right after the
        // popup is shown.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        // The background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        popupWindow.showAsDropDown(parent);
        backgroundAlpha(0.7f);
    }

    /**
     * Delete-only popup for deletable image posts, otherwise built, shown and dimmed the same way
     * as showShare.
     */
    private void showShare2(View parent, final GroupFeed feed) {
        PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_feed_delete, null);
        view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                GroupFeedDeleteDialog dialog = new GroupFeedDeleteDialog(mActivity, feed);
                dialog.show();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        popupWindow.showAsDropDown(parent);
        backgroundAlpha(0.7f);
    }

    /**
     * Changes the whole activity window's attributes, so the dim covers every row and not just the
     * one under the popup. It stays dimmed until a dismiss listener sets it back to 1.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Per-row view cache stored as the row view's tag; ButterKnife.bind fills its annotated fields
     * from the row layout.
     */
    class Holder {
        @Bind(R.id.avatar)
        SimpleDraweeView mSdvAvatar;
        @Bind(R.id.name)
        TextView mTvName;
        @Bind(R.id.time)
        TextView mTvTime;
        @Bind(R.id.image)
        SimpleDraweeView mSdvImage;
        @Bind(R.id.work_name)
        TextView mTvWorkName;
        @Bind(R.id.work_edit)
        TextView mTvEdit;
        @Bind(R.id.work_download)
        TextView mTvDownload;
        @Bind(R.id.work_update)
        TextView mTvUpdate;
        @Bind(R.id.list)
        MyListView mMlvComment;
        @Bind(R.id.arrow)
        ImageView mIvArrow;
        @Bind(R.id.text)
        TextView mTvText;
        @Bind(R.id.images)
        LinearLayout mLlImages;
        @Bind(R.id.image0)
        SimpleDraweeView mSdvImage0;
        @Bind(R.id.image1)
        SimpleDraweeView mSdvImage1;
        @Bind(R.id.image2)
        SimpleDraweeView mSdvImage2;
        @Bind(R.id.image3)
        SimpleDraweeView mSdvImage3;
        @Bind(R.id.image_count)
        TextView mTvImgCount;
        @Bind(R.id.image_download)
        TextView mTvImgDownload;
        @Bind(R.id.feed_work_root)
        LinearLayout mLlWorkRoot;
        @Bind(R.id.feed_image_root)
        LinearLayout mLlImageRoot;
        @Bind(R.id.content)
        EditText mEdtContent;

        /**
         * Not taken from the layout: getView creates it once per inflated row and sets it as
         * mMlvComment's adapter.
         */
        FeedCommentAdapter mAdapter;
    }
}
