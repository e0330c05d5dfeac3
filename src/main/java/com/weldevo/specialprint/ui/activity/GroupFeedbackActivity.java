/*
 * The commit button is enabled only while the trimmed text is non-blank, checked once at startup
 * and again on every edit. commit sends the trimmed text through the feedback request with null as
 * its second argument and keeps a waiting dialog up while it runs. On success a toast shows and
 * the screen finishes; on error or no network the dialog hides and the text stays, so the user can
 * send again.
 */
package com.weldevo.specialprint.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.utils.UtilOuer;

/**
 * Collects feedback text and sends it; the screen closes once it is sent.
 */
public class GroupFeedbackActivity extends BaseTopActivity {

    @Bind(R.id.content)
    EditText mEdtContent;
    @Bind(R.id.commit)
    Button mBtnCommit;

    @Override
    protected void initSystemBar() {

    }

    @Override
    protected void initTop() {
        this.setTitle(R.string.group_feedback_title);
        this.setNavigation(R.drawable.common_ic_left_nav);
    }

    @Override
    protected void initLayout() {
        this.setContentView(R.layout.activity_group_feedback);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        // Opens the soft keyboard so the user can type right away.
        UtilOuer.showInputManager(this);

        mEdtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks again on every edit, so the button follows the current text.
                checkCommit();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Sets the button's state before any typing, so it starts disabled when the field is
        // empty.
        checkCommit();
    }

    @OnClick(R.id.commit)
    public void commit() {
        // Sent with the app's feedback call, as FeedbackActivity sends it.
        String content = mEdtContent.getText().toString().trim();
        AgnettyFuture future = OuerApplication.mOuerFuture.feedback(content, null, new OuerFutureListener(this) {

            @Override
            public void onStart(AgnettyResult result) {
                setWaitingDialog(true);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                setWaitingDialog(false);
                UtilOuer.toast(GroupFeedbackActivity.this, R.string.group_feedback_commit_success);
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
                // Shows the general feedback failure text; the screen stays open.
                UtilOuer.toast(GroupFeedbackActivity.this, R.string.feedback_failure);
            }
        });
        attachDestroyFutures(future);
    }

    /**
     * Trims before checking. For example, "   " trims to "" and disables the button, while " a "
     * trims to "a" and enables it.
     */
    private void checkCommit() {
        String content = mEdtContent.getText().toString().trim();
        if (UtilString.isNotBlank(content)) {
            mBtnCommit.setEnabled(true);
        } else {
            mBtnCommit.setEnabled(false);
        }
    }
}
