package com.weldevo.specialprint.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.utils.UtilOuer;

/**
 * Collects feedback text. Commit only shows a success toast and closes; nothing is sent from this
 * class.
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
        UtilOuer.showInputManager(this);

        mEdtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button state is re-checked on every edit, so it follows the text as the user
                // types.
                checkCommit();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Sets the starting state, which leaves the button disabled for an empty field.
        checkCommit();
    }

    @OnClick(R.id.commit)
    public void commit() {
        UtilOuer.toast(this, R.string.group_feedback_commit_success);
        this.finish();
    }

    private void checkCommit() {
        // Trimming means text that is only whitespace keeps the button disabled.
        String content = mEdtContent.getText().toString().trim();
        if (UtilString.isNotBlank(content)) {
            mBtnCommit.setEnabled(true);
        } else {
            mBtnCommit.setEnabled(false);
        }
    }
}
