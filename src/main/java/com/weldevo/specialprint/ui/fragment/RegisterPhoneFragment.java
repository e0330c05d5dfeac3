/*
 * Runs the first step of registration: collect a phone number, request an SMS code for it, and
 * pass both on to the password step. Tapping send-code validates the phone, runs a codeGuard
 * request, and on success chains into getSmsCode. When that succeeds, a countdown on the send-code
 * view keeps it disabled until it counts down to zero. Text watchers on both fields keep the next
 * button enabled only while both are non-blank. next() validates the phone again and hands phone
 * and code to RegisterPasswdFragment.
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

public class RegisterPhoneFragment extends BaseFullFragment {
    @Bind(R.id.phone_root)
    TextInputLayout mTilPhone;
    @Bind(R.id.phone)
    EditText mEdtPhone;
    @Bind(R.id.code)
    EditText mEdtCode;
    @Bind(R.id.next)
    Button mBtnNext;
    @Bind(R.id.code_send)
    TextView mTvCode;

    /**
     * Holds the countdown future so that cancelTimer can stop it. It stays null until startTimer
     * has run once.
     */
    private AgnettyFuture mTimerFuture;

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_register_phone);
    }

    @Override
    protected void initViews() {
        // Must run before any field below is used, because it fills every @Bind field from the
        // inflated view.
        ButterKnife.bind(this, getView());

        UtilOuer.showInputManager(mActivity);
        // Starts with no error space shown. Editing the phone hides it again after a failed
        // validation.
        mTilPhone.setErrorEnabled(false);
        mEdtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
        // Sets the button's initial state. The watchers only fire on later edits, so a fragment
        // that opens with empty fields needs this call to disable next.
        checkNext();
    }

    @Override
    public void onResume() {
        super.onResume();

        mEdtPhone.requestFocus();
    }

    /**
     * An invalid phone only shows an error and sends no request. For example, "12" fails
     * UtilValidate.isPhone, so the layout shows the error and focus returns to the phone field.
     */
    @OnClick(R.id.code_send)
    public void codeGuard() {
        final String phone = mEdtPhone.getText().toString().trim();
        if (!UtilValidate.isPhone(phone)) {
            mTilPhone.setError(getString(R.string.phone_login_phone_error));
            mTilPhone.setErrorEnabled(true);
            mEdtPhone.requestFocus();
            // The cursor moves to the end only when something was typed. For a blank phone the
            // selection is left alone.
            if (UtilString.isNotBlank(phone)) {
                mEdtPhone.setSelection(phone.length());
            }
        } else {
            // The waiting dialog opens in onStart and is closed on exception or when the network
            // is unavailable, but not on completion, because getSmsCode opens and closes it again
            // for the second request.
            AgnettyFuture future = OuerApplication.mOuerFuture.codeGuard(
                    new OuerFutureListener(mActivity) {
                        @Override
                        public void onStart(AgnettyResult result) {
                            super.onStart(result);

                            setWaitingDialog(true);
                        }

                        @Override
                        public void onComplete(AgnettyResult result) {
                            super.onComplete(result);

                            // The SMS code is requested only after codeGuard completes, so the two
                            // requests always run in this order.
                            getSmsCode(phone);
                        }

                        @Override
                        public void onException(AgnettyResult result) {
                            super.onException(result);

                            setWaitingDialog(false);
                            UtilOuer.showExceptionToast(mActivity,
                                    result,
                                    R.string.register_phone_code_failure);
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

    /**
     * Requests the registration SMS code for an already validated phone. On success it shows a
     * toast that includes the number and starts a 60-step countdown. On failure or no network it
     * restores the send-code text, re-enables the view and cancels any running countdown.
     */
    public void getSmsCode(final String phone) {
        AgnettyFuture future = OuerApplication.mOuerFuture.getRegisterCode(phone,
                new OuerFutureListener(mActivity) {
                    @Override
                    public void onStart(AgnettyResult result) {
                        super.onStart(result);

                        setWaitingDialog(true);
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);

                        setWaitingDialog(false);
                        UtilOuer.toast(mActivity, getString(R.string.register_phone_code_success, phone));

                        Integer time = 60;
                        startTimer(time);
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);

                        setWaitingDialog(false);
                        mTvCode.setText(R.string.register_phone_code_send);
                        mTvCode.setEnabled(true);
                        // Any earlier countdown is stopped here, so a stale timer cannot go on
                        // rewriting the restored label.
                        cancelTimer();
                        UtilOuer.showExceptionToast(mActivity,
                                result,
                                R.string.register_phone_code_failure);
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
        attachDestroyFutures(future);
    }

    /**
     * Only the phone format is checked here. The code just has to be non-blank, which checkNext
     * already requires before the button is enabled.
     */
    @OnClick(R.id.next)
    public void next() {
        final String phone = mEdtPhone.getText().toString().trim();
        if (!UtilValidate.isPhone(phone)) {
            mTilPhone.setError(getString(R.string.phone_login_phone_error));
            mTilPhone.setErrorEnabled(true);
            mEdtPhone.requestFocus();
        } else {
            final String code = mEdtCode.getText().toString().trim();
            Bundle bundle = new Bundle();
            bundle.putString("phone", phone);
            bundle.putString("code", code);
            // The next fragment receives the trimmed values under the keys "phone" and "code".
            addFragment(RegisterPasswdFragment.class, bundle);
        }
    }

    /**
     * Both values are trimmed first, so input made only of spaces counts as blank and keeps next
     * disabled.
     */
    private void checkNext() {
        String phone = mEdtPhone.getText().toString().trim();
        String code = mEdtCode.getText().toString().trim();
        if (UtilString.isNotBlank(phone) && UtilString.isNotBlank(code)) {
            mBtnNext.setEnabled(true);
        } else {
            mBtnNext.setEnabled(false);
        }
    }

    /**
     * The remaining seconds live in the view's tag rather than a field, and each tick reads and
     * decrements that tag.
     */
    private void startTimer(int time) {
        mTvCode.setEnabled(false);
        mTvCode.setTag(time);

        // The handler counts down from time. With time 60 it shows 60, 59, …, 1, and on the 61st
        // onComplete it finds 0, restores the send-code text and re-enables the view. That is the
        // time + 1 passed here.
        mTimerFuture = OuerApplication.mOuerFuture.schedule(0, 1000, time + 1,
                new OuerFutureListener(mActivity) {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);

                        // Relies on startTimer having set an Integer tag. The cast unboxes it.
                        int time = (int) mTvCode.getTag();
                        if (time == 0) {
                            mTvCode.setText(R.string.register_phone_code_send);
                            mTvCode.setEnabled(true);
                            // The tag stays at 0, so any further callback repeats the reset
                            // instead of going negative.
                            mTvCode.setTag(time);
                        } else {
                            mTvCode.setText(getString(R.string.register_phone_code_time, time));
                            mTvCode.setTag(--time);
                        }
                    }
                });
        attachDestroyFutures(mTimerFuture);
    }

    /**
     * Safe to call before any countdown has started, because the null check skips it.
     */
    private void cancelTimer() {
        if (mTimerFuture != null) {
            mTimerFuture.cancel();
        }
    }
}
