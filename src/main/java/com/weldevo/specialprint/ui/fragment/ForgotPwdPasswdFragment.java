/*
 * Final step of password recovery. It reads the phone and code from the arguments and asks for the
 * new password twice. The finish button is enabled only while both fields are non-blank. On tap,
 * both values are checked and compared, and the reset request is sent with the password's MD5.
 * When that succeeds, a phone login with the same hash follows, then the main screen opens and
 * this activity finishes. One waiting dialog covers the whole chain and is hidden on every outcome
 * except success of the first request.
 */
package com.weldevo.specialprint.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilMD5;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.req.LoginReq;
import com.weldevo.specialprint.data.enums.EAccountType;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.utils.UtilOuer;
import com.weldevo.specialprint.utils.UtilValidate;

public class ForgotPwdPasswdFragment extends BaseFullFragment {

    @Bind(R.id.passwd_root)
    TextInputLayout mTilPasswd;

    @Bind(R.id.repasswd_root)
    TextInputLayout mTilRepasswd;

    @Bind(R.id.passwd)
    EditText mEdtPasswd;

    @Bind(R.id.repasswd)
    EditText mEdtRepasswd;

    @Bind(R.id.finish)
    Button mBtnFinish;

    /**
     * Filled in init from the "phone" argument. It stays null without arguments and is passed
     * unchecked to both requests.
     */
    private String mPhone;

    /**
     * Verification code from the "code" argument. It is only forwarded to forgotPwd.
     */
    private String mCode;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mPhone = bundle.getString("phone");
            mCode = bundle.getString("code");
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_register_passwd);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this, getView());

        UtilOuer.showInputManager(mActivity);

        // Both fields start without an error message. Each message is shown only by register and
        // hidden again once its field is edited.
        mTilPasswd.setErrorEnabled(false);
        mTilRepasswd.setErrorEnabled(false);

        mEdtPasswd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Editing clears the stale error and rechecks whether the finish button may be
                // enabled.
                mTilPasswd.setErrorEnabled(false);

                checkFinish();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEdtRepasswd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTilRepasswd.setErrorEnabled(false);

                checkFinish();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Sets the initial state, which is disabled while both fields are empty.
        checkFinish();
    }

    @OnClick(R.id.finish)
    public void register() {

        // The text is trimmed before validation and hashing, so surrounding spaces are never part
        // of the password. For example, " abc123 " becomes "abc123".
        String passwd = mEdtPasswd.getText().toString().trim();
        if (!UtilValidate.isPasswd(passwd)) {
            mTilPasswd.setError(getString(R.string.register_passwd_passwd_error));
            mTilPasswd.setErrorEnabled(true);
            mEdtPasswd.requestFocus();
            // The cursor is moved to the end only when there is text to place it after.
            if (UtilString.isNotBlank(passwd)) {
                mEdtPasswd.setSelection(passwd.length());
            }
            return;
        }

        String repasswd = mEdtRepasswd.getText().toString().trim();
        if (!UtilValidate.isPasswd(repasswd)) {
            mTilRepasswd.setError(getString(R.string.register_passwd_passwd_error));
            mTilRepasswd.setErrorEnabled(true);
            mEdtRepasswd.requestFocus();
            if (UtilString.isNotBlank(repasswd)) {
                mEdtRepasswd.setSelection(repasswd.length());
            }
            return;
        }

        // Both values are compared after trimming, so "abc123" and "abc123 " count as equal.
        if (!passwd.equals(repasswd)) {
            mTilRepasswd.setError(getString(R.string.register_passwd_repasswd_error));
            mTilRepasswd.setErrorEnabled(true);
            mEdtRepasswd.requestFocus();
            if (UtilString.isNotBlank(repasswd)) {
                mEdtRepasswd.setSelection(repasswd.length());
            }
            return;
        }

        // Only the MD5 of the password is sent, together with the phone and code taken from the
        // arguments.
        AgnettyFuture future = OuerApplication.mOuerFuture.forgotPwd(
                mPhone,
                UtilMD5.getStringMD5(passwd),
                mCode,
                new OuerFutureListener(mActivity) {
                    @Override
                    public void onStart(AgnettyResult result) {
                        super.onStart(result);
                        // This dialog stays up through the follow-up login and is hidden by
                        // whichever callback ends the chain.
                        setWaitingDialog(true);
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);
                        // Logs in with the new password as the phone login does, which saves the user.
                        LoginReq req = new LoginReq();
                        req.setType(EAccountType.PHONE);
                        req.setPhone(mPhone);
                        req.setPassWord(UtilMD5.getStringMD5(passwd));
                        // The login future is registered too, so it is handled on destroy like the
                        // reset request.
                        attachDestroyFutures(OuerApplication.mOuerFuture.login(req, new OuerFutureListener(mActivity) {
                            @Override
                            public void onComplete(AgnettyResult result) {
                                super.onComplete(result);
                                // The dialog is hidden before navigating. The main screen starts,
                                // then the success toast shows and this activity finishes.
                                setWaitingDialog(false);
                                OuerDispatcher.goMainActivity(mActivity);
                                UtilOuer.toast(mActivity, R.string.forgotpwd_passwd_forgot_success);
                                mActivity.finish();
                            }

                            @Override
                            public void onException(AgnettyResult result) {
                                super.onException(result);
                                setWaitingDialog(false);
                                // The password has already been reset at this point. Only the
                                // login failed, so the user stays on this screen with a
                                // login-failure toast.
                                UtilOuer.showExceptionToast(mActivity, result, R.string.phone_login_login_failure);
                            }

                            @Override
                            public void onNetUnavaiable(AgnettyResult result) {
                                super.onNetUnavaiable(result);
                                setWaitingDialog(false);
                            }
                        }));
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);
                        setWaitingDialog(false);

                        // A failed reset keeps the entered passwords so the user can tap finish
                        // again.
                        UtilOuer.showExceptionToast(mActivity, result, R.string.forgotpwd_passwd_forgot_failure);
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
     * Enables the button only when both trimmed fields are non-blank. A field holding only spaces
     * counts as blank. Format and match checks happen only in register.
     */
    private void checkFinish() {

        String passwd = mEdtPasswd.getText().toString().trim();
        String repasswd = mEdtRepasswd.getText().toString().trim();

        if (UtilString.isNotBlank(passwd) && UtilString.isNotBlank(repasswd)) {
            mBtnFinish.setEnabled(true);
        } else {
            mBtnFinish.setEnabled(false);
        }
    }
}
