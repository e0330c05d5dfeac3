/*
 * Shows the posts of one group in a pull-to-refresh list, with a header for sharing work and
 * inviting members. init reads the group from the launching intent, and initTop, initViews and
 * every request use it, so init must run first. initViews shows any cached page at once and then
 * asks the server for page 0. getData is the one path that loads pages, and its callback sets
 * mPage and the list's pull mode from each page's size, 20 items per page. Broadcasts reload the
 * feed, update the group's name or avatar, or close the screen. The public methods share, delete
 * or download the images of single feed items.
 */
package com.weldevo.specialprint.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilMD5;
import com.torbeno.android.agm.lib.base.utils.UtilStorage;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.MenuImg;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Group;
import com.weldevo.specialprint.data.bean.base.GroupFeed;
import com.weldevo.specialprint.data.bean.base.Image;
import com.weldevo.specialprint.data.bean.base.Invite;
import com.weldevo.specialprint.data.bean.base.PageResult;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.data.enums.EDirection;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.adapter.GroupFeedAdapter;
import com.weldevo.specialprint.ui.base.BaseSocialShareTopActivity;
import com.weldevo.specialprint.ui.dialog.GroupShareDialog;
import com.weldevo.specialprint.ui.dialog.InviteDialog;
import com.weldevo.specialprint.ui.dialog.ShareDialog;
import com.weldevo.specialprint.utils.KeyboardChangeListener;
import com.weldevo.specialprint.utils.UtilOuer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class GroupFeedActivity extends BaseSocialShareTopActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Null until initViews calls ButterKnife.bind, so no code may touch the list before that.
     */
    @Bind(R.id.list)
    PullToRefreshListView mPtrView;

    /**
     * The group whose feed is shown, taken from the intent extra "group" in init; every later
     * method reads it without a null check.
     */
    private Group mGroup;
    private GroupFeedAdapter mAdapter;
    /**
     * Index of the last page loaded. A refresh resets it to 0, and it rises only when a next-page
     * load returns items. For example, after a refresh a pull-up asks for page 1; if that returns
     * 20 items, mPage becomes 1 and the next pull-up asks for page 2.
     */
    private int mPage = 0;
    /**
     * The feed item picked in showShareDialog and read by onClick's share buttons; it is null
     * until showShareDialog runs.
     */
    private GroupFeed mGroupFeed;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        mGroup = (Group) getIntent().getSerializableExtra("group");
    }

    @Override
    protected void initSystemBar() {
        this.setFitsSystemWindows(true);
    }

    @Override
    protected void initTop() {
        this.setTitle(mGroup.getName());
        this.setNavigation(R.drawable.common_ic_left_nav);

        // The settings icon opens the group settings screen for this group, and the handler
        // returns false.
        MenuImg txt = new MenuImg.MenuImgBuilder(this)
                .setIcon(R.drawable.group_ic_setting)
                .setListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        OuerDispatcher.goGroupSettingActivity(GroupFeedActivity.this, mGroup);
                        return false;
                    }
                })
                .build();
        this.addMenu(txt);
    }

    @Override
    protected void initLayout() {
        this.setContentView(R.layout.layout_common_pulltorefresh_list);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);

        // onReceive handles these actions: two reload the feed, and three are filtered by group
        // id.
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.WORK_SHARE_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.IMAGE_SHARE_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_NAME_MODIFY_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_AVATAR_MODIFY_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_DISMISS_ACTION");

        // Passes soft-keyboard visibility to the adapter on each change.
        new KeyboardChangeListener(this).setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                mAdapter.setKeyBoardShow(isShow);
            }
        });

        // The header is inflated without a parent and then added to the list, so it scrolls with
        // the feed items.
        View header = LayoutInflater.from(this).inflate(R.layout.layout_group_feed_header, null);
        header.findViewById(R.id.share_work).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupShareDialog dialog = new GroupShareDialog(GroupFeedActivity.this, R.style.group_share_dialog, mGroup);
                dialog.show();
            }
        });
        header.findViewById(R.id.add_member).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WeChat choice fetches an invite link and shares it, and the SMS choice opens
                // the SMS invite screen. Both dismiss the dialog; any other view id leaves it
                // open.
                final InviteDialog dialog = new InviteDialog(GroupFeedActivity.this);
                dialog.setOnPayListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int viewId = v.getId();
                        if (viewId == R.id.invite_wechat) {
                            inviteByWechat();
                            dialog.dismiss();
                        } else if (viewId == R.id.invite_sms) {
                            OuerDispatcher.goSmsInviteActivity(GroupFeedActivity.this, mGroup);
                            dialog.dismiss();
                        }
                    }
                });
                dialog.showAtLocation(mPtrView, Gravity.CENTER, 0, 0);
            }
        });

        // On older Android versions a ListView takes header views only before its adapter is set,
        // so the header is added before setAdapter.
        mPtrView.getRefreshableView().addHeaderView(header);
        mPtrView.setOnRefreshListener(this);
        // Pulling stays off until cached or loaded data decide which directions apply.
        mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
        mAdapter = new GroupFeedAdapter(this);
        mPtrView.setAdapter(mAdapter);

        // Show cached feeds first, then refresh from the server
        PageResult<GroupFeed> pageResult = (PageResult<GroupFeed>) OuerApplication.mCacheFactory.getCache(DataCacheImpl.GroupFeedListCache.class, mGroup.getId()).getData();
        // The cache is keyed by group id, and getData returns null when nothing is stored for this
        // group.
        List<GroupFeed> datas = null;
        if (pageResult != null) {
            datas = pageResult.getList();
        }
        // An empty or missing cache leaves pulling disabled and the list empty until the server
        // answers.
        if (UtilList.isNotEmpty(datas)) {
            // A cached list of fewer than 20 items allows only pull-down. 20 or more also allows
            // pull-up to load the next page.
            if (UtilList.getCount(datas) < 20) {
                mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mPtrView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            mAdapter.setList(datas);
        }

        // Always requests page 0 as a refresh, so the server's answer replaces any cached rows
        // shown above.
        getData(0, 1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getData(0, 1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the page after the last one loaded, with direction 2, so the callback appends
        // the results.
        getData(mPage + 1, 2);
    }

    @Override
    protected void onReceive(Intent intent) {
        super.onReceive(intent);
        String action = intent.getAction();
        // A shared work or image adds a post, so the first page is loaded again.
        if ("com.weldevo.specialprint.BROADCAST_ACTION.WORK_SHARE_ACTION".equals(action) ||
                "com.weldevo.specialprint.BROADCAST_ACTION.IMAGE_SHARE_ACTION".equals(action)) {
            getData(0, 1);
        } else if ("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_NAME_MODIFY_ACTION".equals(action)) {
            Group group = (Group) intent.getSerializableExtra("group");
            // Acts only on broadcasts for this group; getId().equals needs the incoming group and
            // its id to be non-null.
            if (group.getId().equals(mGroup.getId())) {
                mGroup.setName(group.getName());
                setTitle(group.getName());
            }
        } else if ("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_AVATAR_MODIFY_ACTION".equals(action)) {
            Group group = (Group) intent.getSerializableExtra("group");
            if (group.getId().equals(mGroup.getId())) {
                // Only stored; inviteByWechat later uses it as the share image.
                mGroup.setAvatarUrl(group.getAvatarUrl());
            }
        } else if ("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_DISMISS_ACTION".equals(action)) {
            Group group = (Group) intent.getSerializableExtra("group");
            if (group.getId().equals(mGroup.getId())) {
                // The group no longer exists, so its feed screen closes.
                this.finish();
            }
        }
    }

    /**
     * @param direction 1 refreshes from the first page, 2 loads the next page
     */
    private void getData(final int page, final int direction) {
        // Asks for the given page of this group's feed, 20 items per page. The listener captures
        // page and direction, so each callback knows which request it answers.
        AgnettyFuture future = OuerApplication.mOuerFuture.groupFeedList(mGroup.getId(), page, 20, new OuerFutureListener(this) {
            @Override
            public void onStart(AgnettyResult result) {
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                // Ends the pull spinner before the result is checked, so even a null result stops
                // the indicator.
                mPtrView.onRefreshComplete();

                PageResult<GroupFeed> pageResult = (PageResult<GroupFeed>) result.getAttach();
                // A missing result leaves the list, mPage and the pull mode unchanged.
                if (pageResult == null) {
                    return;
                }

                List<GroupFeed> datas = pageResult.getList();
                // Refresh branch: mPage goes back to 0 and the list is replaced. For example, 0
                // items disables pulling and clears the list, 7 items allow pull-down only, and 20
                // items allow pulling both ways.
                if (direction == EDirection.REFRESH) {
                    mPage = 0;
                    if (UtilList.isEmpty(datas)) {
                        mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
                        mAdapter.clearAll();
                    } else {
                        if (UtilList.getCount(datas) < 20) {
                            mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mPtrView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        mAdapter.setList(datas);
                    }
                } else {
                    // Next-page branch: items are appended. For example, with mPage 2, page 3
                    // returning 5 items sets mPage to 3 and turns pull-up off. A full page of 20
                    // leaves the mode unchanged, so pull-up keeps working.
                    int count = UtilList.getCount(datas);
                    if (count != 0) {
                        mPage++;
                    }
                    if (count < 20) {
                        mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    mAdapter.addList(datas);
                }
            }

            @Override
            public void onException(AgnettyResult result) {
                // Errors only stop the spinner; the rows already shown stay as they were.
                super.onException(result);
                mPtrView.onRefreshComplete();
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                mPtrView.onRefreshComplete();
            }
        });
        attachDestroyFutures(future);
    }

    private void inviteByWechat() {
        // Fetches this group's invite link, showing a waiting dialog while the request runs, then
        // shares it to WeChat. The share uses the group avatar URL when it is non-blank, or the
        // launcher icon bitmap otherwise.
        AgnettyFuture future = OuerApplication.mOuerFuture.groupInviteUrl(mGroup.getId(), new OuerFutureListener(this) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                setWaitingDialog(true);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                setWaitingDialog(false);

                Invite invite = (Invite) result.getAttach();
                final String inviteUrl = invite.getInviteUrl();
                // A null nickname becomes an empty string before it is formatted into the invite
                // text together with the group name.
                final String content = getString(R.string.group_feed_invite_content, UtilString.nullToEmpty(OuerApplication.mUser.getNickName()), mGroup.getName());
                if (UtilString.isNotBlank(mGroup.getAvatarUrl())) {
                    share(SHARE_MEDIA.WEIXIN, getString(R.string.common_app_name), content, inviteUrl, mGroup.getAvatarUrl());
                } else {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_ic_launcher);
                    share(SHARE_MEDIA.WEIXIN, getString(R.string.common_app_name), content, inviteUrl, bitmap);
                }
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);

                setWaitingDialog(false);
                // Hides the dialog and shows an error toast, with group_feed_invite_failure as the
                // fallback text.
                UtilOuer.showExceptionToast(GroupFeedActivity.this, result, R.string.group_feed_invite_failure);
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                // With no network the dialog is hidden and no share happens.
                setWaitingDialog(false);
            }
        });
        attachDestroyFutures(future);
    }

    /**
     * Receives clicks from the ShareDialog that showShareDialog creates with this activity as its
     * listener. After the base class sees the click, each platform button shares mGroupFeed to
     * that platform.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        switch (viewId) {
            case R.id.share_id_qq:
                shareWork(SHARE_MEDIA.QQ, mGroupFeed);
                break;
            case R.id.share_id_qzone:
                shareWork(SHARE_MEDIA.QZONE, mGroupFeed);
                break;
            case R.id.share_id_wechat:
                shareWork(SHARE_MEDIA.WEIXIN, mGroupFeed);
                break;
            case R.id.share_id_circle:
                shareWork(SHARE_MEDIA.WEIXIN_CIRCLE, mGroupFeed);
                break;
            case R.id.share_id_sina:
                shareWork(SHARE_MEDIA.SINA, mGroupFeed);
                break;
        }
    }

    /**
     * Shares one work to a platform: the app name is the title, the work's name is the text and
     * the feed item's share URL is the link. The image is the work's small image URL when one is
     * present and non-blank, or the launcher icon bitmap otherwise.
     */
    private void shareWork(SHARE_MEDIA platform, GroupFeed groupFeed) {
        String imgUrl = null;
        // Only the work image is checked for null; getWork() is used as if it is always present.
        if (groupFeed.getWork().getWorkImage() != null) {
            imgUrl = groupFeed.getWork().getWorkImage().getSmallUrl();
        }
        if (UtilString.isNotBlank(imgUrl)) {
            share(platform, getString(R.string.common_app_name), groupFeed.getWork().getName(), groupFeed.getShareUrl(), imgUrl);
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_ic_launcher);
            share(platform, getString(R.string.common_app_name), groupFeed.getWork().getName(), groupFeed.getShareUrl(), bitmap);
        }
    }

    public void showShareDialog(GroupFeed groupFeed) {
        // Stored before the dialog opens, because onClick reads it only after the user taps a
        // platform.
        mGroupFeed = groupFeed;
        ShareDialog dialog = new ShareDialog(this, this);
        dialog.showAtLocation(mPtrView, Gravity.CENTER, 0, 0);
    }

    public void groupFeedDelete(GroupFeed groupFeed) {
        // Deletes one feed item by id, with a waiting dialog shown during the request. On success
        // it shows a toast and reloads the first page, so the deleted row disappears from the
        // list.
        AgnettyFuture future = OuerApplication.mOuerFuture.groupFeedDelete(groupFeed.getId(), new OuerFutureListener(this) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                setWaitingDialog(true);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                setWaitingDialog(false);

                UtilOuer.toast(mContext, R.string.group_feed_delete_success);
                getData(0, 1);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                setWaitingDialog(false);

                UtilOuer.showExceptionToast(mContext, result, R.string.group_feed_delete_failure);
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                setWaitingDialog(false);
            }
        });
        attachDestroyFutures(future);
    }

    /**
     * Downloads the images one after another and saves each into the system gallery.
     */
    public void downloadImages(final List<Image> images, final int total, final int index) {
        // The caller must pass a non-empty list with 0 <= index < total <= images.size(). The
        // message shows index + 1 of total, so index 0 with total 3 is formatted with 1 and 3.
        setWaitingDialog(true);
        setWaitingDialogMessage(getString(R.string.group_feed_image_downloading, index + 1, total));

        final String url = images.get(index).getUrl();
        // Names the file by the MD5 of its URL plus .jpg, so the same URL always maps to the same
        // temporary file.
        final String fileName = UtilMD5.getStringMD5(url) + ".jpg";
        final String filePath = UtilStorage.createFilePath(this, fileName);
        AgnettyFuture future = OuerApplication.mOuerFuture.execDownloadFuture(url, filePath, new OuerFutureListener(this) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                // The next download starts from this completion callback, so the images are
                // fetched one at a time. With total 3, index 0 starts index 1 and index 1 starts
                // index 2. When index 2 finishes, 3 == 3, so the success toast shows and the
                // dialog closes. The next request starts before this file is inserted into the
                // gallery.
                if (index + 1 == total) {
                    UtilOuer.toast(mContext, R.string.group_feed_image_download_success);
                    setWaitingDialog(false);
                } else {
                    downloadImages(images, total, index + 1);
                }

                try {
                    // Copies the file into the system gallery under fileName, then deletes the
                    // temporary file. If insertImage throws FileNotFoundException, only the stack
                    // trace is printed and the delete is skipped.
                    MediaStore.Images.Media.insertImage(getContentResolver(), filePath, fileName, null);
                    File file = new File(filePath);
                    file.delete();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                // One failed download ends the chain, and the remaining images are not fetched.
                UtilOuer.toast(mContext, R.string.group_feed_image_download_failure);
                setWaitingDialog(false);
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                setWaitingDialog(false);
            }
        });
        attachDestroyFutures(future);
    }
}
