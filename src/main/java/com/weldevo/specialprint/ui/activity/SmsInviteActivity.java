/*
 * Lets the user pick phone contacts from a list and texts each of them an invite link for a group.
 * Opening the screen requests READ_CONTACTS, and once it is granted the contacts load in the
 * background into the adapter. Tapping invite requests SEND_SMS. Once that is granted, the
 * selected contacts are read, an invite URL is fetched for the group passed in the launching
 * intent, and the message is split and sent to every selected contact before the activity closes.
 * Permission results reach the annotated callbacks only because onRequestPermissionsResult
 * forwards them to MPermissions.
 */
package com.weldevo.specialprint.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.ContactInfo;
import com.weldevo.specialprint.data.bean.base.Group;
import com.weldevo.specialprint.data.bean.base.Invite;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.adapter.SmsInviteAdapter;
import com.weldevo.specialprint.utils.UtilOuer;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.util.ArrayList;
import java.util.List;

public class SmsInviteActivity extends BaseTopActivity {
    private static final int REQUECT_CODE_CONTACT = 100;
    private static final int REQUECT_CODE_SMS = 101;
    @Bind(R.id.list)
    ListView mPtrView;
    private SmsInviteAdapter mAdapter;
    /**
     * The group to invite into, read from the "group" intent extra. requestSmsSuccess reads its id
     * and name, so the launching intent must carry it.
     */
    private Group mGroup;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        Intent intent = getIntent();
        mGroup = (Group) intent.getSerializableExtra("group");
    }

    @Override
    protected void initSystemBar() {

    }

    @Override
    protected void initTop() {
        setTitle(R.string.sms_invite_title);
        setNavigation(R.drawable.common_ic_left_nav);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_sms_invite);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        mAdapter = new SmsInviteAdapter(this);
        mPtrView.setAdapter(mAdapter);
        // The list stays empty until this request is granted and getDataSuccess runs. A denial
        // lands in the empty getDataFailed.
        MPermissions.requestPermissions(this, REQUECT_CODE_CONTACT, Manifest.permission.READ_CONTACTS);
    }

    @PermissionGrant(REQUECT_CODE_CONTACT)
    public void getDataSuccess() {
        // Checks the permission again before querying, so the contact load starts only if
        // READ_CONTACTS is granted at this moment.
        int flag = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        if (flag == PackageManager.PERMISSION_GRANTED) {
            AgnettyFuture future = OuerApplication.mOuerFuture.getContactsHandler(new OuerFutureListener(this) {
                @Override
                public void onStart(AgnettyResult result) {
                    super.onStart(result);
                    setLoading(true);
                }

                @Override
                public void onComplete(AgnettyResult result) {
                    super.onComplete(result);
                    setLoading(false);
                    // The handler's attachment is the loaded contact list, which is handed to the
                    // adapter for display.
                    List<ContactInfo> list = (List<ContactInfo>) result.getAttach();
                    mAdapter.setList(list);
                }

                @Override
                public void onException(AgnettyResult result) {
                    super.onException(result);
                    setLoading(false);
                }
            });
            attachDestroyFutures(future);
        }
    }

    @PermissionDenied(REQUECT_CODE_CONTACT)
    public void getDataFailed() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to MPermissions, which calls the matching annotated grant or denied
        // method through the proxy. Without this call neither callback would run.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @OnClick(R.id.invite)
    public void invite() {
        // Nothing is sent here. Sending happens in requestSmsSuccess after a grant, and a denial
        // reaches the empty requestSmsFailed.
        MPermissions.requestPermissions(this, REQUECT_CODE_SMS, Manifest.permission.SEND_SMS);
    }

    @PermissionGrant(REQUECT_CODE_SMS)
    public void requestSmsSuccess() {
        // An empty selection shows the sms_invite_empty toast and makes no network request.
        List<ContactInfo> list = mAdapter.getSelectContact();
        if (UtilList.isNotEmpty(list)) {
            // Fetches the invite URL for mGroup's id. The SMS text is built only after the URL
            // arrives.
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
                    String inviteCode = invite.getInviteUrl();
                    SmsManager manager = SmsManager.getDefault();
                    // The body is the formatted invite text, holding the user's nickname (empty if
                    // null) and the group name, followed by a space and the invite URL.
                    String smsContent = getString(R.string.group_feed_invite_content, UtilString.nullToEmpty(OuerApplication.mUser.getNickName()), mGroup.getName()) + " " + inviteCode;
                    // divideMessage splits a body too long for one SMS into parts, and each part
                    // is sent as its own message. For example, a two-part body sent to three
                    // contacts makes six sendTextMessage calls.
                    ArrayList<String> messges = manager.divideMessage(smsContent);
                    // Reads the selection from the adapter again at completion time, rather than
                    // using the list captured before the request.
                    for (ContactInfo contactInfo : mAdapter.getSelectContact()) {
                        for (String text : messges) {
                            manager.sendTextMessage(contactInfo.getPhone(), null, text, null, null);
                        }
                    }
                    // Closes right after the sends are issued. No sent or delivery intents are
                    // passed, so individual send results are not observed.
                    finish();
                }

                @Override
                public void onException(AgnettyResult result) {
                    super.onException(result);
                    setWaitingDialog(false);
                    // On failure the screen stays open and an exception toast is shown for the
                    // result, using group_feed_invite_failure as the message resource.
                    UtilOuer.showExceptionToast(SmsInviteActivity.this, result, R.string.group_feed_invite_failure);
                }

                @Override
                public void onNetUnavaiable(AgnettyResult result) {
                    super.onNetUnavaiable(result);
                    // When the network is unavailable, this override only dismisses the waiting
                    // dialog.
                    setWaitingDialog(false);
                }
            });
            attachDestroyFutures(future);
        } else {
            UtilOuer.toast(this, R.string.sms_invite_empty);
        }
    }

    @PermissionDenied(REQUECT_CODE_SMS)
    public void requestSmsFailed() {
    }
}
