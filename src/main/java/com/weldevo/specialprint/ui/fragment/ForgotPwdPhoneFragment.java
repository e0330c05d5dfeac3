/*
 * Handles the phone step of a password reset: the user enters a phone number, requests an SMS code
 * and moves on with both values. A send tap validates the number, runs a codeGuard request and
 * chains to the forgot-password code request only when that succeeds. A successful send starts a
 * countdown on the send view, which stays disabled until the count reaches zero. Text watchers
 * keep the next button enabled only while both fields hold text, and next passes the phone and
 * code to ForgotPwdPasswdFragment in a Bundle.
 */
package com.weldevo.specialprint.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.utils.UtilOuer;
import com.weldevo.specialprint.utils.UtilValidate;

public class ForgotPwdPhoneFragment extends BaseFullFragment {

    @Bind(R.id.phone_root)
    TextInputLayout  mTilPhone;
    @Bind(R.id.phone)
    EditText         mEdtPhone;
    @Bind(R.id.code)
    EditText         mEdtCode;
    @Bind(R.id.next)
    Button           mBtnNext;
    @Bind(R.id.code_send)
    TextView         mTvCode;

    /**
     * Stays null until startTimer first runs, which is why cancelTimer checks it.
     */
    private AgnettyFuture mTimerFuture;

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_register_phone);
    }

    @Override
    protected void initViews() {
        // Binding has to come first, because every later step uses the bound fields.
        ButterKnife.bind(this, getView());

        UtilOuer.showInputManager(mActivity);

        mTilPhone.setErrorEnabled(false);
        mEdtPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Editing the phone number hides an error left by a failed validation.
                mTilPhone.setErrorEnabled(false);
                checkNext();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEdtCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkNext();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Sets the button's starting state, since the watchers run only when the text changes.
        checkNext();
    }

    @Override
    public void onResume() {
        super.onResume();
        mEdtPhone.requestFocus();
    }

    @OnClick(R.id.code_send)
    public void codeGuard() {
        final String phone = mEdtPhone.getText().toString().trim();
        if (!UtilValidate.isPhone(phone)) {
            mTilPhone.setError(getString(R.string.phone_login_phone_error));
            mTilPhone.setErrorEnabled(true);
            mEdtPhone.requestFocus();
            // Moves the cursor to the end of a rejected number so the user can correct it. A blank
            // number leaves the selection as it is.
            if (UtilString.isNotBlank(phone)) {
                mEdtPhone.setSelection(phone.length());
            }
        } else {
            // onComplete leaves the waiting dialog up, and the chained getSmsCode request hides it
            // once it finishes.
            AgnettyFuture mCodeGuardFuture =
                OuerApplication.mOuerFuture.codeGuard(new OuerFutureListener(mActivity) {

                    @Override
                    public void onStart(AgnettyResult result) {
                        super.onStart(result);
                        setWaitingDialog(true);
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);
                        getSmsCode(phone);
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);
                        setWaitingDialog(false);
                        UtilOuer.showExceptionToast(mActivity, result, R.string.register_phone_code_failure);
                    }

                    @Override
                    public void onNetUnavaiable(AgnettyResult result) {
                        super.onNetUnavaiable(result);
                        setWaitingDialog(false);
                    }
                });
            attachDestroyFutures(mCodeGuardFuture);
        }
    }

    public void getSmsCode(final String phone) {
        AgnettyFuture mGetCodeFuture =
            OuerApplication.mOuerFuture.getForgotpwdCode(phone, new OuerFutureListener(mActivity) {
                @Override
                public void onStart(AgnettyResult result) {
                    super.onStart(result);
                    setWaitingDialog(true);
                }

                @Override
                public void onComplete(AgnettyResult result) {
                    super.onComplete(result);
                    setWaitingDialog(false);
                    // getSmsCode shares this path with codeGuard, so each of its outcomes hides
                    // the waiting dialog.
                    UtilOuer.toast(mActivity, getString(R.string.register_phone_code_success, phone));
                    Integer time = 60;
                    startTimer(time);
                }

                @Override
                public void onException(AgnettyResult result) {
                    super.onException(result);
                    setWaitingDialog(false);
                    // After a failure the send view gets its label back and is enabled again, so
                    // the user can retry.
                    mTvCode.setText(R.string.register_phone_code_send);
                    mTvCode.setEnabled(true);
                    cancelTimer();
                    UtilOuer.showExceptionToast(mActivity, result, R.string.register_phone_code_failure);

                }

                @Override
                public void onNetUnavaiable(AgnettyResult result) {
                    super.onNetUnavaiable(result);
                    setWaitingDialog(false);
                    mTvCode.setText(R.string.register_phone_code_send);
                    mTvCode.setEnabled(true);
                    cancelTimer();
                }
            });
        attachDestroyFutures(mGetCodeFuture);
    }

    @OnClick(R.id.next)
    public void next() {
        String phone = mEdtPhone.getText().toString().trim();
        // Only the phone is validated here. The code just needs to be non-blank, which checkNext
        // already requires before next can be tapped.
        if (!UtilValidate.isPhone(phone)) {
            mTilPhone.setError(getString(R.string.phone_login_phone_error));
            mTilPhone.setErrorEnabled(true);
            mEdtPhone.requestFocus();
        } else {
            String code = mEdtCode.getText().toString().trim();
            Bundle b = new Bundle();
            // The next fragment reads the values under the "phone" and "code" keys.
            b.putString("phone", phone);
            b.putString("code", code);
            addFragment(ForgotPwdPasswdFragment.class, b);
        }
    }

    private void checkNext() {
        String phone = mEdtPhone.getText().toString().trim();
        String code = mEdtCode.getText().toString().trim();
        // Both values are trimmed, so input that is only spaces leaves the button disabled.
        if (UtilString.isNotBlank(phone) && UtilString.isNotBlank(code)) {
            mBtnNext.setEnabled(true);
        } else {
            mBtnNext.setEnabled(false);
        }
    }

    private void startTimer(int time) {
        mTvCode.setEnabled(false);
        // The remaining seconds are kept in the view's tag
        mTvCode.setTag(time);
        // The tick listener takes its count from the tag, not from a local variable. For time 60
        // the ticks show 60, 59, … 1, each storing one less, and the tick that reads 0 restores
        // the send label and enables the view. That is 61 tag values in all, which matches time +
        // 1.
        mTimerFuture = OuerApplication.mOuerFuture.schedule(0, 1000, time + 1, new OuerFutureListener(mActivity) {
            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                int time = (Integer) mTvCode.getTag();
                if (time == 0) {
                    mTvCode.setText(R.string.register_phone_code_send);
                    mTvCode.setEnabled(true);
                    // Keeps the tag at 0, so a tick arriving after the countdown ends only shows
                    // the send label again.
                    mTvCode.setTag(time);
                } else {
                    mTvCode.setText(getString(R.string.register_phone_code_time, time));
                    mTvCode.setTag(time - 1);
                }
            }
        });
        attachDestroyFutures(mTimerFuture);
    }

    /**
     * Stops further ticks but leaves the send view's text and enabled state unchanged, which is
     * why the error handlers reset them themselves.
     */
    private void cancelTimer() {
        if (mTimerFuture != null) {
            mTimerFuture.cancel();
        }
    }
}
