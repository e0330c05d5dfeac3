/*
 * Shows a team's settings screen with a member grid, the team name, owner-only rename and avatar
 * rows, and an exit or dismiss button. The group comes in as a serialized intent extra in init.
 * initViews binds the views, registers two broadcast actions and starts the member load, which
 * decides mRole; the grid adapter, the dismiss dialog and the result toasts all read that role. A
 * picked avatar goes from onActivityResult through a local thumbnail to uploadAvatar and then
 * avatarModify, which stores the returned URL on mGroup and broadcasts it. Rename and
 * member-delete broadcasts change mGroup in place and refresh the screen.
 */
package com.weldevo.specialprint.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andexert.library.RippleView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilStorage;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yongchun.library.view.ImageSelectorActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Group;
import com.weldevo.specialprint.data.bean.base.Image;
import com.weldevo.specialprint.data.bean.base.Invite;
import com.weldevo.specialprint.data.bean.base.User;
import com.weldevo.specialprint.data.enums.EFileBelong;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.adapter.GroupMemberGridAdapter;
import com.weldevo.specialprint.ui.base.BaseSocialShareTopActivity;
import com.weldevo.specialprint.ui.dialog.GroupDismissDialog;
import com.weldevo.specialprint.ui.dialog.InviteDialog;
import com.weldevo.specialprint.ui.views.MyGridView;
import com.weldevo.specialprint.utils.UtilOuer;
import com.weldevo.specialprint.utils.UtilThumbnial;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 团队信息设置
 */
public class GroupSettingActivity extends BaseSocialShareTopActivity {

    @Bind(R.id.grid)
    MyGridView              mMgvGrid;

    @Bind(R.id.name)
    TextView                mTvName;

    @Bind(R.id.group_name)
    RippleView              mRvName;

    @Bind(R.id.group_avatar)
    RippleView              mRvAvatar;

    @Bind(R.id.group_feedback)
    RippleView              mRvFeedback;

    @Bind(R.id.group_exit)
    Button                  mBtnExit;

    /**
     * Created anew in setGroupSettingUi on each successful member load, with the role known at
     * that point.
     */
    private GroupMemberGridAdapter mAdapter;

    /**
     * Shared by every request and broadcast handler: its id keys all server calls, and its name,
     * users and avatar URL are updated in place.
     */
    private Group           mGroup;

    /**
     * Holds "OWNER" or "MEMBER" once setGroupSettingUi has run; it selects the grid mode, the
     * dialog text and which success or failure toast is shown.
     */
    private String          mRole;

    /**
     * URL of the last uploaded avatar image; an upload that returns no images leaves the previous
     * value here.
     */
    private String          mAvatarUrl;

