/*
 * Collects feedback text and submits it. A text watcher enables the commit button only while the
 * trimmed text is not blank. Tapping the button sends the trimmed text through the app's future
 * service, with null as the second argument. A waiting dialog covers the request: success shows a
 * toast and closes the screen, an exception shows a failure toast and keeps the text, and no
 * network only closes the dialog.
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

public class FeedbackActivity extends BaseTopActivity {

    @Bind(R.id.content)
    EditText mEdtContent;
    @Bind(R.id.commit)
    Button mBtnCommit;

    @Override
    protected void initSystemBar() {
    }

    @Override
    protected void initTop() {
        setTitle(R.string.feedback_title);
        setNavigation(R.drawable.common_ic_left_nav);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        UtilOuer.showInputManager(this);
        mEdtContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check runs on every change, so whitespace-only input still counts as blank
                // and keeps the button disabled.
                checkCommit();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // This first call sets the button state before any typing, which disables it while the
        // field is empty.
        checkCommit();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.commit)
    public void feedback() {
        // Because the button is enabled only for non-blank text, the trimmed content sent here is
        // non-blank.
        String content = mEdtContent.getText().toString().trim();
        AgnettyFuture future = OuerApplication.mOuerFuture.feedback(content, null, new OuerFutureListener(FeedbackActivity.this) {

            @Override
            public void onStart(AgnettyResult result) {
                // Unlike the other callbacks, this one does not call super, so the start step only
                // shows the dialog.
                setWaitingDialog(true);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                setWaitingDialog(false);
                UtilOuer.toast(FeedbackActivity.this, R.string.feedback_success);
                finish();
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                // Only the dialog is closed here; the screen and the text stay as they are.
                setWaitingDialog(false);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                setWaitingDialog(false);
                // The screen stays open with the text intact, so commit can be tapped again.
                UtilOuer.toast(FeedbackActivity.this, R.string.feedback_failure);
            }
        });
        attachDestroyFutures(future);
    }

    private void checkCommit() {
        String content = mEdtContent.getText().toString().trim();
        if (UtilString.isNotBlank(content)) {
            mBtnCommit.setEnabled(true);
        } else {
            mBtnCommit.setEnabled(false);
        }
    }
}
