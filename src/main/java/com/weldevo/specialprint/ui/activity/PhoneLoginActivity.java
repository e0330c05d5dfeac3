/*
 * Phone-and-password login screen. Each field's text watcher clears that field's error and reruns
 * checkLogin, which enables the login button only when both trimmed fields are non-blank. login
 * validates the phone first and the password second, and shows an error only on the first field
 * that fails. When both pass, it sends a LoginReq carrying the MD5 of the password through the
 * login future. The future's callbacks show and hide a waiting dialog, and on success they toast,
 * open the main activity and finish this one. A menu text item opens the forgot-password screen.
 */
package com.weldevo.specialprint.ui.activity;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilMD5;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.MenuTxt;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.req.LoginReq;
import com.weldevo.specialprint.data.enums.EAccountType;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.utils.UtilOuer;
import com.weldevo.specialprint.utils.UtilValidate;

public class PhoneLoginActivity extends BaseTopActivity {

    /**
     * The fields are package-private so the generated view binder can assign them directly.
     */
    @Bind(R.id.phone_root)
    TextInputLayout mTilPhone;

    @Bind(R.id.passwd_root)
    TextInputLayout mTilPasswd;

    @Bind(R.id.phone)
    EditText mEdtPhone;

    @Bind(R.id.passwd)
    EditText mEdtPasswd;

    @Bind(R.id.login)
    Button mBtnLogin;

    @Override
    protected void initSystemBar() {

    }

    @Override
    protected void initTop() {
        setTitle(R.string.phone_login_title);
        setNavigation(R.drawable.common_ic_left_nav);

        // Adds a text action to the top bar in addition to the back navigation.
        MenuTxt txt = new MenuTxt.MenuTxtBuilder(this).setTitle(R.string.phone_login_passwd_forgot)
                .setListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        OuerDispatcher.goForgotPwdActivity(PhoneLoginActivity.this);
                        return false;
                    }
                }).build();
        this.addMenu(txt);
    }

    @Override
    protected void initLayout() {
        this.setContentView(R.layout.activity_phone_login);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);

        // Brings up the soft keyboard as soon as the views are bound.
        UtilOuer.showInputManager(this);
        // Both error slots start disabled, and any later edit disables that field's slot again.
        mTilPhone.setErrorEnabled(false);
        mTilPasswd.setErrorEnabled(false);

        mEdtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTilPhone.setErrorEnabled(false);
                checkLogin();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEdtPasswd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTilPasswd.setErrorEnabled(false);
                checkLogin();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Sets the button's enabled state for whatever the fields hold before the first edit.
        this.checkLogin();
    }

    @OnClick(R.id.login)
    public void login() {
        String phone = mEdtPhone.getText().toString().trim();
        // The password is not checked at all while the phone number is invalid.
        if (!UtilValidate.isPhone(phone)) {
            mTilPhone.setError(this.getString(R.string.phone_login_phone_error));
            mTilPhone.setErrorEnabled(true);
            mEdtPhone.requestFocus();
            // The cursor moves to the trimmed text's length only when some text remains, since a
            // blank field has nothing to select past.
            if (UtilString.isNotBlank(phone)) {
                mEdtPhone.setSelection(phone.length());
            }

        } else {
            String passwd = mEdtPasswd.getText().toString().trim();
            if (!UtilValidate.isPasswd(passwd)) {
                mTilPasswd.setError(this.getString(R.string.phone_login_passwd_error));
                mTilPasswd.setErrorEnabled(true);
                mEdtPasswd.requestFocus();
                if (UtilString.isNotBlank(passwd)) {
                    mEdtPasswd.setSelection(passwd.length());
                }
            } else {
                LoginReq req = new LoginReq();
                req.setType(EAccountType.PHONE);
                req.setPhone(phone);
                // The server receives the MD5 string of the trimmed password, never the plain
                // text.
                req.setPassWord(UtilMD5.getStringMD5(passwd));

                AgnettyFuture future = OuerApplication.mOuerFuture.login(req,
                        new OuerFutureListener(this) {
                            @Override
                            public void onStart(AgnettyResult result) {
                                super.onStart(result);

                                // The dialog shown here is closed in onComplete, onException and
                                // onNetUnavaiable alike.
                                PhoneLoginActivity.this.setWaitingDialog(true);
                            }

                            @Override
                            public void onComplete(AgnettyResult result) {
                                super.onComplete(result);

                                PhoneLoginActivity.this.setWaitingDialog(false);

                                UtilOuer.toast(PhoneLoginActivity.this, R.string.phone_login_login_success);

                                OuerDispatcher.goMainActivity(PhoneLoginActivity.this);

                                // Finishing after opening the main activity keeps the back button
                                // from returning to the login screen.
                                PhoneLoginActivity.this.finish();
                            }

                            @Override
                            public void onException(AgnettyResult result) {
                                super.onException(result);

                                PhoneLoginActivity.this.setWaitingDialog(false);

                                UtilOuer
                                        .showExceptionToast(
                                                PhoneLoginActivity.this,
                                                result,
                                                R.string.phone_login_login_failure);
                            }

                            @Override
                            public void onNetUnavaiable(AgnettyResult result) {
                                super.onNetUnavaiable(result);

                                PhoneLoginActivity.this.setWaitingDialog(false);
                            }
                        });
                this.attachDestroyFutures(future);
            }
        }
    }

    /**
     * For example, phone "138" with password "  " trims the password to empty, so the button stays
     * disabled. Validity of the values is checked only in login.
     */
    private void checkLogin() {
        String phone = mEdtPhone.getText().toString().trim();
        String passwd = mEdtPasswd.getText().toString().trim();
        if (UtilString.isNotBlank(phone) && UtilString.isNotBlank(passwd)) {
            mBtnLogin.setEnabled(true);
        } else {
            mBtnLogin.setEnabled(false);
        }
    }

}