    /**
     * Local file path handed to uploadAvatar: either the resized copy or, on any copy failure, the
     * picked original.
     */
    private String          mPath;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The "group" extra must hold a Group, since every later request reads mGroup.getId().
        mGroup = (Group) getIntent().getSerializableExtra("group");
    }

    @Override
    protected void initSystemBar() {

    }

    @Override
    protected void initTop() {
        setTitle(R.string.group_setting_title);
        setNavigation(R.drawable.common_ic_left_nav);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_group_setting);
    }

    @Override
    protected void initViews() {
        // Binding has to come before the listener setup below, because the bound fields are null
        // until then.
        ButterKnife.bind(this);
        // These two action strings are the ones onReceive matches, so they must stay identical in
        // both places.
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_NAME_MODIFY_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_MEMBER_DELETE_ACTION");
        // 组名称修改
        mRvName.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                OuerDispatcher.goModifyGroupNameActivity(GroupSettingActivity.this, mGroup);
            }
        });
        // 组头像修改
        mRvAvatar.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Opens the picker for a single image; the chosen path returns to onActivityResult
                // under ImageSelectorActivity.REQUEST_IMAGE.
                ImageSelectorActivity.start(GroupSettingActivity.this, 1, ImageSelectorActivity.MODE_SINGLE, true, true, true, 1, null);
            }
        });
        // 反馈
        mRvFeedback.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                OuerDispatcher.goGroupFeedbackActivity(GroupSettingActivity.this);
            }
        });
        // Retry repeats the member load that set the retry state after an exception or missing
        // network.
        setOnRetryListener(new BaseUIActivity.OnRetryListener() {
            @Override
            public void onRetry() {
                getGroupMember();
            }
        });
        getGroupMember();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
            // The picker returns a list of paths under "outputList"; only the first is used, since
            // single mode was requested.
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            if (!UtilList.isEmpty(images)) {
                File destfile = null;
                try {
                    String imagePath = images.get(0);
                    File file = new File(imagePath);
                    String newPath = UtilStorage.createFilePath(this, file.getName());
                    File newFile = new File(newPath);
                    // A non-empty file with the same name already in app storage is reused as-is,
                    // which skips decoding and compressing again.
                    if (newFile.exists() && newFile.length() != 0) {
                        mPath = newPath;
                    } else {
                        destfile = new File(newPath);
                        // The picked image is scaled with the arguments 250 and 62500 (250
                        // squared) and then written as JPEG at quality 100 to the storage path.
                        Bitmap bitmap = UtilThumbnial.createThumbnail(imagePath, 250, 62500);
                        FileOutputStream out = new FileOutputStream(destfile);
                        boolean state;
                        // The finally block closes the stream even when compress throws, before
                        // the outer catch takes over.
                        try {
                            state = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        } finally {
                            out.close();
                        }
                        // mPath moves to the copy only when compress reports success; otherwise it
                        // keeps whatever value it held before.
                        if (state) {
                            mPath = newPath;
                        }
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mPath = images.get(0);
                }
                // The upload runs on every branch that has a selected image, whichever path was
                // chosen.
                uploadAvatar();
            }
        }
    }

    @Override
    protected void onReceive(Intent intent) {
        super.onReceive(intent);
        String action = intent.getAction();
        if ("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_NAME_MODIFY_ACTION".equals(action)) {
            Group group = (Group) intent.getSerializableExtra("group");
            // A rename broadcast for a different group is ignored; only a matching id updates the
            // model and the title text.
            if (group.getId().equals(mGroup.getId())) {
                mGroup.setName(group.getName());
                mTvName.setText(mGroup.getName());
            }
        } else if ("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_MEMBER_DELETE_ACTION".equals(action)) {
            ArrayList<String> ids = intent.getStringArrayListExtra("ids");
            // Each deleted id removes at most one matching user. An id with no match leaves del
            // null, and remove(null) then changes nothing. Example: ids [a, c] over users [a, b,
            // c] leaves [b].
            for (String id : ids) {
                List<User> users = mGroup.getUsers();
                User del = null;
                for (User user : users) {
                    if (user.getUserId().equals(id)) {
                        del = user;
                        break;
                    }
                }
                users.remove(del);
            }
            // The grid is refreshed once, after all removals.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取成员信息
     */
    private void getGroupMember() {
        // The loading view appears on start. On completion the members are stored on mGroup and
        // the UI is built; an exception or missing network switches to the retry view.
        AgnettyFuture future = OuerApplication.mOuerFuture.groupMember(mGroup.getId(), new OuerFutureListener(this) {

            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                setLoading(true);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                setLoading(false);
                List<User> users = (List<User>) result.getAttach();
                // The list is kept on mGroup so that later member-delete broadcasts and screens
                // opened with mGroup see the current members.
                mGroup.setUsers(users);
                setGroupSettingUi(users);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                setRetry(true);
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                setRetry(true);
            }

        });
        // The future is registered with attachDestroyFutures, as is every request made from this
        // screen.
        attachDestroyFutures(future);
    }

    /**
     * 组设置信息
     * 
     * @param users
     */
    private void setGroupSettingUi(List<User> users) {
        // An empty or missing list returns early, so the screen keeps its layout and mRole keeps
        // its previous value.
        if (UtilList.isEmpty(users)) {
            return;
        }
        User owner = null;
        // The first user whose role is "OWNER" is taken as the group owner.
        for (User user : users) {
            if ("OWNER".equals(user.getRole())) {
                owner = user;
                break;
            }
        }
        // If the signed-in user is the owner, the button offers dismissal and the rename and
        // avatar rows appear; any other user gets an exit button with those rows hidden.
        if (owner.getUserId().equals(OuerApplication.mUser.getUserId())) {
            mBtnExit.setText(R.string.group_setting_dismiss);
            mRvName.setVisibility(View.VISIBLE);
            mRvAvatar.setVisibility(View.VISIBLE);
            mRole = "OWNER";
        } else {
            mBtnExit.setText(R.string.group_setting_exit);
            mRvName.setVisibility(View.GONE);
            mRvAvatar.setVisibility(View.GONE);
            mRole = "MEMBER";
        }
        mTvName.setText(mGroup.getName());
        // The role is passed to the adapter so the grid can vary by permission.
        mAdapter = new GroupMemberGridAdapter(this, mRole);
        mMgvGrid.setAdapter(mAdapter);
        mAdapter.setList(users);
    }

    /**
     * 团队解散、退出
     */
    @OnClick(R.id.group_exit)
    public void showDismiss() {
        // The dialog receives mRole, which the dialog can use to choose between dismissing and
        // exiting the team.
        GroupDismissDialog dialog = new GroupDismissDialog(this, mRole);
        dialog.show();
    }

    /**
     * 团队解散
     */
    public void groupDismiss() {
        // The same groupDismiss request serves both dismissal and leaving; mRole only selects
        // which toast text is shown.
        AgnettyFuture future = OuerApplication.mOuerFuture.groupDismiss(mGroup.getId(), new OuerFutureListener(this) {

            @Override
            public void onStart(AgnettyResult result) {
                setWaitingDialog(true);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                setWaitingDialog(false);
                if ("OWNER".equals(mRole)) {
                    UtilOuer.toast(GroupSettingActivity.this, R.string.group_setting_dismiss_success);
                } else {
                    UtilOuer.toast(GroupSettingActivity.this, R.string.group_setting_exit_success);
                }
                // 发送全局团队解散广播
                OuerDispatcher.sendGroupDismissBroadcast(GroupSettingActivity.this, mGroup);
                finish();
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                setWaitingDialog(false);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                setWaitingDialog(false);
                if ("OWNER".equals(mRole)) {
                    UtilOuer.showExceptionToast(GroupSettingActivity.this, result, R.string.group_setting_dismiss_failure);
                } else {
                    UtilOuer.showExceptionToast(GroupSettingActivity.this, result, R.string.group_setting_exit_failure);
                }
            }

        });
        attachDestroyFutures(future);
    }

    /**
     * 上传团队头像
     */
    private void uploadAvatar() {
        // The upload API takes a list, so the single avatar path is wrapped in a one-element list.
        List<String> files = new ArrayList<String>();
        files.add(mPath);
        AgnettyFuture future = OuerApplication.mOuerFuture.uploadImages(files, EFileBelong.OTHER, new OuerFutureListener(this) {

            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                setWaitingDialog(true);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                List<Image> images = (List<Image>) result.getAttach();
                // An empty result leaves mAvatarUrl unchanged, and avatarModify is still called.
                if (UtilList.isNotEmpty(images)) {
                    mAvatarUrl = images.get(0).getUrl();
                }
                // The waiting dialog stays open across both requests; it is closed in
                // avatarModify's callbacks, or here on failure.
                avatarModify();
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                setWaitingDialog(false);
                UtilOuer.showExceptionToast(GroupSettingActivity.this, result, R.string.group_setting_avatar_failure);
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
     * 组头像修改
     */
    private void avatarModify() {
        // The server is updated first; mGroup and the broadcast change only after onComplete
        // confirms the new avatar.
        AgnettyFuture future = OuerApplication.mOuerFuture.modifyGroupAvatar(mGroup.getId(), mAvatarUrl, new OuerFutureListener(this) {

            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                setWaitingDialog(false);
                UtilOuer.toast(mContext, R.string.group_setting_avatar_success);
                mGroup.setAvatarUrl(mAvatarUrl);
                OuerDispatcher.sendGroupAvatarModifyBroadcast(GroupSettingActivity.this, mGroup);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                setWaitingDialog(false);
                UtilOuer.showExceptionToast(GroupSettingActivity.this, result, R.string.group_setting_avatar_failure);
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
     * 邀请加入到微信
     */
    private void inviteByWechat() {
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
                // shareLink
                Invite invite = (Invite) result.getAttach();
                String inviteUrl = invite.getInviteUrl();
                // A null nickname becomes an empty string, so the message never shows the word
                // "null".
                String content = getString(R.string.group_feed_invite_content, UtilString.nullToEmpty(OuerApplication.mUser.getNickName()),
                        mGroup.getName());
                // The group's avatar URL is used as the share image when it is not blank;
                // otherwise the launcher icon is decoded and sent as a bitmap.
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
                UtilOuer.showExceptionToast(GroupSettingActivity.this, result, R.string.group_feed_invite_failure);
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
     * 邀请成员
     */
    public void addGroupMember() {
        final InviteDialog dialog = new InviteDialog(this);
        // The dialog reports taps on its buttons here. WeChat starts the invite-link request and
        // SMS opens the SMS invite screen; each closes the dialog, and other ids are ignored.
        dialog.setOnPayListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.invite_wechat:
                        inviteByWechat();
                        dialog.dismiss();
                        break;
                    case R.id.invite_sms:
                        OuerDispatcher.goSmsInviteActivity(GroupSettingActivity.this, mGroup);
                        dialog.dismiss();
                        break;
                }
            }
        });
        // The grid view serves only as the anchor window, with the dialog centred and no offset.
        dialog.showAtLocation(mMgvGrid, Gravity.CENTER, 0, 0);
    }

    /**
     * 删除成员
     */
    public void deleteGroupMember() {
        // Hands the current mGroup, with its loaded members, to the member-deletion screen.
        OuerDispatcher.goGroupMemberDeleteActivity(this, mGroup);
    }

}
